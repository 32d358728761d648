/*
 * A modal dialog that collects a node address and an SNMP read community, in one of two modes
 * fixed at construction. In normal mode the user types an address and types the community twice.
 * In transparent mode the user picks a gateway from a combo box filled from the view's gateways,
 * then enters a NetID:UnitID. Choosing "User-specified" opens a nested normal-mode copy of this
 * dialog to get a new gateway and its community. The OK handler checks the input and fills the
 * address and community that callers read through the getters once the blocking show returns.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**  Popup dialog for entering the address and community of a new node */
public class CMPNewNodeDlg extends JDialog
{
	JLabel lblAddr = new JLabel();
	JTextField jtfAddr = new JTextField();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lblCommunity = new JLabel();
	JPasswordField jtfCommunity = new JPasswordField();
    JLabel lblComm2 = new JLabel();
	JPasswordField jtfComm2 = new JPasswordField();
	JButton jbtnOK = new JButton();
	JButton jtnCancel = new JButton();
	JButton jbtnHelp = new JButton();
	public boolean bCancel = true;
	/**
	 * The constructor applies this size, 365 wide by 200 high, before the dialog is laid out.
	 */
	private int nHeight=200, nWidth=365;
  
   private String sAddr = "";
   private String sCommunity = "";
   private MDSCMPGraphView gView;
   /**
    * Decides which widgets jbInit adds and which checking branch the OK handler runs.
    */
   private boolean bTransparent=false;
   JComboBox jcbGateway = new JComboBox();
   JTextField jtfUnitID = new JTextField(4);
   /**
    * Gateway nodes whose sIPAddress values fill the combo in the same order, so a combo index also
    * indexes this array. Stays null in normal mode.
    */
   private MDSNetworkNode[] proxyGW = null;

   public CMPNewNodeDlg(Frame owner, MDSCMPGraphView view, String title, boolean isXparent)
   {
	   // Being modal makes show() block until dispose(), so callers can read the getters right
	   // after it.
	   super(owner, title, true);
	   setSize(nWidth, nHeight);
	   try { 
            setLocationRelativeTo(owner); 
	   } catch (NoSuchMethodError e) {
	   	   //runtime lacks setLocationRelativeTo
		   setLocation(300, 200);
	   }
	   gView = view;
	   bTransparent = isXparent;
	   if (isXparent)
	   {
          // Fetched before jbInit runs, because jbInit loops over proxyGW to fill the combo.
          proxyGW = view.getGateways();
	   }
	   // Any exception while building the widgets is printed, and construction goes on.
	   try {
		   jbInit();
	   } catch(Exception e) {
		   e.printStackTrace();
	   }
	   //force Enter to act on this button if default action not overridden
	   getRootPane().setDefaultButton(jbtnOK);
   }
   /**
    * Builds the dialog in normal, IP-address mode.
    */
   public CMPNewNodeDlg(Frame owner, MDSCMPGraphView view, String title)
   {
	   this(owner, view, title, false);
   }
   /**
    * Lays out a grid with labels in columns 0-1 and fields in columns 2-3. Row 0 holds the
    * address, rows 1-2 the community or unit ID, row 3 the retyped community (normal mode only)
    * and row 4 the buttons.
    */
   private void jbInit() throws Exception {
	   setModal(true);
	   getContentPane().setLayout(gridBagLayout1);
	   jtfCommunity.setPreferredSize(new Dimension(100, 21));
	   jtfCommunity.setMinimumSize(new Dimension(100, 21));
	   jtfCommunity.setToolTipText("Enter the SNMP READ community string (optional)");
	   jtfCommunity.setMaximumSize(new Dimension(100, 21));
	   if (bTransparent)
	   {
           lblAddr.setText("Gateway Address:");
		   lblCommunity.setText("NetID:UnitID");
		   for (int j=0; j < proxyGW.length; j++)
		      jcbGateway.addItem(proxyGW[j].sIPAddress);
		   // Added after every gateway, so its index equals proxyGW.length. The OK handler matches
		   // on this text before it uses the index on proxyGW.
		   jcbGateway.addItem("User-specified");
           jcbGateway.setMaximumSize(new Dimension(144, 21));
		   jtfUnitID.setToolTipText("Enter the Transparent Radio's Network ID (1-5) " +
                      "and Unit ID (1 - 9999)");
	   }
	   else
	   {
           lblAddr.setText("IP Address:");
		   lblCommunity.setText("(Optional) SNMP Read Community:");
		   lblComm2.setText("Retype the Community String:");
		   jtfAddr.setToolTipText("Enter the IP address of the node to add");
		   jtfComm2.setText("");
		   jtfComm2.setPreferredSize(new Dimension(100, 21));
		   jtfComm2.setMinimumSize(new Dimension(100, 21));
		   jtfComm2.setToolTipText("Retype the SNMP READ community string ");
		   jtfComm2.setMaximumSize(new Dimension(100, 21));
   	   }
   	   jbtnOK.setMaximumSize(new Dimension(100, 27));
   	   jbtnOK.setMinimumSize(new Dimension(100, 27));
   	   jbtnOK.setPreferredSize(new Dimension(100, 27));
   	   jbtnOK.setToolTipText("Click to close the dialog accepting the values entered");
   	   jbtnOK.setSelected(true);
   	   jbtnOK.setText("OK");
   	   jbtnOK.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		   	jbtnOK_actionPerformed(e);
		}
    	});
   	   jtnCancel.setMaximumSize(new Dimension(100, 27));
   	   jtnCancel.setMinimumSize(new Dimension(100, 27));
   	   jtnCancel.setPreferredSize(new Dimension(100, 27));
   	   jtnCancel.setToolTipText("Click to close the dialog discarding the changes");
   	   jtnCancel.setText("Cancel");
   	   jtnCancel.addActionListener(new java.awt.event.ActionListener() {
		 public void actionPerformed(ActionEvent e) {
		   	 jtnCancel_actionPerformed(e);
		}
    		});
   	   jbtnHelp.setToolTipText("Click to get help on this dialog");
   	   jbtnHelp.setActionCommand("help");
   	   jbtnHelp.setText("Help");
   	   jbtnHelp.setMaximumSize(new Dimension(100, 27));
   	   jbtnHelp.setMinimumSize(new Dimension(100, 27));
   	   jbtnHelp.setPreferredSize(new Dimension(100, 27));
   	   jbtnHelp.addActionListener(new java.awt.event.ActionListener() {
		 public void actionPerformed(ActionEvent e) {
    		 jbtnHelp_actionPerformed(e);
		}
    	});
		// In transparent mode the combo takes the address slot and the unit ID field takes the
		// community slot. The address field, both community fields and lblComm2 are then never
		// added.
		if (bTransparent)
		{
           getContentPane().add(jcbGateway, new GridBagConstraints(2, 0, 2, 1, .5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

           getContentPane().add(jtfUnitID, new GridBagConstraints(2, 2, 2, 1, .5, .5
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		}
		else
		{
		   getContentPane().add(jtfAddr, new GridBagConstraints(2, 0, 2, 1, .5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

           getContentPane().add(jtfCommunity, new GridBagConstraints(2, 2, 2, 1, .5, .5
                     	,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

           getContentPane().add(lblComm2, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
           	,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		   getContentPane().add(jtfComm2, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    }
        getContentPane().add(lblAddr, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
           		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // A grid height of 2 lets this label span rows 1 and 2, lining it up with the field in row
        // 2.
        getContentPane().add(lblCommunity, new GridBagConstraints(0, 1, 2, 2, 0.0, 0.0
          		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(jbtnOK, new GridBagConstraints(0, 4, 1, 1, 1, 0.0
        		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
    	getContentPane().add(jbtnHelp, new GridBagConstraints(1, 4, 1, 1, .5, 0.0
                 	,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 9, 0), 0, 0));
    	getContentPane().add(jtnCancel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
    	         	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
   }

   /**
    * On any failed check, warning() clears the values and the method returns with the dialog still
    * open. Only a full pass reaches dispose().
    */
   void jbtnOK_actionPerformed(ActionEvent e)
   {
       if (bTransparent)
	   {
           sAddr = (String)jcbGateway.getSelectedItem();

	   	   if ( (sAddr == null) || (sAddr.length() == 0) )
	   	   {
			   jcbGateway.grabFocus();
	   	       warning("Please select a gateway address from the list; select "
	   	   	              + "\'User-specified\' to type in a new one.");
	   	       return;
	   	   }

	   	   // For a gateway entry this index matches that gateway's slot in proxyGW.
	   	   int idx = jcbGateway.getSelectedIndex();
	   	   if (sAddr.equalsIgnoreCase("User-specified"))
	   	   {
               // A fresh normal-mode dialog. If it is cancelled, its address stays empty, which
               // leads to the "No gateway address" warning below.
               CMPNewNodeDlg dlg = new CMPNewNodeDlg(new Frame(), gView,
                    "Proxy Gateway address", false);
               try { 
                   dlg.setLocationRelativeTo(jcbGateway); 
	           } catch (NoSuchMethodError slrtE) {
	               //runtime lacks setLocationRelativeTo
		           dlg.setLocation(300, 200);
	           }
               dlg.show();
			   repaint();
               sAddr = dlg.getAddress() ;
			   if ((sAddr == null) || (sAddr.length() == 0))
			   {
                   warning ("No gateway address was entered.");
				   jcbGateway.grabFocus();
	   	           return;
			   }
               // Combo items were added in proxyGW order, so idx indexes both. After this step the
               // combo and proxyGW hold only the typed address, with its community.
               jcbGateway.removeAllItems();
               jcbGateway.addItem(sAddr);
               proxyGW = new MDSNetworkNode[] {new MDSNetworkNode()};
               idx = 0;
			   proxyGW[idx].sIPAddress = sAddr;
               // The nested dialog has already turned an empty community into "public".
               proxyGW[idx].sReadCommunity= dlg.getCommunity();
	   	   }
	   sCommunity = proxyGW[idx].sReadCommunity;
	   // Only an empty field is rejected; the text is appended as typed.
	   if (jtfUnitID.getText().length() == 0)
	   {
           jtfUnitID.grabFocus();
		   warning("Please enter the Network ID (1-5) and Unit ID for the" +
	   	              " transparent radio (1 - 9999)");
	   	   	  return;
	   }
           // For example, gateway "gw1" with unit text "2:15" gives the address "gw1:2:15".
           sAddr = sAddr + ":" + jtfUnitID.getText();
	   }
       else
	   {

	      if (jtfAddr.getText().equals(""))
          {
              warning("No IP address or system name was entered.");
		      jtfAddr.grabFocus();
		      return;
	      }

	      sAddr = jtfAddr.getText();
	      // getPassword returns a char array, so it is copied into a String for comparing.
	      sCommunity = new String(jtfCommunity.getPassword());
		  String checkit = new String(jtfComm2.getPassword());

		  // Two empty fields count as a match, and the empty community then becomes "public"
		  // below.
		  if (!checkit.equals(sCommunity))
	      {
	          warning("Community strings do not match; " +
		         "please type them again");

	          jtfCommunity.grabFocus();
              return;
		  }
	   }
   	   // Covers both modes, so a blank community is reported as "public".
   	   if (sCommunity.length() == 0) {
	       sCommunity = "public";
   	   }
   	   // Disposing ends the blocking show(), and control returns to the caller, which reads the
   	   // getters.
   	   dispose();
   }
   /**
    * Leaves sAddr and sCommunity as they stand. For a new dialog, or after a failed OK, both are
    * empty.
    */
   void jtnCancel_actionPerformed(ActionEvent e) {
    	dispose();
   }
   /**
    * In transparent mode this holds the gateway and unit text joined by a colon; in normal mode it
    * holds the typed address.
    */
   public String getAddress() {
	    return sAddr;
   }
   public String getCommunity() {
	    return sCommunity;
   }
   /**
    * Shows the error, then clears the address and both community fields. This happens even on the
    * transparent path, where those fields are not displayed. The values the getters return are
    * cleared too, so a Cancel after a failed OK returns none.
    */
   private void warning(String msg)
   {
      sAddr = "";
      sCommunity = "";
      // The message is shown as an error box titled "Typo?" through the applet's static helper.
      MDSCMPGraphApplet.showMessageDialog(msg, "Typo?",
               JOptionPane.ERROR_MESSAGE);

  	  jtfAddr.setText("");
  	  jtfCommunity.setText("");
	  jtfComm2.setText("");
   }
   void jbtnHelp_actionPerformed(ActionEvent e) {
      // Opens the help topic for this dialog through the view's static helper.
      MDSCMPGraphView.helpItem("-iNew_Node mainscreen.hlp");
   }
}
