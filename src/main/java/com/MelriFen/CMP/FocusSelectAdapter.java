/*
 * Forwards focus-gained events from text fields to the discovery dialog, which then selects the
 * field's whole text.
 */
package com.MelriFen.CMP;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusSelectAdapter extends FocusAdapter
{
  private final MDSCMPNodeDiscoveryDlg dialog;
  FocusSelectAdapter(MDSCMPNodeDiscoveryDlg dlg)
  { dialog=dlg;}

  public void focusGained(FocusEvent e)
  { dialog.jtf_focusGained(e); }
}
