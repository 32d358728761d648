package com.MelriFen.CMP;

import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A command of the main window (menu, toolbar or popup). Each one is an anonymous subclass
 * whose actionPerformed runs the command and whose isAllowed() tells when it may be used;
 * updateAllActions() re-checks them all after a change of selection, map, lock state or user.
 */
public abstract class MDSCMPAppAction extends AbstractAction
{
  /**
   * Holds every action ever built, in creation order. Nothing is ever removed.
   */
  private static Vector vActions = new Vector();

  MDSCMPAppAction(String sLabel, Icon icon)
  {
    super(sLabel, icon);
    // Registering here means every anonymous subclass is rechecked by updateAllActions without any
    // extra step.
    vActions.addElement(this);
  }

  MDSCMPAppAction(String sLabel) { this(sLabel, null); }

  boolean isAllowed() { return true; }

  static void updateAllActions()
  {
    for (int i = 0; i < vActions.size(); i++) {
      MDSCMPAppAction a = (MDSCMPAppAction) vActions.elementAt(i);
      a.setEnabled(a.isAllowed());
    }
  }
}
