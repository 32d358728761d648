package com.MelriFen.CMP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import stubserver.StubServer;

/**
 * Starts the server stand-in in this JVM with its seed file, then the client as the main
 * window joins it, and logs in. Each test class runs in its own JVM (see the pom).
 */
public class ClientFixture
{
  static StubServer server;
  static MDSCMPGraphApplet app;

  /** Writes the client's mdscmp.Properties in the working folder (a scratch folder under Maven). */
  static void writeClientProperties(String... extra) throws IOException
  {
    Properties p = new Properties();
    p.setProperty("MDSServer", "localhost");
    p.setProperty("TopologyPort", "37000");
    p.setProperty("FileServerPort", "28000");
    p.setProperty("NodeDiscoveryPort", "33000");
    p.setProperty("PerformancePort", "22000");
    p.setProperty("UserServicePort", "37000");
    p.setProperty("TimeOut", "5000");
    // extra holds key, value pairs in turn; a trailing key without a value is ignored.
    for (int i = 0; i + 1 < extra.length; i += 2)
      p.setProperty(extra[i], extra[i + 1]);
    try (FileOutputStream out = new FileOutputStream(MDSCMPConstants.sPropertiesFile)) {
      p.store(out, null);
    }
  }

  /** Starts the stand-in and the client, logs in as user and waits for the default map. */
  static MDSCMPGraphApplet start(String user, String password) throws IOException
  {
    // A pom.xml here means the project folder itself, whose files the properties file and the seed
    // copy would write over.
    if (new File("pom.xml").exists())
      throw new IllegalStateException("tests must run in a scratch folder");
    writeClientProperties();
    startServer();
    // The main window is built on the event thread and not awaited; login() waits for its dialog.
    SwingUtilities.invokeLater(MDSCMPGraphApplet::new);
    login(user, password);
    app = mainWindow();
    // The wait ends once the main map has a non-negative ID and the document holds objects.
    UiDriver.waitFor("the default map", () -> app.getView().getMainMap() != null
        && app.getView().getMainMap().nMapID >= 0 && !app.getView().getDocument().isEmpty(), UiDriver.TIMEOUT);
    return app;
  }

  /**
   * Starts the stand-in with a fresh copy of its seed folder in the working folder (again after
   * stop(): with the seed's state), so that a test may change the copy's files.
   */
  static void startServer() throws IOException
  {
    // Maven sets basedir; without it, the seed is looked for two folders up.
    Path from = Paths.get(System.getProperty("basedir", "../.."), "stubs/stubserver"), to = Paths.get("stubserver");
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path copy = to.resolve(from.relativize(p).toString());
        // Existing folders are skipped, and the walk gives each folder before its files. Files
        // overwrite an earlier run's copies, so a file a test deleted or changed comes back.
        if (!Files.isDirectory(copy))
          Files.copy(p, copy, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    server = new StubServer(new File("stubserver/seed.properties"));
    server.start();
  }

  /** The main window (its title changes with the map shown). */
  static MDSCMPGraphApplet mainWindow()
  {
    java.awt.Window[] w = new java.awt.Window[1];
    UiDriver.waitFor("the main window", () -> {
      // All windows are scanned on each try, since the title varies with the map and cannot find
      // it.
      for (java.awt.Window x : java.awt.Window.getWindows())
        if (x instanceof MDSCMPGraphApplet && x.isShowing())
          w[0] = x;
      return w[0] != null;
    }, UiDriver.TIMEOUT);
    return (MDSCMPGraphApplet) w[0];
  }

  /** Fills in and confirms the login dialog. */
  static void login(String user, String password)
  {
    java.awt.Window dlg = UiDriver.window("Log in", UiDriver.TIMEOUT);
    UiDriver.type(UiDriver.get(dlg, JTextField.class, null), user);   // the first field is the user name
    UiDriver.type(UiDriver.get(dlg, JPasswordField.class, null), password);
    UiDriver.click(UiDriver.get(dlg, JButton.class, "OK"));
  }

  static void stop()
  {
    if (server != null)
      server.stop();
  }
}
