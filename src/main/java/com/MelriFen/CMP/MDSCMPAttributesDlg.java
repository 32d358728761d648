/*
 * Shows the attributes of one network map node in a modal Swing dialog and writes edited values
 * back onto the node's inner record. The constructor first builds and lays out the widgets through
 * jbInit. It then fills the combo boxes from lookup arrays chosen by the node's category, copies
 * the record's fields into the inputs, and enables or disables each input from the modify flag,
 * the element type and the node's activity type. The OK handler checks the SNMP communities and
 * the unit ID first, then copies every input that differs from its record field and raises
 * bModified; when anything changed, it marks the record with command 2 unless the map command is
 * already 1. Element type 2 limits both loading and saving to the display name, and Cancel or
 * Close only dispose.
 */
package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Because jbInit calls setModal(true), showing this dialog blocks the caller until a button
 * handler disposes it; isModified then tells whether OK overwrote any field of the node.
 */
public class MDSCMPAttributesDlg extends JDialog {
	/**
	 * Height and width passed to setSize in the node constructor; a form taller than 400 or wider
	 * than 330 scrolls inside scrollPane.
	 */
	private final int nHeight = 400;
	private final int nWidth  = 330;
	/**
	 * The node being edited; its mdscmpNode record supplies the values shown at open and receives
	 * the values written on OK.
	 */
	MDSCMPNetNode node;
	/**
	 * Starts true and is set false only at the end of the OK handler's write path.
	 */
	boolean bRet=true;
	boolean bModify=true;
	/**
	 * Raised by the OK handler each time it overwrites a record field, and never cleared, so one
	 * changed field is enough to make it true.
	 */
	private boolean bModified;
	/**
	 * Starts as the full model list; the node constructor swaps in the list for the node's
	 * category unless the element type is 2.
	 */
	private String sModels[]=MDSConstants.sModels;
	/**
	 * Index of the model that matched the node when the dialog opened. It stays -1 if no entry
	 * matched, and OK writes the model only when the selected index differs from it.
	 */
	private int nModelIndex = -1;
	/**
	 * Kept so that the confirmation dialogs opened from the OK handler are parented to the same
	 * frame as this dialog.
	 */
	private Frame mOwner;

	/**
	 * True only after an OK that changed at least one field; false after Cancel, Close or an OK
	 * that found nothing different.
	 */
	boolean isModified(){
		return bModified;
	}

	/**
	 * Fields declared below the constructor are still initialized before its body runs, so every
	 * widget exists when jbInit and the fill code use it.
	 */
	MDSCMPAttributesDlg(Frame owner, MDSCMPNetNode netNode, boolean bModify){
		super(owner);
		setSize(nWidth, nHeight);
		mOwner=owner;
		node=netNode;
		// An exception from layout setup is printed and construction continues, so the dialog can
		// open with part of its layout missing.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For element type 2 everything but the display name is skipped, so the combo boxes stay
		// empty and hold no selection.
		if(node.mdscmpNode.mapAttributes.nElementType != 2) {
			// Category 1 gives the ledr model list, for example, while a category with no case in
			// getModelStrings falls back to the full list.
			sModels=getModelStrings(node.mdscmpNode.nCategory);
			// The loop does not stop at a match, so with duplicate entries the last match is
			// selected and recorded. When nothing matches, JComboBox keeps the first item it was
			// given as the selection, so the box shows index 0 while nModelIndex stays -1.
			for(int i=0;i<sModels.length; i++) {
				jcbModel.addItem(sModels[i]);
				if(node.mdscmpNode != null && sModels[i].equals(node.mdscmpNode.sModel)){
					jcbModel.setSelectedIndex(i);
					nModelIndex=i;
				}
			}
			// Category 1 takes the ledr line interfaces and categories 2 and 4 take the inet data
			// interfaces; any other category leaves the box empty and disabled.
			if(node.mdscmpNode.nCategory == 1) {
				for(int i=0;i<MDSConstants.ledrLineInterface.length; i++) {
					jcbInterface.addItem(MDSConstants.ledrLineInterface[i]);
					if( node.mdscmpNode != null &&
					MDSConstants.ledrLineInterface[i].equals(node.mdscmpNode.sInterfaceType)){
						jcbInterface.setSelectedIndex(i);
					}
				}
			} else if (node.mdscmpNode.nCategory == 2 ||
				node.mdscmpNode.nCategory == 4) {
				for(int i=0;i<MDSConstants.inetDataInterface.length; i++) {
					jcbInterface.addItem(MDSConstants.inetDataInterface[i]);
					if( node.mdscmpNode != null &&
					MDSConstants.inetDataInterface[i].equals(node.mdscmpNode.sInterfaceType)){
						jcbInterface.setSelectedIndex(i);
					}
				}
			} else {
				// Once disabled here, the box stays disabled, because the enabling block below
				// re-evaluates only boxes that are still enabled.
				jcbInterface.setEnabled(false);
			}

			// Only category 1 offers bandwidth choices; for the rest the box stays empty, so its
			// selected index is -1 and OK leaves sBandWidth alone.
			if(node.mdscmpNode.nCategory == 1) {
				for(int i=0;i<MDSConstants.ledrBandWidth.length; i++) {
					jcbBandwidth.addItem(MDSConstants.ledrBandWidth[i]);
					if( node.mdscmpNode != null &&
					MDSConstants.ledrBandWidth[i].equals(node.mdscmpNode.sBandWidth)){
						jcbBandwidth.setSelectedIndex(i);
					}
				}
			} else {
				jcbBandwidth.setEnabled(false);
			}

			// The category box is filled from the full model list and matched by position, so
			// entry i stands for category i; with nCategory 2, index 2 is selected, and OK stores
			// the selected index back as the category.
			for(int i=0;i<MDSConstants.sModels.length; i++) {
				jcbCategory.addItem(MDSConstants.sModels[i]);
				if( node.mdscmpNode != null && i==node.mdscmpNode.nCategory){
					jcbCategory.setSelectedIndex(i);
				}
			}

			// Roles are matched by position in the same way, and OK stores the selected index as
			// nRole.
			for(int i=0;i<MDSConstants.sRoles.length; i++) {
				jcbRole.addItem(MDSConstants.sRoles[i]);
				if( node.mdscmpNode != null && i==node.mdscmpNode.nRole){
					jcbRole.setSelectedIndex(i);
				}
			}

			// Only two states are offered. A stored value that matches neither case-insensitive
			// NotInService nor exactly InService leaves the first item, NotInService, selected,
			// because setSelectedItem on a non-editable box ignores items that are not in its
			// list.
			jcbAdministrativeState.addItem("NotInService");
			jcbAdministrativeState.addItem("InService");
			if(node.mdscmpNode.sAdministrativeState.equalsIgnoreCase("NotInService")){
				jcbAdministrativeState.setSelectedIndex(0);
			} else {
				jcbAdministrativeState.setSelectedItem(node.mdscmpNode.sAdministrativeState);
			}
			if(node.mdscmpNode != null) {
				jtfDisplayName.setText(node.mdscmpNode.mapAttributes.sDisplayName);
				jtfName.setText(node.mdscmpNode.sName);
				// The unit ID is shown as decimal text; OK parses it back with Long.parseLong,
				// which rejects anything that is not a whole number.
				jtfUnitId.setText(""+node.mdscmpNode.lUnitId);
				jtfIPAddress.setText(node.mdscmpNode.sIPAddress);
				jtfMacAddress.setText(node.mdscmpNode.sMACAddress);
				// The communities go into password fields, so they appear masked and are read back
				// through getPassword.
				jtfReadComm.setText(node.mdscmpNode.sReadCommunity);
				jtfWriteComm.setText(node.mdscmpNode.sWriteCommunity);
				jtfPartnerId.setText(node.mdscmpNode.sPartnerID);
				jtfSerialNumber.setText(node.mdscmpNode.sSerialNumber);
				jtfSoftVer.setText(node.mdscmpNode.sSoftwareVersion);
				jcbSnmpEnabled.setSelected(node.mdscmpNode.bSnmpEnabled);
				jcbKeepAlivePoll.setSelected(node.mdscmpNode.bKeepAlivePoll);
				jcbPerformancePoll.setSelected(node.mdscmpNode.bPerformancePoll);
				jtfOperatingState.setText(node.mdscmpNode.sOperatingState);
			} else {
				setRoleModel();
			}
		} else {
			// only the display name applies to this element type
			jtfDisplayName.setText(node.mdscmpNode.mapAttributes.sDisplayName);
		}

		// bModifiable requires modify mode and an element type other than 2. bNoLeg adds that the
		// activity is not legacy, and bNotEnetRem adds that it is neither of the two enet remote
		// types. A legacy node in modify mode therefore gets every bModifiable input but a
		// disabled unit ID.
		boolean bModifiable=(bModify &&
							 node.mdscmpNode.mapAttributes.nElementType != 2);
		boolean bNoLeg=(bModifiable &&
		node.getActivityType() != MDSCMPConstants.nLegacy);
		boolean bNotEnetRem=(bModifiable &&
        node.getActivityType() != MDSCMPConstants.nEnetNWRem &&
        node.getActivityType() != MDSCMPConstants.nEnetSRem);
		// The IP address and operating state are never editable here; the IP field is also
		// disabled below, so OK normally finds its text unchanged.
		jtfIPAddress.setEditable(false);
		jtfOperatingState.setEditable(false);
		// This keeps a category-disabled interface or bandwidth box disabled even in modify mode.
		if(jcbInterface.isEnabled()) {
			jcbInterface.setEnabled(bModifiable);
		}
		if(jcbBandwidth.isEnabled()) {
			jcbBandwidth.setEnabled(bModifiable);
		}
		// The display name follows only the modify flag, so it stays editable for element type 2,
		// matching what OK saves for that type.
		jtfDisplayName.setEnabled(bModify);
		jtfName.setEnabled(bModifiable);
		// The unit ID needs both flags: a legacy node or an enet remote node cannot change it.
		jtfUnitId.setEnabled(bNoLeg && bNotEnetRem);
		jtfIPAddress.setEnabled(false);
		jcbCategory.setEnabled(bModifiable);
		jcbModel.setEnabled(bModifiable);
		jcbRole.setEnabled(bModifiable);
		jtfMacAddress.setEnabled(bModifiable);
		jtfReadComm.setEnabled(bModifiable);
		jtfWriteComm.setEnabled(bModifiable);
		jtfPartnerId.setEnabled(bModifiable);
		jtfSerialNumber.setEnabled(bModifiable);
		// These two checkboxes use bNotEnetRem, which already includes bModifiable, so they are
		// disabled for enet remote nodes and for read-only opens.
		jcbSnmpEnabled.setEnabled(bNotEnetRem);
		jcbKeepAlivePoll.setEnabled(bNotEnetRem);
		jcbPerformancePoll.setEnabled(bModifiable);
		jcbAdministrativeState.setEnabled(bModifiable);
		jtfOperatingState.setEnabled(bModifiable);
		jtfSoftVer.setEnabled(bModifiable);
		// Non-editable inputs stop painting their background. Unit ID opacity follows bNoLeg
		// alone, so an enet remote unit ID can look opaque while disabled.
		jtfDisplayName.setOpaque(bModify);
		jtfName.setOpaque(bModifiable);
		jtfUnitId.setOpaque(bNoLeg);
		jtfIPAddress.setOpaque(bModifiable);
		jcbBandwidth.setOpaque(bModifiable);
		jcbInterface.setOpaque(bModifiable);
		jcbCategory.setOpaque(bModifiable);
		jtfMacAddress.setOpaque(bModifiable);
		jtfReadComm.setOpaque(bModifiable);
		jtfWriteComm.setOpaque(bModifiable);
		jtfPartnerId.setOpaque(bModifiable);
		jtfSerialNumber.setOpaque(bModifiable);
		jcbAdministrativeState.setOpaque(bModifiable);
		jtfOperatingState.setOpaque(bModifiable);
		jtfSoftVer.setOpaque(bModifiable);
		// In read-only mode OK is hidden, Cancel becomes Close and Enter triggers it; otherwise
		// Enter triggers OK.
		if(!bModify) {
			jbtnOK.setVisible(false);
			jbtnCancel.setText("Close");
			this.getRootPane().setDefaultButton(jbtnCancel);
		} else {
			this.getRootPane().setDefaultButton(jbtnOK);
		}
	}

	GridBagLayout gridBagLayout = new GridBagLayout();
	JLabel lblName = new JLabel();
	JLabel lblIPAddress = new JLabel();
	JLabel lblModel = new JLabel();
	JLabel lblRole = new JLabel();
	JTextField jtfName = new JTextField();
	JTextField jtfIPAddress = new JTextField();
	JButton jbtnOK = new JButton();
	JButton jbtnCancel = new JButton();
	JComboBox jcbModel = new JComboBox();
	JComboBox jcbRole = new JComboBox();
	JComboBox jcbCategory = new JComboBox();
	JLabel lblMacAddress = new JLabel();
	JTextField jtfMacAddress = new JTextField();
	JLabel lblPartnerId = new JLabel();
	JTextField jtfPartnerId = new JTextField();
	JLabel lblSerailNumber = new JLabel();
	JTextField jtfSerialNumber = new JTextField();
	JCheckBox jcbSnmpEnabled = new JCheckBox();
	JLabel lblAdministrativeState = new JLabel();
	JComboBox jcbAdministrativeState = new JComboBox();
	JLabel lblOperatingState = new JLabel();
	JTextField jtfOperatingState = new JTextField();
	JLabel lblDisplayName = new JLabel();
	JTextField jtfDisplayName = new JTextField();
	JLabel lblCategory = new JLabel();
	JLabel lblBandWidth = new JLabel();
	JLabel lblUnitID = new JLabel();
	JTextField jtfUnitId = new JTextField();
	JLabel lblInterfaceType = new JLabel();
	JComboBox jcbBandwidth = new JComboBox();
	JComboBox jcbInterface = new JComboBox();
	JLabel lblSoftVer = new JLabel();
	JTextField jtfSoftVer = new JTextField();
	JButton jbtnHelp = new JButton();
	/**
	 * panel1 holds the grid form and scrolls inside scrollPane; panel2 keeps the buttons
	 * right-aligned below it.
	 */
	JPanel panel1 = new JPanel(gridBagLayout);
	JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,5));
	JScrollPane scrollPane = new JScrollPane();
	JLabel lblReadComm = new JLabel();
	/**
	 * Password fields, so the community strings are masked on screen and read as char arrays.
	 */
	JPasswordField jtfReadComm = new JPasswordField();
	JLabel lblWriteComm = new JLabel();
	JPasswordField jtfWriteComm = new JPasswordField();
	JCheckBox jcbKeepAlivePoll = new JCheckBox();
	JCheckBox jcbPerformancePoll = new JCheckBox();

	//Construct the dialog
	public MDSCMPAttributesDlg() {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		// Sets texts, sizes, tooltips and button listeners, makes the dialog modal, then places
		// every input on the grid and adds the scroll pane and button row to the content pane.
		lblName.setText("Name");
		lblIPAddress.setText("IP Address");
		lblModel.setText("Model");
		lblRole.setText("Role");
		jtfName.setDoubleBuffered(true);
		jtfName.setMaximumSize(new Dimension(200, 21));
		jtfName.setMinimumSize(new Dimension(100, 21));
		jtfName.setPreferredSize(new Dimension(125, 21));
		jtfName.setToolTipText("Internal name of the equipment");
		jbtnOK.setDoubleBuffered(true);
		jbtnOK.setToolTipText("Click to close the dialog saving the changes");
		jbtnOK.setText("OK");
		jbtnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jbtnOK_actionPerformed(e);
			}
		});
		jbtnCancel.setDoubleBuffered(true);
		jbtnCancel.setToolTipText("Click to close the dialog discarding the changes");
		jbtnCancel.setText("Cancel");
		jbtnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jbtnCancel_actionPerformed(e);
			}
		});
		// Modal, so showing the dialog blocks until one of the handlers calls dispose.
		setModal(true);
		setTitle("Attributes");
		jtfIPAddress.setDoubleBuffered(true);
		jtfIPAddress.setMaximumSize(new Dimension(200, 21));
		jtfIPAddress.setMinimumSize(new Dimension(100, 21));
		jtfIPAddress.setPreferredSize(new Dimension(125, 21));
		jtfIPAddress.setToolTipText("Enter an INet address of the equipment in the form 255.255.255.255");
		jcbModel.setDoubleBuffered(true);
		jcbModel.setMaximumSize(new Dimension(200, 21));
		jcbModel.setToolTipText("Select a model type for the equipment");
		jcbRole.setDoubleBuffered(true);
		jcbRole.setMaximumSize(new Dimension(200, 21));
		jcbRole.setToolTipText("Select a functional role for the equipment");
		lblMacAddress.setText("MAC Address");
		jtfMacAddress.setMaximumSize(new Dimension(200, 21));
		jtfMacAddress.setMinimumSize(new Dimension(63, 21));
		jtfMacAddress.setPreferredSize(new Dimension(125, 21));
		jtfMacAddress.setToolTipText("Enter a MAC address for the equipment ");
		lblPartnerId.setToolTipText("");
		lblPartnerId.setText("Partner ID");
		lblSerailNumber.setText("Serial Number");
		jcbSnmpEnabled.setAlignmentX((float) 0.5);
		jcbSnmpEnabled.setText("SNMP Enabled");
		jcbSnmpEnabled.setToolTipText("Indicate whether this node responds to SNMP commands");
		jcbSnmpEnabled.setHorizontalTextPosition(SwingConstants.LEADING);
		lblOperatingState.setText("Operating State");
		lblDisplayName.setText("Display Name");
		lblAdministrativeState.setText("Administrative State");
		jcbAdministrativeState.setDoubleBuffered(true);
		jcbAdministrativeState.setMaximumSize(new Dimension(200, 21));
		jcbAdministrativeState.setToolTipText("Select if the device is in service or not");
		jtfOperatingState.setMaximumSize(new Dimension(200, 21));
		jtfOperatingState.setMinimumSize(new Dimension(100, 21));
		jtfOperatingState.setPreferredSize(new Dimension(125, 21));
		jtfOperatingState.setToolTipText("Indicates if device is responding to polls");
		jtfOperatingState.setEditable(false);
		lblCategory.setText("Category");
		jtfSerialNumber.setMaximumSize(new Dimension(200, 21));
		jtfSerialNumber.setMinimumSize(new Dimension(100, 21));
		jtfSerialNumber.setPreferredSize(new Dimension(125, 21));
		jtfSerialNumber.setToolTipText("Enter a serial number for the equipment");
		jtfPartnerId.setMaximumSize(new Dimension(200, 21));
		jtfPartnerId.setMinimumSize(new Dimension(100, 21));
		jtfPartnerId.setPreferredSize(new Dimension(125, 21));
		jtfPartnerId.setToolTipText("Enter a PartnerID code for the Equipment");
		jcbCategory.setMaximumSize(new Dimension(200, 21));
		jcbCategory.setMinimumSize(new Dimension(100, 21));
		jcbCategory.setToolTipText("Choose the equipment category");
		jtfDisplayName.setToolTipText("Enter a name to be displayed for the equipment on the map");
		lblBandWidth.setText("Bandwidth");
		lblUnitID.setText("Unit ID");
		jtfUnitId.setDoubleBuffered(true);
		jtfUnitId.setMaximumSize(new Dimension(200, 21));
		jtfUnitId.setMinimumSize(new Dimension(100, 21));
		jtfUnitId.setPreferredSize(new Dimension(125, 21));
		jtfUnitId.setToolTipText("Unit ID");
		lblInterfaceType.setText("Interface Type");
		jcbBandwidth.setMaximumSize(new Dimension(200, 21));
		jcbBandwidth.setMinimumSize(new Dimension(100, 21));
		jcbBandwidth.setToolTipText("Select a bandwidth from the list");
		jcbInterface.setMaximumSize(new Dimension(200, 21));
		jcbInterface.setMinimumSize(new Dimension(100, 21));
		jcbInterface.setToolTipText("Select an interface for the device from the list");
		lblSoftVer.setText("Software Version");
		jtfSoftVer.setMaximumSize(new Dimension(200, 21));
		jtfSoftVer.setMinimumSize(new Dimension(100, 21));
		jtfSoftVer.setPreferredSize(new Dimension(125, 21));
		jtfSoftVer.setToolTipText("Enter application software version ");
		jbtnHelp.setToolTipText("Click to  get help on this dialog");
		jbtnHelp.setActionCommand("help");
		jbtnHelp.setText("Help");
		jbtnHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbtnHelp_actionPerformed(e);
			}
		});
		lblReadComm.setText("SNMP Read Community");
		jtfReadComm.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
		jtfReadComm.setMinimumSize(new Dimension(100, 21));
		jtfReadComm.setPreferredSize(new Dimension(100, 21));
		lblWriteComm.setText("SNMP Write Community");
		jtfWriteComm.setMaximumSize(new Dimension(100,Integer.MAX_VALUE));
		jtfWriteComm.setMinimumSize(new Dimension(100, 21));
		jtfWriteComm.setPreferredSize(new Dimension(100, 21));
		jcbKeepAlivePoll.setHorizontalTextPosition(SwingConstants.LEADING);
		jcbKeepAlivePoll.setToolTipText("Indicate whether this node will be polled to test if it is  alive");
		jcbKeepAlivePoll.setAlignmentX((float) 0.5);
		jcbKeepAlivePoll.setText("Connectivity Check Poll");
		jcbPerformancePoll.setAlignmentX((float) 0.5);
		jcbPerformancePoll.setText("Performance Poll");
		jcbPerformancePoll.setToolTipText("Indicate whether this node will be polled for performance data");
		jcbPerformancePoll.setHorizontalTextPosition(SwingConstants.LEADING);
		// Grid rows top to bottom: display name 0, name 1, unit ID 2, IP 3, bandwidth 4, category
		// 5, model 6, role 7, MAC 8, read community 9 to 10, write community 11, interface 12,
		// partner ID 13, serial 14, administrative state 15, operating state 16, software version
		// 17, SNMP 18, then both polls on 19.
		panel1.add(lblIPAddress, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		panel1.add(lblModel, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblRole, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblName, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jtfName, new GridBagConstraints(2, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jcbRole, new GridBagConstraints(2, 7, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jcbModel, new GridBagConstraints(2, 6, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblMacAddress, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		panel1.add(jtfMacAddress, new GridBagConstraints(2, 8, 2, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		panel1.add(lblPartnerId, new GridBagConstraints(0, 13, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		panel1.add(lblSerailNumber, new GridBagConstraints(0, 14, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblAdministrativeState, new GridBagConstraints(0, 15, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jcbAdministrativeState, new GridBagConstraints(2, 15, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblOperatingState, new GridBagConstraints(0, 16, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jtfOperatingState, new GridBagConstraints(2, 16, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblDisplayName, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jtfDisplayName, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jcbSnmpEnabled, new GridBagConstraints(0, 18, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblCategory, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		panel1.add(jcbCategory, new GridBagConstraints(2, 5, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblBandWidth, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblUnitID, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jtfIPAddress, new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jtfUnitId, new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblInterfaceType, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jcbBandwidth, new GridBagConstraints(2, 4, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jcbInterface, new GridBagConstraints(2, 12, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jtfPartnerId, new GridBagConstraints(2, 13, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		panel1.add(jtfSerialNumber, new GridBagConstraints(2, 14, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(lblSoftVer, new GridBagConstraints(0, 17, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jtfSoftVer, new GridBagConstraints(2, 17, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The read community label spans rows 9 and 10 in column 0, while its field sits in column
		// 3 of row 10.
		panel1.add(lblReadComm, new GridBagConstraints(0, 9, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jtfReadComm, new GridBagConstraints(3, 10, 1, 1, 0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(lblWriteComm, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(jtfWriteComm, new GridBagConstraints(3, 11, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jcbKeepAlivePoll, new GridBagConstraints(0, 19, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jcbPerformancePoll, new GridBagConstraints(2, 19, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
		panel2.add(jbtnOK);
		panel2.add(jbtnCancel);
		panel2.add(jbtnHelp);
		// Added without a constraint, the scroll pane goes into the center of the content pane's
		// BorderLayout, so the form takes the free space and the buttons stay fixed at the bottom.
		scrollPane.setViewportView(panel1);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(scrollPane);
		getContentPane().add(panel2, BorderLayout.SOUTH);
	}

	//OK button action handler routine
	void jbtnOK_actionPerformed(ActionEvent e) {
		if(bModify){
			// A blank record is created when none exists so that the comparisons and writes below
			// have a target.
			if(node.mdscmpNode == null) {
				node.mdscmpNode=new MDSNetworkNode();
			}
			// The communities and the unit ID are checked before any field is written. A failed
			// check returns without disposing, so the dialog stays open and the node is unchanged.
			if(node.mdscmpNode.mapAttributes.nElementType != 2) {
				// getPassword returns a char array, and String.valueOf turns it into text that can
				// be compared with the stored community.
				String newComm=String.valueOf(jtfReadComm.getPassword());
				if(!newComm.equals(node.mdscmpNode.sReadCommunity)) {
					// A changed community must be typed again in a second modal dialog before it
					// is stored. On a mismatch the field is reset.
					CMPConfirmPasswdDlg dlg =
						new CMPConfirmPasswdDlg(mOwner,"Confirm new value","READ Community has changed; please enter it again",true);
					// The value typed again is read from dlg once show returns.
					dlg.show();
					// On a mismatch the return comes before any write, so even a display name
					// changed in the same click is not saved until OK succeeds.
					if(!dlg.getPasswd().equals(newComm)) {
						JOptionPane.showMessageDialog(this.getGlassPane(),"READ Community values do not match; restoring old value");
						jtfReadComm.setText(node.mdscmpNode.sReadCommunity);
						return;
					}
				}
				// The write community is checked only after the read community passed, so if the
				// read value is confirmed but this one fails, neither is stored.
				newComm=String.valueOf(jtfWriteComm.getPassword());
				if(!newComm.equals(node.mdscmpNode.sWriteCommunity)) {
					CMPConfirmPasswdDlg dlg =
						new CMPConfirmPasswdDlg(mOwner,"Confirm new value","WRITE Community has changed; please enter it again",true);
					dlg.show();
					if(!dlg.getPasswd().equals(newComm)) {
						JOptionPane.showMessageDialog(this.getGlassPane(),"WRITE Community values do not match; restoring old value");
						jtfWriteComm.setText(node.mdscmpNode.sWriteCommunity);
						return;
					}
				}
				// Empty or non-numeric text, or a value beyond the long range, throws
				// NumberFormatException. The field turns red and takes focus.
				try { // Must not be empty
					// This parse runs after both confirmation dialogs have closed, so the text it
					// checks is the same text that is parsed again when the value is stored.
					Long.parseLong(jtfUnitId.getText());
				} catch(NumberFormatException nfe) {
					jtfUnitId.grabFocus();
					jtfUnitId.setBackground(Color.red);
					jtfUnitId.setToolTipText("Unit ID must be an integer!");
					return;
				}
			}
			// The display name is saved for every element type, including type 2.
			if(!jtfDisplayName.getText().equals(node.mdscmpNode.mapAttributes.sDisplayName)){
				node.mdscmpNode.mapAttributes.sDisplayName=jtfDisplayName.getText();
				bModified=true;
			}
			// Each input below is compared with its record field, and only a value that differs is
			// copied and counted as a change.
			if(node.mdscmpNode.mapAttributes.nElementType != 2) {
				if(!jtfName.getText().equals(node.mdscmpNode.sName)){
					node.mdscmpNode.sName=jtfName.getText();
					bModified=true;
				}
				if(!jtfIPAddress.getText().equals(node.mdscmpNode.sIPAddress)){
					node.mdscmpNode.sIPAddress=jtfIPAddress.getText();
					bModified=true;
				}
				// The model is compared by position against the index found at open, not by text,
				// so an unmatched model with the first item left selected is written as that first
				// item.
				if(jcbModel.getSelectedIndex() != nModelIndex){
					node.mdscmpNode.sModel=(String)jcbModel.getSelectedItem();
					bModified=true;
				}
				// The role is stored as the selected position in the role list.
				if(node.mdscmpNode.nRole != jcbRole.getSelectedIndex()){
					node.mdscmpNode.nRole=jcbRole.getSelectedIndex();
					bModified=true;
				}
				if(!jtfMacAddress.getText().equals(node.mdscmpNode.sMACAddress)){
					node.mdscmpNode.sMACAddress=jtfMacAddress.getText();
					bModified=true;
				}
				// Reaching this point means each changed community was confirmed above, so storing
				// it is now allowed.
				String newComm=String.valueOf(jtfReadComm.getPassword());
				if(!newComm.equals(node.mdscmpNode.sReadCommunity)) {
					node.mdscmpNode.sReadCommunity=newComm; //update passwd field only after it is confirmed
					bModified = true;
				}
				newComm=String.valueOf(jtfWriteComm.getPassword());
				if(!newComm.equals(node.mdscmpNode.sWriteCommunity)) {
					node.mdscmpNode.sWriteCommunity=newComm; //update passwd field only after it is confirmed
					bModified = true;
				}
				if(!jtfPartnerId.getText().equals(node.mdscmpNode.sPartnerID)){
					node.mdscmpNode.sPartnerID=jtfPartnerId.getText();
					bModified=true;
				}
				// The -1 guard keeps the stored bandwidth when the box was left empty, as it is
				// for categories other than 1.
				if(jcbBandwidth.getSelectedIndex() != -1
						&& !((String)jcbBandwidth.getSelectedItem()).equals(node.mdscmpNode.sBandWidth)) {
					node.mdscmpNode.sBandWidth= (String)jcbBandwidth.getSelectedItem();
					bModified=true;
				}

				if(jcbInterface.getSelectedIndex() != -1
						&& !((String)jcbInterface.getSelectedItem()).equals(node.mdscmpNode.sInterfaceType)) {
					node.mdscmpNode.sInterfaceType= (String)jcbInterface.getSelectedItem();
					bModified=true;
				}
				// The category is held in a long so that nTemp can be reused for the unit ID, then
				// cast back to int; -1 means no selection and keeps the stored category.
				long nTemp = jcbCategory.getSelectedIndex();
				if(nTemp >=0 && node.mdscmpNode.nCategory != nTemp){
					node.mdscmpNode.nCategory= (int) nTemp;
					bModified=true;
				}
				nTemp = Long.parseLong(jtfUnitId.getText()); // checked above
				if(node.mdscmpNode.lUnitId != nTemp) {
					node.mdscmpNode.lUnitId = nTemp;
					bModified = true;
				}

				if(!jtfSerialNumber.getText().equals(node.mdscmpNode.sSerialNumber)) {
					node.mdscmpNode.sSerialNumber=jtfSerialNumber.getText();
					bModified=true;
				}

				// Because the box always holds at least its first item here, the -1 guard only
				// matters for boxes left empty.
				if(jcbAdministrativeState.getSelectedIndex() != -1
						&& !((String)jcbAdministrativeState.getSelectedItem()).equals(node.mdscmpNode.sAdministrativeState)) {
					node.mdscmpNode.sAdministrativeState= (String)jcbAdministrativeState.getSelectedItem();
					bModified=true;
				}
				if(!jtfOperatingState.getText().equals(node.mdscmpNode.sOperatingState)) {
					node.mdscmpNode.sOperatingState=jtfOperatingState.getText();
					bModified=true;
				}
				if(!jtfSoftVer.getText().equals(node.mdscmpNode.sSoftwareVersion)) {
					node.mdscmpNode.sSoftwareVersion=jtfSoftVer.getText();
					bModified=true;
				}
				if(node.mdscmpNode.bSnmpEnabled != jcbSnmpEnabled.isSelected()) {
					node.mdscmpNode.bSnmpEnabled=jcbSnmpEnabled.isSelected();
					bModified=true;
				}
				if(node.mdscmpNode.bKeepAlivePoll != jcbKeepAlivePoll.isSelected()) {
					node.mdscmpNode.bKeepAlivePoll=jcbKeepAlivePoll.isSelected();
					bModified=true;
				}
				if(node.mdscmpNode.bPerformancePoll != jcbPerformancePoll.isSelected()) {
					node.mdscmpNode.bPerformancePoll=jcbPerformancePoll.isSelected();
					bModified=true;
				}
			}
			// When the map command is already 1, a changed node keeps its commands; otherwise both
			// the record and its map attributes get command 2.
			if(bModified && node.mdscmpNode.mapAttributes.nCommand != 1) {
				node.mdscmpNode.nCommand=2;
				node.mdscmpNode.mapAttributes.nCommand=2;
			}
			bRet=false;
		}
		// Runs for read-only opens as well, so Close through this path also just closes the
		// dialog.
		dispose();
	}

	//Cancel button action handler routine
	void jbtnCancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Sets role 0, then picks a model position by activity type; the access point case also picks
	 * role 1. setSelectedIndex throws IllegalArgumentException for a position past the end, so the
	 * DOCSIS case needs at least four models in the list.
	 */
	public void setRoleModel() {
		// default role and model chosen by the node's activity type
		jcbRole.setSelectedIndex(0);
		switch(node.getActivityType()) {
			case MDSCMPConstants.nIP:
				jcbModel.setSelectedIndex(0);
				break;
			case MDSCMPConstants.nLedrRadio:
				jcbModel.setSelectedIndex(1);
				break;
			case MDSCMPConstants.nAccessPoint:
				jcbRole.setSelectedIndex(1);
				jcbModel.setSelectedIndex(0);
				break;
			case MDSCMPConstants.nStation:
				jcbRole.setSelectedIndex(0);
				jcbModel.setSelectedIndex(0);
				break;
			case MDSCMPConstants.nDocsisUnit:
				jcbModel.setSelectedIndex(3);
				break;
			case MDSCMPConstants.nProxy:
			case MDSCMPConstants.nLegacy:
			case MDSCMPConstants.nRadMux:
			case MDSCMPConstants.nGateNET:
			case MDSCMPConstants.nMDS5800:
			case MDSCMPConstants.nABFullAccess:
				jcbModel.setSelectedIndex(0);
				break;
			default:
				break;
		}
	}

	//Help button action handler routine
	void jbtnHelp_actionPerformed(ActionEvent e) {
		// Passes this dialog's help topic to MDSCMPGraphView.helpItem.
		MDSCMPGraphView.helpItem("-iDevice_Attributes mainscreen.hlp");
	}

	/**
	 * Maps category codes 1, 2 and 4 to 10 to their own model lists; 3 and any other value fall
	 * back to the full list. The constructor only reads the returned arrays.
	 */
	String[] getModelStrings(int category) {
		switch(category){
			case 1:
				return MDSConstants.ledrModels;
			case 2:
				return MDSConstants.inetModels;
			case 4:
				return MDSConstants.proxyModels;
			case 5:
				return MDSConstants.legacyModels;
			case 6:
				return MDSConstants.radMuxModels;
			case 7:
				return MDSConstants.gateNetModels;
			case 8:
				return MDSConstants.mds5800Models;
			case 9:
				return MDSConstants.abFullAccessModels;
			case 10:
				return MDSConstants.enetModels;
			default:
				return MDSConstants.sModels;
		}
	}
}
