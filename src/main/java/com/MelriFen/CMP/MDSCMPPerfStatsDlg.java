package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSNetworkNode;
import com.MelriFen.MDS.MDSPerformanceRqst;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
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

/** This is the performance statistics dialog of
 *  the CMP.
 *
 */

public class MDSCMPPerfStatsDlg extends JFrame
			{
         // Column headers for each type of radio
   String rxInetColumns[] =
              { "RSSI", "SNR", "Output Power"},
          rxLedrColumns[] =
              { "RSSI", "SNR", "Output Power", "Temperature"},
          rxLegacyColumns[] =
              { "RSSI", "SNR", "Output Power", "Temperature", "Supply Voltage", "Regulated Voltage"},
          rxEnetColumns[] =
              { "RSSI", "Output Power" };

         // Units for values in the table
   String rxUnits[] =
              { "DB", "DB", "DB", "Deg. C" };

         // These are generic stats dialog values
   private int nWidth = 400,
               nHeight = 200;

         // These are GUI fields
   JPanel panel1 = new JPanel();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JLabel jLabel1 = new JLabel();
   JTable rxTable = new JTable( new DefaultTableModel() );
   JScrollPane paneScroll = new JScrollPane();
   JButton btnClose = new JButton();
   JToggleButton btnPoll = new JToggleButton();
   JCheckBox jcbClearRecords = new JCheckBox();
   JLabel msgLabel = new JLabel();

         // The network node shown by this dialog
   private String mIPAddress = "";
   private MDSNetworkNode netNode;
   private MDSCMPPerfStatsDlg theSelf;

         // True while the polling thread is active
   private boolean pollingActive = false;

         // This is the collection of MDSCMPViewFrame objects windows of this process
   private Vector vFrames;

         // This flag tells a calling object whether this dialog is updating stats
   private boolean bUpdateStats = true,
                   bSamplesMax;   // storage for samples is full if this is true

         // This is the device category
   final int nCategory;

         // this is the current number of valid samples
   int nSamples = 0;

         // maximum samples to be stored in the table
   private final int nMaxSamples = 100,

                     maxChartSamples = 15;

         // The default polling interval is 10 seconds,
         // but it is configurable and we need to know its value
   private int nPollIntvl = 10;


         // Temporary storage for the return values
   private String sValues[] = null;
   private Object sValTable[] = null;


         // Set the Y axis label; it can be changed to other values
         // by some table values user interactions.
   private String yAxisLabel = "RSSI";

  //////////////////////////////////////////////////////////////
  //  Charting stuff
  //////////////////////////////////////////////////////////////
         // This is the maximum number of data access elements in a
         // chart histogram
   private final int histogramLen = 100,
         // and this is the number of data sets to be charted
                     numSets = 1;

         // number of histogram's categories is defined by this:
   private final int numCats = histogramLen;

         // number of items in each category is:
   private final int numItems = 1;

         // x-axis labels depend upon the current polling interval
   String[] labelsAxisLabels;

         // This is the thread used to poll for radios
   CMPStatsPollThread pollThread;

         // This is the GraphView object shown in the main window
   MDSCMPGraphView gView;

   JButton btnHelp = new JButton();
   JButton btnChart = new JButton();

         // This is the properties object for a chart.
         // It holds axes and such parms like width of bars, etc.
   private Chart2DProperties chart2DProps = null;

         // This is the lightweight 2D chart for RSSI history.
   private LBChart2D radioChart = null;


     //Construct the frame
 public MDSCMPPerfStatsDlg( Frame frame, String title, Vector vList,
                            MDSNetworkNode node, MDSCMPGraphView view )
    {
    super( title );

    // pack() is called before jbInit adds the components and again after it, so the final layout
    // comes from the second call.
    this.pack();

         // Set the size of the contents (i.e., the label)
    this.setSize( nWidth, nHeight );

         // Use the icon of the parent frame
    if ( frame != null ) this.setIconImage( frame.getIconImage() );

         // Keep track of the list of application frames and the network node
         // represented by this dialog. Later, we can search,
         // find, and modify the user text for this network node.
    vFrames = vList;
    netNode = node;
    // nCategory selects the column set: 2, 1, 5 (legacy) or 10. Any other value leaves the table
    // with no columns.
    nCategory = netNode.nCategory;
    mIPAddress = netNode.sIPAddress;
    gView = view;
    if ( nCategory == 2 )
    {
       for ( int i = 0; i < rxInetColumns.length; i++ )
       {
          ((DefaultTableModel)rxTable.getModel()).addColumn( rxInetColumns[i] );
       }
       
    }
    else if ( nCategory == 5 )
    {
       for ( int i = 0; i < rxLegacyColumns.length; i++ )
       {
          ((DefaultTableModel)rxTable.getModel()).addColumn( rxLegacyColumns[i] );
       }
    }
    else if ( nCategory == 1 )
    {
       for ( int i = 0; i < rxLedrColumns.length; i++ )
       {
          ((DefaultTableModel)rxTable.getModel()).addColumn( rxLedrColumns[i] );
       }
    }
    else if ( nCategory == 10 )
    {
       for ( int i = 0; i < rxEnetColumns.length; i++ )
       {
          ((DefaultTableModel)rxTable.getModel()).addColumn( rxEnetColumns[i] );
       }
    }

         // This is where we have to do some actual work.
    try
    {
         // Sets up and initializes a bunch of GUI components
      jbInit();
      this.pack();
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
    }

         // Refer to this class instance as theSelf from now on.
    theSelf = this;


         // Set trap for close events
    addWindowListener( new WindowAdapter()
     {
     public void windowClosing( WindowEvent e )
      {
      exit();
      } // WindowClosing()
     } // WindowAdapter
    );

         // Size the table for histogram
    ((DefaultTableModel)rxTable.getModel()).setRowCount( histogramLen );
    ((DefaultTableModel)rxTable.getModel()).fireTableRowsInserted( 0, histogramLen - 1 );

         // Set the dialog's label to the name of the selected unit
    jLabel1.setText( netNode.mapAttributes.sDisplayName +
                    " statistics" );

         // Just in case I forgot to make it in the construction of the components
    this.getRootPane().setDefaultButton( btnClose );
    }

  //////////////////////////////////////////////////////////////
  //  This method returns true if the polling thread is active.
  //////////////////////////////////////////////////////////////
   public boolean getPollingStatus()
       {
       return pollingActive;
       } // GetPollingStatus()

//Component initialization
  void jbInit() throws Exception
    {
    panel1.setLayout( gridBagLayout2 );
    getContentPane().setLayout( gridBagLayout1 );
    jLabel1.setFont( new java.awt.Font( "Dialog", Font.ITALIC, 20 ) );
    rxTable.setMaximumSize( new Dimension( 32767, 32767 ) );
    rxTable.setMinimumSize( new Dimension( 360, 200 ) );
    rxTable.setOpaque( true );
    rxTable.setToolTipText( "" );
    rxTable.setColumnSelectionAllowed( true );
    rxTable.setRowSelectionAllowed( false );
    paneScroll.setViewportView( rxTable );
    btnClose.setMaximumSize( new Dimension( 80, 25 ) );
    btnClose.setMinimumSize( new Dimension( 70, 25 ) );
    btnClose.setPreferredSize( new Dimension( 75, 25 ) );
    btnClose.setToolTipText( "Click to close the dialog" );
    btnClose.setText( "Close" );
    btnClose.addActionListener( new java.awt.event.ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        btnClose_actionPerformed( e );
        }
      } );
    btnPoll.addActionListener( new ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        btnPoll_actionPerformed( e );
        }
      } );
    rxTable.setFont( new java.awt.Font( "Serif", Font.BOLD, 16 ) );
    rxTable.setAlignmentX( (float)1.0 );
    rxTable.setAlignmentY( (float)1.0 );
    if ( nCategory == 5 )
      {
      btnPoll.setText( "Get Values" );
         btnPoll.setToolTipText( "Click to get the current values from the radio unit" );
      msgLabel.setText( "Legacy radio statistics" );
      jcbClearRecords.setText( "Clear gateway records" );
      jcbClearRecords.setToolTipText(
          "Select to erase all data records from the gateway radio database after fetching them." );
      }
    else
      {
      btnPoll.setText( "Start Polling" );
         btnPoll.setToolTipText( "Click to start polling the unit" );
      msgLabel.setText( "Polling is inactive." );
      }
    msgLabel.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
    btnHelp.setMinimumSize( new Dimension( 70, 25 ) );
    btnHelp.setPreferredSize( new Dimension( 75, 25 ) );
    btnHelp.setToolTipText( "Click to get help on this dialog" );
    btnHelp.setActionCommand( "help" );
    btnHelp.setText( "Help" );
    btnHelp.addActionListener( new java.awt.event.ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        btnHelp_actionPerformed( e );
        }
      } );
    btnChart.setMaximumSize( new Dimension( 79, 25 ) );
    btnChart.setMinimumSize( new Dimension( 79, 25 ) );
    btnChart.setPreferredSize( new Dimension( 79, 25 ) );
    btnChart.setText( "Chart" );
    // Legacy data arrives all at once, so charting is enabled from the start. For other categories
    // it is enabled only after polling stops.
    if (nCategory == 5 )
      {
      btnChart.setEnabled( true );
      }
    else
      {
      btnChart.setEnabled( false );
      }
    btnChart.setToolTipText( "After polling, select a row and click here to chart the data." );
    btnChart.addActionListener( new java.awt.event.ActionListener()
      {
      public void actionPerformed( final ActionEvent e )
        {
        chart_actionPerformed( e );
        }
      } );
    paneScroll.setDoubleBuffered( true );
    paneScroll.setMinimumSize( new Dimension( 400, 200 ) );
    // Closing the window also runs exit() through the window listener, so the poller is stopped
    // before the frame is disposed.
    this.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
    panel1.setMinimumSize( new Dimension( 420, 150 ) );
    this.getContentPane().add( panel1, new GridBagConstraints( 0, 
          0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
          GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    panel1.add( jLabel1, new GridBagConstraints( 0, 0, 4, 1, 0.0, 0.0, 
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets( 8, 8, 8, 8 ), 30, 10 ) );
    panel1.add( paneScroll, new GridBagConstraints( 0, 1, 4, 1, 1.0, 
          1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
          new Insets( 8, 8, 8, 8 ), 0, 0 ) );
    panel1.add( btnPoll,
                new GridBagConstraints(
                    0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets( 8, 8, 8, 8 ), 0,
                    0 ) );

    panel1.add( btnChart,
                new GridBagConstraints(
                    1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets( 8, 8, 8, 8 ), 0,
                    0 ) );

    panel1.add( btnClose,
                new GridBagConstraints(
                    2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets( 8, 8, 8, 8 ), 0,
                    0 ) );

    panel1.add( btnHelp,
                new GridBagConstraints(
                    3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets( 8, 8, 8, 8 ), 0, 0 ) );

    if ( nCategory == 5 )
    {
       panel1.add( jcbClearRecords, new GridBagConstraints( 0, 4, 4, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets( 2, 10, 2, 2 ), 0, 0 ) );
                
       panel1.add( msgLabel, new GridBagConstraints( 0, 5, 4, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets( 2, 10, 2, 10 ), 0, 0 ) );                
    }
    else
    {
       panel1.add( msgLabel, new GridBagConstraints( 0, 4, 4, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets( 2, 10, 2, 10 ), 0, 0 ) );
    }
    }

  //////////////////////////////////////////////////////////////
  //  Closes the dialog when the Close button is pressed.
  //////////////////////////////////////////////////////////////
   void btnClose_actionPerformed( ActionEvent e )
       {
       // Perform default dialog shutdown stuff
       exit();
       } // CloseDialog


  //////////////////////////////////////////////////////////////
  //  btnPoll_actionPerformed
  //  Starts a new poll thread
  //  Toggles the polling thread on and off.
  //////////////////////////////////////////////////////////////
   void btnPoll_actionPerformed( ActionEvent e )
     {
     if ( nCategory == 5 )
       {
       // Legacy radios fetch all stored records at once
       if (btnPoll.getText().equals( "Wait" ))
         {
         btnPoll.setText( "Refresh" );
         }
       else
         {
         Cursor oldCursor = this.getCursor();
         this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

         ((DefaultTableModel)rxTable.getModel()).setRowCount( 0 );
         ((DefaultTableModel)rxTable.getModel()).fireTableRowsDeleted( 0, histogramLen - 1 );
         ((DefaultTableModel)rxTable.getModel()).setRowCount( histogramLen );
         ((DefaultTableModel)rxTable.getModel()).fireTableRowsInserted( 0, histogramLen - 1 );

         // A legacy fetch replaces the whole table. The text "Wait" marks a fetch in progress.
         // doClick() fires this handler again, which only relabels the button "Refresh", because
         // legacy units have no polling thread.
         nSamples = 0;
         btnPoll.setText( "Wait" );
         updateStats( nCategory );
         this.setCursor( oldCursor );
         btnPoll.doClick();
         }
       return;
       }

     // Look if there are previous records, and throw if not wanted
     if ( btnPoll.getText().equals( "Start Polling" ) )
       {
       // The confirmation only appears if more than one sample exists. A single old row is cleared
       // by the nSamples reset below without asking.
       if ( nSamples > 1 )
         {
         if ( JOptionPane.showConfirmDialog( this.getGlassPane(),
                 "This action will clear the current data from the table. Proceed?",
                 "Clear table?", JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION ) return;
         ((DefaultTableModel)rxTable.getModel()).setRowCount( 0 );
         ((DefaultTableModel)rxTable.getModel()).fireTableRowsDeleted( 0, histogramLen - 1 );
         ((DefaultTableModel)rxTable.getModel()).setRowCount( histogramLen );
         ((DefaultTableModel)rxTable.getModel()).fireTableRowsInserted( 0, histogramLen - 1 );
         nSamples = 0;
         }

       btnPoll.setText( "Stop Polling" );
       btnPoll.setToolTipText( "Click to stop polling the unit" );
       msgLabel.setText( "Begin polling ...");

       // A new thread is created only if none is active, so repeated clicks cannot start two
       // pollers that write the same table.
       if ( !getPollingStatus() )
         {
         nSamples = 0;
         pollThread = null;
         pollThread = new CMPStatsPollThread( theSelf, msgLabel, nCategory, nPollIntvl );
         pollingActive = true;
         btnChart.setEnabled( false );
         pollThread.start();
         }

       }
     else
       {
       btnPoll.setText( "Start Polling" );
       btnPoll.setToolTipText( "Click to start polling the unit" );
       msgLabel.setText( "Polling stopped ..." );
       btnChart.setEnabled( true );

       // Safely close down all open polling and monitoring threads for this dialog
       synchronized ( theSelf )
         {
         pollingActive = false;
         pollThread.interrupt();
         } // synchronized

       // Wait until the thread has stopped before doing stuff
       waitForThread();
       }

     } // btnPoll_actionPerformed


     //////////////////////////////////////////////////////////////
     //  updateStats
     //  Gets RSSI and other radio stats from the MDS Server
     //  Updates the RSSI table; starts over after 100 samples.
     //  returns true if updateStats was successful
     //////////////////////////////////////////////////////////////
   boolean updateStats( int index )
       {
       boolean bSuccess = false;

       bSuccess = getRadioStats( index );
       if ( !bSuccess ) return false;
       System.out.println( "Received the radio stats :-) ..." );

       // Use the string array, except for legacy when
       // it is turned into an array of string arrays.

       // Legacy radio chart data are wrapped in two-dimensional array
       // of strings. Get and update the diagnostic history.
       if ( nCategory == 5 )
          {
          // Return if nothing to get -- shouldn't happen
          if ( sValTable == null ) return false;

          // Get all values for the current row
          boolean bDone = false;
          String[] sRowVals = null;
          String[] sVals = null;
          int nRowNum = 0;

          // Keep going until there aren't any rows left.
          while ( !bDone )
             {
             // This array is wiped with each iteration
             sRowVals = new String[MDSConstants.legacyPerfStatOids.length];

             // bDone stays true only if no column has a value at index nRowNum. So the loop runs
             // as many times as the longest column is long, and shorter columns are padded with
             // "0". A column whose array is null leaves its cell null in the row.
             bDone = true;
             for ( int i = 0; i < MDSConstants.legacyPerfStatOids.length; i++ )
                {
                // Gateway might return an empty array, but this error check won't hurt.
                if ( sValTable[i] != null )
                   {
                   // One column (array) per historical diagnostic value in OID definitions
                   // Each row is diagnostic polling interval
                   sVals = (String[])sValTable[i];

                   sRowVals[i] = null;

                   // Take this row's value if the column has one
                   if ( sVals.length > nRowNum )
                      {
                      sRowVals[i] = sVals[nRowNum];
                      bDone = false;
                      }

                   // Get a default string value if we had to return something
                   if ( sRowVals[i] == null ) sRowVals[i] = "0";
                   }
                }

             // The loop is done interrating, so go put up the values in a row
             if ( !bDone )
                {
                // This routine will visually adjust stat values if necessary.
                updateDisplayTableRow( sRowVals );
                }

             // Move on (or clean up ?)
             sRowVals = null;
             // nRowNum selects the same row position in every column array. Rows are assembled
             // across the arrays returned per OID.
             nRowNum++;
             } // while rows still getting returned

          // This data has been totally extracted, exploded, and used
          sValTable = null;

          // Don't need that baggage no more. Clean up the dungeon.
          System.gc();

          // Inform user of the current polling interval on the gateway
          msgLabel.setText( "Current polling interval at the gateway = " + nPollIntvl + " seconds." );
          }

       // Other radio values are wrapped in an array of strings
       else
          {
          updateDisplayTableRow( sValues );
          }

       return true;
       } // updateStats


      //////////////////////////////////////////////////////////////
      //  private updateDisplayTableRow
      //  Inserts the new values into the next table row.
      //////////////////////////////////////////////////////////////
   private boolean updateDisplayTableRow( String[] sRowVals )
       {
       if ( sRowVals == null ) return false;

       // First of all, clear the display table
       // Go back to the top when full
       if ( nSamples >= nMaxSamples )
          {
          ((DefaultTableModel)rxTable.getModel()).setRowCount( 0 );
          ((DefaultTableModel)rxTable.getModel()).fireTableRowsDeleted( 0, histogramLen - 1 );
          ((DefaultTableModel)rxTable.getModel()).setRowCount( histogramLen );
          ((DefaultTableModel)rxTable.getModel()).fireTableRowsInserted( 0, histogramLen - 1 );
          nSamples = 0;
          }

       // val is assigned but not read. Float.MIN_VALUE is the smallest positive float, not the
       // most negative one.
       float val = Float.MIN_VALUE;
       for ( int i = 0; i < rxTable.getColumnCount(); i++ )
          {
          // Conversion to floating foint values for numerical presentation and chart data
          if (nCategory == 5 &&
              i >= rxTable.getColumnCount() - 2 )
             {
             try
                {
                // Voltages are reported in tenths, so scale them down
                rxTable.setValueAt( "" + (Float.parseFloat( sRowVals[i] )/10.0), nSamples, i );
                }
             catch ( NumberFormatException e ) { rxTable.setValueAt( "0", nSamples, i ); }

             }
          else
             {
             // Other columns are stored exactly as the server returned the strings. If sRowVals is
             // shorter than the table's column count, this throws ArrayIndexOutOfBoundsException.
             rxTable.setValueAt( sRowVals[i], nSamples, i );
             }

          }

       // Now advance to the next row for sample storeage
       nSamples++;

       if (nSamples % 100 == 0 ) { }

       return true;
       } // updateDisplayTableRow


  //////////////////////////////////////////////////////////////
  //  private convertToFloat
  //  Extracts the digits and decimal points of a string
  //  and converts them to a float.
  //////////////////////////////////////////////////////////////
   private float convertToFloat( String value )
       {
       // Returns Float.MIN_VALUE when no digits remain, for example for an empty string. A minus
       // sign is dropped, so "-85 dBm" becomes 85.0.
       float fValue = Float.MIN_VALUE;
       char c;
       String sNum = "";

       // keep only digits and decimal points
       for ( int i = 0; i < value.length(); i++ )
           {
           c = value.charAt( i );
           if ( Character.isDigit( c ) || c == '.' ) sNum += c;
           }

       try { fValue = Float.parseFloat( sNum ); }
       catch( NumberFormatException e )
           {
           try { fValue = Integer.parseInt( sNum ); }
           catch ( NumberFormatException e1 ) {}
           }

       return fValue;
       } // convertToFloat


  //////////////////////////////////////////////////////////////
  //  private getRadioStats
  //  Gets RSSI and other radio stats from the MDS Server
  //  Updates sValues, or sValTable and nPollIntvl for legacy radios.
  //////////////////////////////////////////////////////////////
   private boolean getRadioStats( int index )
       {
       MDSCommandAttributes cmd, reply;
       MDSPerformanceRqst rqst;

       cmd = new MDSCommandAttributes();

       rqst = new MDSPerformanceRqst();
       rqst.ipAddr = mIPAddress;
       rqst.index = index;
       cmd.sIO = rqst;

       // set up the message container for transmission, send, and wait.
       // But shorten server timeout time so we don't freeze up so long
       cmd.nCommandID = 54;
       cmd.sUser = "";
       cmd.sPassword = "";
       cmd.sMessage = "";
       // The server timeout is passed as a quarter of the dispatcher's timeout in nSubCommand. The
       // reply reuses nSubCommand to carry the legacy polling interval.
       cmd.nSubCommand = gView.getCommandDispatcher().getTimeOut() / 4;
       cmd.nReturnID = 3;

       // Success is indicated by a return value of one.
       cmd.nReturnID = 1;

       // Community names of the node
       cmd.sReadCommunity =  netNode.sReadCommunity;
       cmd.sWriteCommunity =  netNode.sWriteCommunity;

       // Set up flag that will cause gway to delete diag records after fetching them.
       cmd.nDbError = 0;
       if ( nCategory == 5 && jcbClearRecords.isSelected() )
          // Ask for confirmation
          {
          int nResult = JOptionPane.showConfirmDialog( this,
                 "Clear all diagnostic data from the gateway database after fetching the records?",
                 "Clear diagnostic data?",
                 JOptionPane.YES_NO_OPTION,
                 JOptionPane.WARNING_MESSAGE );
          // nDbError = 1 asks the gateway to delete its diagnostic records after sending them.
          // doClick() unticks the box whether or not the user confirmed, so each deletion needs
          // the box ticked again.
          if ( nResult == JOptionPane.YES_OPTION ) cmd.nDbError = 1;
          jcbClearRecords.doClick();
          }

       // Dispatch the command
       reply = gView.getCommandDispatcher().dispatchCommand( cmd,
                gView.getCommandDispatcher().getPerformancePort(), 10000 );

       // Check for server issued errors
       if ( reply.nReturnID != 1 )
          {
          MDSCMPGraphApplet.showMessageDialog( "Server returned an error: " +
                   reply.sMessage, "MDSnv Server Error!", JOptionPane.ERROR_MESSAGE );
          return false;
          }

       // Returned the polling interval, the string values
       // and, if it's a legacy unit, the diagnostic values.
       try
          {
          // nSubCommand holds the polling interval as reported by MDSServer.
          if ( nCategory == 5 )
             {
             // Get the new stats and polling interval
             sValTable = (Object[])reply.sIO;
             // Only legacy replies update nPollIntvl. Other categories keep the default of 10,
             // which the chart's time labels rely on.
             nPollIntvl = (int)(reply.nSubCommand);
             }
          // Other devices just return one sample at a time and need no
          // polling interval updating.
          else
             {
             // stats string
             sValues = (String[])reply.sIO;
             }

          }
       catch (Exception e)
          {
          // A reply of the wrong type clears both buffers, so the null check below reports it. A
          // leftover sValues or sValTable from an earlier call would otherwise pass that check.
          sValues = null;
          sValTable = null;
          System.out.println( "Error translating array of radio performance stats strings: " + e.getMessage() );
          }

       // Probably a null set returned
       if ( sValues == null  && sValTable == null )
          {
          MDSCMPGraphApplet.showMessageDialog(
                   "An error occurred while retrieving performance stats data from server: ",
                   "Server Response Unreadable", JOptionPane.ERROR_MESSAGE );

          return false;
          }

       return true;
   } // getRadioStats


  ///////////////////////////////////////////////////////////////////////
  //  exit()
  //  Stops polling, clears the table and disposes of the dialog.
  ///////////////////////////////////////////////////////////////////////
   public void exit()
       {
       //Undo adds and free memory.
       synchronized ( theSelf )
         {
         // Shared shutdown path for the Close button and the window close event. It stops polling,
         // empties the table and removes this frame from the application's frame list.
         pollingActive = false;
         if ( pollThread != null && pollThread.isAlive() )
            {
            pollThread.interrupt();
            }
         }

       // Wait until the thread has stopped before doing stuff
       waitForThread();

       // Empty the table
       ((DefaultTableModel)rxTable.getModel()).setRowCount( 0 );

       // Remove the mess from the master vector
       if ( vFrames != null ) vFrames.remove( theSelf );

       // Dispose of the dialog
       this.dispose();
       } // exit

  ///////////////////////////////////////////////////////////////////////
  //  waitForThread()
  //  This method checks the status of the polling thread once a second
  //  and returns when it dies.
  ///////////////////////////////////////////////////////////////////////
   public void waitForThread()
       {
       // Wait until the thread has stopped before doing stuff
       if ( pollThread != null )
          {
          boolean bRet = pollThread.isAlive();
          while ( bRet )
             {
             // Polls isAlive once a second instead of using join(). An interrupt of the waiting
             // thread is ignored, so the wait lasts until the poller ends. The loop runs on the
             // caller's thread, which is the Swing event thread for the button and close handlers.
             try { Thread.currentThread().sleep( 1000 ); }
             catch ( InterruptedException e ) { }

             bRet = pollThread.isAlive();
             } // while thread is alive

          // Sever my relationship with this thread
          pollThread = null;
          }

       } // waitForThread

   //////////////////////////////////////////////////////////////
   //  private isPrintable
   //  returns true if the character is a numeral, a letter or a space
   //////////////////////////////////////////////////////////////
    private boolean isPrintable( char c )
        {
        // Accepts only ASCII letters and digits plus whitespace or Unicode space characters.
        if ( ( '0' <= c ) && ( c <= '9' ) ) return true;
        char uC = Character.toUpperCase( c );
        if ( ( 'A' <= uC ) && ( uC <= 'Z' ) ) return true;

        // space is ok
        if ( Character.isWhitespace( c ) ||
             Character.isSpaceChar( c ) ) return true;

        // All other characters fail
        return false;
        } // isPrintable

    void btnHelp_actionPerformed( ActionEvent e )
    {
       MDSCMPGraphView.helpItem( "-iRadio_Statistics mainscreen.hlp" );

    }

   private void chart_actionPerformed( ActionEvent e )
   {
      updateChart();
   } // chart_actionPerformed

   //////////////////////////////////////////////////////////////
   //  private updateChart
   //  Charts the selected table column
   //  Updates the RSSI graph
   //////////////////////////////////////////////////////////////
   private void updateChart()
   {
      float min = 0, max = 0;

      // This string will hold the time axis labels
      String[] labelsAxisLabels;

      // Get start and end values for the charting component
      int begin = 0, end = nSamples;

      // Chart no more than the last maxChartSamples samples
      if ( end > maxChartSamples )
         begin = end - maxChartSamples;

      // Don't graph unless there're more than one
      if ( end < 2 )
         {
         MDSCMPGraphApplet.showMessageDialog(
            "Nothing to chart. First, you must hit START POLLING and wait at least ten seconds.",
            "CMP Message", JOptionPane.ERROR_MESSAGE );
         return;
         }

      // This string will hold the time axis labels
      labelsAxisLabels = new String[end - begin];

      // Communicate events
      System.out.println( "In updateChart(); nSamples = " + nSamples );

      // Temp
      String axisLabel = "";

      // Set the only y-axis label from the table,
      // based on the identified table column.
      int off = rxTable.convertColumnIndexToModel( rxTable.getSelectedColumn() );

      // With no column selected, getSelectedColumn() returns -1, so the chart falls back to column
      // 0, which is RSSI for every category.
      if ( off < 0 )
         off = 0; // default to RSSI

      // Assign the proper axis label for the selected column
      axisLabel = rxTable.getModel().getColumnName( off );

      Dataset dset = new Dataset( numSets, end - begin, numItems );

      // We're just interested in a single column of data.
      float colData;
      // Only the newest maxChartSamples rows are charted. With nSamples = 40 and maxChartSamples =
      // 15, begin is 25 and rows 25 to 39 fill dataset positions 0 to 14. A cell that is empty or
      // not numeric throws inside the try and is charted as 0.0, which also pulls min down to 0.
      for ( int i = 0; i < end - begin; i++ )
         {
         colData = (float)0.0;

         // Load one sample from the column
         if ( begin + i < end )
            {
            try
               {
               colData = Float.valueOf(
                  (String)rxTable.getModel().getValueAt( i + begin, off ) ).floatValue();
               }
            catch ( Exception ex ) { }
            }

         dset.set( 0, i, 0, colData );

         // If this valu is larger the the maximum, remember it
         if ( i == 0 )
            max = min = colData;
         else if ( colData < min )
            min = colData;
         else if ( colData > max )
            max = colData;

         // Load the x axis label
         labelsAxisLabels[i] = Integer.toString( nPollIntvl * i / 60 );
         // Builds an mm:ss label from the sample index and the polling interval. With nPollIntvl =
         // 10 and i = 7, 70 / 60 gives "1" and 70 % 60 gives 10, so the label is "1:10"; i = 6
         // gives "1:00". The label counts from the first charted sample, not from the first sample
         // in the table. Seconds are zero-padded, so 65 seconds shows as "1:05".
         if ( ( nPollIntvl * i % 60 ) == 0 )
            labelsAxisLabels[i] += ":00";
         else
            labelsAxisLabels[i] += String.format( ":%02d", nPollIntvl * i % 60 );
         } // for each sample

      msgLabel.setText( "Drawing chart; please be patient ..." );

      // Draw the data as a line graph
      GraphProperties gProps = new GraphProperties();
      gProps.setGraphBarsExistence( false );
      gProps.setGraphLinesExistence( true );

      gProps.setGraphLinesFillInterior( false );
      gProps.setGraphLinesThicknessModel( 1 );
      gProps.setGraphAllowComponentAlignment( true );
      gProps.setGraphBetweenComponentsGapExistence( false );

      // Use property objects if they exist from before, in order to protect them
      if ( chart2DProps == null )
         {
         chart2DProps = new Chart2DProperties();

         chart2DProps.setChartDataLabelsPrecision( 0 );
         }

      // Widens the value range by two units on each side so the line does not sit on the chart
      // border. With samples between -80 and -72, the axis runs from -82 to -70.
      min = (float)( min - 2.0 );
      max = (float)( max + 2.0 );

      // Set the axis labels and range of the chart
      GraphChart2DProperties graphChartProps = new GraphChart2DProperties();
      graphChartProps.setLabelsAxisLabelsTexts( labelsAxisLabels );
      graphChartProps.setLabelsAxisTicksAlignment( 0 );

      graphChartProps.setLabelsAxisTitleText( "Time (mm:ss)" );
      graphChartProps.setNumbersAxisTitleText( axisLabel );
      graphChartProps.setChartDatasetCustomizeGreatestValue( true );
      graphChartProps.setChartDatasetCustomizeLeastValue( true );
      graphChartProps.setChartDatasetCustomGreatestValue( max );
      graphChartProps.setChartDatasetCustomLeastValue( min );

      // Put up a legend describing the chart.
      String[] legendLabels = {"Radio Statistics"};

      LegendProperties legendProp = new LegendProperties();
      legendProp.setLegendLabelsTexts( legendLabels );

      // We create a new cart if radioChart == null, else just insert the new chart data into the old one.
      if ( radioChart == null )
         {
         radioChart = new LBChart2D();
         radioChart.setLegendProperties( legendProp );
         radioChart.setObject2DProperties( new Object2DProperties() );
         radioChart.setChart2DProperties( chart2DProps );
         radioChart.addGraphProperties( gProps );
         radioChart.addMultiColorsProperties( new MultiColorsProperties() );
         radioChart.addDataset( dset );
         radioChart.setGraphChart2DProperties( graphChartProps );
         radioChart.pack();

         for ( int i = 0; i < end - begin; i++ )
            {
            System.out.println( "Time " + labelsAxisLabels[i] +
                                ", Chart data " + radioChart.getDataset( 0 ).get( 0, i, 0 ) );
            }

         // How big is the chart?
         Dimension cSize = radioChart.getSize();
         // combinedHeight is computed but not used. The layout grows through pack() below, which
         // sizes the frame to its components.
         double combinedHeight = nHeight + cSize.getHeight() + 20;

         // This call makes the dialog automatically extend to height minimally needed to show the chart
         this.getContentPane().add( radioChart, new GridBagConstraints(
            0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets( 8, 8, 8, 8 ), 0, 4 ) );
         this.pack();
         }
      else
         {
         // Inset the new data
         radioChart.removeDataset( radioChart.getDataset( 0 ) );
         radioChart.addDataset( dset );

         // Insert customized text for graph component
         radioChart.getLegendProperties().setLegendLabelsTexts( legendLabels );
         radioChart.setGraphChart2DProperties( graphChartProps );
         radioChart.pack();

         // Force the thing to redraw.
         this.getContentPane().repaint();

         System.gc();
         }

      msgLabel.setText( "Chart was drawn." );
      } // updateChart
   } // MDSCMPPerfStatsDlg
