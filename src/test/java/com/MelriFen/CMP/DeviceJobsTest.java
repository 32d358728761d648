package com.MelriFen.CMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSMapElement;
import com.MelriFen.MDS.MDSNetworkNode;
import com.MelriFen.MDS.MDSTrap;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.sourceforge.chart2d.LBChart2D;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device jobs against the server stand-in, logged in as admin on the map "Main": each selects
 * a node as a click on it does and runs the main window's menu command, then works the dialog.
 * Seed radios used: core 127.0.1.40 (Generic IP), ledr 127.0.1.30 (LEDR), inap 127.0.1.20 (iNet
 * access point, community "private", firmware image 2 active).
 */
public class DeviceJobsTest
{
  static final long T = UiDriver.TIMEOUT;
  static MDSCMPGraphApplet app;
  static MDSCMPGraphView view;

  @BeforeClass
  public static void start() throws Exception
  {
    app = ClientFixture.start("admin", "admin");
    view = app.getView();
    menu("Unlock Map");   // finding nodes, icons and backdrops need an unlocked map
    // The wait ends once the lock item's state is off.
    UiDriver.waitFor("the map to unlock", () -> !app.lockUnlockmap.getState(), T);
  }

  @AfterClass
  public static void stop()
  {
    ClientFixture.stop();
  }

  @Test
  public void findNewNodesPlacesADiscoveredRadio() throws Exception
  {
    MDSCMPNodeDiscoveryDlg dlg = findNodes("1", "21-22");
    UiDriver.type(dlg.jtfCommunity, "wrong");   // a radio asked with another community is a generic node
    UiDriver.click(dlg.jbtnStart);
    UiDriver.dismissMessage("Discovery Results", T);
    // The scan's nodes list is read by reflection, to see what the wrong community made of the
    // radio.
    Field nodes = MDSCMPNodeDiscoveryDlg.class.getDeclaredField("nodes");
    nodes.setAccessible(true);
    MDSNetworkNode generic = (MDSNetworkNode) ((Vector) nodes.get(dlg)).get(0);
    assertFalse(generic.bSnmpEnabled);
    assertEquals("wrong", generic.sReadCommunity);
    UiDriver.type(dlg.jtfCommunity, "private");
    UiDriver.click(dlg.jbtnStart);
    // A second scan with rows left from the first asks to clear them; Yes empties the list, so row
    // 0 is the radio just found.
    yes("Clear Discovered Nodes List?");
    String msg = UiDriver.dismissMessage("Discovery Results", T);
    assertTrue(msg, msg.contains("Nodes Found = 1\nNumber of nodes that did not respond = 1"));
    UiDriver.onEdt(() -> { dlg.jNodesTable.setRowSelectionInterval(0, 0); return null; });
    UiDriver.click(dlg.jbtnAddSel);
    // The node is placed asynchronously, so wait before reading its label.
    UiDriver.waitFor("the node on the map", () -> node("127.0.1.21") != null, T);
    assertEquals("iNet Field Remote", text(node("127.0.1.21")));
    UiDriver.click(dlg.jbtnClose);
  }

  @Test
  public void pollReportsIpAndSnmpResponse()
  {
    select("127.0.1.40");
    menu("Poll Selected Node");
    CMPPollNode dlg = (CMPPollNode) UiDriver.window("Poll Node 127.0.1.40", T);
    UiDriver.waitFor("the SNMP result", () -> dlg.lblSnmp.getText().endsWith("success!"), T);
    assertTrue(dlg.lblIP.getText().contains("success! Avg response time: "));
    UiDriver.click(dlg.btnOK);

    select("");   // the submap node Field has no address: nothing to poll, no window
    menu("Poll Selected Node");
    assertNull(UiDriver.onEdt(() -> UiDriver.findWindow("Poll Node ")));
  }

  @Test
  public void viewTrapsOfTheNodeStartsTheConsoleWithItsAddress() throws Exception
  {
    File out = new File("console.out").getAbsoluteFile(), console = new File("console.sh").getAbsoluteFile();
    // The console is a script that writes its arguments to console.out, which shows how the client
    // called it.
    Files.writeString(console.toPath(), "#!/bin/sh\necho \"$@\" > " + out + "\n");
    console.setExecutable(true);
    app.setClientProperty("TrapTrackerConsole", console.getPath());
    select("127.0.1.30");
    menu("View Traps - Current Node");
    UiDriver.waitFor("the console", () -> out.length() > 0, T);
    // The argument is the host name getHostName gives for the address.
    assertEquals(view.getHostName("127.0.1.30"), Files.readString(out.toPath()).trim());
  }

  @Test
  public void aConfiguredAppThatDoesNotStartIsChosenAgain() throws Exception
  {
    File iConductor = new File("iconductor.sh").getAbsoluteFile();   // there, but not executable
    Files.writeString(iConductor.toPath(), "#!/bin/sh\n");
    app.setClientProperty("AppIConductor", iConductor.getPath());
    menu("Launch iConductor");
    UiDriver.dismissMessage("Application Launch Error", T);
    // After the launch error the client asks for the executable again.
    Window chooser = UiDriver.window("Please select the 'iConductor' executable file", T);
    UiDriver.click(UiDriver.get(chooser, JButton.class, "Cancel"));
    UiDriver.waitFor("the chooser to close", () -> !chooser.isShowing(), T);
  }

  @Test
  public void radioStatisticsPollAndChartTwoColumns()
  {
    select("127.0.1.30");
    menu("Get Radio Statistics");
    MDSCMPPerfStatsDlg dlg = (MDSCMPPerfStatsDlg) UiDriver.window("Radio Statistics", T);
    assertEquals("RSSI", dlg.rxTable.getColumnName(0));
    // Start Polling while the window is still gaining the focus: a sample now and one every 10 seconds
    UiDriver.click(dlg.btnPoll);
    // Row 1 filled means two samples. At one per 10 seconds, T must be above 10 s.
    UiDriver.waitFor("two samples", () -> dlg.rxTable.getValueAt(1, 0) != null, T);
    UiDriver.click(dlg.btnPoll);   // Stop Polling
    UiDriver.waitFor("charting", dlg.btnChart::isEnabled, T);
    // With a null title, the chart is looked for inside the statistics window.
    LBChart2D chart = chart(dlg.rxTable, 0, dlg.btnChart, dlg, null);
    int rssiLine = linePixels(chart);
    // the second chart (SNR) gets its own range, so its line is drawn inside the plot too
    chart(dlg.rxTable, 1, dlg.btnChart, dlg, null);
    int snrLine = linePixels(chart);
    // An SNR line must have more than half the RSSI line's pixels; for example, 400 RSSI pixels
    // need more than 200.
    assertTrue(snrLine + " line pixels after " + rssiLine, snrLine > rssiLine / 2);
    UiDriver.click(dlg.btnClose);
    UiDriver.waitFor("the window to close", () -> !dlg.isShowing(), T);
  }

  @Test
  public void performanceHistoryTableAndTwoCharts()
  {
    select("127.0.1.30");
    menu("Radio Performance History");
    CMPPerfHistDlg dlg = (CMPPerfHistDlg) UiDriver.window("Radio Performance History", T);
    UiDriver.click(dlg.btnGo);   // the last seven days
    UiDriver.waitFor("the history", dlg.btnChart::isEnabled, T);
    // The first column is a date as yyyy-MM-dd, then a space and the rest.
    assertTrue(UiDriver.onEdt(() -> ((String) dlg.rxTable.getValueAt(0, 0)).matches("\\d{4}-\\d\\d-\\d\\d .*")));
    LBChart2D chart = chart(dlg.rxTable, 1, dlg.btnChart, dlg, "RSSI");   // each chart opens its own window
    int rssiLine = linePixels(chart);
    chart(dlg.rxTable, 2, dlg.btnChart, dlg, "SNR");
    int snrLine = linePixels(chart);
    assertTrue(snrLine + " line pixels after " + rssiLine, snrLine > rssiLine / 2);
    UiDriver.click(dlg.btnClose);
  }

  @Test
  public void eventLogShowsTheLastLines()
  {
    MDSCMPNetNode n = select("127.0.1.30");
    menu("Get Event Log");
    CMPEventLogDlg dlg = (CMPEventLogDlg) UiDriver.window("Event Log Viewer -- " + text(n), T);
    UiDriver.type(dlg.nlinesField, "2");
    UiDriver.click(dlg.btnGo);
    // Go reads Refresh once a log has loaded.
    UiDriver.waitFor("the log", () -> dlg.btnGo.getText().equals("Refresh"), T);
    // With 2 lines asked, only the seed log's last two come back, each ending in a newline.
    assertEquals("2024-02-28 11:32 Frame errors on E1\n2024-02-28 11:35 Frame errors cleared\n",
        UiDriver.onEdt(dlg.evlogText::getText));
    UiDriver.click(dlg.btnClose);
  }

  @Test
  public void firmwareGoesIntoTheInactiveImageAndRebootActivatesIt()
  {
    MDSCMPNetNode n = select("127.0.1.20");
    CMPFirmwareDlg dlg = firmwareDialog(n);
    assertEquals("No Yes 4.0.1 4.1.0", versions(dlg));
    allFiles(dlg.jcbFileType);
    UiDriver.onEdt(() -> { dlg.listFirmware.setSelectedValue("inet-4.2.0.ipk", false); return null; });
    UiDriver.click(dlg.btnDownload);
    // The download goes to the inactive image, image 1 here.
    assertTrue(yes("Upgrade firmware?").contains("into the inactive image"));
    UiDriver.dismissMessage("Download started", T);
    // this text is set before the pause and the table refresh that follow on the event thread
    UiDriver.waitFor("the download", () -> dlg.lblProgress.getText().endsWith("retrieved by the device"), T);
    // Image 1 now holds 4.2.0 while image 2 stays active.
    assertEquals("No Yes 4.2.0 4.1.0", versions(dlg));
    UiDriver.click(dlg.btnProgress);
    assertTrue(UiDriver.dismissMessage("Download Progress", T).endsWith("was successful!"));
    UiDriver.click(dlg.btnReboot);   // Reboot Image 1
    yes("Reboot?");
    UiDriver.waitFor("the reboot", () -> dlg.lblProgress.getText().endsWith("firmware image 1"), T);
    UiDriver.click(dlg.btnClose);
    // opened again, the table is read from the radio: image 1 runs the new version
    CMPFirmwareDlg again = firmwareDialog(n);
    // Image 1 is now active and runs 4.2.0.
    assertEquals("Yes No 4.2.0 4.1.0", versions(again));
    // a file gone from the server since the list was read: the download fails, and its status says so
    assertTrue(new File("stubserver/firmware/inet-4.2.0.ipk").delete());
    UiDriver.onEdt(() -> { again.listFirmware.setSelectedValue("inet-4.2.0.ipk", false); return null; });
    UiDriver.click(again.btnDownload);
    yes("Upgrade firmware?");
    UiDriver.dismissMessage("MDSnv Server Error!", T);
    UiDriver.click(again.btnProgress);
    assertTrue(UiDriver.dismissMessage("Download Progress", T).endsWith("has failed."));
    UiDriver.click(again.btnClose);
  }

  @Test
  public void configurationFileDownloadAndUpload()
  {
    select("127.0.1.20");
    menu("Download/Upload Configuration File");
    CMPConfigFileDlg dlg = (CMPConfigFileDlg) UiDriver.window("Download/Upload Config Files -- iNet Base", T);
    allFiles(dlg.jcbFileType);
    UiDriver.onEdt(() -> { dlg.listFiles.setSelectedValue("ap-standard.cfg", false); return null; });
    UiDriver.click(dlg.btnDownload);
    // the radio-specific option is offered for LEDR radios only, so it is not sent for an iNet
    assertFalse(yes("Proceed with download?").contains("Radio Specific"));
    UiDriver.waitFor("the download", () -> dlg.lblProgress.getText().equals(
        "Configuration file ap-standard.cfg was downloaded to the radio."), T);
    UiDriver.click(dlg.btnUpload);
    // The question quotes the proposed name in single quotes; for "Save as 'x.cfg'?" the split
    // gives "Save as ", "x.cfg", "?".
    String file = yes("Configuration File name").split("'")[1];   // the proposed name
    assertTrue(file, file.startsWith("iNet Base_"));
    // The name is selected again on each try, so it is found once the list shows the upload.
    UiDriver.waitFor("the uploaded file in the list", () -> {
      dlg.listFiles.setSelectedValue(file, false);
      return file.equals(dlg.listFiles.getSelectedValue());
    }, T);
    UiDriver.click(dlg.btnClose);
  }

  @Test
  public void interfaceCountersListEachInterface()
  {
    select("127.0.1.20");
    menu("Get Interface Counters");
    CMPIfStatsDialog dlg = (CMPIfStatsDialog) UiDriver.window("Interface Statistics - iNet Base", T);
    UiDriver.waitFor("two interfaces", () -> dlg.tmStats.getRowCount() == 2, T);
    // Columns 0 to 2 of rows 0 and 1, row by row.
    assertEquals("1 Ethernet up 2 Radio up", cells(dlg.tblStats, 0, 0, 0, 1, 0, 2, 1, 0, 1, 1, 1, 2));
    UiDriver.click(dlg.jbClose);
  }

  @Test
  public void availabilityReportListsTheRadios()
  {
    menu("Availability Report...");
    CMPAvailDlg dlg = (CMPAvailDlg) UiDriver.window("Availability Report", T);
    String report = UiDriver.onEdt(dlg.jtaReport::getText);
    assertTrue(report, report.startsWith("Radio Availability Report\n"));
    // (?s) lets . span the newlines around the core switch's line; columns are separated by one or
    // more spaces.
    assertTrue(report, report.matches("(?s).*\nCore Switch +127\\.0\\.1\\.40 +100\\.00% +100\\.00%\n.*"));
    assertTrue(report, report.contains("\nBackhaul East "));
    UiDriver.click(dlg.jbClose);
  }

  @Test
  public void trapHistoryListsATrapOfTheNode()
  {
    MDSTrap trap = new MDSTrap();
    trap.setEntOid("1.3.6.1.4.1.32473.1");   // the seed's radio enterprise: specific trap 4 is a Major one
    trap.setSrcIpAddress("127.0.1.30");
    trap.setGenericValue(6);
    trap.setSpecificValue(4);
    // Port 1162 is where the test expects the server to take traps.
    assertTrue(trap.send("127.0.0.1", 1162, "public"));
    select("127.0.1.30");
    menu("Trap History");
    CMPTrapHistDlg dlg = (CMPTrapHistDlg) UiDriver.window("Trap History - Backhaul East", T);
    UiDriver.waitFor("the trap", () -> {   // it reaches the server by UDP; Refresh until it is there
      dlg.jbRefresh.doClick();
      return dlg.tmTraps.getRowCount() == 1;
    }, T);
    // Row 0's columns 1 and 2 must give Major, then text holding temperatureHigh.
    assertTrue(cells(dlg.tblTraps, 0, 1, 0, 2).matches("Major .*temperatureHigh.*"));
    UiDriver.click(dlg.jbClose);
  }

  @Test
  public void changeIconAndBackToTheDefault()
  {
    MDSCMPNetNode core = select("127.0.1.40");
    JGoObject icon = UiDriver.onEdt(core::getIcon);
    Window w = changeIconTo("tower.png");
    // the preview is scaled from a copy, so the map's tower icon keeps its 32 pixels
    assertEquals(32, (int) UiDriver.onEdt(() -> view.getImageByName("tower.png").getIconWidth()));
    UiDriver.click(UiDriver.get(w, JButton.class, "OK"));
    // Wait for the stored icon file name rather than for the image.
    UiDriver.waitFor("the tower icon", () -> "tower.png".equals(core.mdscmpNode.mapAttributes.sIconFile), T);
    JGoObject tower = UiDriver.onEdt(core::getIcon);
    // A changed icon is a new object, which assertNotSame tells apart.
    assertNotSame(icon, tower);

    // [DEFAULT] brings back the file getImageFile gives for the node's activity type.
    UiDriver.click(UiDriver.get(changeIconTo("[DEFAULT]"), JButton.class, "OK"));
    String sDefault = MDSCMPNetNode.getImageFile(core.getActivityType());
    UiDriver.waitFor("the default icon", () -> sDefault.equals(core.mdscmpNode.mapAttributes.sIconFile), T);
    assertNotSame(tower, UiDriver.onEdt(core::getIcon));
  }

  @Test
  public void backdropClearAndSet()
  {
    menu("Clear Backdrop");
    yes("Clear background");
    UiDriver.waitFor("no backdrop", () -> view.getBackgroundImage() == null, T);
    // A cleared backdrop is stored as an empty file name.
    assertEquals("", view.getMainMap().sBackdropFile);
    menu("Set Backdrop...");
    Window w = UiDriver.window("Select background", T);
    JComboBox<?> files = UiDriver.get(w, JComboBox.class, null);
    UiDriver.onEdt(() -> { files.setSelectedItem("campus.png"); return null; });
    UiDriver.click(UiDriver.get(w, JButton.class, "OK"));
    UiDriver.waitFor("the backdrop", () -> view.getBackgroundImage() != null, T);
    assertEquals("campus.png", view.getMainMap().sBackdropFile);
  }

  /**
   * A transparent radio has no Insert item, only the palette: newNode is what the Insert items
   * call, and like a drop it asks getNetworkNodeAttributes. The gateway is typed in through the
   * "User-specified" entry (the only entry on a map without a GateNET).
   */
  @Test
  public void transparentRadioWithATypedGateway()
  {
    // newNode opens the dialogs the test thread fills in, so it is queued on the event thread and
    // not awaited.
    SwingUtilities.invokeLater(() -> view.newNode(app.getPalette().netLegacy, null));
    CMPNewNodeDlg dlg = (CMPNewNodeDlg) UiDriver.window("New node address", T);
    UiDriver.type(dlg.jtfUnitID, "1:18");
    UiDriver.onEdt(() -> { dlg.jcbGateway.setSelectedItem("User-specified"); return null; });
    UiDriver.click(dlg.jbtnOK);
    CMPNewNodeDlg gw = (CMPNewNodeDlg) UiDriver.window("Proxy Gateway address", T);
    UiDriver.type(gw.jtfAddr, "127.0.1.1");
    UiDriver.type(gw.jtfCommunity, "public");
    UiDriver.type(gw.jtfComm2, "public");
    UiDriver.click(gw.jbtnOK);
    UiDriver.waitFor("the radio on the map", () -> node("127.0.1.1:1:18") != null, T);
    assertEquals("Pump Station 18", text(node("127.0.1.1:1:18")));
  }

  @Test
  public void transparentNetworkStatusShowsTheSilentRadioAndDiagnostics()
  {
    select("127.0.1.1");
    menu("Transparent Network Status Check");
    CMPTranspNWCheckDlg dlg = (CMPTranspNWCheckDlg) UiDriver.window("Transparent Radio Network Status Check", T);
    UiDriver.click(dlg.btnGo);
    UiDriver.waitFor("the radios", () -> dlg.btnPerf.isEnabled(), T);
    // Unit 6 does not answer; unit 17 does.
    DefaultMutableTreeNode silent = leaf(dlg, 6), unit17 = leaf(dlg, 17);
    assertEquals(1, ((RadioStatusNode) silent.getUserObject()).status);   // shown red
    assertEquals(0, ((RadioStatusNode) unit17.getUserObject()).status);
    UiDriver.onEdt(() -> { dlg.treeNW.setSelectionPath(new TreePath(unit17.getPath())); return null; });
    UiDriver.click(dlg.btnPerf);
    CMPPerfHistDlg hist = (CMPPerfHistDlg) UiDriver.window("Radio Performance History", T);
    UiDriver.waitFor("the history", () -> hist.rxTable.getValueAt(0, 0) != null, T);
    // Both dialogs are disposed directly, on the event thread.
    UiDriver.onEdt(() -> { hist.dispose(); dlg.dispose(); return null; });
  }

  /** The history charts the numbers as the table shows them (German here); a failed Get Data leaves nothing to chart. */
  @Test
  public void historyChartsLocalNumbersAndNothingAfterAFailedLoad()
  {
    // Only the FORMAT locale changes, and finally restores it, since later tests in this JVM read
    // numbers too.
    Locale locale = Locale.getDefault(Locale.Category.FORMAT);
    Locale.setDefault(Locale.Category.FORMAT, Locale.GERMANY);
    try {
      select("127.0.1.30");
      menu("Radio Performance History");
      CMPPerfHistDlg dlg = (CMPPerfHistDlg) UiDriver.window("Radio Performance History", T);
      UiDriver.click(dlg.btnGo);
      UiDriver.waitFor("the history", dlg.btnChart::isEnabled, T);
      LBChart2D chart = chart(dlg.rxTable, 1, dlg.btnChart, dlg, "RSSI");
      float rssi = UiDriver.onEdt(() -> chart.getDataset(0).get(0, 0, 0));
      assertTrue(rssi + " dBm", rssi < -40);   // the seed's -48 dBm, shown as "-48,x"
      // Month 13, day 45 is no date.
      UiDriver.type(dlg.txtBegin, "2024-13-45");
      UiDriver.click(dlg.btnGo);
      UiDriver.dismissMessage("Bad date format", T);
      // After the failed Get Data the chart button stays disabled: the earlier data is not
      // charted.
      assertFalse(UiDriver.onEdt(dlg.btnChart::isEnabled));
      UiDriver.click(dlg.btnClose);
    } finally {
      Locale.setDefault(Locale.Category.FORMAT, locale);
    }
  }

  /**
   * The tree leaf for the radio with this unit, or null; the tree is read on the event thread.
   */
  static DefaultMutableTreeNode leaf(CMPTranspNWCheckDlg dlg, int unit)
  {
    return UiDriver.onEdt(() -> {
      Enumeration e = ((DefaultMutableTreeNode) dlg.treeNW.getModel().getRoot()).depthFirstEnumeration();
      while (e.hasMoreElements()) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
        if (n.isLeaf() && n.getUserObject() instanceof RadioStatusNode r && r.unit == unit)
          return n;
      }
      return null;
    });
  }

  /** Clicks the main window's menu item with this label. */
  static void menu(String label)
  {
    UiDriver.click(UiDriver.get(app.getJMenuBar(), JMenuItem.class, label));
  }

  /** Answers Yes to the question with this title (Yes is the OK value) and returns its text. */
  static String yes(String title)
  {
    return UiDriver.dismissMessage(title, T);
  }

  /** Selects the node with this address as a click on it does, and returns it. */
  static MDSCMPNetNode select(String addr)
  {
    // Replaces the whole selection with the node, on the event thread.
    return UiDriver.onEdt(() -> {
      MDSCMPNetNode n = node(addr);
      view.getSelection().clearSelection();
      view.getSelection().extendSelection(n);
      return n;
    });
  }

  /** The map node with this address, or null. */
  static MDSCMPNetNode node(String addr)
  {
    for (JGoListPosition p = view.getDoc().getFirstObjectPos(); p != null; p = view.getDoc().getNextObjectPos(p)) {
      JGoObject o = view.getDoc().getObjectAtPos(p);
      if (o instanceof MDSCMPNetNode && ((MDSCMPNetNode) o).mdscmpNode != null
          && addr.equals(((MDSCMPNetNode) o).mdscmpNode.sIPAddress))
        return (MDSCMPNetNode) o;
    }
    return null;
  }

  static String text(MDSCMPNetNode n)
  {
    return UiDriver.onEdt(n::getText);
  }

  static CMPFirmwareDlg firmwareDialog(MDSCMPNetNode n)
  {
    menu("Download New Firmware");
    return (CMPFirmwareDlg) UiDriver.window("Download New Firmware -- " + text(n), T);
  }

  /** Picks "All Files (*.*)" in the file-type list, as a click on it does. */
  static void allFiles(JComboBox<?> types)
  {
    UiDriver.onEdt(() -> { types.setSelectedItem("All Files (*.*)"); return null; });
    // Index 1 proves the item exists: a missing item leaves the selection unchanged and fails
    // here.
    assertEquals(1, types.getSelectedIndex());
  }

  /** Active flags and versions of images 1 and 2. */
  static String versions(CMPFirmwareDlg dlg)
  {
    // Row 0 holds active flags and row 1 versions; columns 1 and 2 are images 1 and 2. So "No Yes
    // 4.0.1 4.1.0" means image 2 is active and runs 4.1.0.
    return cells(dlg.tblVersion, 0, 1, 0, 2, 1, 1, 1, 2);
  }

  /** The cells at these (row, column) pairs, separated by spaces. */
  static String cells(JTable t, int... rc)
  {
    return UiDriver.onEdt(() -> {
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < rc.length; i += 2)
        b.append(' ').append(t.getValueAt(rc[i], rc[i + 1]));
      // substring(1) drops the leading space; rc needs at least one pair, since on an empty
      // builder it throws.
      return b.substring(1);
    });
  }

  /** Opens Change Icon and picks the entry, which shows its preview. */
  static Window changeIconTo(String entry)
  {
    menu("Change Icon...");
    Window w = UiDriver.window("Change Icon", T);
    JList<?> list = UiDriver.get(w, JList.class, null);
    UiDriver.onEdt(() -> { list.setSelectedValue(entry, true); return null; });
    return w;
  }

  /** Charts the table column and returns the chart, found in dlg or in the window with this title. */
  static LBChart2D chart(JTable table, int column, AbstractButton btnChart, Window dlg, String title)
  {
    UiDriver.onEdt(() -> { table.setColumnSelectionInterval(column, column); return null; });
    UiDriver.click(btnChart);
    Window in = title == null ? dlg : UiDriver.window(title, T);
    // find gives null while the chart is absent; get is only called once it is there.
    UiDriver.waitFor("the chart", () -> UiDriver.find(in, LBChart2D.class, null) != null, T);
    return UiDriver.get(in, LBChart2D.class, null);
  }

  /** Pixels of the chart drawn in the colour of its line, below the legend at its top. */
  static int linePixels(LBChart2D chart)
  {
    return UiDriver.onEdt(() -> {
      // The chart is painted into an image, so the pixels are counted without the screen.
      BufferedImage img = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      chart.paint(g);
      g.dispose();
      int n = 0;
      for (int x = 0; x < img.getWidth(); x++)
        for (int y = img.getHeight() / 8; y < img.getHeight(); y++) {
          Color c = new Color(img.getRGB(x, y));
          // A colour band, not one exact colour: strong blue with little red counts.
          if (c.getBlue() > 150 && c.getRed() < 100)
            n++;
        }
      return n;
    });
  }

  /**
   * Find New Nodes: found rows reach the table on the event thread; a device placed in a new
   * submap is not found again by the next scan; the placing question closed by its window places
   * nothing, whatever the last answer was.
   */
  @Test
  public void findNewNodesKeepsASubmapsDeviceAndAClosedQuestionPlacesNothing()
  {
    MDSCMPNodeDiscoveryDlg dlg = findNodes("1", "11-12");   // the entraNET radios Remote Barn and Remote Well
    Vector<Boolean> onEdt = new Vector<>();
    // Records, for each table change, whether it came on the event thread. An empty record means
    // no row reached the table.
    dlg.jNodesTable.getModel().addTableModelListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
    UiDriver.click(dlg.jbtnStart);
    UiDriver.dismissMessage("Discovery Results", T);
    assertFalse(onEdt.toString(), onEdt.isEmpty() || onEdt.contains(false));

    UiDriver.onEdt(() -> { dlg.jNodesTable.setRowSelectionInterval(0, 0); return null; });
    UiDriver.click(dlg.jbtnAddSel);
    MDSCMPXparentDiscoveryDlg q = (MDSCMPXparentDiscoveryDlg) UiDriver.window("Discover Associated Radios?", T);
    UiDriver.click(q.jRadioButton1);   // a new submap
    UiDriver.click(q.btnOK);
    UiDriver.waitFor("Remote Barn in its submap", () -> node("127.0.1.11") != null, T);
    UiDriver.onEdt(() -> { dlg.jNodesTable.setRowSelectionInterval(0, 0); return null; });
    UiDriver.click(dlg.jbtnAddSel);
    Window q2 = UiDriver.window("Discover Associated Radios?", T);
    // The question is closed by its window's close event, with no button pressed.
    SwingUtilities.invokeLater(() -> q2.dispatchEvent(new WindowEvent(q2, WindowEvent.WINDOW_CLOSING)));

    // .11 is now in a submap, so it is not queried again; the closed question placed no .12.
    UiDriver.type(dlg.jtfD, "11");
    UiDriver.click(dlg.jbtnStart);
    String msg = UiDriver.dismissMessage("Discovery Results", T);
    assertTrue(msg, msg.contains("Nodes queried = 0"));
    assertNull(UiDriver.onEdt(() -> node("127.0.1.12")));
    UiDriver.click(dlg.jbtnClose);
  }

  /** Radios asked through a device that is no GateNET: one error, and no network list opens. */
  @Test
  public void noNetworkListForADeviceThatIsNoGateNet()
  {
    MDSNetworkNode core = select("127.0.1.40").mdscmpNode;
    Object[] radios = {""};
    // Queued without waiting, since it shows the error dialog. radios starts as "", so null tells
    // that it returned null.
    SwingUtilities.invokeLater(() -> radios[0] = view.getXparentRadios(core, new int[1], 9000, 3));
    UiDriver.dismissMessage("Not a GateNET", T);
    UiDriver.waitFor("the end of the discovery", () -> radios[0] == null, T);
    assertNull(UiDriver.onEdt(() -> UiDriver.findWindow("Discover radios on 127.0.1.40")));
  }

  /** A submap the server refuses to make (its name came since the map list was read) gives null. */
  @Test
  public void aRefusedSubmapIsNoSubmap()
  {
    // The map list is read now; bQueryMaps is cleared so that it is not read again and the name
    // added next stays unknown to the client.
    UiDriver.onEdt(() -> { view.getAllMapNames(false); view.bQueryMaps = false; return null; });
    MDSCommandAttributes a = new MDSCommandAttributes();
    a.nCommandID = 7;
    a.sUser = "admin";
    a.sPassword = "admin";
    MDSMapElement m = new MDSMapElement();
    m.sDisplayName = "eNET-127.0.9.9-cloud";
    a.sIO = m;
    assertEquals(1, view.getCommandDispatcher().dispatchCommand(a, view.getCommandDispatcher().getTopologyPort()).nReturnID);
    Object[] map = {""};
    // Same as above: "" until the call returns, null for a refused submap.
    SwingUtilities.invokeLater(() -> map[0] = view.getGateNETSubMapNode("127.0.9.9", false, 0));
    UiDriver.dismissMessage("Map Creation Error", T);
    UiDriver.waitFor("the refused submap", () -> map[0] == null, T);
  }

  /**
   * Close during a scan closes once the scan stops, not a socket timeout (5 s) later as when it
   * lost a race, about every other time; Close pressed as the scan shows its results closes too.
   */
  @Test
  public void closeDuringAndJustAfterAScan()
  {
    // Six tries, as the race showed about every other time; the last closes as the results are
    // shown.
    for (int i = 0; i < 6; i++) {
      MDSCMPNodeDiscoveryDlg dlg = findNodes("9", "*");   // no radios there
      UiDriver.click(dlg.jbtnStart);
      if (i == 5)
        UiDriver.window("Discovery Results", T);
      UiDriver.click(dlg.jbtnClose);
      long end = System.currentTimeMillis() + 4000;   // read here: the event thread may be the one stuck
      // Up to 4 s, below the 5 s socket timeout, so a close that waited on the timeout fails the
      // test.
      while (dlg.isShowing() && System.currentTimeMillis() < end)
        UiDriver.sleep(50);
      assertFalse("closed at once, try " + i, dlg.isShowing());
    }
    // No results window may be left after all tries.
    assertNull(UiDriver.onEdt(() -> UiDriver.findWindow("Discovery Results")));
  }

  /** Opens Find New Nodes with the range 127.0.c.d typed in. */
  static MDSCMPNodeDiscoveryDlg findNodes(String c, String d)
  {
    menu("Find New Nodes...");
    MDSCMPNodeDiscoveryDlg dlg = (MDSCMPNodeDiscoveryDlg) UiDriver.window("Find Nodes", T);
    UiDriver.type(dlg.jtfA, "127");
    UiDriver.type(dlg.jtfB, "0");
    UiDriver.type(dlg.jtfC, c);
    UiDriver.type(dlg.jtfD, d);
    return dlg;
  }
}
