package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSConstants;
import com.nwoods.jgo.JGoObject;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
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
  JLabel lblTTWstate = new JLabel("Server connection", MDSCMPConstants.nIconTTWnogo, JLabel.LEFT);
  JButton jbUnLock;                 // toolbar lock button
  JCheckBoxMenuItem lockUnlockmap;  // checked = map locked
  JMenuItem showAlarmColors;        // pauses or resumes trap processing
  Vector vFrames = new Vector();    // open statistics frames

  private static boolean bStandAlone = false;  // started by main(): exit() ends the program
  private MDSCMPCommandDispatcher dispatcher;
  private MDSCMPGraphView view;
  private MDSCMPController controller;
  private MDSCMPPalette palette;
  private JSplitPane splitPane;

  public static void main(String[] args)
  {
    bStandAlone = true;
    SwingUtilities.invokeLater(MDSCMPGraphApplet::new);
  }

  public MDSCMPGraphApplet()
  {
    super(MDSCMPConstants.sAppTitle);
    setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
    dispatcher = new MDSCMPCommandDispatcher(this);
    MDSCMPGraphDoc doc = new MDSCMPGraphDoc();
    view = new MDSCMPGraphView(doc, this);
    doc.setView(view);
    controller = new MDSCMPController(this, view);
    view.controller = controller;
    palette = new MDSCMPPalette();
    palette.init();
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, palette, view);
    splitPane.setDividerLocation(160);
    buildCommands();
    JPanel jpStatus = new JPanel(new BorderLayout());
    jpStatus.add(lblTTWstate, BorderLayout.WEST);
    getContentPane().add(splitPane, BorderLayout.CENTER);
    getContentPane().add(jpStatus, BorderLayout.SOUTH);

    new MDSTrapThread(dispatcher.getServerName(), 34150, view).start();

    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { exit(); }
    });
    setSize(1000, 700);
    setLocationRelativeTo(null);
    setVisible(true);
    view.initialize();
    new MDSConnectionThread(dispatcher.getServerName(), 34200, view).start();
    MDSCMPAppAction.updateAllActions();
  }

  /** Builds the menus, the toolbar and the view's popup menu. */
  private void buildCommands()
  {
    BooleanSupplier sel = () -> view.getSelection().getPrimarySelection() != null;
    BooleanSupplier node = () -> selectedNode() != null;
    BooleanSupplier radio = () -> node.getAsBoolean() && MDSConstants.isARadio(selectedNode().mdscmpNode.nCategory);
    BooleanSupplier edit = () -> !lockUnlockmap.getState();
    BooleanSupplier editSel = () -> edit.getAsBoolean() && sel.getAsBoolean();
    BooleanSupplier editNode = () -> edit.getAsBoolean() && node.getAsBoolean();
    BooleanSupplier oper = () -> controller.getUser() != null && view.userIsOper();

    Action aSave = act("Save", MDSCMPConstants.nIconSave, null, e -> view.save(false));
    Action aBack = act("Back to Parent Map", MDSCMPConstants.nIconBack, () -> view.lParentMapIds.size() > 0, e -> view.loadParentMap());
    Action aPalette = act("Show/Hide Palette", MDSCMPConstants.nIconSplitPane, null, e -> view.showHidePalette());
    Action aNWStatus = act("Transparent Network Status Check", MDSCMPConstants.nIconNWStatus, node, e -> view.xparentNWStatusCheck());
    Action aLock = act("Lock/Unlock Map", MDSCMPConstants.nIconLocked, oper, e -> lockUnlockmap.doClick());
    lockUnlockmap = new JCheckBoxMenuItem(act("Unlock Map", null, oper, e -> view.unlockMap()));
    lockUnlockmap.setState(true);
    showAlarmColors = new JMenuItem(act("Stop receiving traps", null, null, e -> view.displayHideAlarms()));

    Action aProperties = act("Properties...", null, sel, e -> view.properties(e));
    Action aChangeIcon = act("Change Icon...", null, editNode, e -> view.changeIcon(e));
    Action aDelete = act("Delete", null, editSel, e -> view.delete(e));
    Action aSubmap = act("Go to Submap", null, () -> node.getAsBoolean() && selectedNode().getActivityType() == 5,
        e -> view.gotoSubmap());
    Action aTrapDetails = act("Trap Details", null, node, e -> view.getTrapDetails());
    Action aTrapHistory = act("Trap History", null, node, e -> view.getTrapHistory());
    Action aAlarmState = act("Show Alarm State", null, node, e -> view.showAlarmState());
    Action aXparent = act("Discover Transparent Radios", null,
        () -> editNode.getAsBoolean() && selectedNode().mdscmpNode.nCategory == 7, e -> view.discoverXparent(e));
    Action aRemotes = act("Discover entraNET Remotes", null,
        () -> editNode.getAsBoolean() && selectedNode().mdscmpNode.nCategory == 10, e -> view.discoverRemotes(e));

    // the node commands, labelled and ordered like the double-click actions
    String[] s = MDSCMPConstants.sDoubleClickActions;
    Action[] nodeCommands = {
        act(s[0], null, node, e -> view.pollSelectedNode()),
        act(s[1], null, node, e -> view.telnet()),
        act(s[2], null, node, e -> view.connectToWebServer()),
        act(s[3], null, radio, e -> view.downloadNewFirmware()),
        act(s[4], null, radio, e -> view.downloadUploadConfigurationFile()),
        act(s[5], null, node, e -> view.viewTraps()),
        act(s[6], null, null, e -> view.viewAllTraps()),
        act(s[7], null, radio, e -> view.getEventLog()),
        act(s[8], null, node, e -> view.getCurrentCounters()),
        act(s[9], null, node, e -> view.getRadioStats()),
        act(s[10], null, sel, e -> view.showAttributes()),
        act("Radio Performance History", null, node, e -> view.getPerfHistory()) };

    JMenu mSounds = new JMenu("Trap Sounds");
    ButtonGroup bgSounds = new ButtonGroup();
    String[] saSounds = { "Silent", "Beep on Alarm Change", "Beep on Every Trap" };
    for (int i = 0; i < saSounds.length; i++) {
      int nLevel = i;
      JRadioButtonMenuItem rb = new JRadioButtonMenuItem(act(saSounds[i], null, null, e -> view.setTrapSounds(nLevel)));
      rb.setSelected(i == view.getTrapSounds());
      bgSounds.add(rb);
      mSounds.add(rb);
    }

    JMenuBar mb = new JMenuBar();
    mb.add(menu("Map",
        act("Load Map...", null, null, e -> view.load()), aSave,
        act("Save As...", null, () -> controller.getUser() != null && view.userIsAdmin(), e -> view.saveAs()), null,
        aBack, aSubmap,
        menu("Backdrop",
            act("Set Backdrop...", null, edit, e -> view.setBackground(1)),
            act("Fit Backdrop to Window", null, edit, e -> view.setBackground(2)),
            act("Clear Backdrop", null, edit, e -> view.setBackground(0))), null,
        act("Print...", null, null, e -> view.print()), null,
        act("Exit", null, null, e -> exit())));
    mb.add(menu("Edit", lockUnlockmap, null, aProperties, aChangeIcon, aDelete, null,
        act("Colors...", null, node, e -> view.colors()),
        act("Attributes", null, node, e -> view.attributes()),
        act("Options", null, null, e -> view.options())));
    mb.add(menu("View", aPalette,
        act("Zoom In", null, null, e -> view.zoomIn()),
        act("Zoom Out", null, null, e -> view.zoomOut()),
        act("Normal Size", null, null, e -> view.zoomNormal()),
        act("Zoom to Fit", null, null, e -> view.zoomToFit()), null,
        act("Refresh", null, null, e -> view.refresh()),
        act("Expand", null, null, e -> view.expand()),
        act("Collapse", null, null, e -> view.collapse())));
    mb.add(menu("Insert",
        act(MDSCMPConstants.sLedrRadio, null, edit, e -> view.newLedrRadio(e)),
        act(MDSCMPConstants.sAccessPoint, null, edit, e -> view.newiNetAccessPoint(e)),
        act(MDSCMPConstants.sStation, null, edit, e -> view.newiNetStation(e)),
        act(MDSCMPConstants.sDocsisUnit, null, edit, e -> view.newDocsisUnit(e)),
        act(MDSCMPConstants.sIP, null, edit, e -> view.newGenericIP(e)),
        act(MDSCMPConstants.sRadMux, null, edit, e -> view.newRadMux(e)),
        act(MDSCMPConstants.sGateNET, null, edit, e -> view.newGateNET(e)),
        act(MDSCMPConstants.sMDS5800, null, edit, e -> view.newMDS5800(e)),
        act(MDSCMPConstants.sABFullAccess, null, edit, e -> view.newABFullAccess(e)),
        act(MDSCMPConstants.sEnetAP, null, edit, e -> view.newENET(e)),
        act(MDSCMPConstants.sDummy, null, edit, e -> view.newDummyNode(e)),
        act(MDSCMPConstants.sSubMap, null, edit, e -> view.newSubMap(e)), null,
        act(MDSCMPConstants.sCableLink, null, edit, e -> view.newWireLink(e)),
        act(MDSCMPConstants.sAirLink, null, edit, e -> view.newWirelessLink(e))));
    mb.add(menu("Node", (Object[]) nodeCommands));
    mb.add(menu("Alarms", showAlarmColors, null, aTrapDetails, aTrapHistory, aAlarmState, null,
        act("Acknowledge All Traps", null, null, e -> view.ackTraps(true)),
        act("Acknowledge Selected Traps", null, node, e -> view.ackTraps(false)),
        act("Clear All Traps", null, null, e -> view.clearAlarmLevel(true)),
        act("Clear Selected Traps", null, node, e -> view.clearAlarmLevel(false)), null,
        mSounds));
    mb.add(menu("Tools",
        act("Find New Nodes...", null, edit, e -> view.findNewElements()), aXparent, aRemotes, aNWStatus, null,
        act("Availability Report...", null, null, e -> view.availReport()),
        act("Launch iConductor", null, null, e -> view.launchIConductor()),
        act("Launch iPorter", null, null, e -> view.launchIPorter()),
        act("Diagnostic Wizard", null, null, e -> view.diagnosticWizard()),
        act("Show Node Type Names", null, null, e -> view.nodeName()), null,
        act("Alerts...", null, null, e -> view.configureAlerts()),
        act("Modify Properties...", null, null, e -> view.modifyProperties())));
    mb.add(menu("User",
        act("User Maintenance...", null, null, e -> controller.getUser().newUserDlg()),
        act("Modify Double Click...", null, null, e -> modifyDoubleClick()),
        act("Log Out", null, null, e -> controller.logout())));
    mb.add(menu("Help",
        act("Contents", null, null, e -> MDSCMPGraphView.helpItem(MDSCMPConstants.helpMain)),
        act("About", null, null, e -> new MDSCMPAboutDialog(this).setVisible(true))));
    setJMenuBar(mb);

    JToolBar tb = new JToolBar();
    for (Action a : new Action[] { aSave, aBack, aPalette, aNWStatus })
      tb.add(a).setToolTipText((String) a.getValue(Action.NAME));
    jbUnLock = tb.add(aLock);
    jbUnLock.setToolTipText("Map is locked");
    getContentPane().add(tb, BorderLayout.NORTH);

    JPopupMenu pm = view.getPopupMenu();
    for (Action a : new Action[] { aProperties, aChangeIcon, aDelete, aSubmap, aTrapDetails, aTrapHistory,
        aAlarmState, aXparent, aRemotes })
      pm.add(a);
    pm.addSeparator();
    for (Action a : nodeCommands)
      pm.add(a);
    pm.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) { MDSCMPAppAction.updateAllActions(); }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
      public void popupMenuCanceled(PopupMenuEvent e) { }
    });
  }

  private static MDSCMPAppAction act(String sLabel, Icon icon, BooleanSupplier enabled, ActionListener handler)
  {
    return new MDSCMPAppAction(sLabel, icon, enabled, handler);
  }

  /** A menu of actions, menu items and submenus; null adds a separator. */
  private static JMenu menu(String sName, Object... items)
  {
    JMenu m = new JMenu(sName);
    for (Object o : items) {
      if (o == null)
        m.addSeparator();
      else if (o instanceof Action)
        m.add((Action) o);
      else
        m.add((JMenuItem) o);
    }
    return m;
  }

  /** The selected map node, or null when the selection is not a map node. */
  private MDSCMPNetNode selectedNode()
  {
    JGoObject obj = view.getSelection().getPrimarySelection();
    if (obj instanceof MDSCMPNetNode && ((MDSCMPNetNode) obj).mdscmpNode != null)
      return (MDSCMPNetNode) obj;
    return null;
  }

  private void modifyDoubleClick()
  {
    MDSCMPProfileDlg dlg = new MDSCMPProfileDlg(this, view, "Modify Double Click");
    view.showDialog(dlg);
    if (dlg.nSelectedIndex >= 0)
      controller.getUser().modifyDoubleClick(dlg.nSelectedIndex);
  }

  public static void showMessageDialog(String sMsg, String sTitle, int nType)
  {
    JOptionPane.showMessageDialog(null, sMsg, sTitle, nType);
  }

  public JFrame getParentFrame() { return this; }

  MDSCMPCommandDispatcher getCommandDispatcher() { return dispatcher; }

  MDSCMPController getController() { return controller; }

  MDSCMPGraphView getView() { return view; }

  MDSCMPPalette getPalette() { return palette; }

  JSplitPane getSplitPane() { return splitPane; }

  /** Saves the map (the user may cancel), closes every window and, when started by main, ends the program. */
  void exit()
  {
    view.exit();
    if (!view.getDocument().isEmpty())
      return;   // the user cancelled saving the map
    for (Object f : vFrames.toArray())
      ((Window) f).dispose();
    dispose();
    if (bStandAlone)
      System.exit(0);
  }

  Properties getClientProperties() { return view.loadProperties(0); }

  void setClientProperty(String sName, String sValue)
  {
    setClientProperties(new String[] { sName }, new String[] { sValue }, 1);
  }

  /** Writes the first nCount properties to mdscmp.Properties, keeping the other keys; 1 on success. */
  int setClientProperties(String[] saName, String[] saValue, int nCount)
  {
    Properties p = getClientProperties();
    if (p == null)
      p = new Properties();
    for (int i = 0; i < nCount; i++) {
      p.setProperty(saName[i], saValue[i]);
      if (saName[i].equals("MDSServer"))
        dispatcher.setAppServerAddress(saValue[i]);
    }
    try (FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + File.separator
        + MDSCMPConstants.sPropertiesFile)) {
      p.store(out, null);
      return 1;
    } catch (IOException e) {
      showMessageDialog(e.getMessage(), "Properties Error", JOptionPane.ERROR_MESSAGE);
      return 0;
    }
  }
}
