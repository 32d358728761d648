/*
 * Shows a window of one network node's performance history, filled from a date-range query that
 * the user starts. Get Data reads the From and To fields and sends a command through the view's
 * command dispatcher. getRadioStats keeps the MDSPerfData array from the reply in sValTable, and
 * updateStats formats it into a table of 1024 rows whose columns depend on the node's category.
 * Chart plots at most the last 50 values of the selected column in a separate window, reusing one
 * LBChart2D. nSamples is shared by all these steps: it counts the filled rows and gives the next
 * row to write.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSNetworkNode;
import com.MelriFen.MDS.MDSPerfData;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;

import net.sourceforge.chart2d.Chart2DProperties;
import net.sourceforge.chart2d.Dataset;
import net.sourceforge.chart2d.GraphChart2DProperties;
import net.sourceforge.chart2d.GraphProperties;
import net.sourceforge.chart2d.LBChart2D;
import net.sourceforge.chart2d.LegendProperties;
import net.sourceforge.chart2d.MultiColorsProperties;
import net.sourceforge.chart2d.Object2DProperties;

public class CMPPerfHistDlg extends JFrame
{
	// table column headers for each radio category
	private String []    rxInetColumns = { "Time", "RSSI", "SNR", "Output Power" };
	private String []    rxLedrColumns = { "Time", "RSSI", "SNR", "Output Power", "Temperature" };
	/**
	 * updateStats always builds each row with this array's length (8), so the widest table gets a
	 * value in every column.
	 */
	private String []    rxTranspntColumns = { "Time", "RSSI", "SNR", "Output Power", "Temperature", "SupplyV", "RegV", "AnalogIn" };
	private String []	 rxEnetColumns = { "Time", "RSSI", "Output Power" };
	/**
	 * Minimum widths by column position; its 8 entries cover the widest header set, so the
	 * constructor's width loop never indexes past the end.
	 */
	private int		[] 	 colWidth = new int[] { 144, 50, 50, 75, 75, 60, 50, 50 };
	String [] rxUnits = {"", "DB", "DB", "DB", "Deg. C", "V", "V", ""  };

	private int nWidth = 800;
	private int nHeight = 400;

	JPanel panel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JTable rxTable = new JTable( new DefaultTableModel() );
	JScrollPane paneScroll = new JScrollPane();
	JButton btnClose = new JButton();
	JButton btnGo = new JButton();
	JLabel msgLabel = new JLabel();

	private String		mIPAddress = "";
	private MDSNetworkNode	netNode;
	private Vector		vFrames;
	private boolean		bUpdateStats = true;
	private boolean		bSamplesMax;
	/**
	 * Copied from the node in the constructor and never changed; it decides both the table's
	 * columns and which extra fields updateStats fills.
	 */
	final	int			nCategory;
	/**
	 * Count of rows filled by the last update; updateDisplayTableRow also uses it as the row index
	 * for the next write.
	 */
	int		nSamples = 0;
	/**
	 * The table is always sized to this many rows and at most this many samples are copied in.
	 */
	private final int	nMaxSamples = 1024;
	/**
	 * The chart shows at most this many of the filled rows.
	 */
	private final int	maxChartSamples = 50;
	/**
	 * Holds the reply array from getRadioStats until updateStats copies it into the table; it is
	 * set back to null after the copy.
	 */
	private MDSPerfData[]	sValTable = null;
	private String		yAxisLabel = "RSSI";
	private final int	histogramLen = 1024;
	/**
	 * numSets and numItems give the Dataset in updateChart one set with one item per category.
	 */
	private final int   numSets = 1;
	private final int   numCats = 1024;
	private final int   numItems = 1;
	MDSCMPGraphView     gView;

    JButton btnHelp = new JButton();
    JButton btnChart = new JButton();
	private Chart2DProperties chart2DProps = null;
	private LBChart2D radioChart = null;
	JFrame chartFrame = null;
	long milliDay = 1000 * 60 * 60 * 24;
	/**
	 * Integer division truncates to whole days since the epoch, so this is midnight UTC seven days
	 * back; milliDay is 86,400,000 and still fits in an int before it is widened.
	 */
	long startTime = milliDay * (System.currentTimeMillis() / milliDay - 7); // 7 days ago
	java.sql.Date dStart = new java.sql.Date(startTime);
	/**
	 * The default text of the From field, in the YYYY-MM-DD form that getRadioStats parses back.
	 */
	String startDate = dStart.toString();

    JLabel lblBegin = new JLabel();
    JTextField txtBegin = new JTextField(startDate);
    JLabel lblEnd = new JLabel();
    JTextField txtEnd = new JTextField();



	public CMPPerfHistDlg( Frame frame, String title, MDSNetworkNode node, 
					MDSCMPGraphView view )
	{
		super(title);
		this.pack();
		setSize( nWidth, nHeight );
		if ( frame != null )
			setIconImage( frame.getIconImage() );
		netNode = node;
		// Read before any columns are added, because the header choice just below depends on it.
		nCategory = netNode.nCategory;
		mIPAddress = netNode.sIPAddress;
		gView = view;
		if ( nCategory == 2 )
		{
			for ( int i = 0; i < rxInetColumns.length; i++ )
				((DefaultTableModel)rxTable.getModel()).addColumn( rxInetColumns[i] );
		}
		else if ( nCategory == 5 )
		{
			for ( int i = 0; i < rxTranspntColumns.length; i++ )
				((DefaultTableModel)rxTable.getModel()).addColumn( rxTranspntColumns[i] );
		}
		else if ( nCategory == 10 )
		{
			for ( int i = 0; i < rxEnetColumns.length; i++ )
				((DefaultTableModel)rxTable.getModel()).addColumn( rxEnetColumns[i] );
		}
		else {
			for ( int i = 0; i < rxLedrColumns.length; i++ )
				((DefaultTableModel)rxTable.getModel()).addColumn( rxLedrColumns[i] );
		}
		// set minimum column widths
		for ( int i = 0; i < rxTable.getModel().getColumnCount(); i++ )
		{
			( rxTable.getColumnModel()).getColumn(i).setMinWidth( colWidth[i] );
		}
		
		try
		{
			// Builds the layout; a failure is only printed, and the constructor still goes on to
			// size the table.
			jbInit();
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		((DefaultTableModel)rxTable.getModel()).setRowCount( nMaxSamples );
		((DefaultTableModel)rxTable.getModel()).fireTableRowsInserted( 0, 1023 );
		jLabel1.setText( netNode.mapAttributes.sDisplayName + " statistics" );
		// This runs after jbInit, so Close ends up as the default button instead of Get Data.
		getRootPane().setDefaultButton( btnClose );
		
	}


	/**
	 * Sets up the grid in five rows: row 0 holds the From/To labels and fields, row 1 the title,
	 * row 2 the scrolled table, row 3 the message label and row 4 the four buttons.
	 */
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout2);
		getContentPane().setLayout(gridBagLayout1);
		jLabel1.setFont(new Font("Dialog", Font.ITALIC, 20));
		rxTable.setMaximumSize(new Dimension(32767, 32767));
		rxTable.setMinimumSize(new Dimension(360, 200));
		rxTable.setOpaque(true);
		rxTable.setToolTipText("");
		// Only whole columns can be selected, not rows; updateChart takes the selected column as
		// the series to plot.
		rxTable.setColumnSelectionAllowed(true);
		rxTable.setRowSelectionAllowed(false);
		paneScroll.setViewportView(rxTable);
		btnClose.setMaximumSize(new Dimension(80, 25));
		btnClose.setMinimumSize(new Dimension(70, 25));
		btnClose.setPreferredSize(new Dimension(75, 25));
		btnClose.setToolTipText("Click to close the dialog");
		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnClose_actionPerformed(e);
				}
			});
		rxTable.setFont(new java.awt.Font("Serif", Font.BOLD, 16));
		rxTable.setAlignmentX((float)1.0);
		rxTable.setAlignmentY((float)1.0);
		btnGo.setText("Get Statistics");
		btnGo.setToolTipText("Click to retrieve performance statistics for this radio from the database.");
		msgLabel.setText("Radio statistics");
		msgLabel.setBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED));
		btnHelp.setMinimumSize(new Dimension(70, 25));
		btnHelp.setPreferredSize(new Dimension(75, 25));
		btnHelp.setToolTipText("Click to get help on this dialog");
		btnHelp.setActionCommand("help");
		btnHelp.setText("Help");
        		btnHelp.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) { btnHelp_actionPerformed(e); }
			} );
		btnChart.setMaximumSize(new Dimension(79, 25));
		btnChart.setMinimumSize(new Dimension(79, 25));
		btnChart.setPreferredSize(new Dimension(79, 25));
		btnChart.setText("Chart");
		// Stays disabled until a query succeeds, so a chart cannot be asked for before any data
		// has been loaded.
		btnChart.setEnabled(false);
		btnChart.setToolTipText("Select a column and click here to chart the data.");
		btnChart.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) { chart_actionPerformed(e); }
			} );

		paneScroll.setDoubleBuffered(true);
		paneScroll.setMinimumSize(new Dimension(400, 200));
		paneScroll.setPreferredSize(new Dimension(640, 320));
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		panel1.setMinimumSize(new Dimension(420, 150));
		panel1.setPreferredSize(new Dimension(670, 450));
		// This overwrites the text set earlier, so the button shows Get Data.
		btnGo.setText("Get Data");
		btnGo.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) { btnGo_actionPerformed(e); }
			} );

		txtBegin.setMaximumSize(new Dimension(80, 21));
		txtBegin.setMinimumSize(new Dimension(74, 21));
		txtBegin.setPreferredSize(new Dimension(74, 21));
		txtBegin.setToolTipText("Enter BEGIN date; format 'YYYY-MM-DD'");
		lblBegin.setText("From:");
		lblEnd.setToolTipText("");
		lblEnd.setText("To:");
		txtEnd.setMaximumSize(new Dimension(80, 21));
		txtEnd.setMinimumSize(new Dimension(64, 21));
		txtEnd.setPreferredSize(new Dimension(64, 21));
		txtEnd.setToolTipText("Enter END date (format 'YYYY-MM-DD') or 'Now'");
		txtEnd.setText("Now");
		getContentPane().add(panel1,            	new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(jLabel1,					new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 30, 10));
		panel1.add(paneScroll,					new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(btnGo,					new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(btnChart,					new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnClose,					new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnHelp,				   	new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 8, 8, 8, 8 ), 0, 0));
		panel1.add(lblBegin,					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(txtBegin,					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(lblEnd,					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(txtEnd,					new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(msgLabel,				   	new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 10, 2, 10 ), 0, 0));
		getRootPane().setDefaultButton( btnGo );
	}


	/**
	 * Disposes the chart window as well, so no chart is left open once this window is gone.
	 */
	void btnClose_actionPerformed(ActionEvent e)
	{
		if (chartFrame != null) chartFrame.dispose();
		dispose();
	}

	/* 
		Updates the radio stats data table:
		1.  Query the server for the radio's stats
		2.  If it found anything, then shove those items into the table
		3.  If not, then return error and bail; do not change the table
	*/
	public boolean updateStats()
	{
		// get the radio stats
		if (!getRadioStats() ) return false;
		// Reached only when getRadioStats returned true, which it does only after setting
		// sValTable to a non-null array.
		System.out.println("Received the radio stats :-) ...");
		
		if (sValTable == null) return false;
		
		// enable the "chart" button if we got any data
		btnChart.setEnabled(true);
		
		// shove the data into the display table
		String [] sRowVals = null;
		// The format is locale-based, with one to three decimals: 12 becomes 12.0 and 3.14159
		// becomes 3.142. updateChart parses these strings back with the same locale number format.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(1);
		// Clears out rows from an earlier load by rebuilding the 1024 blank rows;
		// btnGo_actionPerformed has already done this and set nSamples to zero before it calls
		// here.
		if (nSamples > 0)
		{
			( (DefaultTableModel)rxTable.getModel() ).setRowCount( 0 );
			( (DefaultTableModel)rxTable.getModel() ).fireTableRowsDeleted( 0, 1023 );
			( (DefaultTableModel)rxTable.getModel() ).setRowCount( nMaxSamples );
			( (DefaultTableModel)rxTable.getModel() ).fireTableRowsInserted( 0, 1023 );
		}
		nSamples = 0;
		// Copies at most nMaxSamples rows; any reply entries beyond 1024 are dropped, so nSamples
		// never goes past the table's row count.
		for (int nRowNum = 0; nRowNum < sValTable.length && nRowNum < nMaxSamples; nRowNum++)
		{
			// Unused slots stay blank; updateDisplayTableRow copies only as many entries as the
			// table has columns. Category 2 shows slots 0 to 3, and a category that is not 1, 2, 5
			// or 10 gets the 5-column table with slot 4 left blank.
			sRowVals = new String[rxTranspntColumns.length];
			// init all values in case we have no data for it
			for ( int ii = 0; ii < sRowVals.length; ii++ ) 
				sRowVals[ii] = "";
			sRowVals[0] = sValTable[nRowNum].CollectionTime;
			// format numbers with one to three decimal places
			sRowVals[1] = nf.format(sValTable[nRowNum].RSSI);
			sRowVals[2] = nf.format(sValTable[nRowNum].SNR);
			sRowVals[3] = nf.format(sValTable[nRowNum].TxPower);
			// extra columns depend on the radio category
			if ( nCategory == 1 ) 
				sRowVals[4] = nf.format(sValTable[nRowNum].Temperature);
			else if ( nCategory == 5 )
			{
				sRowVals[4] = nf.format(sValTable[nRowNum].Temperature);
				sRowVals[5] = nf.format(sValTable[nRowNum].SupplyV);
				sRowVals[6] = nf.format(sValTable[nRowNum].RegV);
				sRowVals[7] = nf.format(sValTable[nRowNum].AnalogIn);
			}
			else if ( nCategory == 10 )
			// ENET tables have no SNR column; output power goes in column 2
			sRowVals[2] = nf.format(sValTable[nRowNum].TxPower);
			// A failed row stops the copy; the rows written so far stay, and sValTable is not
			// cleared.
			if (!updateDisplayTableRow(sRowVals) ) 
			{
                return false;
			}
			sRowVals = null;
		}
		sValTable = null;
		System.gc();
		return true;
	}

	/*
		Adds/updates a row in the display table using a string array
		of values.
	*/
	private boolean updateDisplayTableRow(String [] sRowVals)
	{
		// Writes the row at index nSamples, then advances the counter. The caller keeps nSamples
		// below the 1024 pre-created rows, and the array must have at least getColumnCount()
		// entries.
		if (sRowVals == null) return false;
		float val = Float.MIN_VALUE;
		{
			// set this row's cols from the passed string array
			for ( int i = 0; i < rxTable.getColumnCount(); i++ )
				rxTable.setValueAt( sRowVals[i], nSamples, i );
		}
		nSamples++;
		return true;
	}


	/**************** Radio communication stuff *****************
	
	/*
		this function does the actual network query;
		goes to query server and asks for data.
		
		NOTE:  This is a synchronous call,
		and it will lock up the calling thread until
		it is done!
	*/
	private boolean getRadioStats()
	{

		/* 
			create a command wrapper
		*/
		MDSCommandAttributes cmd = new MDSCommandAttributes();
		
		String [] dates = new String[2];
		dates[0] = txtBegin.getText();
		dates[1] = "";
		java.sql.Date dStart = null;
		try {
			// java.sql.Date.valueOf takes only the year-month-day form and throws
			// IllegalArgumentException otherwise; the catch turns that into a null that the check
			// below handles.
			dStart = java.sql.Date.valueOf(dates[0]);
		}
		catch (Exception pe) {
			dStart = null;
		}
		if (dStart == null) {
			MDSCMPGraphApplet.showMessageDialog("Invalid BEGIN DATE '"
						+dates[0] + "'; please retype date in format YYYY-MM-DD.",
							"Bad date format", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Rewrites the text in its normalized form, with a single-digit month or day padded to two
		// digits.
		dates[0] = dStart.toString();
		
		java.sql.Date dEnd = null;
		// An empty To field or "now" in any letter case leaves dates[1] as an empty string; only
		// other text is parsed as a date.
		if ( txtEnd.getText().length() != 0 && txtEnd.getText().compareToIgnoreCase("now") != 0 ) {
			dates[1] = txtEnd.getText();
			try {
				dEnd = java.sql.Date.valueOf(dates[1]);
			}
			catch (Exception pe) {
				dEnd = null;
			}
			if (dEnd == null) {
				MDSCMPGraphApplet.showMessageDialog("Invalid END DATE '"
						+dates[1] + "'; please retype date in format YYYY-MM-DD.",
						"Bad date format", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			dates[1] = dEnd.toString();
		}
		
		cmd.nCommandID = 56;
		// Both strings go to the server in the command's I/O slot, begin first and then end.
		cmd.sIO = dates; //BEGIN and END dates
		
		// make sure command has all the standard values
		cmd.sUser = mIPAddress;			// node IP
		cmd.sMessage = "";
		cmd.sPassword = "";
		cmd.nReturnID = 1;				// assume success
		cmd.sReadCommunity = netNode.sReadCommunity;
		cmd.sWriteCommunity = netNode.sWriteCommunity;
		cmd.nDbError = 0;				// MDS database error
		cmd.nSubCommand = 0;

		// The call blocks until a reply arrives; it is sent to the dispatcher's node discovery
		// port.
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getNodeDiscoveryPort(), 10000 );
		// Any return ID other than 1 is an error. The "Server returned an error" prefix is added
		// only when the ID is nonzero, so an ID of 0 shows just the server's message.
		if ( reply.nReturnID != 1 )
		{
			MDSCMPGraphApplet.showMessageDialog( 
				( reply.nReturnID == 0 ? "" : "Server returned an error: " ) + reply.sMessage,
				"MDSnv Server Error!", JOptionPane.ERROR_MESSAGE );
			return false;
		}

		// fill in the table
		try
		{
			// The reply's I/O field must hold an MDSPerfData array; any other type throws
			// ClassCastException and the catch below turns it into null.
			sValTable = (MDSPerfData []) reply.sIO;
		} catch ( Exception e ) { 
			sValTable = null;
			System.out.println( 
				"Error translating array of radio performance stats strings: " + 
				e.getMessage() ); 
		}
		
		if ( sValTable == null )
		{
			MDSCMPGraphApplet.showMessageDialog( 
			"An error occurred while retrieving performance stats data from server: ",
				"Server Response Unreadable",
					JOptionPane.ERROR_MESSAGE );
			return false;
		}

		return true;
	}
	

	/*************** End of radio communication stuff ***************
	*/


    /** displays help file in specific key value */
    void btnHelp_actionPerformed(ActionEvent e)
    {
        // Opens the help entry for this window through the view's static help call.
        MDSCMPGraphView.helpItem("-iRadio_Performance_History mainscreen.hlp");
    }
	
	/** run the chart generating code, pop up a window with the chart */
	private void chart_actionPerformed(ActionEvent e) {
		updateChart();
	}

	/** creates a chart for the selected data column */
	private void updateChart() {
		
		String axisLabel = "";
		float min = 0, max = 0;
		// The chart covers rows begin to end-1. For example, with nSamples 120, begin becomes 70
		// and 50 points are drawn.
		int begin = 0, end = nSamples;
		
		if (end > maxChartSamples) begin = end - maxChartSamples;
		
		// A line needs at least two points, so 0 or 1 loaded rows only show a message.
		if (end < 2) {
			MDSCMPGraphApplet.showMessageDialog("Nothing to chart. Please enter start/end dates and click GET DATA.", 
					"CMP Message", JOptionPane.ERROR_MESSAGE);
			return;
		}
		String [] labelsAxisLabels = new String[end - begin];
		
		System.out.println("In updateChart(); nSamples = " + nSamples);
		
		// find which column is selected; skip over the time colum (first one)
		int off = rxTable.convertColumnIndexToModel(rxTable.getSelectedColumn());
		if (off < 1) off = 1;
		axisLabel = rxTable.getModel().getColumnName(off);
		Dataset dset = new Dataset( numSets, end - begin, numItems );
		// A placeholder for the previous date part, so that the first labelled point normally gets
		// a date.
		String prevTime = "samwiseGamgee";
		for (int i = 0; i < end - begin; i++) 
		{
			// pull a value from the chosen column;  
			float colData = 0;
			// Point i comes from row end-1-i: with end 120, point 0 is row 119 and point 49 is row
			// 70.
			int dataIdx = end - i - 1; // invert the displayed data
			if (begin + i < end)
				try {
					// A blank or unparsable cell, such as a column this category leaves empty, is
					// plotted as 0.
					colData = NumberFormat.getNumberInstance().parse((String)rxTable.getModel().
							getValueAt(dataIdx, off)).floatValue();
				}
				catch (Exception e) {}
			
			dset.set(0, i, 0, colData);  // only one set, one item in the set
			if (i == 0) {
				max = min = colData;
			}
			else if (colData < min) min = colData;
			else if (colData > max) max = colData;
			
			// The label expects the time text to be a date, a space, then the time. With no space
			// or a space before index 8 the label is "-". A new date part, or text with nothing
			// after the space, gets the date part with '/'. Otherwise it gets the five characters
			// after the space.
			String currTime = (String)rxTable.getModel().getValueAt(dataIdx, 0);
			int tPos = currTime.indexOf(' ');
			if (tPos < 8)
				labelsAxisLabels[i] = "-";
			else if (tPos == currTime.length()-1 ||	    // no time part after the date
					currTime.substring(5, tPos).compareTo(prevTime) != 0)
			{  // means: if this is not a time, or if date isn't the same, we need a new date there
				prevTime = currTime.substring(5, tPos);
				labelsAxisLabels[i] = prevTime.replace('-','/');
			}
			else 
				labelsAxisLabels[i] = currTime.substring(tPos+1, tPos+6);
		}
		
		// do the chart   
		msgLabel.setText("Drawing chart; please be patient ...");
		
		// Create properties towards the graph
		GraphProperties gProps = new GraphProperties();
        gProps.setGraphBarsExistence(false);
        gProps.setGraphLinesExistence(true);
        gProps.setGraphLinesFillInterior(false);
        gProps.setGraphLinesThicknessModel(1);
        gProps.setGraphAllowComponentAlignment( true );
		gProps.setGraphBetweenComponentsGapExistence( false );
 		// Built once and kept across charts, with data labels set to whole numbers.
 		if (chart2DProps == null) {
			chart2DProps = new Chart2DProperties();
			chart2DProps.setChartDataLabelsPrecision(0);
		}
		
		// Pads the value axis by 2 on each side: a range of -90 to -60 is drawn from -92 to -58.
		min = (float)(min - 2.0);
		max = (float)(max + 2.0);
		GraphChart2DProperties graphChartProps = new GraphChart2DProperties();
        graphChartProps.setLabelsAxisLabelsTexts(labelsAxisLabels);
		graphChartProps.setLabelsAxisTicksAlignment(0);
		graphChartProps.setLabelsAxisTitleText("Time (mm:ss)");

		graphChartProps.setNumbersAxisTitleText("0123456789ABCDEF");
		// The axis title is the header of the plotted column.
		graphChartProps.setNumbersAxisTitleText(axisLabel);
        graphChartProps.setChartDatasetCustomizeGreatestValue(true);
        graphChartProps.setChartDatasetCustomizeLeastValue(true);
		graphChartProps.setChartDatasetCustomGreatestValue(max);
		graphChartProps.setChartDatasetCustomLeastValue(min);
		
		// legend labels; the legend itself is hidden
		String [] legendLabels = new String [] {
				"Radio Statistics"
		};
        LegendProperties legendProp = new LegendProperties();
        legendProp.setLegendLabelsTexts( legendLabels );
        legendProp.setLegendExistence( false );

		// object properties for the chart
        Object2DProperties obj2dProps = new Object2DProperties();
        obj2dProps.setObjectTitleFontName( "Radio Stats" );

		// The chart object is built once and reused; on later calls the dataset and the axis
		// labels and range are replaced.
		if (radioChart == null) {
			radioChart = new LBChart2D();
			radioChart.addDataset( dset );
			radioChart.setLegendProperties( legendProp );
			radioChart.setObject2DProperties( obj2dProps );
			radioChart.setChart2DProperties( chart2DProps );
			radioChart.addGraphProperties(gProps);
			radioChart.addMultiColorsProperties( new MultiColorsProperties() );
			radioChart.setGraphChart2DProperties(graphChartProps);
			radioChart.pack();
		}
		else {
			radioChart.removeDataset(radioChart.getDataset(0));
			radioChart.addDataset( dset );
            radioChart.getLegendProperties().setLegendLabelsTexts(legendLabels);
			radioChart.setGraphChart2DProperties(graphChartProps);
			getContentPane().repaint();
		}
		// Any earlier chart window is disposed first, so at most one chart window is open.
		if (chartFrame != null) {
			chartFrame.removeAll();
			chartFrame.setVisible(false);
			chartFrame.dispose();
			chartFrame = null;
			System.gc();
		}
		// The chart is kept 60 pixels smaller than this window in each dimension: the default 800
		// by 400 gives 740 by 340.
		Dimension maxChartSize = new Dimension(
				(int)getSize().getWidth() - 60,   
				(int)getSize().getHeight() - 60);
		radioChart.setMaximumSize(maxChartSize);
		chartFrame = new javax.swing.JFrame(axisLabel);
		chartFrame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		javax.swing.JScrollPane chartScroll = new javax.swing.JScrollPane(radioChart);
		chartFrame.getContentPane().add(chartScroll);
		chartFrame.pack();
		chartFrame.show();
		
		
		// dump the array for debugging
		for (int i = 0; i < end - begin; i++) {
			System.out.println("Time " + labelsAxisLabels[i] + ", Chart data " + radioChart.getDataset(0).get(0, i, 0));
		}
		
		msgLabel.setText("Chart was drawn.");
		
	}


    /**
     * Resets the table to 1024 blank rows and a count of zero, and disables Chart; updateStats
     * turns Chart back on only when the query succeeds.
     */
    void btnGo_actionPerformed(ActionEvent e)
	{
		( (DefaultTableModel)rxTable.getModel() ).setRowCount( 0 );
		( (DefaultTableModel)rxTable.getModel() ).fireTableRowsDeleted( 0, 1023 );
		( (DefaultTableModel)rxTable.getModel() ).setRowCount( nMaxSamples );
		( (DefaultTableModel)rxTable.getModel() ).fireTableRowsInserted( 0, 1023 );
		nSamples = 0;
		btnChart.setEnabled(false);
		updateStats();
	}


	public void setBeginDate( String bDate )
    {
        // Only changes the field's text; the new date takes effect on the next Get Data.
        txtBegin.setText( bDate );
    }
}
