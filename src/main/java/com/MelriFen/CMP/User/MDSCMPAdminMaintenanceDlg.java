/*
 * Extends the user maintenance dialog with seven administrator operations, each a card of panInit
 * registered under its menu entry's text. Selecting an entry in lstMenu reloads that card's boxes
 * from the MDSCMPUserAdmin and shows the card. A card's OK button checks the fields, calls the
 * matching admin method and clears the list selection, which sends the dialog back to its blank
 * card. Every card is laid out on a three-column GridBag grid through put, row, lists and ok.
 */
package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/***
 * <p><strong>Title:</strong> MDSCMPAdminMaintenanceDlg.java</p> 
 * <p><strong>Description:</strong> The administrator's user maintenance: the operator's two choices
 * plus the user and group operations of MDSCMPUserAdmin.
 * </p>
  */
public class MDSCMPAdminMaintenanceDlg extends MDSCMPUserMaintenanceDlg {

  // The menu entries, also the card names. The first four follow the help topics of
  // jbtnHelp_actionPerformed.
  final static String MODUSER = "Modify User", SETPASSWORD = "Set Password", NEWUSER = "New User",
    DELUSER = "Delete User", NEWGROUP = "New Group", MODGROUP = "Modify Group",
    DELGROUP = "Delete Group";

  /**
   * The same object as the inherited user field, held as MDSCMPUserAdmin for the user and group
   * operations.
   */
  MDSCMPUserAdmin admin;
  /**
   * One card per admin entry, built once in jbInit and refilled each time its entry is selected.
   */
  MDSCMPContentPanel panModUser, panSetPassword, panNewUser, panDelUser, panNewGroup, panModGroup, panDelGroup;

  // /////////////////
  // construction //
  // //////////////////

  public MDSCMPAdminMaintenanceDlg(MDSCMPUserAdmin theUser, MDSCMPController cont) {
    super (cont.getApp().getParentFrame(), "User Maintenance", true);
    // user and admin are set to the same object.
    controller = cont; user = admin = theUser; gView = cont.getView();
    // An exception while building is printed and not rethrown, so the constructor still returns
    // the dialog, possibly with cards missing.
    try {initialize();} catch (Exception e) {e.printStackTrace();}
  }

  // ///////////////
  // methods   //
  // ///////////////

  protected void jbInit() throws Exception {
    // Nine entries: the operator's two, then the seven admin cards; this order fixes the indexes
    // that jbtnHelp_actionPerformed tests.
    String[] adminMenuList = { CHANGEPASSWORD, MODIFYDOUBLECLICK, SETPASSWORD, NEWUSER, MODUSER, DELUSER,
                               NEWGROUP, MODGROUP, DELGROUP };
    lstMenu = new JList(adminMenuList);
    lstMenu.setVisibleRowCount(10); lstMenu.setFixedCellWidth(150);
    lstMenu.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstMenu.setAutoscrolls(false);
    lstMenu.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {lstMenu_valueChanged(e);}
    });
    main.add(lstMenu, BorderLayout.WEST);

    panModUser = newCard(MODUSER);
    panModUser.jcbUsers.addItemListener(panModUser.userListener);
    row(panModUser, 1, panModUser.lblUser, panModUser.jcbUsers);
    row(panModUser, 2, panModUser.lblUserType, panModUser.jcbUserType);
    row(panModUser, 3, panModUser.lblDefaultMap, panModUser.jcbDefaultMap);
    // lists uses two rows here (labels on 4, lists and buttons on 5), so OK goes on row 6.
    lists(panModUser, 4, panModUser.lblOutGroups, panModUser.jspOutGroups, panModUser.jbtnInGroups,
          panModUser.jbtnOutGroups, panModUser.lblInGroups, panModUser.jspInGroups);
    ok(panModUser, 6, new ActionListener() {public void actionPerformed(ActionEvent e) {modifyUser();}});

    panSetPassword = newCard(SETPASSWORD);
    row(panSetPassword, 1, panSetPassword.lblUser, panSetPassword.jcbUsers);
    row(panSetPassword, 2, panSetPassword.lblPassword, panSetPassword.jtfPassword);
    row(panSetPassword, 3, panSetPassword.lblPasswd2, panSetPassword.jtfPasswd2);
    ok(panSetPassword, 4, new ActionListener() {public void actionPerformed(ActionEvent e) {setPassword();}});

    panNewUser = newCard(NEWUSER);
    row(panNewUser, 1, panNewUser.lblUser, panNewUser.jtfUser);
    row(panNewUser, 2, panNewUser.lblPassword, panNewUser.jtfPassword);
    row(panNewUser, 3, panNewUser.lblPasswd2, panNewUser.jtfPasswd2);
    row(panNewUser, 4, panNewUser.lblUserType, panNewUser.jcbUserType);
    ok(panNewUser, 5, new ActionListener() {public void actionPerformed(ActionEvent e) {newUser();}});

    panDelUser = newCard(DELUSER);
    row(panDelUser, 1, panDelUser.lblUser, panDelUser.jcbUsers);
    ok(panDelUser, 2, new ActionListener() {public void actionPerformed(ActionEvent e) {deleteUser();}});

    panNewGroup = newCard(NEWGROUP);
    row(panNewGroup, 1, panNewGroup.lblGroup, panNewGroup.jtfGroup);
    ok(panNewGroup, 2, new ActionListener() {public void actionPerformed(ActionEvent e) {newGroup();}});

    panModGroup = newCard(MODGROUP);
    panModGroup.jcbGroups.addItemListener(panModGroup.groupListener);
    row(panModGroup, 1, panModGroup.lblGroup, panModGroup.jcbGroups);
    lists(panModGroup, 2, panModGroup.lblOutMaps, panModGroup.jspOutMaps, panModGroup.jbtnInMaps,
          panModGroup.jbtnOutMaps, panModGroup.lblInMaps, panModGroup.jspInMaps);
    // The all-maps box sits on row 4, between the map lists on rows 2 and 3 and the user lists on
    // rows 5 and 6; OK then takes row 7.
    put(panModGroup, panModGroup.jcbAllMaps, 0, 4, 3, GridBagConstraints.CENTER);
    lists(panModGroup, 5, panModGroup.lblOutUsers, panModGroup.jspOutUsers, panModGroup.jbtnInUsers,
          panModGroup.jbtnOutUsers, panModGroup.lblInUsers, panModGroup.jspInUsers);
    ok(panModGroup, 7, new ActionListener() {public void actionPerformed(ActionEvent e) {modifyGroup();}});

    panDelGroup = newCard(DELGROUP);
    row(panDelGroup, 1, panDelGroup.lblGroup, panDelGroup.jcbGroups);
    ok(panDelGroup, 2, new ActionListener() {public void actionPerformed(ActionEvent e) {deleteGroup();}});
  }

  void lstMenu_valueChanged(ListSelectionEvent e) {
    // Intermediate events are skipped, so each change of selection reloads the card once.
    if (e.getValueIsAdjusting()) return;
    String val = (String) lstMenu.getSelectedValue();
    // The OK handlers' clearSelection calls end here: a null selection shows the blank card.
    if (val == null) val = BLANK;
    else if (val.equals(CHANGEPASSWORD)) loadChangePassword();
    else if (val.equals(MODIFYDOUBLECLICK)) loadModifyDoubleClick();
    // the user and group listeners read the map arrays, so they are loaded first
    else if (val.equals(MODUSER)) {panModUser.loadMapArrays(); fill(panModUser.jcbUsers, "Select User", admin.getUserList());}
    else if (val.equals(SETPASSWORD)) {clear(panSetPassword); fill(panSetPassword.jcbUsers, "Select User", admin.getUserList());}
    else if (val.equals(NEWUSER)) clear(panNewUser);
    else if (val.equals(DELUSER)) fill(panDelUser.jcbUsers, "Select User", admin.getUserList());
    else if (val.equals(NEWGROUP)) clear(panNewGroup);
    else if (val.equals(MODGROUP)) {panModGroup.loadMapArrays(); fill(panModGroup.jcbGroups, "Select Group", admin.getGroupList());}
    else if (val.equals(DELGROUP)) fill(panDelGroup.jcbGroups, "Select Group", admin.getGroupList());
    // This works because newCard registers each card under the same string as its menu entry.
    cLayout.show(panInit, val);
    main.repaint();
  }

  // The base class's topic 4 (Login) is no entry of this list, so only the first four get help.
  void jbtnHelp_actionPerformed(ActionEvent e) {
    // Indexes 0 to 3 are Change Password, Modify Double Click, Set Password and New User; with
    // nothing selected the index is -1, which also reaches the base handler.
    if (lstMenu.getSelectedIndex() < 4) super.jbtnHelp_actionPerformed(e);
  }

  void modifyUser() {
    String sUser = selected(panModUser.jcbUsers);
    if (sUser == null) return;
    // the type list is in level order: 0 administrator, 1 operator, 2 read-only
    admin.modifyUser(sUser, panModUser.getMapID((String) panModUser.jcbDefaultMap.getSelectedItem()),
                     items(panModUser.dlmInGroups), "" + panModUser.jcbUserType.getSelectedIndex());
    // Clearing the selection shows the blank card, so the next visit to this entry reloads its
    // lists from the server.
    lstMenu.clearSelection();
  }

  void setPassword() {
    String sUser = selected(panSetPassword.jcbUsers);
    if (sUser == null || !passwordsMatch(panSetPassword)) return;
    admin.resetPassword(sUser, new String(panSetPassword.jtfPassword.getPassword()));
    lstMenu.clearSelection();
  }

  void newUser() {
    String sUser = panNewUser.jtfUser.getText().trim();
    if (sUser.length() == 0) {warning("Please type the name of the new user"); return;}
    if (!passwordsMatch(panNewUser)) return;
    // Here the type index is passed as an int, while modifyUser passes it as a string.
    admin.createUser(sUser, new String(panNewUser.jtfPassword.getPassword()), panNewUser.jcbUserType.getSelectedIndex());
    lstMenu.clearSelection();
  }

  void deleteUser() {
    String sUser = selected(panDelUser.jcbUsers);
    if (sUser == null) return;
    admin.deleteUser(sUser);
    lstMenu.clearSelection();
  }

  void newGroup() {
    String sGroup = panNewGroup.jtfGroup.getText().trim();
    if (sGroup.length() == 0) {warning("Please type the name of the new group"); return;}
    admin.createUserGroup(sGroup);
    lstMenu.clearSelection();
  }

  void modifyGroup() {
    String sGroup = selected(panModGroup.jcbGroups);
    if (sGroup == null) return;
    // the lists show map names; the server keeps map ids
    String[] sMaps = items(panModGroup.dlmInMaps);
    // items returns a new array, so replacing names with ids in place leaves the list model
    // unchanged.
    for (int i = 0; i < sMaps.length; i++) sMaps[i] = panModGroup.getMapID(sMaps[i]);
    admin.modifyUserGroup(sGroup, sMaps, items(panModGroup.dlmInUsers));
    lstMenu.clearSelection();
  }

  void deleteGroup() {
    String sGroup = selected(panDelGroup.jcbGroups);
    if (sGroup == null) return;
    admin.deleteUserGroup(sGroup);
    lstMenu.clearSelection();
  }

  // A card titled and with its OK button named after its menu entry.
  MDSCMPContentPanel newCard(String name) throws Exception {
    MDSCMPContentPanel p = new MDSCMPContentPanel(gView, user);
    p.jbInit();
    // The GridBag layout is set after the panel's own jbInit; put, row, lists and ok then place
    // the components on it.
    p.setLayout(new GridBagLayout());
    p.lblTitle.setText(name);
    p.jbtnOK.setText(name);
    // The title spans all three columns of row 0, so every card's content starts on row 1.
    put(p, p.lblTitle, 0, 0, 3, GridBagConstraints.WEST);
    // The name is the menu string, so cLayout.show(panInit, val) finds this card.
    panInit.add(p, name);
    return p;
  }

  void put(JPanel p, Component c, int x, int y, int width, int anchor) {
    // One row high, no weight and no fill, with 3-pixel gaps above and below and 5-pixel gaps at
    // the sides; the anchor alone decides where a component sits in its cell.
    p.add(c, new GridBagConstraints(x, y, width, 1, 0.0, 0.0, anchor, GridBagConstraints.NONE,
                                    new Insets(3, 5, 3, 5), 0, 0));
  }

  void row(JPanel p, int y, Component label, Component field) {
    // Label right-aligned in column 0, field left-aligned across columns 1 and 2.
    put(p, label, 0, y, 1, GridBagConstraints.EAST);
    put(p, field, 1, y, 2, GridBagConstraints.WEST);
  }

  // The excluded list, the two move buttons and the included list, with their labels above.
  void lists(JPanel p, int y, Component lblOut, Component jspOut, Component jbtnIn, Component jbtnOut,
             Component lblIn, Component jspIn) {
    // The move-in and move-out buttons stacked with a 5-pixel gap, placed in the middle column.
    JPanel arrows = new JPanel(new GridLayout(2, 1, 0, 5));
    arrows.add(jbtnIn);
    arrows.add(jbtnOut);
    // Uses rows y and y+1, labels above and lists below, so the caller's next free row is y+2.
    put(p, lblOut, 0, y, 1, GridBagConstraints.CENTER);
    put(p, lblIn, 2, y, 1, GridBagConstraints.CENTER);
    put(p, jspOut, 0, y + 1, 1, GridBagConstraints.CENTER);
    put(p, arrows, 1, y + 1, 1, GridBagConstraints.CENTER);
    put(p, jspIn, 2, y + 1, 1, GridBagConstraints.CENTER);
  }

  void ok(MDSCMPContentPanel p, int y, ActionListener l) {
    p.jbtnOK.addActionListener(l);
    // OK spans all three columns, centred.
    put(p, p.jbtnOK, 0, y, 3, GridBagConstraints.CENTER);
  }

  void fill(JComboBox cb, String first, String[] entries) {
    cb.removeAllItems();
    // The placeholder at index 0 is what selected() tests: fill(cb, "Select User", {"a", "b"})
    // gives three items, with "a" at index 1 as the first real choice.
    cb.addItem(first);
    for (int i = 0; i < entries.length; i++) cb.addItem(entries[i]);
  }

  void clear(MDSCMPContentPanel p) {
    // All four text fields are emptied, whether or not this card shows them.
    p.jtfUser.setText(""); p.jtfGroup.setText(""); p.jtfPassword.setText(""); p.jtfPasswd2.setText("");
  }

  // The chosen user or group, or null with a warning while the first "Select ..." entry is chosen.
  String selected(JComboBox cb) {
    // Index 0 is the placeholder and -1 an empty box; both warn with the placeholder text, for
    // example "Select User first".
    if (cb.getSelectedIndex() > 0) return (String) cb.getSelectedItem();
    warning(cb.getItemAt(0) + " first");
    return null;
  }

  boolean passwordsMatch(MDSCMPContentPanel p) {
    // Compares the two char arrays element by element.
    if (Arrays.equals(p.jtfPassword.getPassword(), p.jtfPasswd2.getPassword())) return true;
    warning("Password mismatch; please retype password fields");
    // On mismatch both fields are emptied and focus goes back to the first one.
    p.jtfPassword.setText(""); p.jtfPasswd2.setText("");
    p.jtfPassword.grabFocus();
    return false;
  }

  String[] items(DefaultListModel m) {
    // The array is sized to the model, so copyInto fills it exactly.
    String[] s = new String[m.size()];
    m.copyInto(s);
    return s;
  }
}
