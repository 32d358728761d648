package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPGraphApplet;
import com.MelriFen.CMP.MDSCMPGraphView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
*		A dialog which represents the user interaction needed to
* 	log in.
**/
public class MDSCMPUserDlg extends JDialog
{
	//LAYOUT VARIABLES
	JLabel lblUser = new JLabel();
	JTextField jtfUser = new JTextField();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lblPassword = new JLabel();
	JButton jbtnOK = new JButton();
	JButton jtnCancel = new JButton();
	JLabel lblAppServer = new JLabel();
	JTextField jtfAppServer = new JTextField();
	public boolean bCancel = true;
	private int nHeight = 150;
	private int nWidth = 325;
	private int nHeightUser = 200;
	private int nWidthUser = 390;
	private String sUser = "";
	private String sPassword;
	private String sServer;
	private MDSCMPUser user;
	private int nCommand;		// Dialog command; selects the size and the controls shown.
	private MDSCMPGraphView gView;
	JPasswordField jtfPassword = new JPasswordField();
	JButton jbtnHelp = new JButton();

	/**
	*    Constructor provides the parent frame and initializes the fields.
	*	 The text values are also initialized here.
	**/
	public MDSCMPUserDlg(Frame frame, MDSCMPGraphView view, String title, String username, String password, int command)
	{
		// Modal, so the caller's show call blocks until finish or cancel disposes the dialog; the
		// getters are read after that.
		super(frame, title, true);
		//SET SIZE OF USER DIALOG
		if(command == 6)
			this.setSize(nWidth,nHeight);
		else
			this.setSize(nWidthUser,nHeightUser);
		// nCommand must be set before jbInit, which reads it to decide whether the server row is
		// added.
		nCommand = command;		//SET COMMAND
		gView = view;			//MDSCMPGraphView REFERENCE
		sUser = username;		//LAST USER, SHOWN IN THE USER FIELD
		sPassword = password;
		try
		{
			// An exception here is only printed, so the dialog can still open with a partly built
			// layout.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    	//MAKE THIS JDIALOG'S JBUTTON DEFAULT
		getRootPane().setDefaultButton(jbtnOK);
    	//SET KEY LISTENER FOR THIS JDIALOG'S JPASSWORDFIELD
		if(nCommand == 6)
			jtfPassword.addKeyListener( new KeyAdapter()
				      {
				        public void keyTyped(KeyEvent e)
				        {
				          jtfPassword_keyTyped(e);
				        }
				      });
		jtfPassword.setText("");
		// The focus can move only once the dialog is shown.
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				if(sUser.length() > 0)
					jtfPassword.grabFocus();	//FOCUS ON PASSWORD IF USER LEFT AS AN ORIGINAL
			}
		});
	}
	/**
	*    Sets up the Graphical User Interface.
	*/
	private void jbInit() throws Exception
	{
		FocusAdapter jtf_fa = new FocusAdapter()
		{
    		public void focusGained(FocusEvent e)
    		{
    			jtf_focusGained(e);
    		}
		};
		lblUser.setText("Username :");
		this.setModal(true);
		this.setTitle("Log in");
		this.getContentPane().setLayout(gridBagLayout1);
		lblPassword.setText("Password :");
		jtfPassword.setText("");

		lblAppServer.setText("Server name :");
		// Prefills the server field with the dispatcher's current server name; a null name leaves
		// the field empty.
		if(gView.getCommandDispatcher().getServerName() != null)
			jtfAppServer.setText(gView.getCommandDispatcher().getServerName());
		else
		jtfAppServer.setText("");
		jtfAppServer.setToolTipText("Enter the host name on which MDSServer is currently running");
		jtfAppServer.addFocusListener(jtf_fa);
		jtfUser.addFocusListener(jtf_fa);
		jtfPassword.addFocusListener(jtf_fa);
		jbtnOK.setMaximumSize(new Dimension(73,27));
		jbtnOK.setMinimumSize(new Dimension(73,27));
		jbtnOK.setPreferredSize(new Dimension(73,27));
		jbtnOK.setToolTipText("Click to close the dialog accepting the values entered");
		// Only the selected state is set; the default button itself is set in the constructor
		// after jbInit.
		jbtnOK.setSelected(true);
		jbtnOK.setText("OK");
		jbtnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbtnOK_actionPerformed(e);
			}
		});
		jtnCancel.setToolTipText("Click to close the dialog discarding the changes");
		jtnCancel.setText("Cancel");
		jtnCancel.setMaximumSize(new Dimension(73,27));
		jtnCancel.setMinimumSize(new Dimension(73,27));
		jtnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jtnCancel_actionPerformed(e);
			}
		});
		jtfPassword.setToolTipText("Enter the password for above user");
		jtfUser.setToolTipText("Enter your Acme Monitor user name");
		if(sUser != null && sUser.length() > 0)
		{
			jtfUser.setText(sUser);
		}
		jbtnHelp.setToolTipText("Click to get help on this dialog");
		jbtnHelp.setActionCommand("help");
		jbtnHelp.setText("Help");
		jbtnHelp.setMaximumSize(new Dimension(73,27));
		jbtnHelp.setMinimumSize(new Dimension(73,27));
		//RESTORE THIS DIALOG'S JBUTTON AS DEFAULT WHEN THE HELP BUTTON LOSES FOCUS
		jbtnHelp.addFocusListener(new FocusAdapter()
      	{
    		// Restores OK as the default button, so Enter submits again once focus leaves Help.
    		public void focusLost(FocusEvent e)
    		{
				getRootPane().setDefaultButton(jbtnOK);
    		}
    	});
		jbtnHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbtnHelp_actionPerformed(e);
			}
		});
		this.getContentPane().add(lblUser, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.getContentPane().add(lblPassword, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.getContentPane().add(jtfUser, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 285, 0));
		// The password field spans 4 columns while the user field spans 3.
		this.getContentPane().add(jtfPassword, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 285, 0));
		this.getContentPane().add(jbtnOK, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.getContentPane().add(jbtnHelp, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 5), 0, 0));
		this.getContentPane().add(jtnCancel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 5), 0, 0));
    	//LOAD THE SERVER NAME CONTROLS
		if(nCommand == 15)
		{
			this.getContentPane().add(lblAppServer, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
    	            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			this.getContentPane().add(jtfAppServer, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
        	    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 285, 0));
		}
	}
	/**
	*	Handles the actionPerformed when the jbtnOK is clicked a.k.a. [Enter]
	**/
	void jbtnOK_actionPerformed(ActionEvent e)
	{
		// These locals shadow the fields; finish() refills the fields from the text controls, so
		// the values read here are not kept.
		String sUser;
		String sPassword;
		// Any command other than 6 or 15 skips validation and closes the dialog as accepted.
		switch(nCommand)
		{
			case 6:
				if(jtfUser.getText().equals(""))
				{
					warning("No user name was entered.");
					jtfUser.grabFocus();
					return;
				}
				sUser = jtfUser.getText();
				sPassword = new String(jtfPassword.getPassword());
			break;
			case 15:
				if(jtfUser.getText().equals(""))
				{
					warning("No user name was entered.");
					jtfUser.grabFocus();
					return;
				}
				sUser = jtfUser.getText();
				sPassword = new String(jtfPassword.getPassword());
				//GET APPLICATION SERVER FROM GUI
				sServer = jtfAppServer.getText();
			break;
		}
		finish();
	}
	/**
	*	Handles the keyTyped event when the Return/Enter key is pressed
	* 	in the JPasswordField.
	**/
	void jtfPassword_keyTyped(KeyEvent e)
	{
    	//Return/Enter KEY
		if (e.getKeyChar() == '\n')
		{
			// Checks the user name as the OK button does before it finishes.
			sUser = jtfUser.getText();
			sPassword = new String(jtfPassword.getPassword());
	      	jbtnOK_actionPerformed(null);
	    }
	}
	/**
	*	Wrapping method to clear the cancel flag, since either
	* 	the jbtnOK or the password field's [Enter] key will fall back into this method.
	**/
	void finish()
	{
		// bCancel starts true and is cleared only here, so Cancel or closing the window reports a
		// cancel.
		bCancel=false;
		sUser = jtfUser.getText();
		sPassword = new String(jtfPassword.getPassword());
		this.dispose();
	}
	/**
	*	Handles the cancel button; closes the dialog.
	**/
	void jtnCancel_actionPerformed(ActionEvent e)
	{
		// The cancel path leaves bCancel true and does not update the user or password fields.
		this.dispose();
	}
	/**
	*   Retrieves the entered user name.
	* 	@return The name of the user.
	**/
	public String getUser()
	{
		return sUser;
	}
	/**
	*   Retrieves the supplied password.
	* 	@return The password of the user
	**/
	public String getPassword()
	{
		// Null until finish() runs, so callers should check bCancel first.
		return sPassword;
	}
	/**
	*   Retrieves the supplied application server name.
	* 	@return The server name specified by the user
	**/
	public String getServer()
	{
		return sServer;
	}
	/**
	*	Renders warning message when an input error is encountered.
	**/
	private void warning(String msg)
	{
		MDSCMPGraphApplet.showMessageDialog(msg,"Typo?",JOptionPane.ERROR_MESSAGE);
		// For command 15 the typed values are kept after the warning; for other commands both
		// fields are cleared.
		if (nCommand == 15)
			return;
		jtfUser.setText("");
		jtfPassword.setText("");
	}
	/**
	*	Renders help window when help option is clicked.
	**/
	void jbtnHelp_actionPerformed(ActionEvent e)
	{
		gView.helpItem("-iLogin mainscreen.hlp");
	}
	/**
	*    Selects the text of a field on focus gained.
	**/
	void jtf_focusGained(FocusEvent e)
	{
		// Only text fields get select-all on focus; JPasswordField is a JTextField subclass, so
		// the password text is selected too.
		Component x = e.getComponent();
		if ( x != null && x instanceof JTextField )
		{
			((JTextField)x).selectAll();	//SELECT THE TEXT
		}
	}
}
