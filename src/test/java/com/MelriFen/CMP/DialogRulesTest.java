package com.MelriFen.CMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSHierarchyNode;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Rules of the node, alarm and report dialogs that need no server. */
public class DialogRulesTest
{
  static final long T = UiDriver.TIMEOUT;

  @Test
  public void alarmStateShowsUpToThreeLinesOfTheLastTrap()
  {
    // A single line of details comes back unchanged under the heading; four lines are cut to the
    // first three.
    assertEquals("MOST RECENT TRAP:\nSEVERITY:  Major", trapText("SEVERITY:  Major"));
    assertEquals("MOST RECENT TRAP:\na\nb\nc", trapText("a\nb\nc\nd"));
    // Empty details give the no-trap text rather than an empty heading.
    assertEquals("No recent traps.", trapText(""));
  }

  /**
   * The dialog is built and disposed on the event thread without being shown; its trap field still
   * holds the text afterwards.
   */
  static String trapText(String details)
  {
    MDSHierarchyNode h = new MDSHierarchyNode();
    h.sTrapDetails = details;
    return UiDriver.onEdt(() -> {
      CMPAlarmState dlg = new CMPAlarmState(null, "Alarm state", h);
      dlg.dispose();
      return dlg.txtTrap.getText();
    });
  }

  /** Communities are case-sensitive, and Cancel after a refused OK gives no address. */
  @Test
  public void newNodeDialogRefusesMismatchedCommunitiesAndCancelGivesNothing()
  {
    // Built on the event thread but shown by show, because setVisible on a modal dialog would
    // block this thread.
    CMPNewNodeDlg dlg = UiDriver.onEdt(() -> new CMPNewNodeDlg(null, null, "New node address"));
    show(dlg);
    UiDriver.type(dlg.jtfAddr, "10.1.2.3");
    UiDriver.type(dlg.jtfCommunity, "public");
    // This differs from the first only in case, so only a case-sensitive comparison refuses it.
    UiDriver.type(dlg.jtfComm2, "Public");
    UiDriver.click(dlg.jbtnOK);
    assertTrue(UiDriver.dismissMessage("Typo?", T).startsWith("Community strings do not match"));
    UiDriver.click(dlg.jtnCancel);
    UiDriver.waitFor("the dialog to close", () -> !dlg.isShowing(), T);
    assertEquals("", dlg.getAddress());
  }

  /**
   * A refused OK (bad unit ID, unconfirmed community) writes nothing to the node; a good OK
   * writes the model chosen from the list even when the node's model was not in it.
   */
  @Test
  public void attributesAreCheckedBeforeAnyIsWritten()
  {
    MDSCMPNetNode node = new MDSCMPNetNode();
    // The chained assignment makes n the very node the dialog edits, so its fields show what OK
    // wrote.
    MDSNetworkNode n = node.mdscmpNode = new MDSNetworkNode();
    n.mapAttributes.sDisplayName = n.sName = "Pump";
    n.sModel = "Custom";
    n.sWriteCommunity = "";
    MDSCMPAttributesDlg dlg = UiDriver.onEdt(() -> new MDSCMPAttributesDlg(new Frame(), node, true));
    show(dlg);
    UiDriver.type(dlg.jtfDisplayName, "Tank");
    UiDriver.type(dlg.jtfUnitId, "x");
    UiDriver.click(dlg.jbtnOK);
    // A bad unit ID is refused by turning its field red, not by a message, so the test waits on
    // the colour.
    UiDriver.waitFor("the unit ID to turn red", () -> Color.red.equals(dlg.jtfUnitId.getBackground()), T);
    assertEquals("Pump", n.mapAttributes.sDisplayName);

    UiDriver.type(dlg.jtfUnitId, "7");
    UiDriver.type(dlg.jtfReadComm, "secret");
    UiDriver.click(dlg.jbtnOK);
    CMPConfirmPasswdDlg confirm = (CMPConfirmPasswdDlg) UiDriver.window("Confirm new value", T);
    UiDriver.type(confirm.jpfPassword, "other");
    UiDriver.click(confirm.btnOK);
    assertTrue(UiDriver.dismissMessage("Message", T).startsWith("READ Community values do not match"));
    assertEquals("Pump", n.mapAttributes.sDisplayName);
    // The read community keeps the node's initial empty value.
    assertEquals("", n.sReadCommunity);

    // Choosing the first entry replaces the node's "Custom" model.
    UiDriver.onEdt(() -> { dlg.jcbModel.setSelectedIndex(0); return null; });
    UiDriver.click(dlg.jbtnOK);
    UiDriver.waitFor("the dialog to close", () -> !dlg.isShowing(), T);
    // The three fields are joined into one string so a failure shows them all at once.
    assertEquals("Tank 7 " + dlg.jcbModel.getItemAt(0), n.mapAttributes.sDisplayName + " " + n.lUnitId + " " + n.sModel);
  }

  /** The report painter prints a last line without a newline and no page after the last line. */
  @Test
  public void reportPainterPrintsEveryLineOnTheRightPages() throws Exception
  {
    // With three lines to a page, page 0 holds h1 to h3 and page 1 holds "last", which has no
    // newline.
    PrintAvailPainter p = new PrintAvailPainter("h1\nh2\nh3\nlast");
    assertEquals("[h1, h2, h3]", page(p, 0));
    assertEquals("[last]", page(p, 1));
    // The trailing newline must not count as a fourth, empty line that would start a page 1.
    p = new PrintAvailPainter("a\nb\nc\n");
    assertEquals("[a, b, c]", page(p, 0));
    assertEquals("no page", page(p, 1));
  }

  /** The lines drawn on a page of three lines, or "no page". */
  static String page(PrintAvailPainter p, int index) throws Exception
  {
    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    paper.setImageableArea(0, 0, 500, 36);   // 12 points a line
    pf.setPaper(paper);
    List<String> lines = new ArrayList<>();
    // drawString records each string instead of drawing it; the image only supplies a real
    // Graphics to wrap.
    Graphics g = new DebugGraphics(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics()) {
      public void drawString(String s, int x, int y) { lines.add(s); }
    };
    return p.print(g, pf, index) == Printable.PAGE_EXISTS ? lines.toString() : "no page";
  }

  /** Shows a modal dialog without waiting for it. */
  static void show(Dialog dlg)
  {
    // The dialog is shown later on the event thread, and this thread waits only until it is
    // showing, not until it closes.
    SwingUtilities.invokeLater(() -> dlg.setVisible(true));
    UiDriver.waitFor("the dialog", dlg::isShowing, T);
  }

  /** OK on the icon dialog's first row, the device's default, removes the node's own icon. */
  @Test
  public void iconDialogsDefaultRowRemovesTheIcon()
  {
    MDSIconDlg dlg = UiDriver.onEdt(() -> new MDSIconDlg(null, "Icon", new MDSNetworkNode(), null, false));
    // Pressed on the event thread without showing the dialog; the first row is selected by
    // default.
    UiDriver.onEdt(() -> { dlg.btnOK.doClick(); return null; });
    assertEquals("", dlg.getNewIcon());
  }
}
