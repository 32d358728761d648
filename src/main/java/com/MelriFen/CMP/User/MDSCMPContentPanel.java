/*
 * Base panel for user and group administration: it holds the shared Swing widgets (fields, combo
 * boxes, and paired included/excluded lists for groups, users and maps) and the listeners that
 * fill and move entries between those lists. jbInit sizes, labels and wires the widgets, and the
 * lookup methods send numbered commands through user.userService.dispatchCommand, reading
 * reply.sIO only when nReturnID comes back as 1. Map names and IDs live in two parallel arrays
 * that only loadMapArrays fills, so it must succeed before getMapName, getMapID or getAllMapList
 * run, or those hit a NullPointerException. The group and user listeners rebuild their lists on
 * each selection and clear them on deselection, relying on Swing firing the old item's DESELECTED
 * before the new item's SELECTED.
 */
package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPConstants;
import com.MelriFen.CMP.MDSCMPGraphView;
import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Fields are protected, so subclasses build their own layouts from these shared widgets and
 * models.
 */
class MDSCMPContentPanel extends JPanel {

    /**
     * Only stores the view and the user; no widget is configured until jbInit is called, and every
     * service command goes through this user's userService.
     */
    MDSCMPContentPanel(MDSCMPGraphView view, MDSCMPUser user){
        gView = view;
        this.user = user;
    }

    /**
     * Document that rejects an insert as a whole when it would push the text past limit, rather
     * than truncating it. For example, with limit 16 and 14 characters already present, typing or
     * pasting 2 characters gives 16 and is accepted, while pasting 3 gives 17 and nothing is
     * inserted.
     */
    public static class JTextFieldLimit extends PlainDocument{
        private int limit;
        private final MDSCMPContentPanel contentPanel;
        private boolean toUppercase = false;

        JTextFieldLimit(MDSCMPContentPanel panel,int limit){
            super();
            contentPanel = panel;
            this.limit = limit;
        }

        /**
         * Same as the two-argument form, but with upper set every accepted insert is converted to
         * upper case first.
         */
        JTextFieldLimit(MDSCMPContentPanel panel,int limit, boolean upper){
            super();
            contentPanel = panel;
            this.limit = limit;
            toUppercase = upper;
        }

        public void insertString(int offset, String str, AttributeSet attr)
        throws BadLocationException{
            // A null insert is ignored instead of reaching the length check.
            if (str == null) return;

            // The check counts the whole existing text plus the new string, so the limit holds for
            // pasting as well as typing.
            if ((getLength()+str.length()) <= limit){
                if (toUppercase) str = str.toUpperCase();
                super.insertString(offset, str,attr);
            }
        }
    }

    /**
     * Ticking All Maps moves every excluded map into the included list and disables both map
     * buttons, so the user cannot move maps by hand while it is ticked. Unticking only re-enables
     * the buttons; the maps stay in the included list.
     */
    class JCheckBoxListener implements ItemListener{

        @Override
        public void itemStateChanged(ItemEvent evt) {
            if (evt.getStateChange()==ItemEvent.SELECTED){
                // Maps are copied first and the excluded model is emptied afterwards, so the loop
                // index stays valid while iterating.
                for (int i=0; i < dlmOutMaps.size(); i++){
                    dlmInMaps.addElement(dlmOutMaps.elementAt(i));
                }
                dlmOutMaps.removeAllElements();
                jbtnInMaps.setEnabled(false);
                jbtnOutMaps.setEnabled(false);
            }
            if (evt.getStateChange()==ItemEvent.DESELECTED){
                jbtnInMaps.setEnabled(true);
                jbtnOutMaps.setEnabled(true);
            }
        }
    }

    /**
     * Rebuilds the included and excluded map and user lists for the chosen group from the service,
     * and empties all four lists when the placeholder is chosen or the group is deselected.
     */
    class GroupListener implements ItemListener{

        @Override
        public void itemStateChanged(ItemEvent evt){
            // Unticking All Maps first fires a DESELECTED event on the check box (if it was
            // ticked), which re-enables the map buttons before the new group's lists are loaded.
            jcbAllMaps.setSelected(false);
            if (evt.getStateChange()==ItemEvent.SELECTED){
                if (!"Select Group".equals(evt.getItem())){
                    // AllMaps holds names, and getGroupMapList converts IDs to names, so the
                    // removal below compares names with names.
                    String[] AllMaps = getAllMapList();
                    String[] InMaps = getGroupMapList((String)evt.getItem());

                    Vector <String> vInMaps = new Vector <String> ();
                    Vector <String> vOutMaps = new Vector <String> ();

                    String[] AllUsers = user.getUserList();
                    String[] InUsers = getGroupUserList((String)evt.getItem());

                    Vector <String> vInUsers = new Vector <String> ();
                    Vector <String> vOutUsers = new Vector <String> ();

                    // add in and out group map lists to vectors
                    for (int i=0; i<InMaps.length; i++){
                        vInMaps.add(InMaps[i]);
                    }
                    for (int i=0; i<AllMaps.length; i++){
                        vOutMaps.add(AllMaps[i]);
                    }

                    // add in and out group user lists to vectors
                    for (int i=0; i<InUsers.length; i++){
                        vInUsers.add(InUsers[i]);
                    }
                    for (int i=0; i<AllUsers.length; i++){
                        vOutUsers.add(AllUsers[i]);
                    }

                    // make sure that out group vector contains only maps not in group
                    for (int i=0; i<InMaps.length; i++){
                        // Vector.remove(Object) drops only the first equal entry. For example, all
                        // maps {A, B, C} with group maps {B} leave {A, C} as excluded.
                        if (vOutMaps.contains(InMaps[i])){
                            vOutMaps.remove(InMaps[i]);
                        }
                    }

                    // make sure that out group vector contains only users not in group
                    for (int i=0; i<InUsers.length; i++){
                        if (vOutUsers.contains(InUsers[i])){
                            vOutUsers.remove(InUsers[i]);
                        }
                    }

                    // add maps to lstInMaps
                    for (int i=0; i<InMaps.length; i++){
                        // The models are not cleared here; they are expected to be empty because
                        // the previous group's DESELECTED event already cleared them, so inserting
                        // at index i just appends in order.
                        dlmInMaps.add(i,InMaps[i]);
                    }
                    // add maps to lstOutMaps
                    for (int i=0; i<vOutMaps.size(); i++){
                        dlmOutMaps.add(i,vOutMaps.get(i));
                    }
                    // add users to lstInUsers
                    for (int i=0; i<InUsers.length; i++){
                        dlmInUsers.add(i,InUsers[i]);
                    }
                    // add users to lstOutUsers
                    for (int i=0; i<vOutUsers.size(); i++){
                        dlmOutUsers.add(i,vOutUsers.get(i));
                    }
                    // When the group already includes every map, All Maps is ticked, which moves
                    // nothing but disables the map buttons through JCheckBoxListener.
                    if (dlmOutMaps.size() == 0){
                        jcbAllMaps.setSelected(true);
                    }
                }
                else{
                    // Clears list if default is selected
                    dlmInMaps.removeAllElements();
					dlmOutMaps.removeAllElements();
					dlmInUsers.removeAllElements();
					dlmOutUsers.removeAllElements();
                }
            }

            else if (evt.getStateChange() == ItemEvent.DESELECTED){
                // Clears list if deselection takes place
                dlmInMaps.removeAllElements();
				dlmOutMaps.removeAllElements();
				dlmInUsers.removeAllElements();
				dlmOutUsers.removeAllElements();

            }
        }
    }

    /**
     * Moves the entries selected in an excluded list into the matching included list; the button
     * that fired the event chooses which of the three pairs is used.
     */
    class InButtonListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e){

            DefaultListModel in, out;
            Object[] moveData;

            if (e.getSource().equals(jbtnInGroups)){
                in = dlmInGroups;
                out = dlmOutGroups;
                moveData = lstOutGroups.getSelectedValues();
            }
            else if (e.getSource().equals(jbtnInUsers)){
                in = dlmInUsers;
                out = dlmOutUsers;
                moveData = lstOutUsers.getSelectedValues();
            }
            else if (e.getSource().equals(jbtnInMaps)){
                in = dlmInMaps;
                out = dlmOutMaps;
                moveData = lstOutMaps.getSelectedValues();
            }
            else return;

            // Each selected value is appended to the included model and its first equal entry
            // removed from the excluded model, so several selected rows move together.
            for (int i=0; i<moveData.length; i++){
                in.addElement(moveData[i]);
                out.removeElement(moveData[i]);
            }
        }
    }

    /**
     * Mirror of InButtonListener: moves the entries selected in an included list back into the
     * matching excluded list.
     */
    class OutButtonListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e){

            DefaultListModel in, out;
            Object[] moveData;

            if (e.getSource().equals(jbtnOutGroups)){
                in = dlmInGroups;
                out = dlmOutGroups;
                moveData = lstInGroups.getSelectedValues();
            }
            else if (e.getSource().equals(jbtnOutUsers)){
                in = dlmInUsers;
                out = dlmOutUsers;
                moveData = lstInUsers.getSelectedValues();
            }
            else if (e.getSource().equals(jbtnOutMaps)){
                in = dlmInMaps;
                out = dlmOutMaps;
                moveData = lstInMaps.getSelectedValues();
            }
            else return;

            // Appends to the excluded model, then removes the first equal entry from the included
            // model.
            for (int i=0; i<moveData.length; i++){
                out.addElement(moveData[i]);
                in.removeElement(moveData[i]);
            }
        }
    }

    /**
     * Fills the default-map choices, user type, and included/excluded group lists for the chosen
     * user, and empties them when the placeholder is chosen or the user is deselected.
     */
    class UserListener implements ItemListener{

        @Override
        public void itemStateChanged(ItemEvent evt){
            if (evt.getStateChange()==ItemEvent.SELECTED){
                // if a specific user selected, fill associated fields with
                // appropriate info
                if (!"Select User".equals(evt.getItem())){
                    String[] mapList = getAllMapList();
                    // The combo was emptied by the previous user's deselection, so "None" becomes
                    // its first item and all map names follow.
                    jcbDefaultMap.addItem("None");
                    for (int i=0; i<mapList.length; i++){
                        jcbDefaultMap.addItem(mapList[i]);
                    }

                    // The reply from getUserInfo is read as [0] default map ID and [1] user level.
                    // On a failed reply both hold error text, which shows as "None" and Read-Only.
                    String[] userInfo = getUserInfo((String)evt.getItem());
                    String nDefaultMap = userInfo[0];
                    // getMapName returns an empty string when the ID is not among the loaded maps;
                    // that string is not an item of the combo, so setSelectedItem leaves the
                    // current selection on "None".
                    String sDefaultMap = getMapName(nDefaultMap);
                    jcbDefaultMap.setSelectedItem(sDefaultMap);

                    // The three types are re-added because deselecting the previous user removed
                    // every item from this combo.
                    jcbUserType.removeAllItems();
                    jcbUserType.addItem("Administrator");
                    jcbUserType.addItem("Operator");
                    jcbUserType.addItem("Read-Only User");

                    String[] AllGroups = user.getGroupList();
                    String[] InGroups = getUserGroupList((String)evt.getItem());

                    Vector <String> vInGroups = new Vector <String> ();
                    Vector <String> vOutGroups = new Vector <String> ();

                    // add in and out group lists to vectors
                    for (int i=0; i<InGroups.length; i++){
                        vInGroups.add(InGroups[i]);
                    }
                    for (int i=0; i<AllGroups.length; i++){
                        vOutGroups.add(AllGroups[i]);
                    }

                    // Leaves in vOutGroups only the groups the user does not belong to, for
                    // example all groups {G1, G2, G3} with user groups {G2} giving {G1, G3}.
                    for (int i=0; i<InGroups.length; i++){
                        if (vOutGroups.contains(InGroups[i])){
                            vOutGroups.remove(InGroups[i]);
                        }
                    }

                    for (int i=0; i<InGroups.length; i++){
                        // The contains checks skip any group name already present in the models,
                        // so the same name is not listed twice.
                        if (!dlmInGroups.contains(InGroups[i])){
                            dlmInGroups.add(i,InGroups[i]);
                        }
                    }

                    for (int i=0; i<vOutGroups.size(); i++){
                        if (!dlmOutGroups.contains(vOutGroups.get(i))){
                            dlmOutGroups.add(i,vOutGroups.get(i));
                        }
                    }

                    String nUserLevel = userInfo[1];
                    String sUserLevel = "";
                    // Level "0" maps to Administrator and "1" to Operator; any other value,
                    // including the error text of a failed reply, maps to Read-Only User.
                    if (nUserLevel.equals("0")){
                        sUserLevel = "Administrator";
                    }
                    else if (nUserLevel.equals("1")){
                        sUserLevel = "Operator";
                    }
                    else {
                        sUserLevel = "Read-Only User";
                    }
                    jcbUserType.setSelectedItem(sUserLevel);
                }
                else{
                    // Clears list if default is selected
                    dlmInGroups.removeAllElements();
                    dlmOutGroups.removeAllElements();
                    jcbDefaultMap.removeAllItems();
                    jcbUserType.removeAllItems();
                }
            }
            else if (evt.getStateChange() == ItemEvent.DESELECTED){
                // Clears list if deselection takes place
                dlmInGroups.removeAllElements();
                dlmOutGroups.removeAllElements();
                jcbDefaultMap.removeAllItems();
                jcbUserType.removeAllItems();
            }
        }
    }

    /**
     * Widgets shared with subclasses; only their sizes, texts and listeners are set in jbInit.
     */
    protected JLabel lblUser = new JLabel();
    protected JTextField jtfUser = new JTextField(30);
    protected JComboBox jcbUsers = new JComboBox();
    protected JLabel lblPassword = new JLabel();
    protected JPasswordField jtfPassword = new JPasswordField(30);
    protected JLabel lblPasswd2 = new JLabel();
    protected JLabel lblOldPasswd = new JLabel();
    protected JPasswordField jtfPasswd2 = new JPasswordField(30);
    protected JPasswordField jtfOldPasswd = new JPasswordField(30);
    protected JComboBox jcbUserType = new JComboBox();
    protected JLabel lblUserType = new JLabel();
    protected JLabel lblTitle = new JLabel();
    protected JLabel lblGroup = new JLabel();
    protected JTextField jtfGroup = new JTextField(30);
    protected JComboBox jcbGroups = new JComboBox();
    protected JComboBox jcbDefaultMap = new JComboBox();
    protected JLabel lblDefaultMap = new JLabel();
    protected JCheckBox jcbAllMaps = new JCheckBox();
    protected JLabel lblSelect = new JLabel();

    protected JList jlActions = new JList();

    /**
     * Each included/excluded list is backed by its own model; the listeners only edit the models,
     * and the bound JList below shows the changes.
     */
    protected DefaultListModel dlmInGroups = new DefaultListModel();
    protected DefaultListModel dlmOutGroups = new DefaultListModel();
    protected DefaultListModel dlmInUsers = new DefaultListModel();
    protected DefaultListModel dlmOutUsers = new DefaultListModel();
    protected DefaultListModel dlmInMaps = new DefaultListModel();
    protected DefaultListModel dlmOutMaps = new DefaultListModel();
    protected JList lstInGroups = new JList(dlmInGroups);
    protected JList lstOutGroups = new JList(dlmOutGroups);
    protected JList lstInUsers = new JList(dlmInUsers);
    protected JList lstOutUsers = new JList(dlmOutUsers);
    protected JList lstInMaps = new JList(dlmInMaps);
    protected JList lstOutMaps = new JList(dlmOutMaps);

    protected JLabel lblInGroups = new JLabel();
    protected JLabel lblOutGroups = new JLabel();
    protected JLabel lblInUsers = new JLabel();
    protected JLabel lblOutUsers = new JLabel();
    protected JLabel lblInMaps = new JLabel();
    protected JLabel lblOutMaps = new JLabel();

    /**
     * Scroll panes are created in jbInit and are null before it runs.
     */
    protected JScrollPane jspInGroups;
    protected JScrollPane jspOutGroups;
    protected JScrollPane jspInUsers;
    protected JScrollPane jspOutUsers;
    protected JScrollPane jspInMaps;
    protected JScrollPane jspOutMaps;
    protected JScrollPane jspModDoubleClick;

    protected JButton jbtnInGroups = new JButton();
    protected JButton jbtnOutGroups = new JButton();
    protected JButton jbtnInUsers = new JButton();
    protected JButton jbtnOutUsers = new JButton();
    protected JButton jbtnInMaps = new JButton();
    protected JButton jbtnOutMaps = new JButton();

    /**
     * Single listener instances, so the same object can later be passed to removeItemListener to
     * detach it from a combo box.
     */
    protected GroupListener groupListener = new GroupListener();
    protected UserListener userListener = new UserListener();

    protected JButton jbtnOK = new JButton();

    /**
     * Sets fixed sizes, label texts, selection modes, scroll panes, move buttons and input limits.
     * The move buttons, All Maps box and field limits only work after this call, since their
     * listeners and documents are attached here.
     */
    protected void jbInit() throws Exception{
        jbtnOK.setMaximumSize(new Dimension(150, 27));
        jbtnOK.setMinimumSize(new Dimension(150, 27));
        jbtnOK.setPreferredSize(new Dimension(150, 27));
        jbtnOK.setToolTipText("Click to accept the values entered");
        // Marks the OK button as selected at start-up.
        jbtnOK.setSelected(true);

        // Set some default sizes
        jtfUser.setPreferredSize(new Dimension(150,25));
        jtfPassword.setPreferredSize(new Dimension(150,25));
        jtfPasswd2.setPreferredSize(new Dimension(150,25));
        jtfOldPasswd.setPreferredSize(new Dimension(150,25));
        jtfGroup.setPreferredSize(new Dimension(150,25));
        jcbGroups.setPreferredSize(new Dimension(150,25));
        jcbUsers.setPreferredSize(new Dimension(150,25));
        jcbDefaultMap.setPreferredSize(new Dimension(150,25));
        jcbUserType.setPreferredSize(new Dimension(150,25));

        jtfUser.setMaximumSize(new Dimension(150,25));
        jtfPassword.setMaximumSize(new Dimension(150,25));
        jtfPasswd2.setMaximumSize(new Dimension(150,25));
        jtfOldPasswd.setMaximumSize(new Dimension(150,25));
        jtfGroup.setMaximumSize(new Dimension(150,25));
        jcbGroups.setMaximumSize(new Dimension(150,25));
        jcbUsers.setMaximumSize(new Dimension(150,25));
        jcbDefaultMap.setMaximumSize(new Dimension(150,25));
        jcbUserType.setMaximumSize(new Dimension(150,25));

        jtfUser.setMinimumSize(new Dimension(150,25));
        jtfPassword.setMinimumSize(new Dimension(150,25));
        jtfPasswd2.setMinimumSize(new Dimension(150,25));
        jtfOldPasswd.setMinimumSize(new Dimension(150,25));
        jtfGroup.setMinimumSize(new Dimension(150,25));
        jcbGroups.setMinimumSize(new Dimension(150,25));
        jcbUsers.setMinimumSize(new Dimension(150,25));
        jcbDefaultMap.setMinimumSize(new Dimension(150,25));
        jcbUserType.setMinimumSize(new Dimension(150,25));

        jcbAllMaps.setText("All Maps");
        // Attaches JCheckBoxListener, which moves all excluded maps into the included list
        // whenever the box is ticked, including when GroupListener ticks it.
        jcbAllMaps.addItemListener(new JCheckBoxListener());


        // Initial type choices; UserListener clears and re-adds the same three on each user
        // selection.
        jcbUserType.addItem("Administrator");
        jcbUserType.addItem("Operator");
        jcbUserType.addItem("Read-Only User");

        jcbUsers.setEditable(false);

        // Set all labels
        lblTitle.setFont(new Font("Dialog",Font.BOLD,16));
        lblOldPasswd.setText("Old Password :");
        lblPassword.setText("New Password :");
        lblPasswd2.setText("Retype Password :");
        lblUser.setText("User :");
        lblUserType.setText("User Type :");
        lblGroup.setText("Group :");
        lblDefaultMap.setText("Default Map :");

        lblInGroups.setText("Included Groups");
        lblOutGroups.setText("Excluded Groups");
        lblInUsers.setText("Included Users");
        lblOutUsers.setText("Excluded Users");
        lblInMaps.setText("Included Maps");
        lblOutMaps.setText("Excluded Maps");

        lstInGroups.setDoubleBuffered(true);
        // Multiple-interval selection lets one button press move several rows, since the move
        // listeners process every selected value.
        lstInGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lstOutGroups.setDoubleBuffered(true);
        lstOutGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lstInMaps.setDoubleBuffered(true);
        lstInMaps.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lstOutMaps.setDoubleBuffered(true);
        lstOutMaps.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lstInUsers.setDoubleBuffered(true);
        lstInUsers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        lstOutUsers.setDoubleBuffered(true);
        lstOutUsers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Each list scroll pane is fixed at 150 by 75 with a vertical bar always shown and no
        // horizontal bar.
        jspInUsers = new JScrollPane(lstInUsers);
        jspInUsers.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspInUsers.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jspInUsers.setPreferredSize(new Dimension(150,75));
        jspInUsers.setMaximumSize(new Dimension(150,75));
        jspInUsers.setMinimumSize(new Dimension(150,75));

        jspOutUsers = new JScrollPane(lstOutUsers);
        jspOutUsers.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspOutUsers.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jspOutUsers.setPreferredSize(new Dimension(150,75));
        jspOutUsers.setMaximumSize(new Dimension(150,75));
        jspOutUsers.setMinimumSize(new Dimension(150,75));

        jspInGroups = new JScrollPane(lstInGroups);
        jspInGroups.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspInGroups.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jspInGroups.setPreferredSize(new Dimension(150,75));
        jspInGroups.setMaximumSize(new Dimension(150,75));
        jspInGroups.setMinimumSize(new Dimension(150,75));

        jspOutGroups = new JScrollPane(lstOutGroups);
        jspOutGroups.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspOutGroups.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jspOutGroups.setPreferredSize(new Dimension(150,75));
        jspOutGroups.setMaximumSize(new Dimension(150,75));
        jspOutGroups.setMinimumSize(new Dimension(150,75));

        jspOutMaps = new JScrollPane(lstOutMaps);
        jspOutMaps.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspOutMaps.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jspOutMaps.setPreferredSize(new Dimension(150,75));
        jspOutMaps.setMaximumSize(new Dimension(150,75));
        jspOutMaps.setMinimumSize(new Dimension(150,75));

        jspInMaps = new JScrollPane(lstInMaps);
        jspInMaps.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspInMaps.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jspInMaps.setPreferredSize(new Dimension(150,75));
        jspInMaps.setMaximumSize(new Dimension(150,75));
        jspInMaps.setMinimumSize(new Dimension(150,75));

        jbtnInUsers.setText("->");
        jbtnOutUsers.setText("<-");
        jbtnInMaps.setText("->");
        jbtnOutMaps.setText("<-");
        jbtnInGroups.setText("->");
        jbtnOutGroups.setText("<-");

        // Each button gets its own listener instance; the listener picks the list pair from the
        // event source, so the pairing comes from which button fired.
        jbtnInMaps.addActionListener(new InButtonListener());
        jbtnInUsers.addActionListener(new InButtonListener());
        jbtnInGroups.addActionListener(new InButtonListener());
        jbtnOutMaps.addActionListener(new OutButtonListener());
        jbtnOutUsers.addActionListener(new OutButtonListener());
        jbtnOutGroups.addActionListener(new OutButtonListener());

        // The action list is filled from the shared constant and allows one selected action at a
        // time.
        jlActions.setListData(MDSCMPConstants.sDoubleClickActions);
        jlActions.setDoubleBuffered(true);
        jlActions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jspModDoubleClick = new JScrollPane(jlActions);

        jspModDoubleClick.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspModDoubleClick.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jspModDoubleClick.setPreferredSize(new Dimension(200,200));
        jspModDoubleClick.setMaximumSize(new Dimension(200,200));
        jspModDoubleClick.setMinimumSize(new Dimension(200,200));

        // Replacing the document makes each field start empty with a length limit: 64 characters
        // for the user name, 16 for passwords and group names.
        jtfUser.setDocument(new JTextFieldLimit(this,64));
        jtfPassword.setDocument(new JTextFieldLimit(this,16));
        jtfPasswd2.setDocument(new JTextFieldLimit(this,16));
        jtfOldPasswd.setDocument(new JTextFieldLimit(this,16));
        jtfGroup.setDocument(new JTextFieldLimit(this,16));
        lblSelect.setText("Select an action from the following list:");

    }

    /**
     * Asks the service, using command 31 with the group name in sUser, for the maps in a group,
     * then converts each returned map ID to its name. An entry with no name, such as the error
     * string of a failed reply, is kept as it is.
     */
    protected String[] getGroupMapList(String sGroup){
        // assigning default, even though it will most likely never be returned
        String[] retVal = {"Error Loading Map List"};
        MDSCommandAttributes cmd = new MDSCommandAttributes();
        cmd.nCommandID = 31;
        cmd.sUser = sGroup;
        cmd.sPassword = "";
        cmd.sMessage = "";
        cmd.nReturnID = 1;
        // Uses command 31 as described above; a reply whose nReturnID is not 1 leaves the
        // one-entry error array in place.
        MDSCommandAttributes reply = user.userService.dispatchCommand(cmd,user.userService.getPort());
        if (reply.nReturnID==1){
            retVal = (String[]) reply.sIO;
        }
        // The conversion writes into the same array that came in reply.sIO. For example, IDs {"7",
        // "9"} where only "7" is loaded as "Yard" become {"Yard", "9"}.
        for (int i=0; i<retVal.length; i++){
            String sName = getMapName(retVal[i]);
            if (sName.length() > 0) retVal[i] = sName;
        }
        return retVal;
    }

    /**
     * Asks the service with command 32, passing the group name in sUser, for the users of that
     * group. On a reply other than 1 the caller gets a one-entry array holding the error text,
     * which GroupListener then lists as an included user.
     */
    protected String[] getGroupUserList(String sGroup){
        String[] retVal = {"Error Loading Map List"};
        MDSCommandAttributes cmd = new MDSCommandAttributes();
        cmd.nCommandID = 32;
        cmd.sUser = sGroup;
        cmd.sPassword = "";
        cmd.sMessage = "";
        cmd.nReturnID = 1;
        MDSCommandAttributes reply = user.userService.dispatchCommand(cmd,user.userService.getPort());
        if (reply.nReturnID==1){
            // The cast expects a String[] in sIO; any other type throws a ClassCastException.
            retVal = (String[]) reply.sIO;
        }
        return retVal;
    }

    /**
     * Asks the service with command 33, passing the user name, for the groups that user belongs
     * to; a failed reply yields a one-entry array with the error text.
     */
    protected String[] getUserGroupList(String sUser){
        String[] retVal = {"Error Loading User List"};
        MDSCommandAttributes cmd = new MDSCommandAttributes();
        cmd.nCommandID = 33;
        cmd.sUser = sUser;
        cmd.sPassword = "";
        cmd.sMessage = "";
        cmd.nReturnID = 1;
        MDSCommandAttributes reply = user.userService.dispatchCommand(cmd,user.userService.getPort());
        if (reply.nReturnID==1){
            retVal = (String[]) reply.sIO;
        }
        return retVal;
    }

    /**
     * Asks the service with command 27 for one user's settings, read by UserListener as a
     * two-entry array; a failed reply yields both error strings.
     */
    protected String[] getUserInfo(String sUser){
        String[] retVal = {"Error Loading User Default Map", "Error Loading User Level"};
        MDSCommandAttributes cmd = new MDSCommandAttributes();
        cmd.nCommandID = 27;
        cmd.sUser = sUser;
        cmd.sPassword = "";
        cmd.sMessage = "";
        cmd.nReturnID = 1;
        MDSCommandAttributes reply = user.userService.dispatchCommand(cmd,user.userService.getPort());
        if (reply.nReturnID==1){
            retVal = (String[]) reply.sIO;
        }
        return retVal;
    }




    /**
     * Parallel arrays: sMapIDs[i] and sMapNames[i] describe the same map. Both stay null until
     * loadMapArrays gets a successful reply.
     */
    private String[] sMapNames, sMapIDs;
    private MDSCMPGraphView gView;

    private MDSCMPUser user;
    private static final String MODGROUP = "Modify User Group";

    /**
     * Linear, case-insensitive search returning the name at the first matching ID, or an empty
     * string when no ID matches.
     */
    protected String getMapName(String mapID){
        for (int i=0; i<sMapIDs.length; i++){
            if (sMapIDs[i].equalsIgnoreCase(mapID)){
                return sMapNames[i];
            }
        }
        return "";
    }
    /**
     * Reverse of getMapName: the ID at the first name that matches ignoring case, or an empty
     * string when none does.
     */
    protected String getMapID(String mapName){
        for (int i=0; i<sMapNames.length; i++){
            if (sMapNames[i].equalsIgnoreCase(mapName)){
                return sMapIDs[i];
            }
        }
        return "";
    }
    /**
     * Returns the panel's own array, so a caller writing into it changes the names used by
     * getMapName and getMapID.
     */
    protected String[] getAllMapList(){
        return sMapNames;
    }
    /**
     * Loads every map with command 39; each row of the reply holds the ID at index 0 and the name
     * at index 1.
     */
    protected void loadMapArrays(){
        MDSCommandAttributes cmd = new MDSCommandAttributes();
        cmd.nCommandID = 39;
        cmd.sUser = "";
        cmd.sPassword = "";
        cmd.sMessage = "";
        cmd.nReturnID = 1;
        MDSCommandAttributes reply = user.userService.dispatchCommand(cmd,user.userService.getPort());
        // On a reply other than 1 both arrays keep their previous contents, which are null if no
        // earlier load succeeded.
        if (reply.nReturnID==1){
            String[][] mapArray = (String[][]) reply.sIO;
            // Both arrays are replaced whole, so a map missing from the new reply no longer
            // resolves by name or ID.
            sMapIDs = new String[mapArray.length];
            sMapNames = new String[mapArray.length];
            for (int i=0; i<mapArray.length; i++){
                sMapIDs[i] = mapArray[i][0];
                sMapNames[i] = mapArray[i][1];
            }
        }

    }

}
