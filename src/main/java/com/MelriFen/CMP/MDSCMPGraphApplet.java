/*
 * Builds the main window: the node palette and map view in a split pane, the menus, the toolbar,
 * the view's popup menu and a status line. Every command is an MDSCMPAppAction, and menus, toolbar
 * and popup share the same Action objects. One updateAllActions pass therefore enables or disables
 * every control showing them; it runs at the end of the constructor and whenever the popup is
 * about to open. Dispatcher, document, view, controller and palette are linked before
 * buildCommands uses them; the trap thread starts before the window shows, the connection thread
 * only after gView.initialize returns. exit() saves through the view, disposes the frames in
 * vFrames and ends the JVM only when main started the program.
 */
package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSConstants;
import com.nwoods.jgo.JGoObject;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The main window: the node palette beside the map view, the menus, the toolbar and
 * the status line. The constructor builds everything, starts the trap thread, logs the
 * user in and loads the default map, and then starts the connection thread.
 */
public class MDSCMPGraphApplet extends JFrame
{
  boolean bTTWstate = false;        // server connection state last shown in lblTTWstate
  /**
   * Starts with the no-go icon, matching bTTWstate's initial false.
   */
  JLabel lblTTWstate = new JLabel("Server connection", MDSCMPConstants.nIconTTWnogo, JLabel.LEFT);
  JButton jbUnLock;                 // toolbar lock button
  JCheckBoxMenuItem lockUnlockmap;  // checked = map locked
  JMenuItem showAlarmColors;        // pauses or resumes trap processing
  Vector vFrames = new Vector();    // open statistics frames

  private static boolean bStandAlone = false;  // started by main(): exit() ends the program
  private MDSCMPCommandDispatcher cmdDispatcher;
  private MDSCMPGraphView gView;
  private MDSCMPController controller;
  private MDSCMPPalette gPalette;
  private JSplitPane jspMain;

  public static void main(String[] args)
  {
    // Set before the window is built, so a later exit() knows to call System.exit.
    bStandAlone = true;
    // The whole window is built on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { new MDSCMPGraphApplet(); }
    });
  }

  public MDSCMPGraphApplet()
  {
    super(MDSCMPConstants.sAppTitle);
    setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
    // Created first: the trap and connection threads below take their server name from it, and
    // setClientProperties updates its server address.
    cmdDispatcher = new MDSCMPCommandDispatcher(this);
    MDSCMPGraphDoc doc = new MDSCMPGraphDoc();
    gView = new MDSCMPGraphView(doc, this);
    // Document and view point at each other, and the controller field is set on the view right
    // after, so all links exist before buildCommands runs.
    doc.setView(gView);
    controller = new MDSCMPController(this, gView);
    gView.controller = controller;
    gPalette = new MDSCMPPalette();
    gPalette.init();
    jspMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, gPalette, gView);
    // The palette gets the first 160 pixels.
    jspMain.setDividerLocation(160);
    // Needs gView and controller already built, since it reads the view's trap-sound level and
    // popup menu directly.
    buildCommands();
    JPanel jpStatus = new JPanel(new BorderLayout());
    jpStatus.add(lblTTWstate, BorderLayout.WEST);
    getContentPane().add(jspMain, BorderLayout.CENTER);
    getContentPane().add(jpStatus, BorderLayout.SOUTH);

    // The trap listener on port 34150 starts before the window is visible and before
    // gView.initialize runs.
    new MDSTrapThread(cmdDispatcher.getServerName(), 34150, gView).start();

    // Closing the window only calls exit(), which keeps the window open when the user cancels
    // saving.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { exit(); }
    });
    setSize(1000, 700);
    setLocationRelativeTo(null);
    // The view is initialised only once the window is showing.
    setVisible(true);
    gView.initialize();
    // The connection thread on port 34200 starts only after gView.initialize has returned.
    new MDSConnectionThread(cmdDispatcher.getServerName(), 34200, gView).start();
    // First enable pass; until it runs every action keeps AbstractAction's default of enabled.
    MDSCMPAppAction.updateAllActions();
  }

  /** Builds the menus, the toolbar and the view's popup menu. */
  private void buildCommands()
  {
    // Actions kept in variables are the ones placed in more than one of the menus, toolbar and
    // popup.
    Action aSave = new MDSCMPAppAction("Save", MDSCMPConstants.nIconSave) {
      public void actionPerformed(ActionEvent e) { gView.save(false); } };
    Action aBack = new MDSCMPAppAction("Back to Parent Map", MDSCMPConstants.nIconBack) {
      // Enabled only while the view has a parent map to return to.
      boolean isAllowed() { return gView.lParentMapIds.size() > 0; }
      public void actionPerformed(ActionEvent e) { gView.loadParentMap(); } };
    Action aPalette = new MDSCMPAppAction("Show/Hide Palette", MDSCMPConstants.nIconSplitPane) {
      public void actionPerformed(ActionEvent e) { gView.showHidePalette(); } };
    Action aNWStatus = new MDSCMPAppAction("Transparent Network Status Check", MDSCMPConstants.nIconNWStatus) {
      boolean isAllowed() { return isNodeSelected(); }
      public void actionPerformed(ActionEvent e) { gView.xparentNWStatusCheck(); } };
    Action aLock = new MDSCMPAppAction("Lock/Unlock Map", MDSCMPConstants.nIconLocked) {
      boolean isAllowed() { return isOperator(); }
      // The toolbar button clicks the menu check box instead of calling the view, so the check
      // state flips first and unlockMap runs through the same action either way.
      public void actionPerformed(ActionEvent e) { lockUnlockmap.doClick(); } };
    lockUnlockmap = new JCheckBoxMenuItem(new MDSCMPAppAction("Unlock Map") {
      boolean isAllowed() { return isOperator(); }
      public void actionPerformed(ActionEvent e) { gView.unlockMap(); } });
    // Starts checked, meaning locked, so every action gated on isMapUnlocked is disabled on the
    // first pass.
    lockUnlockmap.setState(true);
    showAlarmColors = new JMenuItem(new MDSCMPAppAction("Stop receiving traps") {
      public void actionPerformed(ActionEvent e) { gView.displayHideAlarms(); } });

    // Properties accepts any selection, while most node commands need a selected map node.
    Action aProperties = new MDSCMPAppAction("Properties...") { boolean isAllowed() { return hasSelection(); }
      public void actionPerformed(ActionEvent e) { gView.properties(e); } };
    Action aChangeIcon = new MDSCMPAppAction("Change Icon...") {
      boolean isAllowed() { return isMapUnlocked() && isNodeSelected(); }
      public void actionPerformed(ActionEvent e) { gView.changeIcon(e); } };
    Action aDelete = new MDSCMPAppAction("Delete") { boolean isAllowed() { return isMapUnlocked() && hasSelection(); }
      public void actionPerformed(ActionEvent e) { gView.delete(e); } };
    Action aSubmap = new MDSCMPAppAction("Go to Submap") {
      // Also needs the node's activity type to equal nSubMap.
      boolean isAllowed() { return isNodeSelected() && selectedNode().getActivityType() == MDSCMPConstants.nSubMap; }
      public void actionPerformed(ActionEvent e) { gView.gotoSubmap(); } };
    Action aTrapDetails = new MDSCMPAppAction("Trap Details") { boolean isAllowed() { return isNodeSelected(); }
      public void actionPerformed(ActionEvent e) { gView.getTrapDetails(); } };
    Action aTrapHistory = new MDSCMPAppAction("Trap History") { boolean isAllowed() { return isNodeSelected(); }
      public void actionPerformed(ActionEvent e) { gView.getTrapHistory(); } };
    Action aAlarmState = new MDSCMPAppAction("Show Alarm State") { boolean isAllowed() { return isNodeSelected(); }
      public void actionPerformed(ActionEvent e) { gView.showAlarmState(); } };
    Action aXparent = new MDSCMPAppAction("Discover Transparent Radios") {
      // Gated on category code 7 here and 10 for remotes below, in addition to an unlocked map and
      // a selected node.
      boolean isAllowed() { return isMapUnlocked() && isNodeSelected() && selectedNode().mdscmpNode.nCategory == 7; }
      public void actionPerformed(ActionEvent e) { gView.discoverXparent(e); } };
    Action aRemotes = new MDSCMPAppAction("Discover entraNET Remotes") {
      boolean isAllowed() { return isMapUnlocked() && isNodeSelected() && selectedNode().mdscmpNode.nCategory == 10; }
      public void actionPerformed(ActionEvent e) { gView.discoverRemotes(e); } };

    // the node commands, labelled and ordered like the double-click actions
    String[] saCmd = MDSCMPConstants.sDoubleClickActions;
    // Built as one array so the Node menu and the popup list the same objects in the same order.
    Action[] aNodeCommands = {
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nPollSelectedNode]) { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.pollSelectedNode(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nTelnet]) { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.telnet(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nConnectToWebserver]) { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.connectToWebServer(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nDownloadNewFirmware]) { boolean isAllowed() { return isRadioSelected(); }
          public void actionPerformed(ActionEvent e) { gView.downloadNewFirmware(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nDownUploadConfigFile]) { boolean isAllowed() { return isRadioSelected(); }
          public void actionPerformed(ActionEvent e) { gView.downloadUploadConfigurationFile(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nViewTrapsCurrentNode]) { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.viewTraps(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nViewAllTraps]) { public void actionPerformed(ActionEvent e) { gView.viewAllTraps(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nGetEventLog]) { boolean isAllowed() { return isRadioSelected(); }
          public void actionPerformed(ActionEvent e) { gView.getEventLog(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nGetCurrentCounters]) { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.getCurrentCounters(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nGetRadioStatistics]) { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.getRadioStats(); } },
        new MDSCMPAppAction(saCmd[MDSCMPConstants.nShowAttributes]) { boolean isAllowed() { return hasSelection(); }
          public void actionPerformed(ActionEvent e) { gView.showAttributes(); } },
        new MDSCMPAppAction("Radio Performance History") { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.getPerfHistory(); } } };

    JMenu jmSounds = new JMenu("Trap Sounds");
    ButtonGroup bgSounds = new ButtonGroup();
    String[] saSounds = { "Silent", "Beep on Alarm Change", "Beep on Every Trap" };
    for (int i = 0; i < saSounds.length; i++) {
      // A final copy of the loop index, so each action keeps its own level: 0 for Silent, 1 for
      // alarm changes, 2 for every trap.
      final int nLevel = i;
      JRadioButtonMenuItem jrbSound = new JRadioButtonMenuItem(new MDSCMPAppAction(saSounds[i]) {
        public void actionPerformed(ActionEvent e) { gView.setTrapSounds(nLevel); } });
      // The button group keeps one item checked, starting with the view's current level.
      jrbSound.setSelected(i == gView.getTrapSounds());
      bgSounds.add(jrbSound);
      jmSounds.add(jrbSound);
    }

    JMenuBar jmbMain = new JMenuBar();
    // In the arrays given to menu(), null entries become separators and a nested menu(...) is
    // added as a submenu.
    jmbMain.add(menu("Map", new Object[] {
        new MDSCMPAppAction("Load Map...") { public void actionPerformed(ActionEvent e) { gView.load(); } }, aSave,
        new MDSCMPAppAction("Save As...") {
          // Save As needs a logged-in user with admin rights.
          boolean isAllowed() { return controller.getUser() != null && gView.userIsAdmin(); }
          public void actionPerformed(ActionEvent e) { gView.saveAs(); } }, null,
        aBack, aSubmap,
        menu("Backdrop", new Object[] {
            new MDSCMPAppAction("Set Backdrop...") { boolean isAllowed() { return isMapUnlocked(); }
              // The argument picks the operation named by each label: 1 sets, 2 fits to the
              // window, 0 clears.
              public void actionPerformed(ActionEvent e) { gView.setBackground(1); } },
            new MDSCMPAppAction("Fit Backdrop to Window") { boolean isAllowed() { return isMapUnlocked(); }
              public void actionPerformed(ActionEvent e) { gView.setBackground(2); } },
            new MDSCMPAppAction("Clear Backdrop") { boolean isAllowed() { return isMapUnlocked(); }
              public void actionPerformed(ActionEvent e) { gView.setBackground(0); } } }), null,
        new MDSCMPAppAction("Print...") { public void actionPerformed(ActionEvent e) { gView.print(); } }, null,
        new MDSCMPAppAction("Exit") { public void actionPerformed(ActionEvent e) { exit(); } } }));
    // lockUnlockmap is added as a menu item rather than as an Action, so the check box itself
    // appears in the menu.
    jmbMain.add(menu("Edit", new Object[] { lockUnlockmap, null, aProperties, aChangeIcon, aDelete, null,
        new MDSCMPAppAction("Colors...") { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.colors(); } },
        new MDSCMPAppAction("Attributes") { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.attributes(); } },
        new MDSCMPAppAction("Options") { public void actionPerformed(ActionEvent e) { gView.options(); } } }));
    jmbMain.add(menu("View", new Object[] { aPalette,
        new MDSCMPAppAction("Zoom In") { public void actionPerformed(ActionEvent e) { gView.zoomIn(); } },
        new MDSCMPAppAction("Zoom Out") { public void actionPerformed(ActionEvent e) { gView.zoomOut(); } },
        new MDSCMPAppAction("Normal Size") { public void actionPerformed(ActionEvent e) { gView.zoomNormal(); } },
        new MDSCMPAppAction("Zoom to Fit") { public void actionPerformed(ActionEvent e) { gView.zoomToFit(); } }, null,
        new MDSCMPAppAction("Refresh") { public void actionPerformed(ActionEvent e) { gView.refresh(); } },
        new MDSCMPAppAction("Expand") { public void actionPerformed(ActionEvent e) { gView.expand(); } },
        new MDSCMPAppAction("Collapse") { public void actionPerformed(ActionEvent e) { gView.collapse(); } } }));
    jmbMain.add(menu("Insert", new Object[] {
        new MDSCMPAppAction(MDSCMPConstants.sLedrRadio) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newLedrRadio(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sAccessPoint) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newiNetAccessPoint(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sStation) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newiNetStation(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sDocsisUnit) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newDocsisUnit(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sIP) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newGenericIP(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sRadMux) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newRadMux(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sGateNET) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newGateNET(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sMDS5800) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newMDS5800(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sABFullAccess) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newABFullAccess(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sEnetAP) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newENET(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sDummy) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newDummyNode(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sSubMap) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newSubMap(e); } }, null,
        new MDSCMPAppAction(MDSCMPConstants.sCableLink) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newWireLink(e); } },
        new MDSCMPAppAction(MDSCMPConstants.sAirLink) { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.newWirelessLink(e); } } }));
    // The Action array is passed where Object[] is expected, which Java's array covariance allows.
    jmbMain.add(menu("Node", aNodeCommands));
    jmbMain.add(menu("Alarms", new Object[] { showAlarmColors, null, aTrapDetails, aTrapHistory, aAlarmState, null,
        new MDSCMPAppAction("Acknowledge All Traps") {
          public void actionPerformed(ActionEvent e) { gView.ackTraps(true); } },
        new MDSCMPAppAction("Acknowledge Selected Traps") { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.ackTraps(false); } },
        new MDSCMPAppAction("Clear All Traps") {
          public void actionPerformed(ActionEvent e) { gView.clearAlarmLevel(true); } },
        new MDSCMPAppAction("Clear Selected Traps") { boolean isAllowed() { return isNodeSelected(); }
          public void actionPerformed(ActionEvent e) { gView.clearAlarmLevel(false); } }, null,
        jmSounds }));
    jmbMain.add(menu("Tools", new Object[] {
        new MDSCMPAppAction("Find New Nodes...") { boolean isAllowed() { return isMapUnlocked(); }
          public void actionPerformed(ActionEvent e) { gView.findNewElements(); } },
        aXparent, aRemotes, aNWStatus, null,
        new MDSCMPAppAction("Availability Report...") {
          public void actionPerformed(ActionEvent e) { gView.availReport(); } },
        new MDSCMPAppAction("Launch iConductor") {
          public void actionPerformed(ActionEvent e) { gView.launchIConductor(); } },
        new MDSCMPAppAction("Launch iPorter") { public void actionPerformed(ActionEvent e) { gView.launchIPorter(); } },
        new MDSCMPAppAction("Diagnostic Wizard") {
          public void actionPerformed(ActionEvent e) { gView.diagnosticWizard(); } },
        new MDSCMPAppAction("Show Node Type Names") {
          public void actionPerformed(ActionEvent e) { gView.nodeName(); } }, null,
        new MDSCMPAppAction("Alerts...") { public void actionPerformed(ActionEvent e) { gView.configureAlerts(); } },
        new MDSCMPAppAction("Modify Properties...") {
          public void actionPerformed(ActionEvent e) { gView.modifyProperties(); } } }));
    jmbMain.add(menu("User", new Object[] {
        new MDSCMPAppAction("User Maintenance...") {
          public void actionPerformed(ActionEvent e) { controller.getUser().newUserDlg(); } },
        new MDSCMPAppAction("Modify Double Click...") {
          public void actionPerformed(ActionEvent e) { modifyDoubleClick(); } },
        new MDSCMPAppAction("Log Out") { public void actionPerformed(ActionEvent e) { controller.logout(); } } }));
    jmbMain.add(menu("Help", new Object[] {
        new MDSCMPAppAction("Contents") {
          public void actionPerformed(ActionEvent e) { MDSCMPGraphView.helpItem(MDSCMPConstants.helpMain); } },
        new MDSCMPAppAction("About") {
          public void actionPerformed(ActionEvent e) { new MDSCMPAboutDialog(getParentFrame()).setVisible(true); } } }));
    setJMenuBar(jmbMain);

    JToolBar jtbMain = new JToolBar();
    Action[] aTools = { aSave, aBack, aPalette, aNWStatus };
    // Each toolbar button's tooltip is its action's name.
    for (int i = 0; i < aTools.length; i++)
      jtbMain.add(aTools[i]).setToolTipText((String) aTools[i].getValue(Action.NAME));
    // The lock button is kept in jbUnLock; its first tooltip matches the checked, locked menu
    // item.
    jbUnLock = jtbMain.add(aLock);
    jbUnLock.setToolTipText("Map is locked");
    getContentPane().add(jtbMain, BorderLayout.NORTH);

    // The popup reuses the same action objects, so enablement is shared with the menus.
    JPopupMenu jpmView = gView.getPopupMenu();
    Action[] aPopup = { aProperties, aChangeIcon, aDelete, aSubmap, aTrapDetails, aTrapHistory,
        aAlarmState, aXparent, aRemotes };
    for (int i = 0; i < aPopup.length; i++)
      jpmView.add(aPopup[i]);
    jpmView.addSeparator();
    for (int i = 0; i < aNodeCommands.length; i++)
      jpmView.add(aNodeCommands[i]);
    // Re-checked as the popup opens, because a right click may have changed the selection since
    // the last pass.
    jpmView.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) { MDSCMPAppAction.updateAllActions(); }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
      public void popupMenuCanceled(PopupMenuEvent e) { }
    });
  }

  /** A menu of actions, menu items and submenus; null adds a separator. */
  private static JMenu menu(String sName, Object[] oItems)
  {
    JMenu jmMenu = new JMenu(sName);
    for (int i = 0; i < oItems.length; i++) {
      // An entry that is neither null nor an Action must be a JMenuItem, which includes JMenu,
      // check-box and radio items; anything else fails the cast.
      if (oItems[i] == null)
        jmMenu.addSeparator();
      else if (oItems[i] instanceof Action)
        jmMenu.add((Action) oItems[i]);
      else
        jmMenu.add((JMenuItem) oItems[i]);
    }
    return jmMenu;
  }

  /**
   * True for any primary selection, links as well as nodes.
   */
  private boolean hasSelection() { return gView.getSelection().getPrimarySelection() != null; }

  private boolean isNodeSelected() { return selectedNode() != null; }

  private boolean isRadioSelected()
  {
    // Adds the radio test on the node's category code.
    return isNodeSelected() && MDSConstants.isARadio(selectedNode().mdscmpNode.nCategory);
  }

  /**
   * Checked means locked.
   */
  private boolean isMapUnlocked() { return !lockUnlockmap.getState(); }

  /**
   * Needs a logged-in user who has operator rights in the view.
   */
  private boolean isOperator() { return controller.getUser() != null && gView.userIsOper(); }

  /** The selected map node, or null when the selection is not a map node. */
  private MDSCMPNetNode selectedNode()
  {
    JGoObject obj = gView.getSelection().getPrimarySelection();
    // A node without mdscmpNode data counts as no node, so node commands stay disabled for it.
    if (obj instanceof MDSCMPNetNode && ((MDSCMPNetNode) obj).mdscmpNode != null)
      return (MDSCMPNetNode) obj;
    return null;
  }

  private void modifyDoubleClick()
  {
    MDSCMPProfileDlg dlg = new MDSCMPProfileDlg(this, gView, "Modify Double Click");
    // A negative nSelectedIndex after the dialog closes means nothing was chosen; otherwise the
    // logged-in user's double-click action is set to that index.
    gView.showDialog(dlg);
    if (dlg.nSelectedIndex >= 0)
      controller.getUser().modifyDoubleClick(dlg.nSelectedIndex);
  }

  public static void showMessageDialog(String sMsg, String sTitle, int nType)
  {
    // Static and without a parent window, so dialogs that hold no frame reference can report
    // errors through it.
    JOptionPane.showMessageDialog(null, sMsg, sTitle, nType);
  }

  public JFrame getParentFrame() { return this; }

  MDSCMPCommandDispatcher getCommandDispatcher() { return cmdDispatcher; }

  MDSCMPController getController() { return controller; }

  MDSCMPGraphView getView() { return gView; }

  MDSCMPPalette getPalette() { return gPalette; }

  JSplitPane getSplitPane() { return jspMain; }

  /** Saves the map (the user may cancel), closes every window and, when started by main, ends the program. */
  void exit()
  {
    // The map is saved inside gView.exit(); an empty document afterwards means the map was closed.
    gView.exit();
    if (!gView.getDocument().isEmpty())
      return;   // the user cancelled saving the map
    // A snapshot is walked because disposing a frame can fire its windowClosed handler, which
    // removes it from vFrames while the loop runs.
    Object[] oFrames = vFrames.toArray();
    for (int i = 0; i < oFrames.length; i++)
      ((Window) oFrames[i]).dispose();
    dispose();
    // Otherwise only the windows close and the JVM keeps running.
    if (bStandAlone)
      System.exit(0);
  }

  /**
   * May return null; setClientProperties then starts from an empty set.
   */
  Properties getClientProperties() { return gView.loadProperties(0); }

  void setClientProperty(String sName, String sValue)
  {
    // A one-entry batch through setClientProperties.
    setClientProperties(new String[] { sName }, new String[] { sValue }, 1);
  }

  /** Writes the first nCount properties to mdscmp.Properties, keeping the other keys; 1 on success. */
  int setClientProperties(String[] saName, String[] saValue, int nCount)
  {
    // Starting from the current properties is what keeps the keys not named here.
    Properties p = getClientProperties();
    if (p == null)
      p = new Properties();
    // Only the first nCount entries are used; both arrays must hold at least that many.
    for (int i = 0; i < nCount; i++) {
      p.setProperty(saName[i], saValue[i]);
      // Changing MDSServer also repoints the dispatcher at once, before the file is written, so
      // the change applies even if writing fails.
      if (saName[i].equals("MDSServer"))
        cmdDispatcher.setAppServerAddress(saValue[i]);
    }
    try {
      // The file is placed in user.dir, the directory the program was started from.
      FileOutputStream fosProps = new FileOutputStream(System.getProperty("user.dir") + File.separator
          + MDSCMPConstants.sPropertiesFile);
      try {
        // store() rewrites the whole file with every key; the finally block closes the stream even
        // when writing fails.
        p.store(fosProps, null);
      } finally {
        fosProps.close();
      }
      return 1;
    } catch (IOException e) {
      // A failure to open or write the file is reported, and 0 is returned.
      showMessageDialog(e.getMessage(), "Properties Error", JOptionPane.ERROR_MESSAGE);
      return 0;
    }
  }
}
