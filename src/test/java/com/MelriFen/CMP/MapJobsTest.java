package com.MelriFen.CMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.MelriFen.CMP.Nodes.MDSCMPLink;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

/**
 * The map jobs as the admin: load a map, save new nodes and a link and load them back, delete,
 * go to a submap and back; with the rules they rest on (issue 6 items 6-10, 13 and 16; a delete
 * dialog closed by its window and a delete declined at the save question delete nothing).
 */
public class MapJobsTest
{
  static final long T = UiDriver.TIMEOUT;

  @BeforeClass
  public static void start() throws Exception
  {
    // A single admin login serves every test in the class.
    ClientFixture.start("admin", "admin");
  }

  @AfterClass
  public static void stop()
  {
    ClientFixture.stop();
  }

  /** Each test starts on a freshly loaded, locked and unchanged "Main". */
  @Before
  public void openMain()
  {
    // Clearing the flag first keeps Load Map from asking Confirm Save about changes a previous
    // test left.
    UiDriver.onEdt(() -> { view().setModified(false); return null; });
    open("Main");
  }

  @Test
  public void doubleClickLoadWithTheDefaultBoxMakesTheDefaultMap()
  {
    menu("Load Map...");
    Window dlg = UiDriver.window("Load Map", T);
    // This checkbox makes the chosen map the user's default.
    UiDriver.click(UiDriver.get(dlg, JCheckBox.class, "Make this your default map"));
    JList list = UiDriver.get(dlg, JList.class, null);
    UiDriver.onEdt(() -> { list.setSelectedValue("Field", false); return null; });
    // A MOUSE_CLICKED event with a click count of 2 at 5, 5 in the list loads the map without
    // Load. It is posted, so this thread is not held while the load runs.
    SwingUtilities.invokeLater(() -> list.dispatchEvent(
        new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
    waitForMap("Field");
    assertNotNull(node("iNet Field Remote"));

    relogin("admin", "admin");   // the server now loads Field at login
    waitForMap("Field");
  }

  @Test
  public void savedNodesAndLinkComeBackAfterReload()
  {
    menu("Unlock Map");
    // Positions 100, 400 and 500, 400 keep the two new nodes apart.
    MDSCMPNetNode broadband = addNode(MDSCMPConstants.sDocsisUnit, "127.0.9.4", 100, 400);
    MDSCMPNetNode enetAP = addNode(MDSCMPConstants.sEnetAP, "127.0.9.13", 500, 400);

    // a cancelled Insert > link leaves links drawn by dragging working
    select(broadband, enetAP);
    // With two nodes selected, Insert > link opens the link attributes dialog.
    menu(MDSCMPConstants.sCableLink);
    answer("Net Connection Attributes", "Cancel");
    // The palette's wire link has to be chosen before a drag-made link.
    UiDriver.onEdt(() -> { app().getPalette().selectObject(app().getPalette().netWireLink); return null; });
    // newLink waits on the modal attributes dialog, so it is posted and answered on the next line.
    SwingUtilities.invokeLater(() -> view().newLink(broadband.getOutputPort(), enetAP.getInputPort()));
    answer("Net Connection Attributes", "OK");
    UiDriver.waitFor("the new link", () -> link(broadband, enetAP) != null, T);

    save();
    open("Main");
    MDSCMPNetNode b = node("127.0.9.4"), e = node("127.0.9.13");
    // These are the activity types stored for sDocsisUnit (4) and sEnetAP (13).
    assertEquals(4, b.getActivityType());
    assertEquals(13, e.getActivityType());   // not an entraNET Ethernet remote (14)
    // The community typed in addNode came back from the server.
    assertEquals("shedcomm", b.mdscmpNode.sReadCommunity);
    assertNotNull(link(b, e));

    // reloaded, they are stored objects: deleting one reaches the server
    menu("Unlock Map");
    select(b);
    menu("Delete");
    answer("PARTIAL or FULL Delete?", "OK");
    save();
    open("Main");
    // The node is gone after a reload, so the deletion reached the server.
    assertNull(node("127.0.9.4"));
  }

  @Test
  public void deletionsReachTheServerAndCancelledStepsFlagNothing()
  {
    menu("Unlock Map");
    MDSCMPNetNode core = node("Core Switch"), base = node("iNet Base");

    // "No" to the submap part-way through a selection deletes and flags nothing
    select(base, node("Field"));
    menu("Delete");
    answer("PARTIAL or FULL Delete?", "OK");
    // Field is a submap; "No" to it stops the whole selection's delete.
    answer("Confirm delete", "No");
    assertNotNull(node("iNet Base"));
    assertNotNull(node("Field"));

    // a deleted link drawn again and then cancelled stays deleted
    UiDriver.onEdt(() -> { view().selectObject(link(core, base)); return null; });
    menu("Delete");
    answer("PARTIAL or FULL Delete?", "OK");
    // The link leaves the view at once, before any save.
    UiDriver.waitFor("the link to go", () -> link(core, base) == null, T);
    select(core, base);
    menu(MDSCMPConstants.sCableLink);
    answer("Net Connection Attributes", "Cancel");

    save();
    open("Main");
    assertNotNull(node("iNet Base"));
    assertNotNull(node("Field"));
    assertNull(link(node("Core Switch"), node("iNet Base")));
    // Core Switch's other links are untouched.
    assertNotNull(link(node("Core Switch"), node("Gateway North")));
  }

  @Test
  public void aRefusedSaveKeepsTheDeletionsForTheNextSave() throws Exception
  {
    menu("Unlock Map");
    UiDriver.onEdt(() -> { view().selectObject(link(node("Core Switch"), node("Backhaul East"))); return null; });
    menu("Delete");
    answer("PARTIAL or FULL Delete?", "OK");

    // With the server stopped the save fails, and the deletion must wait for the next save.
    ClientFixture.server.stop();
    menu("Save");
    UiDriver.dismissMessage("Save Map Error", T);
    // The same client session saves again once the server is back.
    ClientFixture.startServer();
    save();

    open("Main");
    assertNull(link(node("Core Switch"), node("Backhaul East")));
  }

  @Test
  public void aClosedDeleteDialogAndADeclinedSaveDeleteNothing()
  {
    menu("Unlock Map");
    select(node("AP Hill"));
    menu("Delete");
    // The first delete is answered OK, so the closed dialog below cannot be reusing an earlier
    // Cancel.
    answer("PARTIAL or FULL Delete?", "OK");

    // closed by its window, the dialog deletes nothing, whatever the last dialog's answer was
    select(node("Core Switch"));
    menu("Delete");
    Window dlg = UiDriver.window("PARTIAL or FULL Delete?", T);
    // WINDOW_CLOSING is what the title bar's close button sends.
    SwingUtilities.invokeLater(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    UiDriver.waitFor("the dialog to close", () -> !dlg.isShowing(), T);
    assertNotNull(node("Core Switch"));

    // "No" to saving Main drops the deletion: a save of another map does not send it
    menu("Load Map...");
    // "No" discards Main's changes, the deletion of AP Hill among them.
    answer("Confirm Save", "No");
    pickMap("Field");
    UiDriver.onEdt(() -> { view().setModified(true); return null; });   // Field stays unlocked
    // The save of Field must not carry Main's discarded deletion.
    save();
    open("Main");
    assertNotNull(node("AP Hill"));
    assertNotNull(link(node("Core Switch"), node("AP Hill")));
  }

  @Test
  public void goToSubmapAndBackToTheParentMap()
  {
    select(node("Field"));
    menu("Go to Submap");
    waitForMap("Field");
    assertNotNull(node("iNet Field Remote"));
    // The title names the parent map, then the submap.
    assertTrue(app().getTitle().endsWith("Main - Field"));

    menu("Back to Parent Map");
    waitForMap("Main");
    assertNotNull(node("Field"));
    // On the top map there is no parent to go back to.
    assertFalse(UiDriver.get(app().getJMenuBar(), JMenuItem.class, "Back to Parent Map").isEnabled());
  }

  /** Load with no map chosen only warns: Refresh (which chooses Field) and Close after it load nothing. */
  @Test
  public void closedAfterTheNoMapWarningTheDialogLoadsNothing()
  {
    menu("Load Map...");
    Window dlg = UiDriver.window("Load Map", T);
    JList list = UiDriver.get(dlg, JList.class, null);
    UiDriver.onEdt(() -> { list.clearSelection(); return null; });   // as a ctrl-click on the chosen map does
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Load"));
    UiDriver.dismissMessage("Warning", T);
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Refresh"));
    UiDriver.waitFor("Field chosen", () -> "Field".equals(list.getSelectedValue()), T);
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Close"));
    UiDriver.waitFor("the dialog to close", () -> !dlg.isShowing(), T);
    // Main is still the loaded map.
    assertEquals("Main", UiDriver.onEdt(() -> view().getMainMap().sDisplayName));
  }

  static MDSCMPGraphApplet app()
  {
    return ClientFixture.app;
  }

  static MDSCMPGraphView view()
  {
    return ClientFixture.app.getView();
  }

  /** A click at x, y, then Insert > item: an address the seed does not know, with community "shedcomm", created anyway. */
  static MDSCMPNetNode addNode(String item, String address, int x, int y)
  {
    Point p = new Point(x, y);
    UiDriver.onEdt(() -> view().doMouseDown(0, p, p));   // Insert places the node at the last press
    menu(item);
    CMPNewNodeDlg dlg = (CMPNewNodeDlg) UiDriver.window("New node address", T);
    UiDriver.type(dlg.jtfAddr, address);
    UiDriver.type(dlg.jtfCommunity, "shedcomm");
    UiDriver.type(dlg.jtfComm2, "shedcomm");
    UiDriver.click(dlg.jbtnOK);
    // "Yes" creates the node even though the server does not know the address.
    answer("New Node", "Yes");
    answer("Attributes", "OK");
    UiDriver.waitFor("node " + address, () -> node(address) != null, T);
    return node(address);
  }

  static void menu(String item)
  {
    UiDriver.click(UiDriver.get(app().getJMenuBar(), JMenuItem.class, item));
  }

  static void answer(String title, String button)
  {
    UiDriver.click(UiDriver.get(UiDriver.window(title, T), JButton.class, button));
  }

  static void save()
  {
    menu("Save");
    // This waits for and closes the message titled "Save Map" that a save shows.
    UiDriver.dismissMessage("Save Map", T);
  }

  /** Edit > Lock Map if unlocked, then Map > Load Map... with the map chosen and Load pressed. */
  static void open(String map)
  {
    // An unchecked lock item means unlocked; locking first makes every opened map start locked.
    if (UiDriver.onEdt(() -> !app().lockUnlockmap.getState()))
      menu("Lock Map");
    menu("Load Map...");
    pickMap(map);
  }

  /** In the Load Map dialog, chooses the map and presses Load. */
  static void pickMap(String map)
  {
    Window dlg = UiDriver.window("Load Map", T);
    JList list = UiDriver.get(dlg, JList.class, null);
    UiDriver.onEdt(() -> { list.setSelectedValue(map, false); return null; });
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Load"));
    UiDriver.waitFor("the dialog to close", () -> !dlg.isShowing(), T);
    waitForMap(map);
  }

  /** User > Log Out, then a login that waits for the user's default map. */
  static void relogin(String user, String password)
  {
    menu("Log Out");
    ClientFixture.login(user, password);
    // The wait needs the new user and a loaded map with an ID of 0 or more.
    UiDriver.waitFor(user + "'s map", () -> app().getController().getUser() != null
        && user.equals(view().getUser()) && view().getMainMap().nMapID >= 0, T);
  }

  static void waitForMap(String map)
  {
    // The user and map-ID checks keep a wait that spans a log out from passing on the old map's
    // name.
    UiDriver.waitFor("map " + map, () -> app().getController().getUser() != null
        && view().getMainMap().nMapID >= 0 && map.equals(view().getMainMap().sDisplayName), T);
  }

  static void select(JGoObject... objs)
  {
    UiDriver.onEdt(() -> {
      // Cleared first so only the given objects end up selected.
      view().getSelection().clearSelection();
      for (JGoObject o : objs)
        view().getSelection().extendSelection(o);
      return null;
    });
  }

  /** The node on the map with this display name or address. */
  static MDSCMPNetNode node(String name)
  {
    return UiDriver.onEdt(() -> {
      for (JGoListPosition p = view().getDocument().getFirstObjectPos(); p != null; p = view().getDocument().getNextObjectPos(p)) {
        JGoObject o = view().getDocument().getObjectAtPos(p);
        MDSNetworkNode n = o instanceof MDSCMPNetNode ? ((MDSCMPNetNode) o).mdscmpNode : null;
        // The first node matching either the display name or the address is returned.
        if (n != null && (name.equals(n.mapAttributes.sDisplayName) || name.equals(n.sIPAddress)))
          return (MDSCMPNetNode) o;
      }
      return null;
    });
  }

  /** The link on the map between the two nodes, either way round. */
  static MDSCMPLink link(MDSCMPNetNode a, MDSCMPNetNode b)
  {
    return UiDriver.onEdt(() -> {
      for (JGoListPosition p = view().getDocument().getFirstObjectPos(); p != null; p = view().getDocument().getNextObjectPos(p)) {
        JGoObject o = view().getDocument().getObjectAtPos(p);
        if (o instanceof MDSCMPLink) {
          JGoObject from = ((MDSCMPLink) o).getFromPort().getParent(), to = ((MDSCMPLink) o).getToPort().getParent();
          // Ports' parents are compared by identity, in either direction.
          if (from == a && to == b || from == b && to == a)
            return (MDSCMPLink) o;
        }
      }
      return null;
    });
  }
}
