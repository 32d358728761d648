/*
 * A modal user-maintenance dialog for operator-level users that offers two actions, changing the
 * password or changing the double-click action. The constructor stores the controller, user and
 * view before calling initialize(), and jbInit() places a single-selection list in the west of the
 * main panel. Picking an entry loads the matching panel and flips the card layout to a card named
 * after that entry.
 */
package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPController;

import java.awt.BorderLayout;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/***
 * <p><strong>Title:</strong> MDSCMPOperatorMaintenanceDlg.java</p> 
 * <p><strong>Description:</strong> The user has two choices in this dialog, either to change his/her
 * password or modify his double click action.
 * </p>
  */
public class MDSCMPOperatorMaintenanceDlg extends MDSCMPUserMaintenanceDlg {

  // /////////////////
  // construction //
  // //////////////////

  public MDSCMPOperatorMaintenanceDlg(MDSCMPUser theUser, MDSCMPController cont) {
    // The dialog is modal and owned by the application's parent frame.
    super (cont.getApp().getParentFrame(), "User Maintenance", true);
    // These fields are set before initialize() runs, so setup code that reads them sees real
    // values.
    controller = cont; user = theUser; gView = cont.getView();
    // A setup failure is only printed, so the dialog may still be shown partly built.
    try {initialize();} catch (Exception e) {e.printStackTrace();}
  }

  // ///////////////
  // methods   //
  // ///////////////

  protected void jbInit() throws Exception {
    String[] userMenuList = { "Change Password", "Modify Double Click" };
    lstMenu = new JList(userMenuList);
    lstMenu.setVisibleRowCount(10); lstMenu.setFixedCellWidth(150);
    lstMenu.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstMenu.setAutoscrolls(false);
    lstMenu.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {lstMenu_valueChanged(e);}
    });
    // The list is the only navigation; its two strings are also the names passed to cLayout.show.
    main.add(lstMenu, BorderLayout.WEST);
  }
  
  void lstMenu_valueChanged(ListSelectionEvent e) {
    // Ignoring adjusting events means one mouse selection triggers a single panel load rather than
    // several.
    if (!e.getValueIsAdjusting()) {
      String val = (String) lstMenu.getSelectedValue();
      if (val == "Change Password") loadChangePassword();
      else if (val == "Modify Double Click") loadModifyDoubleClick();
      else if (val == null) val = "Blank";
      cLayout.show(panInit, val);
      main.repaint();
    }
  }
}
