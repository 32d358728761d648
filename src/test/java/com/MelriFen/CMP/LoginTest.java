package com.MelriFen.CMP;

import static com.MelriFen.CMP.MapJobsTest.answer;
import static com.MelriFen.CMP.MapJobsTest.menu;
import static com.MelriFen.CMP.MapJobsTest.node;
import static com.MelriFen.CMP.MapJobsTest.select;
import static com.MelriFen.CMP.MapJobsTest.waitForMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Log in against the server stand-in: a wrong password is refused and asked again; after a
 * log out the last user is offered, and an operator gets no admin rights; each login starts on a
 * locked map, where Delete, Change Icon and Insert are disabled until Unlock, and a log out asks
 * about unsaved changes and leaves the next user no map list or parent maps of the last. Each
 * test goes on from the session of the one before, hence the fixed order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest
{
  /**
   * Set by the first test and used by every later one.
   */
  static MDSCMPGraphApplet app;

  @AfterClass
  public static void stop()
  {
    ClientFixture.stop();
  }

  @Test
  public void a_wrongPasswordIsRefusedThenTheDefaultMapLoads() throws Exception
  {
    // only the server name: every port and the time-out keep their defaults
    Files.writeString(Path.of(MDSCMPConstants.sPropertiesFile), "MDSServer=localhost\n");
    ClientFixture.startServer();
    // The constructor runs later on the event thread, so this thread stays free to answer the
    // login window it opens.
    SwingUtilities.invokeLater(MDSCMPGraphApplet::new);

    ClientFixture.login("admin", "wrong");
    // The refused password gives a warning, then the login window asks again.
    UiDriver.dismissMessage("User Login warning", UiDriver.TIMEOUT);
    ClientFixture.login("admin", "admin");

    // Also stored in ClientFixture, whose app the MapJobsTest helpers used below read.
    app = ClientFixture.app = ClientFixture.mainWindow();
    UiDriver.waitFor("the default map", () -> app.getView().getMainMap() != null
        && "Main".equals(app.getView().getMainMap().sDisplayName), UiDriver.TIMEOUT);
    assertTrue(app.getView().userIsAdmin());
    assertEquals("admin", app.getView().getUser());
    // Every login starts on a locked map, which cannot be modified.
    assertFalse(app.getView().getDocument().isModifiable());
  }

  @Test
  public void b_logOutOffersTheLastUserAndAnOperatorIsNoAdmin()
  {
    UiDriver.click(UiDriver.get(app.getJMenuBar(), JMenuItem.class, "Log Out"));
    Window login = UiDriver.window("Log in", UiDriver.TIMEOUT);
    // The first text field of the login window holds the last user.
    assertEquals("admin", UiDriver.get(login, JTextField.class, null).getText());

    ClientFixture.login("oper", "oper");
    UiDriver.waitFor("the operator's map", () -> app.getController().getUser() != null
        && "oper".equals(app.getView().getUser()) && app.getView().getMainMap().nMapID >= 0, UiDriver.TIMEOUT);
    assertFalse(app.getView().userIsAdmin());
    assertTrue(app.getView().userIsOper());
    UiDriver.click(UiDriver.get(app.getJMenuBar(), JMenuItem.class, "Load Map..."));
    Window dlg = UiDriver.window("Load Map", UiDriver.TIMEOUT);
    // An operator may not create maps, so New is disabled.
    assertFalse(UiDriver.get(dlg, JButton.class, "New").isEnabled());
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Close"));
  }

  @Test
  public void c_logOutAsksAboutChangesAndTheGuestStartsLockedWithOwnMaps()
  {
    // The guest's session must not inherit this submap or its parent.
    select(node("Field"));
    menu("Go to Submap");
    waitForMap("Field");
    select(node("iNet Field Remote"));
    // The map is still locked, so the edit commands are disabled.
    waitForEditCommands(false);
    menu("Unlock Map");
    select(node("iNet Field Remote"));
    waitForEditCommands(true);
    // With the map unlocked and a node selected, the right-arrow key leaves an unsaved change,
    // which makes Log Out ask to save.
    UiDriver.onEdt(() -> { app.getView().onKeyEvent(new KeyEvent(app.getView(), KeyEvent.KEY_PRESSED, 0, 0,
        KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)); return null; });

    menu("Log Out");
    answer("Confirm Save", "No");
    ClientFixture.login("guest", "guest");
    waitForMap("Main");
    assertEquals("guest", app.getView().getUser());
    // A checked lock item means the map is locked.
    assertTrue(app.lockUnlockmap.getState());
    assertFalse(app.getView().getDocument().isModifiable());
    // The guest gets no parent of the operator's Field.
    assertFalse(UiDriver.get(app.getJMenuBar(), JMenuItem.class, "Back to Parent Map").isEnabled());
    assertFalse(UiDriver.get(app.getJMenuBar(), JMenuItem.class, "Save As...").isEnabled());
    menu("Load Map...");
    Window dlg = UiDriver.window("Load Map", UiDriver.TIMEOUT);
    // Only the guest's own map is listed, not those the operator saw.
    assertEquals(List.of("Main"), UserJobsTest.items(UiDriver.get(dlg, JList.class, null)));
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Close"));
  }

  /** Waits until Delete, Change Icon... and every Insert command are all enabled, or all disabled. */
  static void waitForEditCommands(boolean enabled)
  {
    JMenu insert = UiDriver.get(app.getJMenuBar(), JMenu.class, "Insert");
    // Menu state is read on the event thread, where it is changed.
    UiDriver.waitFor("edit commands enabled: " + enabled, () -> UiDriver.onEdt(() -> {
      List<Component> items = new ArrayList<>(List.of(insert.getMenuComponents()));
      items.add(UiDriver.find(app.getJMenuBar(), JMenuItem.class, "Delete"));
      items.add(UiDriver.find(app.getJMenuBar(), JMenuItem.class, "Change Icon..."));
      // Only JMenuItems count, so separators and other components in Insert are ignored.
      return items.stream().filter(c -> c instanceof JMenuItem).allMatch(c -> c.isEnabled() == enabled);
    }), UiDriver.TIMEOUT);
  }
}
