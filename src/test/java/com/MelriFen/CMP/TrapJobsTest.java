package com.MelriFen.CMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSTrap;
import com.nwoods.jgo.JGoListPosition;

/**
 * SNMPv1 traps sent with the program's own MDSTrap to the server stand-in, which relays them to
 * the client: the radio's label takes the alarm colour; the Alarms menu acknowledges and clears
 * it and shows the trap details and the alarm state; the client's trap and connection-check
 * listeners read the server's messages alone. Each test uses its own radio of the map.
 */
public class TrapJobsTest
{
  /**
   * Shared wait limit for every UI wait in this class, in milliseconds.
   */
  static final long T = UiDriver.TIMEOUT;
  static MDSCMPGraphApplet app;

  @BeforeClass
  public static void start() throws Exception
  {
    app = ClientFixture.start("admin", "admin");
  }

  @AfterClass
  public static void stop()
  {
    ClientFixture.stop();
  }

  /**
   * Sends specific trap n of the seed's "Radio" enterprise from the address to the stand-in's trap
   * port; the seed gives 1 rssiLow minor, 4 temperatureHigh major, 5 temperatureNormal clear.
   */
  static void trap(String from, int n)
  {
    MDSTrap t = new MDSTrap();
    t.setEntOid("1.3.6.1.4.1.32473.1");
    t.setSrcIpAddress(from);
    // Generic trap 6 is SNMPv1's enterprise-specific trap, so the specific value n alone picks the
    // seed's trap.
    t.setGenericValue(6);
    t.setSpecificValue(n);
    // A false return means the datagram was not sent, so the test fails here rather than at a
    // later colour wait.
    assertTrue(t.send("127.0.0.1", 1162, "public"));
  }

  /** The map's node of the radio with this address, selected as a click on it would. */
  static MDSCMPNetNode select(String ip)
  {
    // Returns null when no top-level node has the address; the caller then fails at its first use
    // of the node.
    return UiDriver.onEdt(() -> {
      for (JGoListPosition p = app.getView().getDocument().getFirstObjectPos(); p != null;
          p = app.getView().getDocument().getNextObjectPos(p))
        if (app.getView().getDocument().getObjectAtPos(p) instanceof MDSCMPNetNode n && n.mdscmpNode != null
            && ip.equals(n.mdscmpNode.sIPAddress)) {
          // The Alarms menu commands act on the selection, so the node must be selected before
          // them.
          app.getView().selectObject(n);
          return n;
        }
      return null;
    });
  }

  static Color colour(MDSCMPNetNode n)
  {
    // Read on the event thread, where the view paints and restyles the label.
    return UiDriver.onEdt(() -> n.getLabel().getBkColor());
  }

  static void waitColour(MDSCMPNetNode n, Color c)
  {
    UiDriver.waitFor("label colour " + c, () -> c.equals(colour(n)), T);
  }

  static void menu(String item)
  {
    // Queued with invokeLater, so a command that opens a message box does not block the test; run,
    // below, waits instead.
    UiDriver.click(UiDriver.get(app.getJMenuBar(), JMenuItem.class, item));
  }

  /** Runs the menu command on the event thread and waits for it: an exception in it fails the test. */
  static void run(String item)
  {
    JMenuItem m = UiDriver.get(app.getJMenuBar(), JMenuItem.class, item);
    // An exception in the command reaches here through invokeAndWait and fails the test.
    UiDriver.onEdt(() -> { m.doClick(); return null; });
  }

  @Test
  public void trapColoursTheNodeAcknowledgeGreysItClearRestoresIt()
  {
    MDSCMPNetNode n = select("127.0.1.30");
    // Read before the trap: clearing must give back exactly this colour.
    Color normal = colour(n);
    trap("127.0.1.30", 4);
    // Specific trap 4 is major in the seed, shown orange.
    waitColour(n, Color.orange);
    menu("Acknowledge Selected Traps");
    waitColour(n, Color.lightGray);
    menu("Clear Selected Traps");
    waitColour(n, normal);
  }

  @Test
  public void trapDetailsAndAlarmStateShowTheLastTrap()
  {
    MDSCMPNetNode n = select("127.0.1.20");
    trap("127.0.1.20", 1);
    // Specific trap 1 is minor in the seed, shown yellow.
    waitColour(n, Color.yellow);
    menu("Trap Details");
    String msg = UiDriver.dismissMessage("Trap Details", T);
    assertTrue(msg, msg.contains("SEVERITY:  Minor\nAGENT:  127.0.1.20\n"));
    assertTrue(msg, msg.contains("TRAP:  Radio rssiLow (enterprise 1.3.6.1.4.1.32473.1)"));   // the live trap's own text
    menu("Show Alarm State");
    Window w = UiDriver.window("Alarm state for " + n.mdscmpNode.sName, T);
    String text = UiDriver.get(w, JTextPane.class, null).getText();
    assertTrue(text, text.startsWith("MOST RECENT TRAP:\nSEVERITY:  Minor\nAGENT:  127.0.1.20\nTRAP:  Radio rssiLow"));
    UiDriver.click(UiDriver.get(w, JButton.class, "OK"));
  }

  @Test
  public void aLowerTrapKeepsTheColourAndTheRadiosClearTrapRemovesIt()
  {
    MDSCMPNetNode n = select("127.0.1.10");
    Color normal = colour(n);
    trap("127.0.1.10", 4);
    waitColour(n, Color.orange);
    trap("127.0.1.10", 1);
    // Traps are relayed in order: once the core's later trap shows, the minor one has been handled.
    trap("127.0.1.40", 1);
    waitColour(select("127.0.1.40"), Color.yellow);
    // The earlier major trap still sets the colour, although the minor one came later.
    assertEquals(Color.orange, colour(n));
    // Specific trap 5 is the seed's clear for this radio.
    trap("127.0.1.10", 5);
    waitColour(n, normal);
  }

  /** A class that no server message carries: reading it marks that it was read. */
  static class Stranger implements Serializable
  {
    /**
     * Written by the listener thread that would read the object, and read by the test thread.
     */
    static volatile boolean bRead;

    /**
     * Runs only if a listener deserializes the object, so bRead stays false while nothing reads
     * it.
     */
    private void readObject(ObjectInputStream in)
    {
      bRead = true;
    }
  }

  static void push(DatagramSocket s, Object o, int port) throws IOException
  {
    // Java serialization of o, sent whole as one datagram to the loopback port.
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(b)) {
      out.writeObject(o);
    }
    s.send(new DatagramPacket(b.toByteArray(), b.size(), InetAddress.getLoopbackAddress(), port));
  }

  @Test
  public void anotherClassIsNotReadAndBothListenersGoOn() throws Exception
  {
    MDSCMPNetNode n = select("127.0.1.1");
    // Waits until the connection check has its socket, so the datagrams below are not sent before
    // it listens.
    UiDriver.waitFor("the connection monitor", () -> Thread.getAllStackTraces().keySet().stream()
        .anyMatch(t -> t instanceof MDSConnectionThread c && c.sock != null), T);
    // The datagram socket takes the TCP listener's port number, so an answer sent back to the
    // sender's port reaches echo.
    try (ServerSocket echo = new ServerSocket(0); DatagramSocket s = new DatagramSocket(echo.getLocalPort())) {
      // One port per listener; each first gets an object of an unknown class and then a plain
      // string.
      for (int port : new int[] { 34150, 34200 }) {
        push(s, new Stranger(), port);
        push(s, "text", port);
      }
      // the connection check's answer comes back by TCP to the sender's port, after the two above
      push(s, new MDSCommandAttributes(), 34200);
      // A listener that no longer answers fails the test after T instead of hanging in accept.
      echo.setSoTimeout((int) T);
      try (Socket c = echo.accept()) {
        // Reads until the client closes the connection.
        c.getInputStream().readAllBytes();
      }
    }
    // The trap listener still colours the node after the two messages it could not use.
    trap("127.0.1.1", 1);
    waitColour(n, Color.yellow);
    assertFalse(Stranger.bRead);
  }

  @Test
  public void withoutAHierarchyAcknowledgeAllAndResumingDoNothing() throws Exception
  {
    // The server is stopped before trap processing is resumed, so the hierarchy request fails.
    ClientFixture.server.stop();
    run("Stop receiving traps");
    run("Activate trap processing");   // its hierarchy request finds no server: no hierarchy
    // A running server again, but the client still holds no hierarchy for the two commands below.
    ClientFixture.startServer();
    run("Acknowledge All Traps");
    run("Stop receiving traps");
    run("Activate trap processing");
    MapJobsTest.relogin("admin", "admin");   // the new server relays traps, and the map's hierarchy is back
  }
}
