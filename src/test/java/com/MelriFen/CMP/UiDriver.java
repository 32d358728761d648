package com.MelriFen.CMP;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Small helpers for driving the Swing windows in tests: find windows and components,
 * click, type, wait and dismiss message boxes. Clicks are queued on the event thread, so
 * a click that opens a modal dialog does not block the test.
 */
public class UiDriver
{
  public static final long TIMEOUT = 30000;

  /** Waits until cond is true; fails after timeoutMs. */
  public static void waitFor(String what, BooleanSupplier cond, long timeoutMs)
  {
    long end = System.currentTimeMillis() + timeoutMs;
    // The condition runs on the event thread, so it may read Swing state; it is always tried at
    // least once, even with a timeout of 0.
    while (!onEdt(() -> cond.getAsBoolean())) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("Timed out waiting for " + what);
      sleep(100);
    }
  }

  /** Waits for a showing frame or dialog with exactly this title. */
  public static Window window(String title, long timeoutMs)
  {
    Window[] found = new Window[1];
    // The one-element array carries the window found out of the lambda.
    waitFor("window '" + title + "'", () -> (found[0] = findWindow(title)) != null, timeoutMs);
    return found[0];
  }

  public static Window findWindow(String title)
  {
    for (Window w : Window.getWindows()) {
      // Only frames and dialogs have titles; any other window never matches.
      String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
      if (w.isShowing() && title.equals(t))
        return w;
    }
    return null;
  }

  /**
   * Finds a component of the given type whose text or tooltip equals text (any one if
   * text is null), searching menus too.
   */
  public static <T extends Component> T find(Container root, Class<T> type, String text)
  {
    // A menu's items sit in its popup, not among its components, so JMenu is searched through
    // getMenuComponents.
    Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
    for (Component c : children) {
      // Depth-first: a component is tested before its children, and the first match in tree order
      // wins.
      if (type.isInstance(c) && (text == null || text.equals(textOf(c))
          || c instanceof JComponent && text.equals(((JComponent) c).getToolTipText())))
        return type.cast(c);
      if (c instanceof Container) {
        T t = find((Container) c, type, text);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  /** Like find, but fails when nothing matches. */
  public static <T extends Component> T get(Container root, Class<T> type, String text)
  {
    // The component tree is searched on the event thread.
    T t = onEdt(() -> find(root, type, text));
    if (t == null)
      throw new AssertionError("No " + type.getSimpleName() + " '" + text + "'");
    return t;
  }

  /** The component that follows the label with this text in the label's container: a form field. */
  public static <T extends Component> T beside(Container root, Class<T> type, String label)
  {
    JLabel l = get(root, JLabel.class, label);
    return onEdt(() -> {
      java.util.List<Component> c = java.util.Arrays.asList(l.getParent().getComponents());
      // The label must have a following component of the given type; otherwise this throws.
      return type.cast(c.get(c.indexOf(l) + 1));
    });
  }

  static String textOf(Component c)
  {
    if (c instanceof AbstractButton)
      return ((AbstractButton) c).getText();
    if (c instanceof JLabel)
      return ((JLabel) c).getText();
    if (c instanceof JTextComponent)
      return ((JTextComponent) c).getText();
    return null;
  }

  /** Clicks the button or menu item later on the event thread. */
  public static void click(AbstractButton b)
  {
    // Queued rather than run, so a click that opens a modal dialog returns at once.
    SwingUtilities.invokeLater(b::doClick);
  }

  public static void type(JTextComponent field, String text)
  {
    onEdt(() -> { field.setText(text); return null; });
  }

  /** Waits for a message box with this title, closes it and returns its message. */
  public static String dismissMessage(String title, long timeoutMs)
  {
    JOptionPane pane = get(window(title, timeoutMs), JOptionPane.class, null);
    String msg = String.valueOf(pane.getMessage());
    // Setting the value closes the pane's dialog, as pressing OK would.
    SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
    waitFor("'" + title + "' to close", () -> !pane.isShowing(), timeoutMs);
    return msg;
  }

  /** Runs r on the event thread and returns its result. */
  public static <T> T onEdt(Supplier<T> r)
  {
    // Already on the event thread: invokeAndWait may not be called from it, so r runs directly.
    if (SwingUtilities.isEventDispatchThread())
      return r.get();
    Object[] result = new Object[1];
    try {
      SwingUtilities.invokeAndWait(() -> result[0] = r.get());
    } catch (Exception e) {
      // An exception thrown in r comes wrapped and is rethrown unchecked, failing the caller.
      throw new RuntimeException(e);
    }
    return (T) result[0];
  }

  static void sleep(long ms)
  {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
