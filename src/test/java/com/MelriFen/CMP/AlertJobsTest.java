package com.MelriFen.CMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As the operator, against the server stand-in: an alert with e-mail and sound actions is added,
 * listed, edited and removed through Tools > Alerts...; and the User Maintenance dialog's
 * blank card, Help and close question.
 */
public class AlertJobsTest
{
  /**
   * One timeout shared by every wait in these tests.
   */
  static final long T = UiDriver.TIMEOUT;
  static final String DESC = "Backhaul link lost";
  /**
   * Absolute, so the path the editor shows equals WAV.getPath(), which the edit step looks for.
   */
  static final File WAV = new File("alarm.wav").getAbsoluteFile();
  static MDSCMPGraphApplet app;

  @BeforeClass
  public static void start() throws Exception
  {
    // Logs in as the operator, so the User Maintenance dialog is the base, non-admin one.
    app = ClientFixture.start("oper", "oper");
  }

  @AfterClass
  public static void stop()
  {
    ClientFixture.stop();
  }

  static void menu(String item)
  {
    UiDriver.click(UiDriver.get(app.getJMenuBar(), JMenuItem.class, item));
  }

  static void click(Window w, String button)
  {
    UiDriver.click(UiDriver.get(w, JButton.class, button));
  }

  static JTextField field(Window w, String label)
  {
    return UiDriver.beside(w, JTextField.class, label);
  }

  /** Closes the open Alerts Manager (if any) and opens it again, which lists the alerts from the server. */
  static Window openManager(Window old)
  {
    // Reopening the manager is what reloads the alert list from the server.
    if (old != null)
      click(old, "Close");
    menu("Alerts...");
    return UiDriver.window("Alerts Manager", T);
  }

  /** The manager's row with our alert as {description, sound, e-mail}, or null; with select, selects it. */
  static Object[] row(Window mgr, boolean select)
  {
    JTable t = UiDriver.get(mgr, JTable.class, null);
    // The table is read on the event thread, so the rows cannot change during the scan.
    return UiDriver.onEdt(() -> {
      for (int r = 0; r < t.getRowCount(); r++)
        if (DESC.equals(t.getValueAt(r, 0))) {
          if (select)
            t.setRowSelectionInterval(r, r);
          return new Object[] { t.getValueAt(r, 0), t.getValueAt(r, 1), t.getValueAt(r, 2) };
        }
      return null;
    });
  }

  static void closed(Window w)
  {
    UiDriver.waitFor("a window to close", () -> !w.isShowing(), T);
  }

  @Test
  public void alertWithAnEmailActionIsAddedEditedAndRemoved()
  {
    // Add: the Radio enterprise's linkLost trap from the backhaul radio sends an e-mail.
    Window mgr = openManager(null);
    click(mgr, "Add");
    Window dlg = UiDriver.window("Alert Configuration", T);
    UiDriver.type(field(dlg, "Alert Description: "), DESC);
    UiDriver.type(field(dlg, "Source IP Address: "), "127.0.1.30");
    JComboBox generic = UiDriver.beside(dlg, JComboBox.class, "Generic: ");
    JComboBox enterprise = UiDriver.beside(dlg, JComboBox.class, "Enterprise: ");
    UiDriver.onEdt(() -> { generic.setSelectedItem("enterpriseSpecific"); enterprise.setSelectedItem("Radio"); return null; });
    JList traps = UiDriver.get(UiDriver.beside(dlg, JScrollPane.class, "Traps: "), JList.class, null);
    UiDriver.onEdt(() -> { traps.setSelectedValue("linkLost", true); return null; });
    UiDriver.click(UiDriver.get(dlg, JCheckBox.class, "Email"));
    Window ed = UiDriver.window("Alert Editor", T);
    UiDriver.type(field(ed, "To Address: "), "ops@example.com");
    UiDriver.type(field(ed, "From Address: "), "cmp@example.com");
    UiDriver.type(field(ed, "SMTP Server: "), "127.0.0.1");
    UiDriver.click(UiDriver.get(ed, JCheckBox.class, "SMTP Server requires authentication"));
    UiDriver.type(field(ed, "Username: "), "mailer");
    UiDriver.type(field(ed, "Password: "), "s3cret");
    click(ed, "OK");
    closed(ed);
    // and plays a sound file three times
    UiDriver.click(UiDriver.get(dlg, JCheckBox.class, "Sounds"));
    ed = UiDriver.window("Alert Editor", T);
    UiDriver.type(field(ed, "Number of Times to Play File: "), "3");
    click(ed, "Select File...");
    JFileChooser fc = UiDriver.get(UiDriver.window("Open", T), JFileChooser.class, null);
    // approveSelection closes the chooser as if Open had been pressed.
    UiDriver.onEdt(() -> { fc.setSelectedFile(WAV); fc.approveSelection(); return null; });
    click(ed, "OK");
    closed(ed);
    click(dlg, "OK");
    closed(dlg);
    // The manager shows "Yes" for each action that is configured.
    assertEquals("[" + DESC + ", Yes, Yes]", Arrays.toString(row(mgr, false)));

    // Edit: the server's record shows the filter and both actions as written.
    mgr = openManager(mgr);
    assertEquals("[" + DESC + ", Yes, Yes]", Arrays.toString(row(mgr, true)));
    click(mgr, "Edit");
    dlg = UiDriver.window("Alert Configuration", T);
    assertEquals("127.0.1.30", field(dlg, "Source IP Address: ").getText());
    assertEquals("enterpriseSpecific", UiDriver.beside(dlg, JComboBox.class, "Generic: ").getSelectedItem());
    assertEquals("Radio", UiDriver.beside(dlg, JComboBox.class, "Enterprise: ").getSelectedItem());
    assertEquals("linkLost", UiDriver.get(UiDriver.beside(dlg, JScrollPane.class, "Traps: "), JList.class, null).getSelectedValue());
    assertTrue(UiDriver.get(dlg, JCheckBox.class, "Email").isSelected());
    click(dlg, "Edit Alert");
    ed = UiDriver.window("Alert Editor", T);
    assertEquals("ops@example.com", field(ed, "To Address: ").getText());
    JPasswordField password = UiDriver.beside(ed, JPasswordField.class, "Password: ");
    assertEquals("s3cret", new String(password.getPassword()));
    // The password field is enabled only while authentication is on.
    assertTrue(password.isEnabled());   // authentication is on, so the credentials can be edited
    assertEquals("3", field(ed, "Number of Times to Play File: ").getText());
    UiDriver.get(ed, JTextField.class, WAV.getPath());   // the chosen file's field
    UiDriver.type(field(ed, "To Address: "), "noc@example.com");
    UiDriver.type(field(ed, "Number of Times to Play File: "), "2");
    click(ed, "OK");
    closed(ed);
    UiDriver.type(field(dlg, "Match in VarBinds: "), "E1");
    click(dlg, "OK");
    closed(dlg);

    // The edits of the filter and of both actions are stored.
    mgr = openManager(mgr);
    assertEquals("[" + DESC + ", Yes, Yes]", Arrays.toString(row(mgr, true)));
    click(mgr, "Edit");
    dlg = UiDriver.window("Alert Configuration", T);
    assertEquals("E1", field(dlg, "Match in VarBinds: ").getText());
    click(dlg, "Edit Alert");
    ed = UiDriver.window("Alert Editor", T);
    assertEquals("noc@example.com", field(ed, "To Address: ").getText());
    assertEquals("2", field(ed, "Number of Times to Play File: ").getText());
    click(ed, "Cancel");
    closed(ed);
    click(dlg, "Cancel");
    closed(dlg);

    // OK without opening the editor keeps both actions.
    click(mgr, "Edit");
    dlg = UiDriver.window("Alert Configuration", T);
    click(dlg, "OK");
    closed(dlg);
    mgr = openManager(mgr);
    assertEquals("[" + DESC + ", Yes, Yes]", Arrays.toString(row(mgr, true)));

    // Remove: gone from the table and from the server.
    Window m = mgr;
    row(m, true);
    click(m, "Remove");
    // Removal does not show at once, so the row is polled until it is gone.
    UiDriver.waitFor("the row to go", () -> row(m, false) == null, T);
    mgr = openManager(m);
    assertEquals(null, row(mgr, false));
    click(mgr, "Close");
  }

  @Test
  public void userMaintenanceOpensBlankHelpsOnTheChosenEntryAndAsksBeforeClosing()
  {
    menu("User Maintenance...");
    Window dlg = UiDriver.window("User Maintenance", T);
    JLabel blank = UiDriver.get(dlg, JLabel.class, "Click a User Maintenance option from the list on the right.");
    assertTrue(UiDriver.onEdt(blank::isShowing));
    JList entries = UiDriver.get(dlg, JList.class, null);
    // The blank card hides as soon as any entry is chosen.
    UiDriver.onEdt(() -> { entries.setSelectedIndex(0); return null; });   // Change Password
    assertFalse(UiDriver.onEdt(blank::isShowing));

    // Help starts winhlp32 (MDSCMPGraphView.helpItem); this machine has none, and the launcher
    // prints why it could not start it.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Auto-flush, so the launcher's message reaches the buffer while the wait is polling.
    System.setOut(new PrintStream(printed, true));
    try {
      click(dlg, "Help");
      UiDriver.waitFor("help to be started", () -> printed.toString().contains("winhlp32"), 5000);
    } finally {
      // Restored in finally, so a failed wait does not leave System.out redirected for later
      // tests.
      System.setOut(out);
    }

    click(dlg, "Close");
    // Closing asks for confirmation first; the dialog closes only after the warning is dismissed.
    String msg = UiDriver.dismissMessage("Warning", T);
    assertTrue(msg, msg.contains("close without saving"));
    closed(dlg);
  }
}
