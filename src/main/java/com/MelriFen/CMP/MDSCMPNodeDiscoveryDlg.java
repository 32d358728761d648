/*
 * Modal dialog that scans addresses sharing the first three octets for devices and lets the user
 * place the responders on the graph view's map. The constructor prefills the range from the caller
 * or from the server address, and records the addresses of the net nodes already on the map. It
 * also loads the caller's node list into the table. Start checks the four octet fields and
 * launches run() on a worker thread, which sends one discovery command per address through the
 * view's command dispatcher and appends each responder to nodes and the table, while a Swing timer
 * moves the progress bar. Add Selected and Add All move nodes from the list onto the map in a
 * grid, and gateway-type nodes first go through a second dialog that can fetch their radios,
 * optionally into a submap. Close works with the worker through bCancel, bClose and thThis under
 * the dialog's lock.
 */
package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSMapElement;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.text.AttributedCharacterIterator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Implements Runnable so that the dialog itself is the body of each discovery thread.
 */
public class MDSCMPNodeDiscoveryDlg extends JDialog implements Runnable
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lblIPRange = new JLabel();
  JTextField jtfA = new JTextField();
  JTextField jtfB = new JTextField();
  JTextField jtfC = new JTextField();
  JTextField jtfD = new JTextField();
  JLabel lblCommunity = new JLabel();
  JPasswordField jtfCommunity = new JPasswordField();
  TitledBorder tbNode;
  JRadioButton jrbShort = new JRadioButton();
  JLabel lblTimeout = new JLabel();
  JRadioButton jrbMedium = new JRadioButton();
  JRadioButton jrbLong = new JRadioButton();
  JButton jbtnHelp = new JButton();
  JButton jbtnStop = new JButton();
  JButton jbtnStart = new JButton();
  JButton jbtnClose = new JButton();
  JButton jbtnAddSel = new JButton();
  JButton jbtnAddAll = new JButton();
  /**
   * Model behind jNodesTable; its row order matches the order of nodes, which the Add buttons rely
   * on when they remove both by the same index.
   */
  private DefaultTableModel tableModel;
  private Vector tableRows = new Vector(0,1024); //storage for the table rows.
  /**
   * Column titles; the constructor and run() fill columns 0 to 3 in this order.
   */
  private String sFields[] = { "Name", "IP Address", "Model", "SNMP?" };
  private JTableHeader tableHeader = new JTableHeader();
  private String sUser;
  private String sPassword;
  /**
   * The caller's own vector, not a copy: discovered nodes are added to it and placed nodes removed
   * from it, so the caller sees the list as the dialog leaves it.
   */
  private Vector nodes;
  /**
   * Octet texts as last shown or entered; run() builds each address from parts A, B and C, while
   * sIpPartD is overwritten during Start's range parsing and is not read by run().
   */
  private String sIpPartA;
  private String sIpPartB;
  private String sIpPartC;
  private String sIpPartD;
  /**
   * The caller's range array, kept by reference: slots 0 to 2 hold the first three octets, slot 3
   * the first last-octet value or *, and slot 4 the range end or null. Start writes the parsed
   * range back into it, so it needs at least five slots.
   */
  private String sIpAddress[];
  /**
   * Read community sent with each query; it is replaced by the password field's text at the start
   * of each scan, and an empty field falls back to this default.
   */
  private String sCommunity = "public";
  private int nHeight = 375;
  private int nWidth = 525;
  private final char sStop = '.';
  /**
   * View whose map document, command dispatcher, credentials and dialogs this dialog uses
   * throughout.
   */
  private MDSCMPGraphView gView;
  /**
   * Worker running run(); set by Start, and cleared either by run() under the lock or by Close
   * after joining.
   */
  private Thread thThis;
  /**
   * Polled by run() once per address, so a stop takes effect before the next address, not during a
   * query in progress.
   */
  private boolean bCancel;
  /**
   * Set by Close while it waits; run() checks it under the lock to choose between waking the
   * constructing thread and showing its result dialogs.
   */
  private boolean bClose;
  /**
   * Cleared when the user answers No to the Generic-IP note, so the note stays hidden for the rest
   * of this dialog's life.
   */
  private boolean bCommunityWarning = true;
  /**
   * The thread that built the dialog; run() interrupts it when a scan ends while Close is waiting.
   */
  Thread tModalThread;
  /**
   * Besides scanMap's snapshot, every node placed by this dialog is appended here, so later scans
   * skip it.
   */
  private Vector vAddressList = new Vector(512);  //List contains all the IP addresses currently in the map.
  /**
   * Multipliers that getMaxTimeOut applies to nSockTimeOut; with the 30 s default they give 5, 15
   * and 25 s.
   */
  static final short nSHORT = 1;
  static final short nMEDIUM = 3;
  static final short nLONG = 5;
  /**
   * Set from the radio buttons by getTimeOut just before each scan.
   */
  short nTimeOut = nSHORT;
  int nProgressInterval;
  float nSubDiv;
  /**
   * Retries per address; getTimeOut sets 2 for Short and 3 otherwise, and each try gets the total
   * timeout divided by this.
   */
  short nRetries = 3;
  private TimerListener timerListener = new TimerListener();
  /**
   * Swing timer whose ticks advance the progress bar; run() sets its delay before it first starts
   * it, replacing the zero given here.
   */
  private Timer pTimer = new Timer( 0, timerListener ); 
  /**
   * Tick count shown as a percent; the timer writes it on the event thread and run() resets it to
   * zero for each address.
   */
  private float nTimerCount = 0;
  private int nTimerIntvl = 5;
  JScrollPane jspNodesTable = new JScrollPane();
  JTable jNodesTable = new JTable();
  ButtonGroup jbgTimeOut = new ButtonGroup();
  JLabel lblStatus = new JLabel();
  JProgressBar jpbProgress = new JProgressBar();
  int nSockTimeOut = 30*1000;  //Default to 30 s. nSockTimeOut is overwritten by the command dispatcher's timeout.
  private int nHorizontalSpacing = 50;
  /**
   * Y of the current placement row on the main map; it grows by 50 each time a row fills.
   */
  private int nVerticalBase = 25;
  private int xOffSetSel = nHorizontalSpacing;  //used to add nodes. Increments by 50 until >500, then back to 50.

  /**
   * sIpRange must hold at least five entries, and a null or empty first entry means no range was
   * given; nodeList is shown in the table and kept as nodes.
   */
  MDSCMPNodeDiscoveryDlg(Frame owner, MDSCMPGraphView view, String[] sIpRange, Vector nodeList)
  {
    super(owner);
    setSize(nWidth, nHeight);
    tModalThread = Thread.currentThread();
    nodes = nodeList;
    gView = view;
    nSockTimeOut = gView.getCommandDispatcher().getTimeOut();
    // Must run after gView is set just above, because it reads the view's document.
    scanMap(); //Get all the ip addresses currently in the map.
	sIpAddress = sIpRange;
    if (sIpRange[0] == null || sIpRange[0].equalsIgnoreCase("") )
    {//use the servers address class c part.
      if (gView.serverAddr != null)
      {
        byte inByte[] = gView.serverAddr.getAddress();
        short inShort[] = { 0, 0, 0 };
        for (int i = 0; i < 3; i++)
        {
          // Java bytes are signed, so octets above 127 come back negative and are shifted up: a
          // byte of -64 becomes 192.
          inShort[i] = (short) inByte[i];
          if (inShort[i] < 0)
            inShort[i] += 256;
        } //end of for
        sIpPartA = (new Short(inShort[0])).toString();
        sIpPartB = (new Short(inShort[1])).toString();
        sIpPartC = (new Short(inShort[2])).toString();
        // With no range given, the default is the whole server network: the first three server
        // octets and * for the last.
        sIpPartD = "*";
      } // if (gView.serverAddr != null)
    }
    else
    {
      sIpPartA = sIpRange[0];
      sIpPartB = sIpRange[1];
      sIpPartC = sIpRange[2];
      sIpPartD = sIpRange[3];
      // A range end turns the last field into start-end text; for example 5 and 20 become 5-20.
      if (sIpRange[4] != null)
      {
        sIpPartD += '-';
        sIpPartD += sIpRange[4];
      }  
    } // if (sIpRange[0] == null || sIpRange[0].equalsIgnoreCase("") )
    Vector vColumns = new Vector(sFields.length, 0); // all the fields
    for (int i = 0; i < sFields.length; i++)
      vColumns.add(sFields[i]);
    // The model uses tableRows as its row storage and the four titles as its columns.
    tableModel = new DefaultTableModel(tableRows, vColumns);
    try
    {
      // Builds and lays out the controls; a failure is only printed, and the constructor still
      // goes on to fill the fields.
      jbInit();
    } // end try
    catch (Exception e)
    {
      e.printStackTrace();
    } // end catch
    // Pressing Enter in the dialog triggers Start.
    getRootPane().setDefaultButton(jbtnStart);
    jNodesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (sIpPartA != null)
      jtfA.setText(sIpPartA);
    if (sIpPartB != null)
      jtfB.setText(sIpPartB);
    if (sIpPartC != null)
      jtfC.setText(sIpPartC);
    if (sIpPartD != null)
      jtfD.setText(sIpPartD);
    jtfCommunity.setText("");
    // The standalone header shares the table's column model, is taken out of the grid where jbInit
    // placed it, and becomes the scroll pane's column header so it stays above the scrolled rows.
    tableHeader.setColumnModel(jNodesTable.getColumnModel());
    getContentPane().remove(tableHeader);
    jspNodesTable.setColumnHeaderView(tableHeader);
    // Grouping makes the three timeout choices exclusive; jbInit preselects Short.
    jbgTimeOut.add(jrbShort);
    jbgTimeOut.add(jrbMedium);
    jbgTimeOut.add(jrbLong);
    // Writing to row i works because the model starts empty here, so each added row gets index i.
    for (int i = 0; i < nodes.size(); i++) // add these nodes into the table
    {
      MDSNetworkNode element = (MDSNetworkNode)nodes.get(i);
      Vector aRow = new Vector(tableModel.getColumnCount());
      // add row model to vector of rows
      tableModel.addRow(aRow);
      jNodesTable.setValueAt(element.mapAttributes.sDisplayName, i, 0);
      jNodesTable.setValueAt(element.sIPAddress, i, 1);
    // Unlike run(), which prefixes the category name, rows loaded here show only the raw model
    // text.
    jNodesTable.setValueAt(element.sModel, i, 2);
    jNodesTable.setValueAt(((element.bSnmpEnabled) ? "Yes" : "No"), i, 3);
    } // for (int i = 0; i < nodes.size(); i++) // add these nodes into the table
    // These credentials are sent with every discovery command that run() dispatches.
    sUser = gView.getUser();
    sPassword = gView.getPassword();
    repaint();  
  } // end MDSCMPNodeDiscoveryDlg constructor
  // Component initialization
  private void jbInit() throws Exception
  {
    tbNode = new TitledBorder("");
    lblIPRange.setToolTipText("");
    lblIPRange.setText("IP Range");
    lblCommunity.setToolTipText("SNMP read community");
    lblCommunity.setText("SNMP Community");
    getContentPane().setLayout(gridBagLayout1);
    jrbShort.setSelected(true);
    jrbShort.setText("Short");
    jrbShort.setToolTipText("Wait only a few seconds for the unit to respond.");
    lblTimeout.setToolTipText("");
    lblTimeout.setText("Time Out ");
    jrbMedium.setText("Medium");
    jrbMedium.setToolTipText("Wait a moderate amount of time for the unit to respond.");
    jrbLong.setText("Long");
    jrbLong.setToolTipText("Use this interval for slow networks or distant stations.");
    jbtnStop.setEnabled(false);
    jbtnStop.setMaximumSize(new Dimension(67, 27));
    jbtnStop.setMinimumSize(new Dimension(67, 27));
    jbtnStop.setPreferredSize(new Dimension(67, 27));
    jbtnStop.setToolTipText("Stop discovering nodes");
    jbtnStop.setText("Stop");
    jbtnStop.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnStop_actionPerformed(e);
      }
    });
    jbtnHelp.setEnabled(true);
    jbtnHelp.setMaximumSize(new Dimension(67, 27));
    jbtnHelp.setMinimumSize(new Dimension(67, 27));
    jbtnHelp.setPreferredSize(new Dimension(67, 27));
    jbtnHelp.setToolTipText("Click to get help on this dialog");
    jbtnHelp.setText("Help");
    jbtnHelp.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnHelp_actionPerformed(e);
      }
    });
    jbtnStart.setMaximumSize(new Dimension(67, 27));
    jbtnStart.setMinimumSize(new Dimension(67, 27));
    jbtnStart.setPreferredSize(new Dimension(67, 27));
    jbtnStart.setToolTipText("Start discovering nodes(s)");
    jbtnStart.setText("Start");
    jbtnStart.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnStart_actionPerformed(e);
      }
    });
    jbtnClose.setToolTipText("Close the window");
    jbtnClose.setSelected(true);
    jbtnClose.setText("Close");
    jbtnClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnClose_actionPerformed(e);
      }
    });
    jbtnAddSel.setToolTipText("Add selected node from the list to map");
    jbtnAddSel.setText("Add Selected");
    jbtnAddSel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnAddSel_actionPerformed(e);
      }
    });
    jbtnAddAll.setMaximumSize(new Dimension(107, 27));
    jbtnAddAll.setMinimumSize(new Dimension(107, 27));
    jbtnAddAll.setPreferredSize(new Dimension(107, 27));
    jbtnAddAll.setToolTipText("Add all the nodes in the list to map");
    jbtnAddAll.setText("Add All");
    jbtnAddAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnAddAll_actionPerformed(e);
      }
    });
    jtfA.setDoubleBuffered(true);
    jtfA.setToolTipText("Enter first part of IP address 0-255");
    jtfA.setColumns(3);
    // One shared adapter selects the whole text of whichever octet field gains focus, so typing
    // replaces the old value.
    FocusAdapter jtf_fa = new FocusSelectAdapter(this);
    jtfA.addFocusListener(jtf_fa);
    jtfB.addFocusListener(jtf_fa);
    jtfC.addFocusListener(jtf_fa);
    jtfD.addFocusListener(jtf_fa);
    // These listeners act only on input method text; each one drops an event whose last character
    // is not allowed in that field.
    jtfA.addInputMethodListener(new java.awt.event.InputMethodListener()
    {
      public void inputMethodTextChanged(InputMethodEvent e)
      {
        jtfA_inputMethodTextChanged(e);
      }
      public void caretPositionChanged(InputMethodEvent e)
      {
      }
    });
    jtfB.setToolTipText("Enter second part of IP address 0-255");
    jtfB.setColumns(3);
    jtfB.addInputMethodListener(new java.awt.event.InputMethodListener()
    {
      public void inputMethodTextChanged(InputMethodEvent e)
      {
        jtfB_inputMethodTextChanged(e);
      }
      public void caretPositionChanged(InputMethodEvent e)
      {
      }
    });
    jtfC.setToolTipText("Enter third part of IP address 0-255");
    jtfC.setColumns(3);
    jtfC.addInputMethodListener(new java.awt.event.InputMethodListener()
    {
      public void inputMethodTextChanged(InputMethodEvent e)
      {
        jtfC_inputMethodTextChanged(e);
      }
      public void caretPositionChanged(InputMethodEvent e)
      {
      }
    });
    jtfD.setToolTipText("Enter fourth part of IP address 0-255 . Separate a range by - or use a * for all");
    jtfD.setColumns(7);
    jtfD.addInputMethodListener(new java.awt.event.InputMethodListener()
    {
      public void inputMethodTextChanged(InputMethodEvent e)
      {
        jtfD_inputMethodTextChanged(e);
      } // end inputMethodTextChanged
      public void caretPositionChanged(InputMethodEvent e)
      {
      } // end caretPositionChanged
    });
    jtfCommunity.setMinimumSize(new Dimension(100, 21));
    jtfCommunity.setPreferredSize(new Dimension(100, 21));
    jtfCommunity.setToolTipText("Enter the SNMP read community string. Leave blank to use the default community string.");
    // Modal, so showing the dialog blocks the caller until the dialog is disposed.
    setModal(true);
    setTitle("Find Nodes");
    // The scroll pane starts with no header; the constructor installs tableHeader there after
    // jbInit.
    jspNodesTable.setColumnHeader(null);
    jspNodesTable.getViewport().setBackground(Color.white);
    jspNodesTable.setDoubleBuffered(true);
    tableHeader.setDoubleBuffered(true);
    tableHeader.setToolTipText("Select a node from the list to add to map");
    jNodesTable.setBorder(BorderFactory.createLoweredBevelBorder());
    jNodesTable.setDoubleBuffered(true);
    jNodesTable.setToolTipText("Select a node from the list to add to map");
    jNodesTable.setModel(tableModel);
    jNodesTable.setShowHorizontalLines(false);
    jNodesTable.setShowVerticalLines(false);
    jNodesTable.setTableHeader(tableHeader);
    lblStatus.setText(" ");
    jpbProgress.setBackground(Color.white);
    jpbProgress.setForeground(Color.blue);
    jpbProgress.setBorder(BorderFactory.createLineBorder(Color.black));
    jpbProgress.setDebugGraphicsOptions(DebugGraphics.NONE_OPTION);
    jpbProgress.setDoubleBuffered(true);
    jpbProgress.setMinimumSize(new Dimension(100, 16));
    // Shows the percent value on the bar; run() and the timer drive it from 0 to 100 for each
    // address.
    jpbProgress.setStringPainted(true);
    getContentPane().add(
      lblIPRange,
      new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
      jtfA,
      new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 51, 0));
    getContentPane().add(
      lblTimeout,
      new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
      jrbShort,
      new GridBagConstraints(1, 5, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
      jrbMedium,
      new GridBagConstraints(2, 5, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
      jrbLong,
      new GridBagConstraints(3, 5, 2, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    getContentPane().add(
      lblCommunity,
      new GridBagConstraints(7, 5, 2, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
      jtfCommunity,
      new GridBagConstraints(9, 5, 2, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
      jbtnStart,
      new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(20, 5, 5, 5), 0, 0));
    getContentPane().add(
      jbtnHelp,
      new GridBagConstraints(7, 7, 1, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(20, 5, 5, 5), 0, 0));
    getContentPane().add(
      jbtnClose,
      new GridBagConstraints(9, 7, 1, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(20, 5, 5, 5), 0, 0));
    getContentPane().add(
      jbtnStop,
      new GridBagConstraints(2, 7, 1, 1, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(20, 0, 5, 0), 0, 0));
    getContentPane().add(
      jtfD,
      new GridBagConstraints(5, 1, 4, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 22), 51, 0));
    // Temporary grid slot: the constructor removes the header from the content pane again.
    getContentPane().add(
      tableHeader,
      new GridBagConstraints(0, 2, 9, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 284, 0));
    getContentPane().add(
      jbtnAddAll,
      new GridBagConstraints(9, 4, 1, 1, 0, 0, GridBagConstraints.NORTH,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(
      jbtnAddSel,
      new GridBagConstraints(9, 3, 1, 1, 0, 0, GridBagConstraints.SOUTH,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 3, 0));
    // The table spans grid rows 3 and 4 beside the Add Selected and Add All buttons in column 9,
    // and it fills its cells both ways.
    getContentPane().add(jspNodesTable,
      new GridBagConstraints(0, 3, 9, 2, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 300, 137));
    jspNodesTable.getViewport().add(jNodesTable, null);
    getContentPane().add(
      jtfC,
      new GridBagConstraints(3, 1, 2, 1, 0, 0, GridBagConstraints.NORTH,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 51, 0));
    getContentPane().add(
      jtfB,
      new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 51, 0));
    getContentPane().add(
      lblStatus,
      new GridBagConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(15, 5, 10, 5), 0, 0));
    // Only the progress bar has horizontal weight, so it takes any extra width when the dialog is
    // resized.
    getContentPane().add(jpbProgress,
      new GridBagConstraints(2, 6, 7, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(15, 5, 2, 5), 0, 0));
  } // jbinit()

  /**
   * Checks the four octet fields, writes the parsed range into sIpAddress, then starts the worker;
   * a failed check returns with focus on the field that failed and no scan starts.
   */
  void jbtnStart_actionPerformed(ActionEvent e)
  {
    // Chained assignments keep the fields and the caller's array in step with the texts. Digits
    // are not checked here, but a non-numeric last octet makes run() return early.
    sIpAddress[0] = sIpPartA = jtfA.getText();
	sIpAddress[1] = sIpPartB = jtfB.getText();
	sIpAddress[2] = sIpPartC = jtfC.getText();
	sIpAddress[3] = sIpPartD = jtfD.getText();
    if ((sIpPartA == null) || (sIpPartA.equals("")) || (sIpPartA.length() > 3))
    {
	  jtfA.grabFocus();
      return;
    }
    if ((sIpPartB == null) || (sIpPartB.equals("")) || (sIpPartB.length() > 3))
    {
      jtfB.grabFocus();
      return;
    }

    if ((sIpPartC == null) || (sIpPartC.equals("")) || (sIpPartC.length() > 3))
    {
      jtfC.grabFocus();
      return;
    }

    // The last field allows up to seven characters, enough for a range such as 100-200.
    if ((sIpPartD == null) || (sIpPartD.equals("")) || (sIpPartD.length() > 7))
    {
      jtfD.grabFocus();
      return;
    }
      // A * is accepted only as the first character, so 5* is rejected; run() treats any text
      // starting with * as the full range 0 to 255.
      int nIndex = sIpPartD.indexOf('*');
      if (nIndex > 0)
      {
        jtfD.grabFocus();
        return;
      }
      // Range form: 5-20 gives sIpAddress[3] = 5 and sIpAddress[4] = 20, while -20 and 5- are both
      // rejected.
      nIndex = sIpPartD.indexOf('-');
      if (nIndex != -1)
      {
        if (nIndex == 0) //bad form
        { // check only for non-wild card.
          jtfD.grabFocus();
          return;
        }
        sIpAddress[3] = sIpPartD.substring(0, nIndex);
        if (sIpAddress[3].length() > 3)
        {
          jtfD.grabFocus();
          return;
        }
        sIpPartD = sIpPartD.substring(++nIndex);
        if ((sIpPartD == null) || (sIpPartD.equals(""))||(sIpPartD.length() > 3))
        {
          jtfD.grabFocus();
          return;
        }
        sIpAddress[4] = sIpPartD;
      }  // if (nIndex != -1)
      else
      {
        // Single value or *: at most three characters, and slot 4 is cleared so run() scans just
        // this value.
        if (sIpPartD.length() > 3)  // wild card
        {
          jtfD.grabFocus();
          return;
        }
        sIpAddress[3] = sIpPartD;
		sIpAddress[4] = null;
      }
    // Reads the radio buttons into nTimeOut and nRetries before the worker reads them.
    getTimeOut(); //find out the button the user has selected
    bCancel = false;  // Do not cancel.
    // run() re-enables these when a scan completes without Close; if the last octet cannot be
    // parsed, it re-enables only Start.
    jbtnStart.setEnabled(false);
    jbtnAddAll.setEnabled(false);
    jbtnAddSel.setEnabled(false);
    jbtnStop.setEnabled(true);
    // A new worker is created for each scan; thThis is the handle Close joins.
    thThis = new Thread(this);
    thThis.start();
  } // jbtnStart_actionPerformed(ActionListener e)

  void jbtnStop_actionPerformed(ActionEvent e)
  {
    // Runs on the event thread and does not wait; the worker sees bCancel only before its next
    // address.
    jbtnStop.setEnabled(false);
    jbtnStop.repaint();
	synchronized(this)
	{
      bCancel = true;
	} // synchronized(this)
  } // end jbtnStop_actionPerformed(ActionListener e)

  /**
   * Stops the scan and then blocks the event thread until the discovery thread ends. bClose is set
   * under the lock that run() takes to read it, so a scan past that point has dropped thThis and is
   * not waited for.
   */
  void jbtnClose_actionPerformed(ActionEvent e)
  {
    // Passing null works because the stop handler ignores its event.
    jbtnStop_actionPerformed(null);
    synchronized(this)
    {
      bClose = true;
    } // synchronized(this)
    if (thThis != null)
    {
      // An interrupt ends only one join; the loop keeps waiting while the worker is alive.
      while (thThis.isAlive())
      {
        try
        {
          thThis.join();
        } // end try
        catch (InterruptedException exp)
        {
        } // end catch
      } // end while (thThis.isAlive())
    } // end if (thThis != null)
    thThis = null;
    // Reset so that a scan started after a declined close finishes normally.
    bClose = false;
   // When gView's confirmation returns NO_OPTION the dialog stays open with its list; any other
   // result disposes it.
   if (jNodesTable.getRowCount() > 0)
   {
     if (gView.showConfirmDialog("There are items in the table -- quit without placing them?", "Close") == JOptionPane.NO_OPTION) return;
   }
    dispose();
  } // end jbtnClose_actionPerformed(ActionEvent e)

  void jbtnAddAll_actionPerformed(ActionEvent e)
  {
    // The size is taken first because each pass removes the head of both nodes and the table,
    // which keeps both at the same index.
    int nSize = nodes.size();
    for (int i = 0; i < nSize; i++)
    {
      MDSNetworkNode node = (MDSNetworkNode)nodes.remove(0);
      tableModel.removeRow(0);
      if ((node.nCategory == 7) || (node.nCategory == 10)) //Gateway or Ethernet repeater only.
      {  // pop up a dialog to select the parent node discovery.
         processGateNetNode(node);
      }
      else
      {
         node.mapAttributes.Y = nVerticalBase;
         node.mapAttributes.X = xOffSetSel;
         newNode(node);
         vAddressList.add(node.sIPAddress);  // once added to the map, this nodes IP address is considered owned by the client.
         // Grid placement: x runs 50, 100, ... 500; the step to 550 passes 500, so x returns to 50
         // and the row moves down 50, giving ten nodes per row.
         xOffSetSel += nHorizontalSpacing;
         if (xOffSetSel > 500)
         {
           xOffSetSel = nHorizontalSpacing;
           nVerticalBase += nHorizontalSpacing;
         } // end if (xOffSetSel > 500)
      } // else .... end if ((node.nCategory == 7) || (node.nCategory == 10))
    } // for (int i = 0; i < nSize; i++)
  } // jbtnAddAll_actionPerformed(ActionListener e)

  void jbtnAddSel_actionPerformed(ActionEvent e)
  {
    // Relies on the table row and the nodes index matching; with single selection, at most one
    // node is added per click.
    int nSel = jNodesTable.getSelectedRow();
    if (nSel == -1)
      return;
    MDSNetworkNode node = (MDSNetworkNode)nodes.remove(nSel);
    tableModel.removeRow(nSel);
    if ((node.nCategory == 7) || (node.nCategory == 10)) //Gateway or Ethernet repeater only.
      processGateNetNode(node);
    else 
    {    
      node.mapAttributes.Y = nVerticalBase;
      node.mapAttributes.X = xOffSetSel;
      newNode(node);
      xOffSetSel += nHorizontalSpacing;
      if (xOffSetSel > 500)
      {
        xOffSetSel = nHorizontalSpacing;
        nVerticalBase += nHorizontalSpacing;
      } // end if (xOffSetSel > 500)
      vAddressList.add(node.sIPAddress);
    } // end else ... end if ((node.nCategory == 7) || (node.nCategory == 10))
    // After removing row 0 no row is selected; otherwise the row above the removed one is
    // selected, so repeated clicks walk upward.
    if (nSel > 0) //Select previous item on removal of the current one.
      if (jNodesTable.getRowCount() > 0)
        jNodesTable.setRowSelectionInterval(nSel-1, nSel-1);
  } // jbtnAddSel_actionPerformed(ActionListener e)

  /**
   * Asks in a modal dialog how to place a gateway-type node and its radios, then places them. The
   * caller has already taken the node out of nodes and the table, so if no option is chosen the
   * node is simply dropped from the list.
   */
  void processGateNetNode(MDSNetworkNode nGateNet)  //gate net node = composite of parent & child nodes.
  {                                                // node could be Generic IP as well..
    MDSCMPXparentDiscoveryDlg xparentDlg = null;
    // Category 7 selects the radio query and is passed as a flag to the dialog and the submap
    // lookup; the callers shown pass only 7 or 10, and 10 uses the remote query.
    boolean isGNET = false; // to indicate the category in ...dlg constructor call.
    if (nGateNet.nCategory == 7)
      isGNET = true;
    xparentDlg = new MDSCMPXparentDiscoveryDlg(gView.getApp().getParentFrame(), "Discover Associated Radios?", true, nGateNet.sIPAddress, isGNET);
    try
    {
      // If setLocationRelativeTo is missing at run time, the NoSuchMethodError is caught and a
      // fixed position is used instead.
      xparentDlg.setLocationRelativeTo(this);
    }
    catch (NoSuchMethodError slrtE)
    {
      xparentDlg.setLocation(300, 200);
    }
    // Blocks until the modal dialog closes; the choice is then read from the static nSelection,
    // which is shared by all instances.
    xparentDlg.show();

    int nXpos, nYpos;
    // One-element array passed so getXparentRadios can hand back a value, which
    // getGateNETSubMapNode then receives; it starts at 0, and the remote query never gets it.
    int[] selectedNet = new int[1];
    selectedNet[0] = 0;
    Vector vRadioList;
    switch (MDSCMPXparentDiscoveryDlg.nSelection)
    {
      case MDSCMPXparentDiscoveryDlg.OPTION_NEWSUBMAP : //createNewSubmap, discover and place nodes in a new submap.
        System.out.println("Create new submap");
        // Radios are queried before the submap is fetched, so the query runs even when the submap
        // then fails.
        if (nGateNet.nCategory == 7)
          vRadioList = gView.getXparentRadios(nGateNet, selectedNet, 9000, nRetries);
        else
          vRadioList = gView.getEnetRemotes(nGateNet, 9000, nRetries);
        MDSMapElement eMap = gView.getGateNETSubMapNode(nGateNet.sIPAddress, isGNET, selectedNet[0]);
        if (eMap == null)  // unable to retrieve/create the submap
        {
           JOptionPane.showMessageDialog(this, "Could not create a new submap for device (" + 
                                         nGateNet.sIPAddress + ").\n", "Submap error", JOptionPane.ERROR_MESSAGE);
           return;
        }
        MDSNetworkNode node = new MDSNetworkNode();
        node.nEquipmentID = eMap.nMapID;// submap id
        // The element's own map ID is the submap's ID; it is saved before being overwritten with
        // the main map ID, because the submap icon itself lives on the main map.
        long nSubmapId = eMap.nMapID;
        node.sName= eMap.sDisplayName;
        eMap.nMapID = gView.getMainMap().nMapID;
        node.mapAttributes = eMap;
        node.mapAttributes.Y = nVerticalBase;   //The submap node in the main map
        node.mapAttributes.X = xOffSetSel;
        newSubmap(node);// mapAttributes.nCommand is set to 1. 
        xOffSetSel += nHorizontalSpacing;
        if (xOffSetSel > 500)
        {
          xOffSetSel = nHorizontalSpacing;
          nVerticalBase += nHorizontalSpacing;
        } // end if (xOffSetSel > 500)
        // Inside the submap the gateway goes at (50, 50) and the radios follow every 100 px at
        // 150, 250, 350 and 450; then 550 passes 500, so the next one goes to x 50 one row lower,
        // giving five per row.
        nXpos = nHorizontalSpacing;
        nYpos = nHorizontalSpacing;
        nGateNet.mapAttributes.Y = nYpos;   //The gateway node to be added to the submap
        nGateNet.mapAttributes.X = nXpos;
        // Gateway and radios are added hidden, with their nMapID set to the submap; only the
        // submap icon shows on the main map. Their addresses are added to vAddressList.
        newSubmapNode(nGateNet, nSubmapId);
        vAddressList.add(nGateNet.sIPAddress);
        nXpos += 2*nHorizontalSpacing;
        if (nXpos > 500)
        {
          nXpos = nHorizontalSpacing;
          nYpos += nHorizontalSpacing;
        } // end if (nXpos > 500)
        // A null radio list leaves the submap icon and the gateway placed with no radios.
        if (vRadioList == null)
          return;
        while (vRadioList.size() > 0)
        { // place the individual nodes in the submap
          // Taking from the end empties the list in reverse order.
          node = (MDSNetworkNode)vRadioList.remove(vRadioList.size()-1);
          node.mapAttributes.Y = nYpos;
          node.mapAttributes.X = nXpos;
          newSubmapNode(node, nSubmapId);
          vAddressList.add(node.sIPAddress);
          nXpos += 2*nHorizontalSpacing;
          if (nXpos > 500)
          {
            nXpos = nHorizontalSpacing;
            nYpos += nHorizontalSpacing;
          } // end if (nXpos > 500)
        }
        break;
      case MDSCMPXparentDiscoveryDlg.OPTION_THISMAP : //addToThisMap, discover and add nodes to the main map
        System.out.println("Add to this map");
        if (nGateNet.nCategory == 7)
          vRadioList = gView.getXparentRadios(nGateNet, selectedNet, 9000, nRetries);
        else
          vRadioList = gView.getEnetRemotes(nGateNet, 9000, nRetries);
        // Here the gateway and radios share the main-map grid with a 100 px step instead of 50.
        nGateNet.mapAttributes.Y = nVerticalBase;
        nGateNet.mapAttributes.X = xOffSetSel;
        newNode(nGateNet);
        vAddressList.add(nGateNet.sIPAddress);
        xOffSetSel += 2*nHorizontalSpacing;
        if (xOffSetSel > 500)
        {
          xOffSetSel = nHorizontalSpacing;
          nVerticalBase += nHorizontalSpacing;
        } // end if (xOffSetSel > 500)
        if (vRadioList == null)
          return;
        while (vRadioList.size() > 0)
        {
          node = (MDSNetworkNode)vRadioList.remove(vRadioList.size()-1);
          node.mapAttributes.Y = nVerticalBase;
          node.mapAttributes.X = xOffSetSel;
          newNode(node);
          vAddressList.add(node.sIPAddress);
          xOffSetSel += 2*nHorizontalSpacing;
          if (xOffSetSel > 500)
          {
            xOffSetSel = nHorizontalSpacing;
            nVerticalBase += nHorizontalSpacing;
          } // end if (xOffSetSel > 500)
        }
        break;
      case MDSCMPXparentDiscoveryDlg.OPTION_GATENETONLY : //gateOnly
         System.out.println("Add gatenet only");
         // Gateway only: placed like an ordinary node with the 50 px step, and its radios are not
         // queried.
         nGateNet.mapAttributes.Y = nVerticalBase;
         nGateNet.mapAttributes.X = xOffSetSel;
         newNode(nGateNet);
         vAddressList.add(nGateNet.sIPAddress);
         xOffSetSel += nHorizontalSpacing;
         if (xOffSetSel > 500)
         {
           xOffSetSel = nHorizontalSpacing;
           nVerticalBase += nHorizontalSpacing;
         } // end if (xOffSetSel > 500)
         break;
      default : //None
         System.out.println("Do nothing!");
         break;
    } //end of switch (MDSCMPXparentDiscoveryDlg.nSelection)
  } // processGateNetNode(MDSNetworkNode nGateNet)  //gate net node = composite of parent & child nodes.

  void jtfA_inputMethodTextChanged(InputMethodEvent e)
  {
    processCharEvent(e);
  }
  void jtfB_inputMethodTextChanged(InputMethodEvent e)
  {
    processCharEvent(e);
  }
  void jtfC_inputMethodTextChanged(InputMethodEvent e)
  {
    processCharEvent(e);
  }
  /**
   * The last octet also accepts - and * for ranges; empty text makes last() return DONE, which is
   * not allowed, so that event is consumed too.
   */
  void jtfD_inputMethodTextChanged(InputMethodEvent e)
  {
    AttributedCharacterIterator iter = e.getText();
    char c = iter.last();
    if ((c != '-') && (c != '*') && (!Character.isDigit(c)))
      e.consume();
  }

  /**
   * Shared by the first three fields: only the last character of the composed text is checked, and
   * a non-digit consumes the whole event.
   */
  void processCharEvent(InputMethodEvent e)
  {
    AttributedCharacterIterator  iter = e.getText();
    char c = iter.last();
    if (!Character.isDigit(c))
      e.consume();
  }

  /**
   * Discovery thread. It queries each address in the last-octet range that is not already listed
   * or on the map, and adds every responder to nodes and the table. It runs off the event thread:
   * the table is changed through the event thread, and the other Swing calls here happen outside
   * it.
   */
  public void run()
  {
	MDSCommandAttributes obj = new MDSCommandAttributes();
    MDSNetworkNode node;
    String sIpAddr = sIpPartA + '.' + sIpPartB + '.' + sIpPartC + '.'; 
    String sAddr, sMessage;
    int nIntvl, nStart, nFinish, nTemp, nFound;
    int nActualQueried = 0;
    boolean bError = false;
    int nRediscoveryMode = 0;
    boolean foundGenerics = false; 
    
    // Read on the worker thread straight from the field; an empty field means the default
    // community.
    sCommunity = new String(jtfCommunity.getPassword());
    if (sCommunity.length() == 0)
      sCommunity = "public";
    // Runs only when a previous list exists: Yes clears it, and if any SNMP node in it was found
    // with another community, a second question can force rediscovery. No keeps the list, and its
    // addresses are skipped below.
    if (nodes.size() > 0)
    {
      if (JOptionPane.showConfirmDialog(
          getGlassPane(),
          "Clear current list of Discovered Nodes?",
          "Clear Discovered Nodes List?",
          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      {// Gray out all the SNMP nodes, if the read community has changed???
        if (checkIfReadCommunityChanged(sCommunity))
        {// or at least notify this fact..
          if (JOptionPane.showConfirmDialog(
                getGlassPane(),
                "There are one or more SNMP nodes which were discovered" +
             " with a different read community string.\nRe-discover these nodes" +
             " with the new community string?",
                 "Re-Discovered SNMP Nodes?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
             nRediscoveryMode = 1;
        } //if (checkIfReadCommunityChanged(sCommunity))
        // nodes is cleared now, but the table rows are cleared on the event thread, queued ahead
        // of any rows this scan adds, so the table ends in the same order as nodes.
        nodes.clear();
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            tableModel.setRowCount(0);
          }
        });
      } //if (JOptionPane.showConfirmDialog(
    } //if (nodes.size() > 0)
        // DISCOVERY OF NODES
    nStart = -1;
    nFinish = -1;
    // A leading * means the whole range 0 to 255; otherwise slot 3 is the start and slot 4, if it
    // parses, is the end.
    if (sIpAddress[3].charAt(0) == '*')
    {
      nStart = 0;
      nFinish = 255;
    } // if (sIpAddress[3].charAt(0) == '*')
    else // Range of nodes
    {
      // A last octet that does not parse ends the scan before any query, and only Start is
      // re-enabled.
      nStart = getIntValue(sIpAddress[3]);
	  if (nStart == -1)
	  {
		jbtnStart.setEnabled(true);
		return;
	  }
      nFinish = getIntValue(sIpAddress[4]);
      // A missing end, or one that does not parse (null included), makes a one-address scan.
      if (nFinish == -1)
        nFinish = nStart;
    } // Range of nodes ... // if (sIpAddress[3].charAt(0) == '*')
	// Reversed ranges are swapped: 20-5 scans 5 to 20, so nTotal is 16.
	if (nStart > nFinish)
	{
      nTemp = nStart;
      nStart = nFinish;
      nFinish = nTemp;
	}  // end if (nStart > nFinish)
    int nTotal = nFinish - nStart + 1;
    nActualQueried = 0;
    nFound = 0;

    //setup the timer and TimerListener
    long nSnmpTimeOut = getMaxTimeOut();
    // Tick interval chosen so that 100 ticks take 1.2 times the total timeout: with the 30 s
    // default and Short, nSnmpTimeOut is 5000 ms, 5000*6/500 gives 60 ms ticks, and the bar is
    // full after 6 s.
    nIntvl = (int) Math.round((nSnmpTimeOut*6)/500);
    pTimer.setInitialDelay(nIntvl);
    pTimer.setDelay(nIntvl);
    nTimerCount = 0;
    jpbProgress.setValue((int)nTimerCount);
    sMessage = "";
    for (int i=nStart; i<=nFinish; i++)
    {
      nTimerCount = 0; // reset to zero for just one IP address -- restarting the timer
      // Cancel is only seen here, between addresses.
      if (bCancel)
        break;
      sAddr = new String(sIpAddr+i);//IPaddr is the string;
      lblStatus.setText("Trying " + sAddr + "...");
      jpbProgress.setValue(0);
      if (!pTimer.isRunning())
        pTimer.start();

      // Addresses already in the list or on the map are skipped without a query and do not count
      // as queried.
      if (!(checkIfIpAddressExists(sAddr) || (checkIfNodeExistsOnMap(sAddr))))
      {
        // The fields are refilled on each pass because obj is replaced by the dispatcher's reply
        // below, and that reply object is what the next pass sends.
        obj.nCommandID = 44;
        obj.sUser = sUser;
        obj.sPassword = sPassword;
        obj.sIO = sIpPartA + '.' + sIpPartB + '.' + sIpPartC + '.' + i;
        // The per-try timeout is the total split by the retries: 5000 ms with Short's 2 retries
        // gives 2500 ms each.
        obj.nSubCommand = Math.round(nSnmpTimeOut/nRetries);
        obj.nReturnID = nRetries;
        obj.sReadCommunity = sCommunity;
        obj.sWriteCommunity = "";
        obj.nDbError = nRediscoveryMode;  //{1=force discovery - ignore map db records; 0=do not force}
        nActualQueried++;
        // The reply replaces obj; nReturnID 1 marks a responder, and its sIO then carries the
        // node, which is cast below.
        obj = gView.getCommandDispatcher().dispatchCommand(obj, gView.getCommandDispatcher().getNodeDiscoveryPort());
        jpbProgress.setValue(100);
        if (obj.nReturnID == 1)
        {
          node = (MDSNetworkNode)obj.sIO;
          nodes.add(node);
          nFound++;
          // The category indexes the model-name table, and category 2 also appends the role name
          // indexed by nRole.
          String modelStr = MDSConstants.sModels[node.nCategory] + " " + node.sModel;
          if (node.nCategory == 2)
            modelStr += (" - " + MDSConstants.sRoles[node.nRole]);
          // add the node to the table model, on the event thread that paints the table; the rows
          // are added in the order of nodes.
          final Object[] aRow = { node.mapAttributes.sDisplayName, node.sIPAddress, modelStr,
                                  ((node.bSnmpEnabled) ? "Yes" : "No") };
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              tableModel.addRow(aRow);
            }
          });
		  if (!node.bSnmpEnabled) //For community string issue.
		    foundGenerics = true;
        }
        else
          bError = true;
      
        // Stops the bar for this address; the next queried address restarts it.
        if (pTimer.isRunning())
        {
          pTimer.stop();
          jpbProgress.setValue(0);
          nTimerCount = 0; // reset to zero for just one IP address -- restarting the timer
        }//if (pTimer.isRunning())
      }//if (!checkIfIpAddressExists(sAddr))
    } // end for (int i=nStart; i<=nFinish; i++)
    if (pTimer.isRunning())
      pTimer.stop();
    jpbProgress.setValue(0);
    lblStatus.setText("Done");
    // When Close is waiting, wake it and skip the summary dialogs. Otherwise Close no longer waits
    // for this thread, which may now show its modal dialogs.
    synchronized(this)
    {
      if (bClose)
      {
        tModalThread.interrupt();
        return;
      }
      thThis = null;
    } // synchronized(this)
    
    jbtnStart.setEnabled(true);
    jbtnAddAll.setEnabled(true);
    jbtnAddSel.setEnabled(true);
    int nMessage = JOptionPane.INFORMATION_MESSAGE;
    if (bError)
      nMessage = JOptionPane.ERROR_MESSAGE;
    // Requested covers the whole range, queried excludes skipped addresses, and queried minus
    // found is reported as not responding.
    sMessage = "Total nodes requested = " + nTotal + '\n';
    sMessage += ("Nodes queried = " + nActualQueried + '\n');
    sMessage += ("Nodes Found = " + nFound);
    if ((nActualQueried - nFound) > 0)
      sMessage += ("\nNumber of nodes that did not respond = " +
                   (nActualQueried-nFound));
    JOptionPane.showMessageDialog(getGlassPane(), sMessage, 
                                  "Discovery Results",
                                  JOptionPane.INFORMATION_MESSAGE);
    sMessage = "NOTE: One or more systems discovered were Generic IP-only.\n";
    sMessage += "If you feel this is not correct, and that some of these systems are MDS Radios,\n";
    sMessage += "the SNMP Read Community might be set to the wrong value. Contact your network\n"; 
    sMessage += "administrator to find out the correct SNMP Read community and try discovering\n";
    sMessage += "these systems again.\n\n(Click NO if you don't want to see this message again)";
    // Shown after each scan that found a non-SNMP node, until the user answers No once.
    if (bCommunityWarning && foundGenerics)
    {
      if (JOptionPane.showConfirmDialog(
          getGlassPane(),
          sMessage,
          "Community string correct?",
          JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
        bCommunityWarning = false;  // Don't show the info anymore.
    } // if (bCommunityWarning && foundGenerics)
  } // run()

  /**
   * Returns -1 for text that does not parse, null included; callers treat -1 as no value, so a
   * literal -1 also reads as none.
   */
  int getIntValue(String s)
  {
    int nResult = -1;
    try
    {
      nResult = Integer.parseInt(s);
    } // end try
    catch (NumberFormatException e)
    {
    } // end catch
    return(nResult);
  } // getIntValue(String s)

  /**
   * Wraps the node in a map object of the type the view picks from category and role, puts it at
   * the node's stored X and Y, tags it with the main map's ID and nCommand 1, appends it to the
   * document and marks the view modified.
   */
  void newNode(MDSNetworkNode node)
  {
    MDSCMPNetNode netNode = new MDSCMPNetNode();
    netNode.initialize(gView.getNodeType(node.nCategory, node.nRole), null, -1);
    netNode.mdscmpNode = node;
    netNode.setLocation(node.mapAttributes.X, node.mapAttributes.Y);
    netNode.setSize(gView.getStandardNodeSize());
    netNode.setText(netNode.mdscmpNode.mapAttributes.sDisplayName);
    netNode.mdscmpNode.mapAttributes.nMapID = gView.getMainMap().nMapID;
    netNode.mdscmpNode.mapAttributes.nCommand = 1;
    gView.getDoc().addObjectAtTail(netNode);
    gView.setModified(true);
  } // newNode(MDSNetworkNode node

  //Creates a submap node in the main map (opens up to node view on client)
  void newSubmap(MDSNetworkNode node)
  {
    MDSCMPNetNode netNode = new MDSCMPNetNode();
    // Same steps as newNode, but the object always uses the submap node type, whatever the
    // category.
    netNode.initialize(MDSCMPConstants.nSubMap, null, -1);
    netNode.mdscmpNode = node;
    netNode.setLocation(node.mapAttributes.X, node.mapAttributes.Y);
    netNode.setSize(gView.getStandardNodeSize());
    netNode.setText(netNode.mdscmpNode.mapAttributes.sDisplayName);
    netNode.mdscmpNode.mapAttributes.nMapID = gView.getMainMap().nMapID;
    netNode.mdscmpNode.mapAttributes.nCommand = 1;
    gView.getDoc().addObjectAtTail(netNode);
    gView.setModified(true);
  } // newSubmap(MDSNetworkNode node)

  //Adds a hidden node to the given submap
  void newSubmapNode(MDSNetworkNode node, long nSubMapId)
  {
    MDSCMPNetNode netNode = new MDSCMPNetNode();
    netNode.initialize(gView.getNodeType(node.nCategory, node.nRole), null, -1);
    netNode.mdscmpNode = node;
    netNode.setLocation(node.mapAttributes.X, node.mapAttributes.Y);
    netNode.setSize(gView.getStandardNodeSize());
    netNode.setText(netNode.mdscmpNode.mapAttributes.sDisplayName);
    //The submap node will be the parent referenced by the nMapID.
    netNode.mdscmpNode.mapAttributes.nMapID = nSubMapId;
    netNode.mdscmpNode.mapAttributes.nCommand = 1;
    // Hidden in the current view, since it belongs to the submap named by nSubMapId.
    netNode.setVisible(false);
    gView.getDoc().addObjectAtTail(netNode);
    gView.setModified(true);
  } // newSubmapNode(MDSNetworkNode node)
  
  /**
   * True as soon as one SNMP-enabled node in nodes was read with a community other than the given
   * one; non-SNMP nodes are ignored.
   */
  private boolean checkIfReadCommunityChanged(String sCommunity)
  {
    MDSNetworkNode netNode;
    for (Enumeration e = nodes.elements(); e.hasMoreElements(); ) 
    {
      netNode = (MDSNetworkNode)e.nextElement();
      if (netNode.bSnmpEnabled && !netNode.sReadCommunity.equals(sCommunity)) 
        return(true);
    }
    return(false);
  }

  boolean checkIfIpAddressExists(String sIpAddr)
  {
    int nSize = nodes.size();
    MDSNetworkNode node;
    for (int i=0; i < nSize; i++)
    {
      node = (MDSNetworkNode)nodes.get(i);
      if (sIpAddr.equals(node.sIPAddress))
        return(true);
    } // end for (int i=0; i < nSize; i++)
    return(false);
  } // end checkIfIpAddressExists(String sIpAddr)

  /**
   * Same exact-text search over vAddressList, which holds the map snapshot plus the nodes placed
   * by this dialog.
   */
  boolean checkIfNodeExistsOnMap(String sIpAddr)
  {
    int nSize = vAddressList.size();
    for (int i=0; i < nSize; i++)
    {
      if (sIpAddr.equals(vAddressList.get(i)))
        return(true);
    } // end for (int i=0; i < nSize; i++)
    return(false);
  } // end checkIfNodeExistsOnMap(String sIpAddr)

  /**
   * Rebuilds vAddressList by walking the objects in the view's document and keeping the addresses
   * of net nodes; other objects are ignored.
   */
  void scanMap()  // vAddressList to store the list of nodes currently on the map
  {

    vAddressList.clear();
    MDSCMPGraphDoc doc = gView.getDoc();
    JGoListPosition listPos = doc.getFirstObjectPos();
    JGoObject obj = null;
    while (listPos != null)
    {
      obj = doc.getObjectAtPos(listPos);
      if (obj instanceof MDSCMPNetNode)
      {
        MDSNetworkNode node = ((MDSCMPNetNode)obj).mdscmpNode;
        vAddressList.add(node.sIPAddress);
      } // end if (obj instanceof MDSCMPNetNode)
      listPos = doc.getNextObjectPos(listPos);
    } // end while (listPos != null)
  } //scanMap()

  /**
   * nRetries is reset to 3 first, so only Short lowers it to 2; if no button were selected,
   * nTimeOut would keep its last value.
   */
  void getTimeOut()
  {
    nRetries = 3;
    if (jrbShort.getModel().isSelected())
    {
      nTimeOut = nSHORT;
      nRetries = 2;
    }
    else if (jrbMedium.getModel().isSelected())
      nTimeOut = nMEDIUM;
    else if (jrbLong.getModel().isSelected())
      nTimeOut = nLONG;
  } // void getTimeOut()

  /**
   * Total timeout per address in ms: the socket timeout times the multiplier, divided by 6; for
   * example 30000*3/6 = 15000 for Medium.
   */
  long getMaxTimeOut()
  {
    return(Math.round((nSockTimeOut*nTimeOut)/6.0));
  } // long getMaxTimeOut()

  /**
   * Runs on the event thread; each tick adds one percent, capped at 100, and run() resets the
   * count for each address.
   */
  class TimerListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      nTimerCount +=1.0;
      if (nTimerCount > 100)
        nTimerCount = 100;
      jpbProgress.setValue((int) nTimerCount);
    } // end actionPerformed(ActionEvent e)
  } // class TimerListener implements ActionListener

  void jbtnHelp_actionPerformed(ActionEvent e)
  {
    gView.helpItem("-iFind_New_Nodes mainscreen.hlp");
  }
  /**
   * Called through FocusSelectAdapter; selecting all the text lets a new octet overwrite the old
   * one.
   */
  void jtf_focusGained(FocusEvent e)
  {
    Component x = e.getComponent();
    if (x!=null && x instanceof JTextField)
      ((JTextField)x).selectAll();
  }

}  // end class MDSCMPNodeDiscoveryDlg extends JDialog implements Runnable
