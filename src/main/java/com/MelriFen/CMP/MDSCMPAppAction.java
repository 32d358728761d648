package com.MelriFen.CMP;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A command of the main window (menu, toolbar or popup). Each one runs its handler and
 * knows when it may be used; updateAllActions() re-checks them all after a change of
 * selection, map, lock state or user.
 */
public class MDSCMPAppAction extends AbstractAction
{
  private static Vector<MDSCMPAppAction> vActions = new Vector<>();
  private ActionListener handler;
  private BooleanSupplier bEnabled;   // null: always enabled

  MDSCMPAppAction(String sLabel, Icon icon, BooleanSupplier enabled, ActionListener handler)
  {
    super(sLabel, icon);
    this.handler = handler;
    bEnabled = enabled;
    vActions.addElement(this);
  }

  public void actionPerformed(ActionEvent e) { handler.actionPerformed(e); }

  static void updateAllActions()
  {
    for (MDSCMPAppAction a : vActions)
      if (a.bEnabled != null)
        a.setEnabled(a.bEnabled.getAsBoolean());
  }
}
