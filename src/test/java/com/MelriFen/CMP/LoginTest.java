package com.MelriFen.CMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Log in against the server stand-in: a wrong password is refused and asked again; after a
 * log out the last user is offered, and an operator gets no admin rights. The second test
 * logs out of the session the first one opened, hence the fixed order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest
{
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
    SwingUtilities.invokeLater(MDSCMPGraphApplet::new);

    ClientFixture.login("admin", "wrong");
    UiDriver.dismissMessage("User Login warning", UiDriver.TIMEOUT);
    ClientFixture.login("admin", "admin");

    app = ClientFixture.mainWindow();
    UiDriver.waitFor("the default map", () -> app.getView().getMainMap() != null
        && "Main".equals(app.getView().getMainMap().sDisplayName), UiDriver.TIMEOUT);
    assertTrue(app.getView().userIsAdmin());
    assertEquals("admin", app.getView().getUser());
  }

  @Test
  public void b_logOutOffersTheLastUserAndAnOperatorIsNoAdmin()
  {
    UiDriver.click(UiDriver.get(app.getJMenuBar(), JMenuItem.class, "Log Out"));
    Window login = UiDriver.window("Log in", UiDriver.TIMEOUT);
    assertEquals("admin", UiDriver.get(login, JTextField.class, null).getText());

    ClientFixture.login("oper", "oper");
    UiDriver.waitFor("the operator's map", () -> app.getController().getUser() != null
        && "oper".equals(app.getView().getUser()) && app.getView().getMainMap().nMapID >= 0, UiDriver.TIMEOUT);
    assertFalse(app.getView().userIsAdmin());
    assertTrue(app.getView().userIsOper());
    UiDriver.click(UiDriver.get(app.getJMenuBar(), JMenuItem.class, "Load Map..."));
    Window dlg = UiDriver.window("Load Map", UiDriver.TIMEOUT);
    assertFalse(UiDriver.get(dlg, JButton.class, "New").isEnabled());
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Close"));
  }
}
