/*
 * Shows a modal dialog for viewing and editing one of two property lists, the local client list or
 * the server list, chosen by radio buttons. Choosing a list loads keys, display names and current
 * values into parallel arrays that share the combo box's indices. Edits from the text field or the
 * on/off buttons are written back into those arrays, and each edited entry is flagged as changed.
 * Save gathers the flagged entries, asks for confirmation, and sends them either to the
 * application's client properties or, as a full Properties set, to the topology server through the
 * command dispatcher. Switching lists or cancelling while edits are pending first runs the save
 * flow.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/*
 *	Modify/view properties of client applet and topology server
 */

public class MDSCMPModPropertyDlg extends JDialog {
	/**
	 * Supplies the application, the user name, the admin check, help and the command dispatcher;
	 * every load and save goes through it.
	 */
	private MDSCMPGraphView gView;

	/**
	 * Keys, display names, values and change flags are parallel arrays. They are rebuilt together
	 * whenever a list is chosen and are indexed by the combo box's selected index.
	 */
	private String[] saPropName;
	private String[] saPropDispName;
	private String[] saPropVal;
	private boolean[] baValChanged;
	/**
	 * Chooses where Save sends changes: true for the client list, false for the server list.
	 */
	private boolean bModClientProperties=true;
	/**
	 * Set by any edit that differs from the stored value. Save refuses to run without it, and
	 * Cancel and list switches run the save flow while it is set.
	 */
	private boolean bSaveNeeded=false;

	/**
	 * Server set as last fetched. Edits are written into this object and the whole set is sent
	 * back, so unchanged server entries return with their fetched values.
	 */
	private Properties srvrProps=null;
	JPanel panel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel lblPropName = new JLabel();
	JComboBox jcbPropList = new JComboBox();
	JLabel lblValue = new JLabel();
	JTextField jtfValue = new JTextField();
	JButton jbtnSave = new JButton();
	JButton jbtnCancel = new JButton();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	JRadioButton jrbClient = new JRadioButton();
	JRadioButton jrbServer = new JRadioButton();
	JLabel jLabel1 = new JLabel();
	JButton jbtnHelp = new JButton();
	JPanel panValue = new JPanel();
	JRadioButton jrbOn = new JRadioButton();
	JRadioButton jrbOff = new JRadioButton();
	ButtonGroup bgOnOff = new ButtonGroup();
	JLabel lblOn = new JLabel("On");
	JLabel lblOff = new JLabel("Off");
	/**
	 * Two-button on/off editor that takes the text field's place in panValue for switch-type
	 * entries.
	 */
	JPanel panOnOff = new JPanel();

	public MDSCMPModPropertyDlg(Frame frame, String title, MDSCMPGraphView gv) {
		// Modal, so showing the dialog blocks the caller until it is disposed.
		super(frame, title, true);

		gView=gv;

		try {
			jbInit();

			pack();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		// Enter anywhere in the dialog triggers Save, which is why the text field also commits its
		// text on Enter.
		getRootPane().setDefaultButton(jbtnSave);
	}
	public MDSCMPModPropertyDlg() {
		this(null, "", null);
	}
/*---------------------------------------------------------------------------*/

	void jbInit() throws Exception {
		// Lays out four grid rows: list choice, property combo, value editor, and the Save, Cancel
		// and Help buttons.
		panel1.setLayout(gridBagLayout2);
		getContentPane().setLayout(gridBagLayout1);
		lblPropName.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPropName.setText("Property Name");
		lblValue.setHorizontalAlignment(SwingConstants.RIGHT);
		lblValue.setText("Value");
		jbtnSave.setToolTipText("");
		jbtnSave.setMnemonic('S');
		jbtnSave.setText("Save");
		jbtnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbtnSave_actionPerformed(e);
			}
		});
		jbtnCancel.setMnemonic('C');
		jbtnCancel.setText("Cancel");
		jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbtnCancel_actionPerformed(e);
			}
		});
		jcbPropList.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jcbPropList_actionPerformed(e);
			}
		});
		jtfValue.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(FocusEvent e) {
				jtfValue_focusLost(e);
			}
		});
		jtfValue.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				jtfValue_keyPressed(e);
			}
		});
		jrbClient.setText("Local");
		jrbClient.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jrbClient_actionPerformed(e);
			}
		});
		jrbServer.setText("Server");
		jrbServer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jrbServer_actionPerformed(e);
			}
		});
		jLabel1.setText("Properties for");
		panel1.setPreferredSize(new Dimension(360, 158));
		jbtnHelp.setActionCommand("Help");
		jbtnHelp.setText("Help");
		jbtnHelp.setMnemonic('H');
		panValue.setLayout(new BorderLayout());
		panValue.add(jtfValue,BorderLayout.CENTER);
		panValue.setVisible(true);
		// Grouping keeps On and Off mutually exclusive.
		bgOnOff.add(jrbOn);
		bgOnOff.add(jrbOff);
		panOnOff.setLayout(new GridLayout());
		panOnOff.add(lblOn);
		panOnOff.add(jrbOn);
		panOnOff.add(lblOff);
		panOnOff.add(jrbOff);
		jrbOn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jrbOn_actionPerformed(e);
			}
		});
		jrbOff.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jrbOff_actionPerformed(e);
			}
		});
		jbtnHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbtnHelp_actionPerformed(e);
			}
		});
		this.getContentPane().add(panel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(lblValue,          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(panValue,          new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(lblPropName,          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jcbPropList,     new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jrbServer,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jrbClient,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jLabel1,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jbtnHelp, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jbtnCancel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jbtnSave, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		buttonGroup1.add(jrbClient);
		buttonGroup1.add(jrbServer);

		// Simulated click on Local, so the dialog opens with the client list loaded through
		// jrbClient_actionPerformed.
		jrbClient.doClick();
	}

/*---------------------------------------------------------------------------*/

	void jbtnCancel_actionPerformed(ActionEvent e) {
		// Pending edits get the full save flow with its confirmation. The dialog then closes
		// whether that save succeeded, failed or was declined.
		if(bSaveNeeded)
			jbtnSave_actionPerformed(e);
		dispose();
	}

	void jbtnSave_actionPerformed(ActionEvent e) {
		int nRetCode;
		if(!bSaveNeeded) {
			JOptionPane.showMessageDialog(this, "There are no parameter changes to save!", "Nothing to save", JOptionPane.WARNING_MESSAGE);
			return;
		}

		String sMsg="Update the following?\n";
		// Sized for every entry but filled only in the first nModCount slots, and the count
		// travels with the arrays. Example: changes at indices 1 and 4 of six entries fill slots 0
		// and 1, giving nModCount 2.
		String[] saModPropName=new String[saPropDispName.length];
		String[] saModPropVal=new String[saPropDispName.length];
		int nModCount=0;
		for(int i=0; i<saPropDispName.length; i++) {
			if(baValChanged[i]) {
				saModPropName[nModCount]=saPropName[i];
				saModPropVal[nModCount]=saPropVal[i];
				nModCount++;
				sMsg=sMsg + saPropDispName[i] + " = " + saPropVal[i] + "\n";
			}
		}

		// If OK is not pressed, nRetCode keeps the prompt's answer rather than 1, so the check
		// below leaves the edits pending.
		nRetCode=JOptionPane.showConfirmDialog(this, sMsg, "Modifying properties...", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(nRetCode==JOptionPane.OK_OPTION) {
			Cursor oldCursor = getCursor();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			if(bModClientProperties)
				nRetCode=gView.getApp().setClientProperties(saModPropName, saModPropVal, nModCount);
			else
				nRetCode=setServerProperties(saModPropName, saModPropVal, nModCount);
			setCursor(oldCursor);
		}

		// Only a return code of 1 counts as success. Client saves, server saves, and parse
		// failures (-2) or fetch failures (-1) all share this check. Otherwise, a cancelled prompt
		// included, the edits stay pending and the dialog stays open.
		if(nRetCode==1) {
			Arrays.fill(baValChanged, false);
			bSaveNeeded=false;
			JOptionPane.showMessageDialog(this, "Parameter changes were saved.");
			// A save asked for by a switch of lists keeps the dialog open for the new list.
			if(e.getSource()==jbtnSave)
				dispose();
		}
	}

	void jcbPropList_actionPerformed(ActionEvent e) {
		// Each selection rebuilds the value editor: the text field is restored by default and then
		// swapped for the on/off buttons on switch entries. The index is -1 while the combo is
		// empty.
		int nIndx=jcbPropList.getSelectedIndex();

		panValue.remove(panOnOff);
		panValue.add(jtfValue,BorderLayout.CENTER);
		if(nIndx<0) jtfValue.setText("");
		else jtfValue.setText(saPropVal[nIndx]);
	// check for on/off properties
		if(nIndx==3 && jrbClient.isSelected()) {
			// Client entry 3 holds y or n in either case. A value matching neither leaves the
			// buttons as they were last set.
			if(saPropVal[nIndx].equals("y") || saPropVal[nIndx].equals("Y"))
				jrbOn.setSelected(true);
			if(saPropVal[nIndx].equals("n") || saPropVal[nIndx].equals("N"))
				jrbOff.setSelected(true);
			panValue.remove(jtfValue);
			panValue.add(panOnOff,BorderLayout.CENTER);
			panValue.setVisible(true);
			// Refreshes the panel so the swapped-in child shows at once.
			panValue.updateUI();
		}
		// Entry 2 is handled as a 1/0 switch whichever list is shown, because this check does not
		// test the list choice.
		if(nIndx==2) {
			if(saPropVal[nIndx].equals("1"))
				jrbOn.setSelected(true);
			if(saPropVal[nIndx].equals("0"))
				jrbOff.setSelected(true);
			panValue.remove(jtfValue);
			panValue.add(panOnOff,BorderLayout.CENTER);
			panValue.setVisible(true);
			panValue.updateUI();
		}
	}

	void jtfValue_focusLost(FocusEvent e) {
		int nIndx=jcbPropList.getSelectedIndex();
		// Only a real difference flags the entry, so leaving the field unchanged creates no
		// pending save.
		if(nIndx>=0 && !saPropVal[nIndx].equals(jtfValue.getText())) {
			saPropVal[nIndx]=jtfValue.getText();
			baValChanged[nIndx]=true;
			bSaveNeeded=true;
		}
	}

	void jtfValue_keyPressed(KeyEvent e) {
		// Enter commits the text the same way as leaving the field does, before the dialog's
		// default Save button receives the same key.
		if(e.getKeyCode()==KeyEvent.VK_ENTER) {
			int nIndx=jcbPropList.getSelectedIndex();
			if(nIndx>=0 && !saPropVal[nIndx].equals(jtfValue.getText())) {
				saPropVal[nIndx]=jtfValue.getText();
				baValChanged[nIndx]=true;
				bSaveNeeded=true;
			}
		}
	}


	/**
	 * Sends command 16 for the current user on the topology port. On return code 1 the reply's sIO
	 * carries the server's Properties; otherwise the reply message is shown and null is returned.
	 */
	Properties getServerProperties() {
		MDSCommandAttributes cmd, reply;

		cmd=new MDSCommandAttributes();
		cmd.nCommandID=16;
		cmd.sUser=gView.getUser();

		reply=gView.getCommandDispatcher().dispatchCommand(cmd,gView.getCommandDispatcher().getTopologyPort());
		if(reply.nReturnID==1)
			return((Properties)reply.sIO);
		MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "Getting Server properties", JOptionPane.ERROR_MESSAGE);
		return(null);
	}

	/**
	 * Returns the server's return code, -1 if the server set could not be fetched, or -2 if a
	 * timer value does not parse; jbtnSave treats only 1 as success.
	 */
	int setServerProperties(String[] saPropName, String[] saVal, int nCount) {
		MDSCommandAttributes cmd, reply;

		// Reuses the set fetched when the Server list was chosen, and fetches only if none is
		// cached.
		if(srvrProps==null)
			srvrProps=getServerProperties();
		if(srvrProps==null) return(-1);

		cmd=new MDSCommandAttributes();
		cmd.sMessage="User '" + gView.getUser() + "' updated - ";
		for(int i=0; i<nCount; i++) {
			String propVal = saVal[i];
			// Timer entries are edited in seconds but stored in milliseconds: "1.5" becomes 1500,
			// and "0.0004" becomes 0 because the cast truncates.
			if(MDSCMPConstants.svrPropIsTimer(saPropName[i])) {
				float fSeconds = 0;
				try {
					fSeconds = Float.parseFloat(propVal);
				} catch(NumberFormatException nfe) {
					MDSCMPGraphApplet.showMessageDialog("Invalid number format for ' " + propVal + "'; please correct it and SAVE again",
										"Saving Server properties", JOptionPane.ERROR_MESSAGE);
					// Nothing is sent to the server in this case, although entries handled earlier
					// in this loop have already been written into srvrProps.
					return(-2);
				}
				int nMillis = (int)(fSeconds * 1000);
				propVal = Integer.toString(nMillis);
			}
			srvrProps.setProperty(saPropName[i], propVal);
			cmd.sMessage=cmd.sMessage + saPropName[i] + " ";
		}
		// Command 17 carries the whole srvrProps set as its payload, not only the changed keys,
		// while the message names just the changed keys.
		cmd.nCommandID=17;
		cmd.sUser=gView.getUser();
		cmd.sIO=srvrProps;

		reply=gView.getCommandDispatcher().dispatchCommand(cmd,gView.getCommandDispatcher().getTopologyPort());
		if(reply.nReturnID!=1)
			MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "Saving Server properties", JOptionPane.ERROR_MESSAGE);
		return(reply.nReturnID);
	}

	void jrbClient_actionPerformed(ActionEvent e) {
		// Pending edits are offered for saving first. Whatever the outcome, the arrays are then
		// replaced and the old edits are dropped.
		if(bSaveNeeded)
			jbtnSave_actionPerformed(e);
		Cursor oldCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		bModClientProperties=true;

		saPropName=MDSCMPConstants.saClientPropertyName;
		saPropDispName=MDSCMPConstants.saClientPropertyDispName;
		// Values are sized by the display-name array while the loading loop runs over the key
		// array, so the two constant arrays must have equal length.
		saPropVal=new String[MDSCMPConstants.saClientPropertyDispName.length];
		baValChanged=new boolean[MDSCMPConstants.saClientPropertyDispName.length];

		// Refilling the combo can fire its selection handler before the values are loaded, which
		// is why the text is set from saPropVal[0] once loading finishes.
		jcbPropList.removeAllItems();
		for(int i=0; i<MDSCMPConstants.saClientPropertyDispName.length; i++)
			jcbPropList.addItem(MDSCMPConstants.saClientPropertyDispName[i]);

		Properties p=gView.getApp().getClientProperties();
		if(p!=null) {
			for(int i=0; i<saPropName.length; i++)
				saPropVal[i]=p.getProperty(saPropName[i], "");
		}
		p=null;

		Arrays.fill(baValChanged, false);
		bSaveNeeded=false;

		jtfValue.setText(saPropVal[0]);
		setCursor(oldCursor);
	}

	void jrbServer_actionPerformed(ActionEvent e) {
		// Non-admins are sent back to Local. setSelected does not fire Local's action handler, so
		// the client list already shown stays loaded.
		if(!gView.userIsAdmin()) {
			jrbClient.setSelected(true);
			return;
		}

		if(bSaveNeeded)
			jbtnSave_actionPerformed(e);
		Cursor oldCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		bModClientProperties=false;

		saPropName=MDSCMPConstants.saServerPropertyName;
		saPropDispName=MDSCMPConstants.saServerPropertyDispName;
		saPropVal=new String[MDSCMPConstants.saServerPropertyDispName.length];
		baValChanged=new boolean[MDSCMPConstants.saServerPropertyDispName.length];

		jcbPropList.removeAllItems();
		for(int i=0; i<MDSCMPConstants.saServerPropertyDispName.length; i++)
			jcbPropList.addItem(MDSCMPConstants.saServerPropertyDispName[i]);

		// Always refetched here, replacing any cached set, so a later save starts from current
		// server values.
		srvrProps=getServerProperties();
		if(srvrProps!=null) {
			for(int i=0; i<saPropName.length; i++) { 
				saPropVal[i]=srvrProps.getProperty(saPropName[i], "");
				// Stored milliseconds are shown as seconds, so 1500 becomes "1.5". A value that is
				// not an integer, an empty one included, is shown unchanged.
				if(MDSCMPConstants.svrPropIsTimer(saPropName[i]))	// convert timer into secs
					try {
						int nMillis = Integer.parseInt(saPropVal[i]);
						double dSeconds = nMillis / 1000.0;
						saPropVal[i] = Double.toString(dSeconds);
					} catch(NumberFormatException nfe) {}
			}
		}

		Arrays.fill(baValChanged, false);
		bSaveNeeded=false;

		jtfValue.setText(saPropVal[0]);
		setCursor(oldCursor);
	}

	void jbtnHelp_actionPerformed(ActionEvent e) {
		// The argument names a help topic and file for the view's help handler.
		gView.helpItem("-iProperty_Settings mainscreen.hlp");
	}

	/**
	 * Stores the entry's on value, "y" for entry 3 or "1" for entry 2, and flags a change only
	 * when the stored value differs.
	 */
	void jrbOn_actionPerformed(ActionEvent e) {
		int nIndx=jcbPropList.getSelectedIndex();
		if(nIndx==3 && !saPropVal[nIndx].equals("y")) {
			saPropVal[nIndx]="y";
			baValChanged[nIndx]=true;
			bSaveNeeded = true;		// tell jbtnSave to use it
		}
		if(nIndx==2 && !saPropVal[nIndx].equals("1")) {
			saPropVal[nIndx]="1";
			baValChanged[nIndx]=true;
			bSaveNeeded = true;		// tell jbtnSave to use it
		}
	}

	/**
	 * Mirrors the On handler, storing "n" for entry 3 or "0" for entry 2.
	 */
	void jrbOff_actionPerformed(ActionEvent e) {
		int nIndx=jcbPropList.getSelectedIndex();
		if(nIndx==3 && !saPropVal[nIndx].equals("n")) {
			saPropVal[nIndx]="n"; 
			baValChanged[nIndx]=true;
			bSaveNeeded = true;		// tell jbtnSave to use it
		}
		if(nIndx==2 && !saPropVal[nIndx].equals("0")) {
			saPropVal[nIndx]="0"; 
			baValChanged[nIndx]=true;
			bSaveNeeded = true;		// tell jbtnSave to use it
		}

	}

}
