package com.MelriFen.CMP.Alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.MelriFen.CMP.UiDriver;

/**
 * The alert editor's rules that need no server: the sound play count, Test on a reloaded sound
 * alert, and the mail settings of a test e-mail. The editor is opened as AlertConfigurator opens
 * it: for a ticked box (init) or for Edit Alert with the stored records.
 */
public class ActionsConfigTest
{
  static final long T = UiDriver.TIMEOUT;

  /**
   * Opens the editor as for a ticked box when soundRecord is null (the sound settings when sounds
   * is true, e-mail otherwise), else as Edit Alert with the stored sound record. Returns the shown
   * window.
   */
  static Window open(boolean sounds, Vector<Object> soundRecord) throws Exception
  {
    ActionsConfig a = new ActionsConfig(false, false, false, null, null);
    // init builds Swing components, so it runs on the event thread. The lambda cannot throw a
    // checked exception, so a failure there is rethrown unchecked.
    SwingUtilities.invokeLater(() -> {
      try {
        if (soundRecord == null)
          a.init(sounds, !sounds, false, new JCheckBox(), new JCheckBox());
        else
          a.init(true, false, true, new JCheckBox(), new JCheckBox(), null, soundRecord);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return UiDriver.window("Alert Editor", T);
  }

  static void click(Window w, String button)
  {
    UiDriver.click(UiDriver.get(w, JButton.class, button));
  }

  @Test
  public void okRefusesAPlayCountThatIsNoNumber() throws Exception
  {
    Window w = open(true, null);
    JTextField count = UiDriver.beside(w, JTextField.class, "Number of Times to Play File: ");
    UiDriver.type(count, "twice");
    click(w, "OK");
    String msg = UiDriver.dismissMessage("Error", T);
    assertTrue(msg, msg.startsWith("Invalid entry for the number of times"));
    // A refused count keeps the editor open for correction.
    assertTrue(UiDriver.onEdt(w::isShowing));
    UiDriver.type(count, "2");
    click(w, "OK");
    UiDriver.waitFor("the editor to close", () -> !w.isShowing(), T);
  }

  @Test
  public void testOnAReloadedSoundAlertPlaysTheFileInItsField() throws Exception
  {
    // An upper-case .WAV passes the sound file filter; the file is missing, so the player says so.
    Window w = open(true, new Vector<>(List.of("Backhaul link lost", "Siren", "2", "ALARM.WAV")));
    click(w, "Test");
    String msg = UiDriver.dismissMessage("Error", T);
    // Cancel comes before the assertion, so the editor closes even when the message is wrong.
    click(w, "Cancel");
    assertTrue(msg, msg.startsWith("Error:  Cannot play ALARM.WAV"));
  }

  @Test
  public void testEmailLeavesTheJvmMailSettingsAlone() throws Exception
  {
    Window w = open(false, null);
    UiDriver.type(UiDriver.beside(w, JTextField.class, "To Address: "), "ops@example.com");
    UiDriver.type(UiDriver.beside(w, JTextField.class, "SMTP Server: "), "127.0.0.1");
    UiDriver.click(UiDriver.get(w, JCheckBox.class, "SMTP Server requires authentication"));
    UiDriver.type(UiDriver.beside(w, JTextField.class, "Username: "), "mailer");
    UiDriver.type(UiDriver.beside(w, JTextField.class, "Password: "), "s3cret");
    // No sender: the message fails before any connection is made.
    click(w, "Test");
    assertEquals("Error: Connection Failed.", UiDriver.dismissMessage("Error", T));
    click(w, "Cancel");
    // The SMTP host and authentication must not be left in the JVM-wide system properties.
    assertEquals(null, System.getProperty("mail.smtp.host"));
    assertEquals(null, System.getProperty("mail.smtp.auth"));
  }
}
