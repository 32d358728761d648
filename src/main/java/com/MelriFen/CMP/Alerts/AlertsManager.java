/*
 * Shows a fixed-size, read-only table of alerts, one row per description with its sound and email
 * columns, and lets the user add, edit or remove them. Every server exchange goes through the
 * graph view's command dispatcher on the topology port: an MDSCommandAttributes carries a command
 * ID and a Vector payload, and a reply code of 1 means success. The constructor builds the frame
 * via jbInit, pads the table to a fixed row count, then fills it from the server's flat list. Add
 * and Edit hand off to an AlertConfigurator with the static self-reference and the editPressed
 * flag, while Remove deletes server records before dropping the table row.
 */
package com.MelriFen.CMP.Alerts;

import com.MelriFen.CMP.MDSCMPGraphApplet;
import com.MelriFen.CMP.MDSCMPGraphView;
import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class AlertsManager extends JFrame
{
  TableModelEditor model = new TableModelEditor();
  JTable           table = new JTable( model );
  /**
   * Static self-reference handed to each AlertConfigurator; every new instance overwrites it, so
   * it points at the most recently built manager.
   */
  public static AlertsManager myAlertsManager = null;
  /**
   * Holds the configurator opened most recently by Add or Edit; each press replaces it.
   */
  public static AlertConfigurator config = null;
  JScrollPane      paneScroll = new JScrollPane(table);
  /**
   * Row count the table is padded to after construction; this class never adds rows later, it only
   * removes them through Remove.
   */
  private final int nMaxRows = 333;
  private String[] columns = {"Description", "Sound", "Email"};
  /**
   * Minimum widths indexed in step with columns; the constructor loops over the model's column
   * count, so both arrays must stay the same length.
   */
  private int[]    colWidth = { 250, 100, 100 };
  /**
   * Passed to AlertConfigurator: false when opened from Add, true when opened from Edit.
   */
  boolean editPressed;
  private MDSCMPGraphView gView;
	
  public AlertsManager(MDSCMPGraphView gv)
  {
    super("Alerts Manager");
	  gView = gv;
	  myAlertsManager = getAlertsManager();
	  editPressed = false;
	   
    // pack below resizes the frame to its preferred size, so this 400x198 size only stays if
    // jbInit throws before pack runs; setBounds also places the frame at (200, 200).
    setSize(400, 198);
    setBounds(200, 200, 400, 198);
    for (int i=0; i < columns.length; i++ )
      ((DefaultTableModel)table.getModel()).addColumn(columns[i]);

    for ( int i=0; i < ((DefaultTableModel)table.getModel()).getColumnCount(); i++ )
      table.getColumnModel().getColumn(i).setMinWidth(colWidth[i]);
    
    try
    {
      // jbInit already makes the frame visible, so the padded rows and loaded data appear after
      // the window is shown.
      jbInit();
      this.pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    ((DefaultTableModel) table.getModel()).setRowCount(nMaxRows);
    ((DefaultTableModel) table.getModel()).fireTableRowsInserted(0, nMaxRows-1);
    // These settings override the column-only selection set inside jbInit, giving single row
    // selection, which the Edit and Remove handlers read through getSelectedRow.
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(true);
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    // Must run after the row count is set, since setValueAt into a row that does not exist would
    // throw.
    initializeTable();
  }
  
  private void initializeTable()
  {  
     int row =0;
	 int col = 0;
	 // The reply must hold at most nMaxRows triples, because no rows are added here.
	 Vector initialInfo = loadAlertDetails();
	 // The server returns a flat list of description, sound, email triples
	 for(int i=0; i<initialInfo.size(); i++)
	 {
		
		// Wraps to the next row after every third value: with six values, indexes 0 to 2 fill row
		// 0 and 3 to 5 fill row 1.
		if(col == 3) 
		{
		  col=0;
		  row++;
		}
		  
	  table.setValueAt(initialInfo.elementAt(i), row, col);
	  col++;
	 } 
  }
  
  /**
   * Scans top to bottom and returns the first row with a null in any of the three columns, or -1
   * when every row is full; with row 0 full and row 1 missing only its email, it returns 1.
   */
  public int findNextEmptyRow()
  {
	 int retVal = -1;

	 for(int r=0; r<table.getRowCount(); r++)
	 {
		for(int c=0; c<3; c++)
		{
		  Object data = table.getValueAt(r,c);
		  if(data == null)
		  {
		    retVal = r;
		    return retVal;
		  }
		}
	 }
	 return retVal;
  }
  
  void jbInit() throws Exception
  {
	
    JPanel panel = new JPanel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    panel.setLayout(gridBagLayout);
    getContentPane().setLayout(new BorderLayout());
    table.setSize ( new Dimension(1000, 1000) );
    table.setOpaque( true );
    table.setToolTipText( "" );
    
    // Temporary selection mode; the constructor replaces it after jbInit returns.
    table.setColumnSelectionAllowed( true );
    table.setRowSelectionAllowed(false);
    paneScroll.setViewportView(table);
    table.setFont( new Font( "Sans Serif", Font.PLAIN, 14) );
    table.setAlignmentX( Component.RIGHT_ALIGNMENT );
    table.setAlignmentY( Component.BOTTOM_ALIGNMENT );
    getContentPane().add(panel, BorderLayout.CENTER);
    // The scroll pane sits at grid cell (0, 2), spans four columns and fills the panel with
    // 8-pixel margins.
    panel.add(paneScroll, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
    setResizable(false);
	
	JPanel p = new JPanel();
    p.setLayout( new GridBagLayout() );
    // One constraints object is reused for all buttons; each add takes the values set just before
    // it, because GridBagLayout copies the constraints when a component is added.
    GridBagConstraints c = new GridBagConstraints();
	    
	JButton add_button = new JButton("Add");
    add_button.setMnemonic('A');
    add_button.setSize( 10, 20 );
    c.insets = new Insets( 10, 3, 5, 0 );
    
	ActionListener addListener = new ActionListener()
	{
      public void actionPerformed( ActionEvent e )
      {
		editPressed = false;
		config = new AlertConfigurator(myAlertsManager, editPressed, gView);
      }
    };
	
	add_button.addActionListener( addListener );
    p.add( add_button, c );
	
	JButton edit_button = new JButton("Edit");
    edit_button.setMnemonic('E');
    c.insets = new Insets( 10, 2, 5, 0 );
	
	ActionListener editListener = new ActionListener()
	{
      public void actionPerformed( ActionEvent e )
      {
		try
		{
		  // With no selection getSelectedRow returns -1 and getValueAt throws
		  // ArrayIndexOutOfBoundsException, which the catch below turns into an error dialog; a
		  // selected padding row reads null instead.
		  Object alertDescription = table.getValueAt( table.getSelectedRow(), 0 );
		
		  if(alertDescription!=null)
		  {
		    editPressed = true;
		    // Fetches the stored configuration for this description and passes it to the
		    // configurator in edit mode.
		    Vector configData = loadAlertConfiguration(alertDescription);
		    config = new AlertConfigurator(myAlertsManager, editPressed, gView, configData);
	      } 
		  else 
			System.out.println("Must select a valid row to edit.");
		}
		catch(ArrayIndexOutOfBoundsException are)
		{
		  JOptionPane.showMessageDialog(null, "You must select a row to edit.", "Error", JOptionPane.ERROR_MESSAGE);
		}
      }
    };
	edit_button.addActionListener( editListener );
    p.add( edit_button, c );

	
	JButton remove_button = new JButton("Remove");
    remove_button.setMnemonic('R');
    c.insets = new Insets( 10, 2, 5, 0 );
	
	ActionListener removeListener = new ActionListener()
	{
      public void actionPerformed( ActionEvent e )
      {
		try
		{
		  // Same -1 handling as Edit: no selection throws and is reported by the catch, while an
		  // empty row reads null.
		  Object alertDescription = table.getValueAt( table.getSelectedRow(), 0 );
		  Object soundAlert = table.getValueAt( table.getSelectedRow(), 1);
		  Object emailAlert = table.getValueAt( table.getSelectedRow(), 2);

		  if(alertDescription != null)
		  {
		   // The master record is removed first; sound and email details are removed only when
		   // their column reads "Yes". A refused master delete keeps the row and its details.
		   if(removeDataFromAlertMasterDetails(alertDescription) != 1)
			 return;
		   
		   if("Yes".equals(soundAlert))
			 removeDataFromSoundDetails(alertDescription);
	
		   if("Yes".equals(emailAlert))
			 removeDataFromEmailDetails(alertDescription);
		
		    // Dropping the row shrinks the table below nMaxRows and shifts the rows beneath it up.
		    getTableModel().removeRow(table.getSelectedRow());
		  }
		  else
		    System.out.println("Cannot delete empty row");
		}
		catch(ArrayIndexOutOfBoundsException arr)
		{
		  JOptionPane.showMessageDialog(null, "You must select a row to remove.","Error", JOptionPane.ERROR_MESSAGE);
		}
      }
    };
	remove_button.addActionListener( removeListener );
    p.add( remove_button, c );
	
	
	JButton close_button = new JButton("Close");
    close_button.setMnemonic('C');
    c.weightx = 1.0;
    // The 290-pixel left inset and the extra horizontal weight push Close to the right of the
    // other buttons.
    c.insets = new Insets( 10, 290, 5, 0 );
    c.anchor = GridBagConstraints.PAGE_END;
    
	ActionListener closeListener = new ActionListener()
	{
      public void actionPerformed( ActionEvent e )
      {
		dispose();
      }
    };

	close_button.addActionListener( closeListener );
    p.add( close_button, c );
	getContentPane().add( p, BorderLayout.SOUTH );
	
	// Makes the title-bar close button dispose the frame, the same as Close.
	WindowListener wndCloser = new AlertsWindowCloser(this);
    addWindowListener( wndCloser );

	this.setVisible(true);
	// Pressing Enter anywhere in the frame triggers Add.
	getRootPane().setDefaultButton( add_button );
  }
  
  public AlertsManager getAlertsManager()
  {
	 return this;
  }
  
  /**
   * Sends the description in a one-element payload with command 69; like its siblings it presets
   * nReturnID to 1, shows the server message on any other reply code, and returns that code.
   */
  public int removeDataFromSoundDetails(Object description)
  {
    Vector dataArray = new Vector();
	dataArray.addElement(description);
	
	MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 69;
    cmd.sIO = dataArray;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, "Writing alert information to database.", JOptionPane.ERROR_MESSAGE );
    }
    return reply.nReturnID;
  }
  
  /**
   * Same exchange as removeDataFromSoundDetails, using command 70.
   */
  public int removeDataFromEmailDetails(Object description)
  {
	Vector dataArray = new Vector();
	dataArray.addElement(description);
	
	MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 70;
    cmd.sIO = dataArray;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, "Writing alert information to database.", JOptionPane.ERROR_MESSAGE );
    }
    return reply.nReturnID;
  }
  
  /**
   * Same exchange with command 67; Remove treats any return other than 1 as a refusal and keeps
   * the row.
   */
  public int removeDataFromAlertMasterDetails(Object description)
  {
	Vector dataArray = new Vector();
	dataArray.addElement(description);
	System.out.println("Delete this desc "+dataArray.elementAt(0));
	
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 67;
    cmd.sIO = dataArray;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, "Writing alert information to database.", JOptionPane.ERROR_MESSAGE );
    }
    return reply.nReturnID;
  }
  
  /**
   * Sends command 68 with an empty payload and returns the reply payload as the flat list of
   * triples; on a failure code the dialog is shown and the payload is still returned.
   */
  public Vector loadAlertDetails()
  {
	Vector dataArray = new Vector();
	
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 68;
    cmd.sIO = dataArray;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, 	gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, "Alert Configuration", JOptionPane.ERROR_MESSAGE );
    }
    return (Vector) reply.sIO;
  }
  
  /**
   * Sends the description with command 72 and returns the reply payload, even after showing an
   * error.
   */
  public Vector loadAlertConfiguration(Object description)
  {
	Vector dataArray = new Vector();
	dataArray.addElement(description);
	
	MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 72;
    cmd.sIO = dataArray;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, 	gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, "Alert Configuration", JOptionPane.ERROR_MESSAGE );
    }
    return (Vector) reply.sIO;
  }
  
  /**
   * This is the same model the table displays, so rows removed through it disappear from the
   * table.
   */
  public TableModelEditor getTableModel()
  {
	return model;
  }
  
  public void setValue(String description, String soundsAlert, String emailAlert)
  {
	 table.setValueAt(description, 0, 0);
  }

}
