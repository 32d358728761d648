/*
 * Builds a user-maintenance dialog around a CardLayout panel holding a Change Password card, a
 * Modify Double Click card and a blank card, with Close and Help buttons underneath. Each card's
 * OK handler validates its input, passes the change to the MDSCMPUser, clears the menu selection
 * and goes back to the blank card. The fields user, gView and lstMenu are shared by the handlers,
 * so they must be set before initialize() runs and before any button is clicked. The subclass hook
 * jbInit() runs inside initialize() after the cards are added and before the blank card is shown.
 */
package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPController;
import com.MelriFen.CMP.MDSCMPGraphApplet;
import com.MelriFen.CMP.MDSCMPGraphView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
*    A user maintenance dialog which represents the user interaction necessary
*	 for maintaining user profiles.
**/
public class MDSCMPUserMaintenanceDlg extends JDialog 
{
	//GUI/INITIATION VARIABLES
	MDSCMPUser user;
	MDSCMPGraphView gView;
	MDSCMPController controller;
    JPanel main = new JPanel();
    /**
     * These card names are used both when the cards are added to panInit and in every cLayout.show
     * call, so the strings must match exactly.
     */
    final protected static String CHANGEPASSWORD = "Change Password";
    final protected static String MODIFYDOUBLECLICK = "Modify Double Click";
    final protected static String BLANK = "Blank";
	MDSCMPContentPanel panChangePassword;
	MDSCMPContentPanel panModifyDoubleClick;
  JPanel panInit = new JPanel();	
  JPanel panBlank = new JPanel();
  JPanel buttonpane = new JPanel();	
  JButton jbtnClose = new JButton();
	JButton jbtnHelp = new JButton();
	/**
	 * Holds panInit's own layout, cast in initialize(); every show call must pass panInit as its
	 * parent.
	 */
	CardLayout cLayout;	
  JList lstMenu;
  JLabel lblUserMaintenanceTitle = new JLabel();
  /**
   * checkit and sPassword hold the two new-password entries while the Change Password handler
   * compares them.
   */
  String checkit, sPassword, sUser;
  JLabel lblInit = new JLabel();

  /**
  * 	Constructor
  **/
	public MDSCMPUserMaintenanceDlg(JFrame parent, String title, boolean modal)
	{
    	super(parent, title, modal);	    
	}
	/**
  *   Hook for subclasses to render the user profile maintenance UI
  **/
  protected void jbInit() throws Exception 
  { 		
  }
  /**
   * Both content panels are built from gView and user, so those fields must be assigned first. The
   * dialog is shown at the end, so a modal dialog blocks here until it is disposed.
   */
  protected void initialize() throws Exception
  {
  	main.setLayout(new BorderLayout());
  	panInit.setLayout( new CardLayout() );
  	cLayout = (CardLayout)panInit.getLayout();
		jbtnClose.setMaximumSize(new Dimension(73,27));
		jbtnClose.setMinimumSize(new Dimension(73,27));
		jbtnClose.setText("Close");
    jbtnClose.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
 				jbtnClose_actionPerformed(e);
      }
    });
    jbtnHelp.setText("Help");
		jbtnHelp.setMaximumSize(new Dimension(73,27));
		jbtnHelp.setMinimumSize(new Dimension(73,27));
    jbtnHelp.addActionListener(new ActionListener() 
    {
    	public void actionPerformed(ActionEvent e) 
      {
    		jbtnHelp_actionPerformed(e);
      }
    });
    buttonpane.setLayout(new FlowLayout());
    buttonpane.add(jbtnClose);
    buttonpane.add(jbtnHelp);    
    panChangePassword = new MDSCMPContentPanel(gView,user);
    panModifyDoubleClick = new MDSCMPContentPanel(gView,user);
    main.setLayout(new BorderLayout());    
    panChangePassword.jbInit();
    panModifyDoubleClick.jbInit();
    panChangePassword.jbtnOK.setText("Change Password");
    panChangePassword.jbtnOK.addActionListener(new ActionListener()
    {
    	public void actionPerformed(ActionEvent e)
      {
      	// The stored password is compared with the old-password entry first; on a mismatch only
      	// that field is cleared, and the new-password fields keep their text.
      	if (!user.getPassword().equals(new String(panChangePassword.jtfOldPasswd.getPassword())))
      	{
					warning("Old password is incorrect for this user");
					panChangePassword.jtfOldPasswd.setText("");
					panChangePassword.jtfOldPasswd.grabFocus();
					return;
    		}
				sPassword =new String(panChangePassword.jtfPassword.getPassword());
    		checkit =new String(panChangePassword.jtfPasswd2.getPassword());
    		// Two empty new-password fields compare equal, so an empty string reaches
    		// modifyPassword. On a mismatch both fields are cleared and focus goes back to the
    		// first one.
    		if ( !checkit.equals(sPassword) )
    		{
					warning("Password mismatch; please retype password fields");
					panChangePassword.jtfPassword.setText("");
					panChangePassword.jtfPasswd2.setText("");
					panChangePassword.jtfPassword.grabFocus();
    		}
    		else
    		{
    			user.modifyPassword(sPassword);
         	// Clearing the list selection and showing BLANK makes the Close button see no open
         	// card, so it closes without asking.
         	lstMenu.clearSelection();   
         	cLayout.show(panInit,BLANK);
         	main.repaint();
    		}
      }
    });
    panModifyDoubleClick.jbtnOK.setText("Modify Double Click");
    panModifyDoubleClick.jbtnOK.addActionListener(new ActionListener()
    {
    	public void actionPerformed(ActionEvent e)
      {
    		 // getSelectedIndex returns -1 when no action is selected, and that value is passed on
    		 // unchanged.
    		 user.modifyDoubleClick(panModifyDoubleClick.jlActions.getSelectedIndex());
         lstMenu.clearSelection();   
         cLayout.show(panInit,BLANK);
         main.repaint();    		
      }
    });
    // The cards are added before jbInit() runs, so a subclass can rely on both content cards
    // already being in panInit.
    panInit.add( panModifyDoubleClick, MODIFYDOUBLECLICK );
    panInit.add( panChangePassword, CHANGEPASSWORD );
    lblUserMaintenanceTitle.setText("User Maintenance");
    lblUserMaintenanceTitle.setFont(new Font("Dialog", Font.BOLD, 24));
    lblInit.setText("Click a User Maintenance option from the list on the right.");
    lblInit.setAlignmentY(1.0f);
    panBlank.setAlignmentY(0.0f);    
    panBlank.add(lblInit, BorderLayout.CENTER);
    panInit.add( panBlank, BLANK );
    main.add(lblUserMaintenanceTitle, BorderLayout.NORTH);
    main.add(buttonpane, BorderLayout.SOUTH);
    // Calling the hook before the blank card is shown means any card a subclass shows during
    // jbInit is replaced by BLANK.
    jbInit();
    cLayout.show(panInit,BLANK);
    main.add(panInit, BorderLayout.CENTER);
    this.setSize(new Dimension(600, 450));
    this.getContentPane().add(main);
		main.setVisible(true);
		this.setVisible(true);
    main.repaint();
    repaint();
  }
	/**
  *   Handles the event for the close button
  **/
  void jbtnClose_actionPerformed(ActionEvent e)
  {
  // A hidden blank card means one of the edit cards is showing, so the user is asked first.
  // options[1], "No", is the default. Picking No returns 1 and keeps the dialog open. Closing the
  // prompt returns CLOSED_OPTION (-1), which is not 1, so the dialog is disposed.
  if (!panBlank.isVisible())
  {
  	String[] options ={"Yes","No"};
		int n = JOptionPane.showOptionDialog(this,
   		"Do you want to close without saving changes?",
    	"Warning",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,
    	null, options, options[1]);
    if ( n==1) return;
  }	
  this.dispose();
  }
  /**
  *   Forwards the context sensitive help.
  **/
  void jbtnHelp_actionPerformed(ActionEvent e) 
  {
  	// The index follows the menu list: 0 is Change Password, 1 Modify Double Click. No selection
  	// or any index past 4 shows no help.
  	switch (lstMenu.getSelectedIndex())
  	{
  	  
    case 0: 		gView.helpItem("-iChange_My_Password mainscreen.hlp");
    					break;
    case 1:			gView.helpItem("-iModify_Double_Click mainscreen.hlp");
    					break;
    case 2:			gView.helpItem("-iSet_Password mainscreen.hlp");
    					break;
    case 3:			gView.helpItem("-iNew_User mainscreen.hlp");
    					break;
    case 4:			gView.helpItem("-iLogin mainscreen.hlp");
    					break;
   	}
  }
	/**
	 * Clears all three password fields and lays them out in a GridBagLayout in two columns, with
	 * labels right-aligned in column 0 and fields in column 1. If this is called again, Swing
	 * removes each component from the panel before adding it back, so the panel is rebuilt rather
	 * than doubled.
	 */
	void loadChangePassword()
	{
		panChangePassword.lblTitle.setText("Change Password");
 		panChangePassword.jtfOldPasswd.setText("");
		panChangePassword.jtfPassword.setText("");
		panChangePassword.jtfPasswd2.setText("");
		panChangePassword.setLayout(new GridBagLayout());
		panChangePassword.add(panChangePassword.lblTitle, 
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panChangePassword.add(panChangePassword.lblOldPasswd, 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panChangePassword.add(panChangePassword.jtfOldPasswd, 
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panChangePassword.add(panChangePassword.lblPassword, 
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panChangePassword.add(panChangePassword.jtfPassword, 
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panChangePassword.add(panChangePassword.lblPasswd2, 
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panChangePassword.add(panChangePassword.jtfPasswd2, 
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panChangePassword.add(panChangePassword.jbtnOK, 
            new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
 	}
	/**
	 * Lays out the title, prompt, action list and OK button in one column that spans two cells.
	 */
	void loadModifyDoubleClick()
	{
		panModifyDoubleClick.lblTitle.setText("Modify Double Click");
		// Preselects the action index stored in the view, so the card opens on the current
		// double-click setting.
		panModifyDoubleClick.jlActions.setSelectedIndex(gView.nDoubleClickActionIndex);
		panModifyDoubleClick.setLayout(new GridBagLayout());
		panModifyDoubleClick.add(panModifyDoubleClick.lblTitle, 
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));			            
		panModifyDoubleClick.add(panModifyDoubleClick.lblSelect, 
            new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));			            
		panModifyDoubleClick.add(panModifyDoubleClick.jspModDoubleClick,
            new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));			            
		panModifyDoubleClick.add(panModifyDoubleClick.jbtnOK, 
            new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));			            
	}
	/**
	*	Renders warning message when an input error is encountered.
	**/
	protected void warning(String msg)
	{
		// Unlike the login dialog's warning, this clears no fields; each caller resets its own
		// inputs after the message.
		MDSCMPGraphApplet.showMessageDialog(msg,"Typo?",JOptionPane.ERROR_MESSAGE);
	}
}// END MDSCMPUserMaintenanceDlg.java
