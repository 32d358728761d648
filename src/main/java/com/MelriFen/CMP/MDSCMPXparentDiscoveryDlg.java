/*
 * Asks the user how to add a discovered device that may have more radios or remotes behind it, and
 * leaves the answer in the static nSelection as one of the four OPTION constants. The
 * constructor's isGateNET flag chooses GateNET or access point wording for the message and for the
 * four radio buttons. The buttons share one group, so exactly one is chosen. OK maps the chosen
 * button to its constant and disposes the dialog; closing it any other way leaves the
 * OPTION_CANCEL that jbInit sets on every construction.
 */
package com.MelriFen.CMP;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class MDSCMPXparentDiscoveryDlg extends JDialog {
    /**
     * These are the values stored in nSelection, with buttons one to four mapped in order; for
     * example, the third button gives OPTION_GATENETONLY (3).
     */
    public static final int OPTION_NEWSUBMAP = 1;
    public static final int OPTION_THISMAP = 2;
    public static final int OPTION_GATENETONLY = 3;
    public static final int OPTION_CANCEL = 4;
    String sIPAddress;
    /**
     * Static, so the last choice is shared by every instance and stays set after dispose();
     * callers read it after the modal dialog returns. Each new dialog starts it at OPTION_CANCEL,
     * so a dialog closed without OK cancels.
     */
    static int nSelection;

    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JRadioButton jRadioButton3 = new JRadioButton();
    JRadioButton jRadioButton4 = new JRadioButton();
    JButton btnOK = new JButton();
    JTextArea jTextArea1 = new JTextArea();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    /**
     * Defaults to GateNET wording, which the no-argument constructor keeps because it never sets
     * this field.
     */
    boolean mIsGateNET = true;

    /**
     * sIPAddress stays null here and pack() is not called, so the window is not sized to its
     * contents.
     */
    public MDSCMPXparentDiscoveryDlg() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MDSCMPXparentDiscoveryDlg(Frame frame, String title, boolean modal, String sIPAddr, boolean isGateNET) {
        super(frame, title, modal);
        sIPAddress = sIPAddr;
        // Both fields must be set before jbInit, which reads them to build the message and the
        // button text.
        mIsGateNET = isGateNET;
        try {
            jbInit();
            // pack() sizes the window to the laid-out panel, and setResizable(false) in jbInit
            // keeps that size fixed.
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // get the OK button to be fired when the user hits <Enter>:
        getRootPane().setDefaultButton(btnOK);
    }

    private void jbInit() throws Exception {
        nSelection = OPTION_CANCEL;
        jPanel1.setLayout(gridBagLayout1);

        jTextArea1.setBorder(null);
        jTextArea1.setText("Device " + sIPAddress + " is a GateNET, and may have Transparent Radios connected to it.\nNETview can check for these radios if you like.");
        jTextArea1.setBackground(SystemColor.text);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jTextArea1.setVerifyInputWhenFocusTarget(false);
        // This branch sets the final message text and the four option labels for the kind of
        // device.
        if( mIsGateNET )
        {
			jTextArea1.setText(
				"Device " + sIPAddress +
				" is a GateNET, and may have Transparent Radios connected to it.\n" +
				"NETview can check for these radios if you like.");
			jRadioButton1.setText(
				"Find all Transparent Radios managed by this device, and create a new submap for them");
			jRadioButton2.setText("Find all connected Transparent Radios, and add them to this map");
			jRadioButton3.setText("Add the GateNET to the map, but do not find its attached radios");
			jRadioButton4.setText("CANCEL - do not add this GateNET to the map");			
        }
        else
        {
			jTextArea1.setText(
				"Device " + sIPAddress +
				" is an EntraNET Access Point, and may have Remote devices connected to it.\n" +
				"NETview can check for these devices if you like.");
			jRadioButton1.setText(
				"Find all Remotes associated with this AP, and create a new submap for them");
			jRadioButton2.setText("Find all associated Remotes, and add them to this map");
			jRadioButton3.setText("Add the entraNET AP to the map, but do not find its associated Remotes");
			jRadioButton4.setText("CANCEL - do not add this AP to the map");			
        }
        btnOK.setToolTipText("");
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        setResizable(false);
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        buttonGroup1.add(jRadioButton4);
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jTextArea1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
        jPanel1.add(jRadioButton1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 10), 0, 0));
        jPanel1.add(jRadioButton2, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 10), 0, 0));
        jPanel1.add(jRadioButton3, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 10), 0, 0));
        jPanel1.add(jRadioButton4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
        // Grid row 5 holds nothing, and GridBagLayout gives an empty row no height, so OK sits
        // right under the fourth option with only its 10-pixel top inset between them.
        jPanel1.add(btnOK, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));
        // With the third button preselected, pressing OK without changing anything gives
        // OPTION_GATENETONLY, and the group keeps one button selected from here on.
        jRadioButton3.setSelected(true);
    }

    void btnOK_actionPerformed(ActionEvent e) {
        // The final else covers the fourth button, the only one left, since the group always has
        // one selected.
        if (jRadioButton1.isSelected())
            nSelection = OPTION_NEWSUBMAP;
        else if (jRadioButton2.isSelected())
            nSelection = OPTION_THISMAP;
        else if (jRadioButton3.isSelected())
            nSelection = OPTION_GATENETONLY;
        else
            nSelection = OPTION_CANCEL;
        dispose();
    }
}
