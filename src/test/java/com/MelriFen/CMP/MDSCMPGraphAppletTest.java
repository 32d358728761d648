package com.MelriFen.CMP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the main window with no server running: the window shows the map view, the
 * palette and the menus and asks for a login, with no connection monitor running yet; three
 * failed logins are reported and close the program.
 */
public class MDSCMPGraphAppletTest
{
  @BeforeClass
  public static void writeClientProperties() throws IOException
  {
    // The client reads and writes mdscmp.Properties in the working folder, which must be
    // a scratch folder (target/test-run under Maven), never the repository root.
    assertFalse("tests must run in a scratch folder", new File("pom.xml").exists());
    // a time-out of 0 still waits for one 2 s accept: each unanswered request gives up after 2 s
    ClientFixture.writeClientProperties("TimeOut", "0");
  }

  @Test
  public void startShowsWindowAndLoginAndFailedLoginsExit()
  {
    // An array lets the lambda set the flag; it turns true only when the constructor returns.
    boolean[] bDone = new boolean[1];
    SwingUtilities.invokeLater(() -> { new MDSCMPGraphApplet(); bDone[0] = true; });

    UiDriver.window("Log in", UiDriver.TIMEOUT);
    // No connection monitor may run before a login succeeds.
    assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof MDSConnectionThread));
    // The main window is found by its title while the login window is still open.
    MDSCMPGraphApplet app = (MDSCMPGraphApplet) UiDriver.window(MDSCMPConstants.sAppTitle, UiDriver.TIMEOUT);
    assertTrue(app.getView().isShowing());
    assertSame(app.getPalette(), app.getSplitPane().getLeftComponent());
    assertSame(app.getView(), app.getSplitPane().getRightComponent());
    assertTrue(app.lblTTWstate.isShowing());
    JMenuBar mb = app.getJMenuBar();
    for (String sMenu : new String[] { "Map", "Edit", "View", "Insert", "Node", "Alarms", "Tools", "User", "Help" })
      UiDriver.get(mb, JMenu.class, sMenu);
    UiDriver.get(mb, JMenuItem.class, "Load Map...");
    assertTrue(app.getView().getPopupMenu().getComponentCount() > 0);

    // The main window must still be open before each of the three failed logins.
    for (int i = 0; i < 3; i++) {
      assertTrue(app.isShowing());
      ClientFixture.login("tester", "secret");
      String msg = UiDriver.dismissMessage("User Login warning", UiDriver.TIMEOUT);
      // The warning reports that the server cannot be reached.
      assertTrue(msg, msg.contains("is it running?"));
    }
    // The third failure closes the main window.
    UiDriver.waitFor("the main window to close", () -> !app.isShowing(), UiDriver.TIMEOUT);

    // Without System.exit the view goes on to offer the map list; close what it shows.
    UiDriver.dismissMessage("List Maps Error", UiDriver.TIMEOUT);   // the failed request's own message
    UiDriver.click(UiDriver.get(UiDriver.window("Load Map", UiDriver.TIMEOUT), JButton.class, "Close"));
    // The constructor returns only after everything it showed has been closed.
    UiDriver.waitFor("the start-up to finish", () -> bDone[0], UiDriver.TIMEOUT);
    assertFalse(app.isShowing());
  }
}
