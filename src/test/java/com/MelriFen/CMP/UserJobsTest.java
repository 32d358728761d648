package com.MelriFen.CMP;

import static com.MelriFen.CMP.MapJobsTest.answer;
import static com.MelriFen.CMP.MapJobsTest.menu;
import static com.MelriFen.CMP.MapJobsTest.node;
import static com.MelriFen.CMP.MapJobsTest.relogin;
import static com.MelriFen.CMP.MapJobsTest.select;
import static com.MelriFen.CMP.MapJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;

/**
 * The user jobs: user and group administration (User > User Maintenance... as the admin), an
 * operator's own password change, the double-click action and the server properties. Each test
 * logs in as the user it needs.
 */
public class UserJobsTest
{
  static final long T = UiDriver.TIMEOUT;

  @BeforeClass
  public static void start() throws Exception
  {
    ClientFixture.start("admin", "admin");
  }

  @AfterClass
  public static void stop()
  {
    ClientFixture.stop();
  }

  @Test
  public void adminCreatesModifiesResetsAndDeletesAUser()
  {
    // Tests may run in any order, so each one logs in as the user it needs.
    asUser("admin", "admin");
    Window dlg = maintenance();
    Container c = card(dlg, "New User");
    UiDriver.type(UiDriver.get(c, JTextField.class, null), "tester");
    // The password and its confirmation, equal so the add is accepted.
    passwords(c, "pw1", "pw1");
    pick(UiDriver.get(c, JComboBox.class, null), "Operator");
    press(c, "New User", "Add User!");

    c = card(dlg, "Modify User");
    List<JComboBox> cb = all(c, JComboBox.class);   // user, type, default map
    pick(cb.get(0), "tester");
    pick(cb.get(2), "Field");
    // Moves Operators from the groups the user is not in to those the user is in.
    move(all(c, JList.class).get(0), "Operators", UiDriver.get(c, JButton.class, "->"));
    press(c, "Modify User", "Modify User!");

    c = card(dlg, "Set Password");
    pick(UiDriver.get(c, JComboBox.class, null), "tester");
    passwords(c, "pw2", "pw2");
    press(c, "Set Password", "Password change!");

    c = card(dlg, "Modify User");
    pick(all(c, JComboBox.class).get(0), "tester");
    assertEquals("Operator", all(c, JComboBox.class).get(1).getSelectedItem());
    assertEquals("Field", all(c, JComboBox.class).get(2).getSelectedItem());
    // The second list holds the user's groups.
    assertEquals(List.of("Operators"), items(all(c, JList.class).get(1)));
    close(dlg);

    // the new user logs in with the reset password, on the default map, as an operator
    relogin("tester", "pw2");
    // The user starts on the default map chosen above.
    assertEquals("Field", view().getMainMap().sDisplayName);
    assertTrue(view().userIsOper() && !view().userIsAdmin());

    relogin("admin", "admin");
    dlg = maintenance();
    Container mod = card(dlg, "Modify User");   // its list, read before the delete, holds tester
    c = card(dlg, "Delete User");
    pick(UiDriver.get(c, JComboBox.class, null), "tester");
    press(c, "Delete User", "Delete User!");
    // The card is fetched again to read the list as refreshed after the delete.
    c = card(dlg, "Delete User");
    assertFalse(items(UiDriver.get(c, JComboBox.class, null)).contains("tester"));
    // the server no longer knows tester: the failed lookup still fills the whole card
    pick(all(mod, JComboBox.class).get(0), "tester");
    // A user the server does not know shows as Read-Only User.
    assertEquals("Read-Only User", all(mod, JComboBox.class).get(1).getSelectedItem());
    close(dlg);
  }

  @Test
  public void adminCreatesModifiesAndDeletesAGroup()
  {
    asUser("admin", "admin");
    Window dlg = maintenance();
    Container c = card(dlg, "New Group");
    UiDriver.type(UiDriver.get(c, JTextField.class, null), "Crew");
    press(c, "New Group", "Add Group!");

    c = card(dlg, "Modify Group");
    pick(UiDriver.get(c, JComboBox.class, null), "Crew");
    List<JList> lists = all(c, JList.class);   // maps out, in; users out, in
    List<JButton> in = all(c, JButton.class);
    // Only the right arrows are kept: the first moves maps, the second users, in tree order.
    in.removeIf(b -> !"->".equals(b.getText()));
    move(lists.get(0), "Field", in.get(0));
    move(lists.get(2), "guest", in.get(1));
    press(c, "Modify Group", "Modify Group!");

    c = card(dlg, "Modify Group");
    pick(UiDriver.get(c, JComboBox.class, null), "Crew");
    assertEquals(List.of("Field"), items(all(c, JList.class).get(1)));
    assertEquals(List.of("guest"), items(all(c, JList.class).get(3)));

    c = card(dlg, "Delete Group");
    pick(UiDriver.get(c, JComboBox.class, null), "Crew");
    press(c, "Delete Group", "Delete Group!");
    c = card(dlg, "Delete Group");
    assertFalse(items(UiDriver.get(c, JComboBox.class, null)).contains("Crew"));
    close(dlg);
  }

  @Test
  public void aSubmapTakenFromTheUsersGroupsIsRefused()
  {
    asUser("admin", "admin");
    Window dlg = maintenance();
    Container c = card(dlg, "Modify Group");
    pick(UiDriver.get(c, JComboBox.class, null), "Admins");
    UiDriver.click(UiDriver.get(c, JCheckBox.class, "All Maps"));   // untick to edit the lists
    move(all(c, JList.class).get(1), "Field", UiDriver.get(c, JButton.class, "<-"));
    press(c, "Modify Group", "Modify Group!");
    close(dlg);

    // Field is no longer among the admin's maps, so going to it is refused and Main stays shown.
    select(node("Field"));
    menu("Go to Submap");
    UiDriver.dismissMessage("Map Permission Error!", T);
    assertEquals("Main", view().getMainMap().sDisplayName);
  }

  @Test
  public void anOperatorChangesOwnPassword()
  {
    asUser("oper", "oper");
    menu("User Maintenance...");
    Window dlg = UiDriver.window("User Maintenance", T);
    Container c = card(dlg, "Change Password");
    // Fields in order: old password, new password, confirmation.
    passwords(c, "wrong", "secret", "secret");
    press(c, "Change Password", "Typo?");   // old password incorrect
    passwords(c, "oper", "secret", "other");
    press(c, "Change Password", "Typo?");   // new passwords differ
    passwords(c, "oper", "secret", "secret");
    press(c, "Change Password", "Password changed!");
    close(dlg);

    // Logging in with the new password proves that the change was saved.
    relogin("oper", "secret");
  }

  @Test
  public void theDoubleClickActionIsKeptByTheServer()
  {
    asUser("admin", "admin");
    menu("Modify Double Click...");
    Window dlg = UiDriver.window("Modify Double Click", T);
    JList list = UiDriver.get(dlg, JList.class, null);
    // Selected by value, so the list must hold this exact string.
    UiDriver.onEdt(() -> { list.setSelectedValue(MDSCMPConstants.sDoubleClickActions[10], false); return null; });
    UiDriver.click(UiDriver.get(dlg, JButton.class, "OK"));
    UiDriver.dismissMessage("Modify Double Click!", T);

    relogin("admin", "admin");
    MDSCMPNetNode core = node("Core Switch");
    // A point inside the node, centred across it and 10 pixels below its top.
    Point p = new Point(core.getLeft() + core.getWidth() / 2, core.getTop() + 10);
    // Queued, because the action opens a modal dialog that answer closes.
    SwingUtilities.invokeLater(() -> view().doMouseDblClick(0, p, p));
    answer("Attributes", "Close");   // Show Attributes, read-only on the locked map

    menu("Modify Double Click...");   // closed by its window, the dialog changes nothing
    Window again = UiDriver.window("Modify Double Click", T);
    // Closed by its window rather than a button, so neither OK nor Cancel runs.
    SwingUtilities.invokeLater(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
    UiDriver.waitFor("the dialog to close", () -> !again.isShowing(), T);
    // Still 10 after the new login: the server kept the action, and the closed dialog changed
    // nothing.
    assertEquals(10, (int) UiDriver.onEdt(() -> view().nDoubleClickActionIndex));
  }

  @Test
  public void serverPropertiesAreReadAndWrittenBack()
  {
    asUser("admin", "admin");
    assertEquals("5.0", serverPollTimeout("7.5"));   // the server's 5000 ms, in seconds
    // Reads the saved value back and cancels, so the server keeps 7.5 afterwards.
    assertEquals("7.5", serverPollTimeout(null));
  }

  /**
   * Tools > Modify Properties..., Server, Poll Timeout: returns the value shown; then saves the
   * typed value with Enter (a first save cancelled at its question keeps the edit for the next),
   * or cancels when there is none.
   */
  static String serverPollTimeout(String typed)
  {
    menu("Modify Properties...");
    Window dlg = UiDriver.window("Modify properties", T);
    UiDriver.click(UiDriver.get(dlg, JRadioButton.class, "Server"));
    JComboBox names = UiDriver.get(dlg, JComboBox.class, null);
    pick(names, "Poll Timeout (sec)");
    JTextField field = UiDriver.get(dlg, JTextField.class, null);
    String shown = UiDriver.onEdt(field::getText);
    if (typed == null) {
      UiDriver.click(UiDriver.get(dlg, JButton.class, "Cancel"));
      return shown;
    }
    UiDriver.type(field, typed);
    UiDriver.onEdt(field::requestFocusInWindow);
    UiDriver.waitFor("the focus", field::isFocusOwner, T);
    SwingUtilities.invokeLater(() -> field.dispatchEvent(
        new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
    answer("Modifying properties...", "Cancel");
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Save"));
    answer("Modifying properties...", "OK");
    UiDriver.dismissMessage("Message", T);
    return shown;
  }

  /** Logs out and in again unless this user is logged in. */
  static void asUser(String user, String password)
  {
    // The current user is read on the event thread.
    if (!user.equals(UiDriver.onEdt(() -> view().getUser())))
      relogin(user, password);
  }

  /** User > User Maintenance... */
  static Window maintenance()
  {
    menu("User Maintenance...");
    return UiDriver.window("User Maintenance", T);
  }

  /** Chooses the entry in the dialog's list; returns its card, the panel of its button. */
  static Container card(Window dlg, String entry)
  {
    JList menu = UiDriver.get(dlg, JList.class, null);
    // Selecting the entry shows its card; the card is then found by its button, which bears the
    // entry's text.
    UiDriver.onEdt(() -> { menu.setSelectedValue(entry, false); return null; });
    return UiDriver.get(dlg, JButton.class, entry).getParent();
  }

  static void close(Window dlg)
  {
    UiDriver.onEdt(() -> { UiDriver.get(dlg, JList.class, null).clearSelection(); return null; });
    UiDriver.click(UiDriver.get(dlg, JButton.class, "Close"));
    UiDriver.waitFor("the dialog to close", () -> !dlg.isShowing(), T);
  }

  /** Presses the card's button and closes the message it gives. */
  static void press(Container card, String button, String message)
  {
    UiDriver.click(UiDriver.get(card, JButton.class, button));
    UiDriver.dismissMessage(message, T);
  }

  static void passwords(Container card, String... texts)
  {
    List<JPasswordField> f = all(card, JPasswordField.class);
    // Fields are filled in tree order; more texts than fields throws, and fewer leave the last
    // fields unchanged.
    for (int i = 0; i < texts.length; i++)
      UiDriver.type(f.get(i), texts[i]);
  }

  static void pick(JComboBox cb, String item)
  {
    UiDriver.onEdt(() -> { cb.setSelectedItem(item); return null; });
  }

  /** Selects the entry in one list and presses the arrow that moves it to the other. */
  static void move(JList from, String item, JButton arrow)
  {
    UiDriver.onEdt(() -> { from.setSelectedValue(item, false); return null; });
    UiDriver.click(arrow);
    // The click is queued, so the move is confirmed by waiting for the item to leave the list.
    UiDriver.waitFor(item + " to move", () -> !items(from).contains(item), T);
  }

  /** The entries of a list or combo box. */
  static List<Object> items(Component c)
  {
    return UiDriver.onEdt(() -> {
      // Anything that is not a combo box must be a list, or the cast fails.
      ListModel m = c instanceof JComboBox ? ((JComboBox) c).getModel() : ((JList) c).getModel();
      List<Object> l = new ArrayList<>();
      for (int i = 0; i < m.getSize(); i++)
        l.add(m.getElementAt(i));
      return l;
    });
  }

  /** The components of this type under root, in tree order. */
  static <T extends Component> List<T> all(Container root, Class<T> type)
  {
    List<T> l = new ArrayList<>();
    // The descendants of root in preorder; root itself is never included.
    for (Component c : root.getComponents()) {
      if (type.isInstance(c))
        l.add(type.cast(c));
      if (c instanceof Container)
        l.addAll(all((Container) c, type));
    }
    return l;
  }
}
