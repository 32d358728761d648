/*
 * Shows a dialog that asks the user to retype a password and hands back what was typed. The
 * constructor places the dialog near the parent's focused component, or at a fixed spot if that
 * call is unavailable. It replaces the default prompt with the caller's message when one is given,
 * then builds the field and the OK and Cancel buttons in jbInit and packs. OK copies the password
 * field into newPasswd and closes; Cancel only closes. getPasswd, read after the dialog is gone,
 * therefore returns an empty string unless OK was pressed.
 */
package com.MelriFen.CMP;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class CMPConfirmPasswdDlg extends JDialog
{
    JPanel panel1 = new JPanel();
    JPasswordField jpfPassword = new JPasswordField();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
	/**
	 * Starts empty and is set only by OK, so a cancelled or window-closed dialog yields an empty
	 * string.
	 */
	private String newPasswd = "";
    GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lblMessage = new JLabel("Retype the password");

    /**
    *	The constructor
    *
    *   @param frame The parent's frame
    *   @param title The title of this dialog
    *   @param message A message to display describing the purpose of this dialog
    *   @param modal Whether this dialog is modal or not
    */
    public CMPConfirmPasswdDlg(Frame frame, String title, String message, boolean modal)
    {
        super(frame, title, modal);
        try
        { setLocationRelativeTo(frame.getFocusOwner()); }
        catch(NoSuchMethodError err)	// method not available in older runtimes
        { setLocation(300, 200); }
        // A null or empty message keeps the default "Retype the password" text.
        if(message != null && message.length() > 0)	lblMessage.setText(message);

        try
        {
			jbInit();
			pack();
        }
        catch(Exception ex)
        {   ex.printStackTrace();
        }
    }

    /**
    *	Build the dialog
    */
    void jbInit() throws Exception
    {
        panel1.setLayout(gridBagLayout1);
        jpfPassword.setMinimumSize(new Dimension(109, 21));
        jpfPassword.setMaximumSize(new Dimension(109, 21));
        btnOK.setMaximumSize(new Dimension(47, 27));
        btnOK.setMinimumSize(new Dimension(47, 27));
        btnOK.setPreferredSize(new Dimension(47, 27));
        btnOK.setMargin(new Insets(12, 12, 12, 12));
        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { btnOK_actionPerformed(e); }
        });
        btnCancel.setMaximumSize(new Dimension(69, 27));
        btnCancel.setMinimumSize(new Dimension(69, 27));
        btnCancel.setPreferredSize(new Dimension(69, 27));
        // With request-focus disabled, clicking Cancel with the mouse does not take focus away
        // from the password field.
        btnCancel.setRequestFocusEnabled(false);
        btnCancel.setMargin(new Insets(12, 12, 12, 12));
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { btnCancel_actionPerformed(e); }
        });
        // Style 3 is Font.BOLD | Font.ITALIC (1 + 2), so the prompt is shown in bold italic.
        lblMessage.setFont(new java.awt.Font("Dialog", 3, 12));
        lblMessage.setMaximumSize(new Dimension(400, 17));
        lblMessage.setMinimumSize(new Dimension(250, 17));
        lblMessage.setPreferredSize(new Dimension(350, 17));
        panel1.setMaximumSize(new Dimension(500, 400));
        panel1.setRequestFocusEnabled(false);
        getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(btnCancel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // The field spans both columns above OK and Cancel and stretches horizontally to the width
        // of that row.
        panel1.add(jpfPassword, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        panel1.add(btnOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        panel1.add(lblMessage, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        jpfPassword.grabFocus();
    }

    /**
    *	Action method to respond to button press
    */
    void btnOK_actionPerformed(ActionEvent e)
    {
		// getPassword returns a char array, and String.valueOf turns it into a String; for
		// example, the chars 'a' and 'b' become "ab".
		newPasswd = String.valueOf(jpfPassword.getPassword());
		dispose();
    }

    /**
    *	Action method to respond to button press
    */
    void btnCancel_actionPerformed(ActionEvent e)
    { dispose(); }

    /**
    *	New password is returned from here.
	* @return String The password as typed into the text field
    */
    public String getPasswd()
    { return newPasswd; }
}
