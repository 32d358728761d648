/*
 * Asks the user whether to remove an item from the current map only or from all maps, and records
 * the answer in the static delChoice for the caller to read after the dialog closes. The
 * constructor clears delChoice, then jbInit builds two exclusive radio buttons plus OK and Cancel,
 * and the dialog is packed. OK turns the selected radio button into 4 or 6, Cancel sets 0, and
 * both dispose the dialog.
 */
package com.MelriFen.CMP;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CMPConfirmDelete extends JDialog
{
  JPanel panel1 = new JPanel();
  JRadioButton btnDelete = new JRadioButton();
  JRadioButton btnDrop = new JRadioButton();
  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Shared by every instance; 0 means cancelled, 4 current map only, 6 all maps. Each new dialog
   * starts it at 0, so a dialog closed without OK deletes nothing.
   */
  static int delChoice = 0;


  public CMPConfirmDelete(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    // The reset happens before jbInit, so delChoice is already 0 even if building the dialog
    // throws.
    delChoice = 0;
    try {
      jbInit();
      setLocation(300, 300);
      toFront();
      requestFocus();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  public CMPConfirmDelete() {
    // Builds a non-modal dialog with no owner frame, so setVisible returns at once instead of
    // waiting for OK or Cancel.
    this(null, "PARTIAL or FULL delete?", false);
  }
  void jbInit() throws Exception
  {
    panel1.setLayout(gridBagLayout1);
    btnDelete.setText("Delete this item from current map ONLY.");
    btnDrop.setText("Delete this item from ALL maps (full delete).");
    // Full delete is preselected, so pressing OK without touching the radios yields delChoice 6.
    btnDrop.setSelected(true);
    btnOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    // Grouping makes the two choices exclusive, so selecting one clears the other.
    buttonGroup1.add(btnDelete);
    buttonGroup1.add(btnDrop);
    btnCancel.setText("Cancel");
    btnOK.setText("OK");
    getContentPane().add(panel1);
    panel1.add(btnCancel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    panel1.add(btnDelete, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    panel1.add(btnOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    panel1.add(btnDrop, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
  }
  void btnOK_actionPerformed(ActionEvent e)
  {
    if(btnDelete.isSelected())	delChoice = 4;		// delete from current map only
    else if(btnDrop.isSelected()) delChoice = 6;	// delete from all maps
    else delChoice = 0;								// cancelled

    dispose();
  }
  void btnCancel_actionPerformed(ActionEvent e)
  {
    delChoice = 0;
    dispose();
  }
}
