/*
 * Builds a modeless dialog that asks the server, through the graph view's command dispatcher, for
 * the last known status records of the radios behind one gateway device, and shows them as a tree
 * with the gateway at the root, one node per network and one leaf per radio. The constructor
 * copies the gateway's address, name and communities into fields that initRequest puts on every
 * command. btnGo_actionPerformed parses the reply into RadioStatusNode objects, orders them
 * through a TreeSet, groups them by network and flags networks and the root that contain polled
 * radios reporting status 1. Once a tree is loaded, btnPerf_actionPerformed opens a
 * performance-history dialog for the selected leaf, starting one day back.
 */
package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSAvailData;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Date;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Dialog that shows the last known status of the transparent radios connected to a GateNET device,
 * grouped by radio network, and can open the diagnostics history of a selected radio.
 */
public class CMPTranspNWCheckDlg extends JDialog
{
  JPanel panel1 = new JPanel();
  JButton btnClose = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  MDSCMPGraphView gView;
  JButton btnGo = new JButton();
  /**
   * Placeholder root only; the constructor replaces it with a caption naming the gateway.
   */
  DefaultMutableTreeNode top = new DefaultMutableTreeNode("Network (click Get Data)");
  /**
   * Replaced in the constructor before jbInit runs, so the scroll pane built there wraps the tree
   * with the gateway caption.
   */
  JTree treeNW = new JTree(top);
  JButton btnHelp = new JButton();
  JRadioButton btnUnforced = new JRadioButton();
  JRadioButton btnForcePoll = new JRadioButton();
  ButtonGroup btnGroup = new ButtonGroup();
  private String gnIPAddr = "";
  private String gnName = "";
  private String readComm = "";
  private String writeComm = "";
  private Frame mainFrame = null;
  /**
   * Starts as the size hint used by jbInit's setSize, then is overwritten with the packed content
   * pane height.
   */
  private int nHeight = 600;
  private int nWidth  = 500;
  boolean bForced = false;
  JButton btnPerf = new JButton();
  JLabel lblDescrip = new JLabel();

  /**
   * Creates this dialog.
   * @param frame - owner frame
   * @param gView - the graph view used to dispatch commands
   * @param title - The caption to show
   * @param gnet  - The GateNET device to query
   * @param modal - ignored; the dialog is always modeless
   */
  public CMPTranspNWCheckDlg(Frame frame, MDSCMPGraphView gView, String title, MDSCMPNetNode gnet, boolean modal)   {
    super(frame, title, false);
    this.mainFrame = frame;
    this.gView     = gView;
    gnIPAddr  = gnet.mdscmpNode.sIPAddress;
    gnName    = gnet.getText();
    readComm  = gnet.mdscmpNode.sReadCommunity;
    writeComm = gnet.mdscmpNode.sWriteCommunity;
    // Must run before jbInit, because jbInit wraps whatever treeNW holds at that moment in its
    // scroll pane.
    top = new DefaultMutableTreeNode("GateNET '"+gnName+"' ("+gnIPAddr+")");
    treeNW = new JTree(top);
    try    {
      jbInit();
      pack();
      nHeight = this.getContentPane().getHeight();
    }
    catch(Exception ex)   {
      ex.printStackTrace();
    }
    // Enter triggers Get Status; the Help button's focus listener restores this default whenever
    // Help loses focus.
    getRootPane().setDefaultButton(btnGo);
  }

  /**
   * initialize GUI
   * @throws Exception
   */
  void jbInit() throws Exception  {
    this.setSize(nWidth, nHeight);
    panel1.setLayout(gridBagLayout1);
    btnClose.setMaximumSize(new Dimension(85, 27));
    btnClose.setMinimumSize(new Dimension(85, 27));
    btnClose.setPreferredSize(new Dimension(85, 27));
    btnClose.setToolTipText("Close this window");
    btnClose.setText("Close");
    btnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    btnGo.setMaximumSize(new Dimension(128, 27));
    btnGo.setMinimumSize(new Dimension(128, 27));
    btnGo.setPreferredSize(new Dimension(128, 27));
    btnGo.setToolTipText("Click here to get status of all radios connected to this GateNET.");
    btnGo.setText("Get Status");
    btnGo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnGo_actionPerformed(e);
      }
    });

    JScrollPane treePane = new JScrollPane(treeNW);
    treePane.setMinimumSize(new Dimension(180, 320));
    treePane.setPreferredSize(new Dimension(180, 320));
    treePane.setToolTipText("Network Availability");

    xprntCellRenderer renderer = new xprntCellRenderer();
    renderer.setLeafIcon(MDSCMPConstants.nIconNWStatus);
    renderer.setIconTextGap(20);
    treeNW.setCellRenderer(renderer);
    
    panel1.setMinimumSize(new Dimension(500, 440));
    panel1.setPreferredSize(new Dimension(640, 500));
    
    btnUnforced.setText("Get last known status");
    btnUnforced.setFont(new Font("Dialog", Font.PLAIN, 10));
    btnUnforced.setSelected(true);
    btnForcePoll.setText("Force an immediate poll (FUTURE)");
    btnForcePoll.setFont(new Font("Dialog", Font.PLAIN, 10));
    // The forced-poll option stays disabled, so the unforced option selected above is the only one
    // the user can pick.
    btnForcePoll.setEnabled(false);
    btnPerf.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        btnPerf_actionPerformed(e);
      }
    });
    lblDescrip.setFont(new Font("Arial", Font.BOLD, 11)); 
    lblDescrip.setForeground(new Color(0, 100, 150));
    lblDescrip.setMaximumSize(new Dimension(200, 15));
    lblDescrip.setMinimumSize(new Dimension(100, 15));
    lblDescrip.setPreferredSize(new Dimension(150, 15));
    lblDescrip.setText("Press GET STATUS to check the status of all radios connected to this GateNET.");
    btnPerf.setMaximumSize(new Dimension(128, 27));
    btnPerf.setMinimumSize(new Dimension(128, 27));
    btnPerf.setPreferredSize(new Dimension(128, 27));
    btnGroup.add(btnUnforced);
    btnGroup.add(btnForcePoll);
    btnPerf.setToolTipText("Click here to display historical Diagnostic data for the selected radio.");
    btnPerf.setText("Show Diagnostics");
    // Stays disabled until a status reply has been turned into a tree, so a selection can only be
    // made on real radio data.
    btnPerf.setEnabled(false);
    btnHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        btnHelp_actionPerformed(e);
      }
    });
    btnHelp.setToolTipText("Click to get help on this dialog");
    btnHelp.setActionCommand("help");
    btnHelp.setText("Help");
    btnHelp.setMaximumSize(new Dimension(128, 27));
    btnHelp.setMinimumSize(new Dimension(128, 27));
    btnHelp.setPreferredSize(new Dimension(128, 27));
    btnHelp.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e) 
      {
        // Hands Enter back to Get Status after focus leaves Help.
        getRootPane().setDefaultButton(btnGo);
      }
    });
    getContentPane().add(panel1);
    panel1.add(treePane,    new GridBagConstraints(0, 1, 1, 5, 0.5, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
    panel1.add(btnForcePoll,   new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
    panel1.add(btnUnforced,   new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));    
    panel1.add(btnHelp,   new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));    
    panel1.add(btnClose,   new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    panel1.add(btnGo,    new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    panel1.add(btnPerf,    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(24, 8, 8, 8), 0, 0));
    panel1.add(lblDescrip,      new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));    
  }

  /**
   * close the dialog
   * @param e
   */
  void btnClose_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * Builds a command aimed at the gateway address held in sIO, with sub-command 10000, return id
   * 2, the stored read and write communities, and empty user, password and message.
   */
  private MDSCommandAttributes initRequest(int cmdCode)   {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID    = cmdCode;
    cmd.nSubCommand   = 10000;
    cmd.nReturnID     = 2;
    cmd.sIO           = gnIPAddr;
    cmd.sUser         = "";
    cmd.sPassword     = "";
    cmd.sMessage      = "";
    cmd.sReadCommunity  = readComm;
    cmd.sWriteCommunity = writeComm;
    return cmd;
  }

  /**
   * get the status of the radios connected to this GateNET gateway and show them in the tree
   * @param e
   */
  void btnGo_actionPerformed(ActionEvent e) {
    // Sends command 49 to the dispatcher's node-discovery port with 20000 as the last argument,
    // and blocks until the dispatcher returns a reply.
    MDSCommandAttributes rqst = initRequest(49);
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst,
            gView.getCommandDispatcher().getNodeDiscoveryPort(), 20000);

    // Tested before the generic check below, so a return id of 0 shows the no-radios message
    // rather than the server-error text.
    if( (reply.nReturnID == 0) || (reply.sIO == null) ) {
      MDSCMPGraphApplet.showMessageDialog("The GateNET device has not detected any Transparent Radios connected to it.",
              "MDS NETview Server Error!",
              JOptionPane.ERROR_MESSAGE);
      return;
    }
    if(reply.nReturnID != 1)
    {
      MDSCMPGraphApplet.showMessageDialog("Server returned "+reply.nReturnID+": "+reply.sMessage,
              "MDS NETview Server Error!",
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    // sIO must hold an array of String arrays with fields network, unit, display name, polling,
    // status and, optionally, a model index; any other shape fails the cast.
    Object[] sStatus = (Object[]) reply.sIO;
    TreeSet radSet = new TreeSet();
    // Sized for every raw record, but parse failures and records the set treats as equal leave
    // fewer entries, so the loops below stop at nNodes rather than at the array length.
    RadioStatusNode [] radStat = new RadioStatusNode[sStatus.length];
    int i = 0;
    int nNodes = 0;
    
    for(i=0; i<sStatus.length; i++) { // parse each radio status record
      RadioStatusNode rsn = new RadioStatusNode();
      try {
        String[] radStrings = (String[]) sStatus[i];
        rsn.netw = Integer.parseInt(radStrings[0]);
        rsn.unit = Integer.parseInt(radStrings[1]);
        rsn.setDisplayName(radStrings[2]);
        rsn.polling = Integer.parseInt(radStrings[3]); // polling
        rsn.status = Integer.parseInt(radStrings[4]); //status
        rsn.setObjName("Unknown");
        // A missing or non-numeric model index leaves the name as "Unknown" instead of discarding
        // the radio.
        try {
          int idx = Integer.parseInt(radStrings[5]);
          rsn.setObjName(MDSConstants.getLegacyModel(idx));
        } catch(NumberFormatException | ArrayIndexOutOfBoundsException nfe) {}
      }
      catch(Exception excpt) {
        // A record with fewer than five fields, a non-numeric number or a non-String-array element
        // is logged and skipped, not fatal to the whole reply.
        System.out.println("Could not parse Radio Status record "+Integer.toString(i)+"; exception message: "+excpt.getMessage());
        continue;
      }
      radSet.add(rsn);
    }
    // The records are taken in the set's order (network, then unit), so each network's radios
    // are adjacent and a change of network number starts a new network.
    nNodes = radSet.size();
    radSet.toArray(radStat);

    // Counts runs of equal network numbers in sorted order; networks 1, 1, 2 give nNets 2.
    // Networks numbered below 1 are counted here even though they are not shown later.
    int nNets = 0;
    int prevNet = -1;
    for(i=0; i<nNodes; i++) { // count networks in the list
      if(radStat[i].netw != prevNet) {
        nNets++;
        prevNet = radStat[i].netw;
      }
    }

    RadioStatusNode gnNode = new RadioStatusNode();
    gnNode.ObjType = 'G';
    gnNode.setDisplayName(gnIPAddr);
    gnNode.setObjName(gnName);
    // The gateway node reuses netw and unit to carry the network count and the total radio count.
    gnNode.netw = nNets;
    gnNode.unit = nNodes;
    gnNode.status = 0;
    top = new DefaultMutableTreeNode(gnNode);
    
    DefaultMutableTreeNode nwNode = null;
    DefaultMutableTreeNode radNode = null;
    // Sentinel below 1, so the first record always starts a network node and no empty node is
    // attached.
    prevNet = -99;
    int downNodes = 0;
    // Consecutive records with the same network share one network node.
    for(i=0; i<nNodes; i++) { // build nodes for all radios by network number
      if(prevNet != radStat[i].netw) {
        // A network node is attached only when the next network begins, or after the loop, so it
        // already holds all its radios; nodes for networks 0 and below are built but dropped with
        // their radios.
        if(prevNet >= 1) // networks numbered below 1 are not shown
          top.add(nwNode);
        prevNet = radStat[i].netw;
        RadioStatusNode nwStat = new RadioStatusNode();
        nwStat.ObjType = 'N'; // network level
        nwStat.netw = prevNet;
        nwStat.status = 0;
        nwNode = new DefaultMutableTreeNode(nwStat, true);
      }
      radNode = new DefaultMutableTreeNode(radStat[i], false);
      nwNode.add(radNode);
      ((RadioStatusNode)nwNode.getUserObject()).unit++;
      // Only a radio that is being polled and reports status 1 counts as down; with radios
      // (polling 1, status 1) and (polling 0, status 1) in network 2, downNodes becomes 1 and
      // network 2 gets status 1.
      if(radStat[i].polling != 0 && radStat[i].status==1) // actually being polled currently
      {
        ++downNodes;
        ((RadioStatusNode)nwNode.getUserObject()).status = 1;
      }
    }
    if(prevNet >= 1) // networks numbered below 1 are not shown
      top.add(nwNode);
    // One down radio anywhere marks the gateway root with status 1.
    if(downNodes > 0)  {
      ((RadioStatusNode)top.getUserObject()).status = 1;
    }
    ((DefaultTreeModel)treeNW.getModel()).setRoot(top);
    ((DefaultTreeModel)treeNW.getModel()).reload();
    btnPerf.setEnabled(true);
    this.repaint();
  }
  
  /**
   * Walks at most three levels below the given node; returns false for a null node, a node deeper
   * than level 3 or one whose user object is not MDSAvailData. With opCode 0 it resets
   * availability to trueAvail and clears the excluded flag on the node and every MDSAvailData leaf
   * it reaches; other codes only walk.
   */
  private boolean traverseNwTree(DefaultMutableTreeNode dad, int opCode, int nLevel) {
    if(nLevel > 3)
      return false;
    if(dad == null)
      return false;
    if(! (dad.getUserObject() instanceof MDSAvailData))
      return false;
    String spacer = "";
    for(int i=0; i<nLevel; i++)
      spacer += "  ";
    if(opCode==0) {
      ((MDSAvailData)dad.getUserObject()).availability = ((MDSAvailData)dad.getUserObject()).trueAvail;
      ((MDSAvailData)dad.getUserObject()).setExcluded(false);
    }
    for(int i=0; i<dad.getChildCount(); i++) {
      DefaultMutableTreeNode currNode = (DefaultMutableTreeNode) dad.getChildAt(i);
      if(currNode == null)
        continue;
      if(! (currNode.getUserObject() instanceof MDSAvailData))
        continue;
      if(treeNW.getModel().isLeaf(currNode)) {
        if(opCode==0) {
          ((MDSAvailData)currNode.getUserObject()).availability = ((MDSAvailData)currNode.getUserObject()).trueAvail;
          ((MDSAvailData)currNode.getUserObject()).setExcluded(false);
        }
      }
      else
        traverseNwTree(currNode, opCode, nLevel+1);
    }    
    return true;
  }
  
  void btnHelp_actionPerformed(ActionEvent e) {
    gView.helpItem("-iTransparent_Health_Check mainscreen.hlp");
  }

  /**
   * Opens the diagnostics history for the selected radio; only leaves qualify, so the root and
   * network rows are refused with a message.
   */
  void btnPerf_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode currNode = (DefaultMutableTreeNode) treeNW.getLastSelectedPathComponent();
    if(currNode==null)  {
      MDSCMPGraphApplet.showMessageDialog("Please select a radio before getting diagnostics.","Nothing selected", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Network nodes always receive at least one radio, so every non-leaf row here is the root or a
    // network.
    if(!treeNW.getModel().isLeaf(currNode))  {
      MDSCMPGraphApplet.showMessageDialog("The row selected is not a radio.","That's not a radio", JOptionPane.ERROR_MESSAGE);
      return;
    }

    RadioStatusNode rsn = (RadioStatusNode)currNode.getUserObject();
    MDSNetworkNode netNode = new MDSNetworkNode();
    // The radio is addressed as gateway address, network and unit joined by colons; network 2,
    // unit 7 gives the address followed by ":2:7".
    netNode.sIPAddress = gnIPAddr+":"+Integer.toString(rsn.netw)+":"+Integer.toString(rsn.unit);
    netNode.nCategory = 5;
    netNode.mapAttributes.sDisplayName = rsn.ObjName+" unit "+Integer.toString(rsn.unit);
    CMPPerfHistDlg perfHistDlg = new CMPPerfHistDlg(mainFrame,"Radio Performance History",netNode,gView); 
    // 24 × 60 × 60 × 1000 milliseconds, one day.
    long milliDay = 86400000;
    // One day before now; its date in the local time zone is yesterday's.
    long currTime = System.currentTimeMillis() - milliDay;
    Date dStart  = new java.sql.Date(currTime); // go a day back
    // java.sql.Date prints in yyyy-mm-dd form, the string passed as the history start date.
    String startDate = dStart.toString();
    perfHistDlg.setBeginDate(startDate);
    perfHistDlg.updateStats();
    // Sends this dialog behind so the history dialog opens on top, then raises this one again once
    // show returns.
    this.toBack();
    perfHistDlg.show();
    this.toFront();
  }
  
}//end class
