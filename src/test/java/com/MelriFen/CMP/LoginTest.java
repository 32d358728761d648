package com.MelriFen.CMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

import stubserver.StubServer;

/** Log in against the server stand-in: a wrong password is refused and asked again. */
public class LoginTest
{
  @AfterClass
  public static void stop()
  {
    ClientFixture.stop();
  }

  @Test
  public void wrongPasswordIsRefusedThenTheDefaultMapLoads() throws Exception
  {
    ClientFixture.writeClientProperties();
    ClientFixture.server = new StubServer(new File(System.getProperty("basedir", "../.."), "stubs/stubserver/seed.properties"));
    ClientFixture.server.start();
    SwingUtilities.invokeLater(MDSCMPGraphApplet::new);

    ClientFixture.login("admin", "wrong");
    UiDriver.dismissMessage("User Login warning", UiDriver.TIMEOUT);
    ClientFixture.login("admin", "admin");

    MDSCMPGraphApplet app = ClientFixture.mainWindow();
    UiDriver.waitFor("the default map", () -> app.getView().getMainMap() != null
        && "Main".equals(app.getView().getMainMap().sDisplayName), UiDriver.TIMEOUT);
    assertTrue(app.getView().userIsAdmin());
    assertEquals("admin", app.getView().getUser());
  }
}
