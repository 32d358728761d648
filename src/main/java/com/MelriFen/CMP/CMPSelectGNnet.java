/*
 * Lets the user choose one enabled polling engine of a category-7 node, or all of them, and keeps
 * the chosen network ID. The constructor rejects a blank address or any other category, builds a
 * label, a combo box and OK/Cancel buttons, then fills the combo with getNWList. getNWList
 * dispatches one command and turns each enabled row of the reply into an entry after a leading
 * "ALL NETWORKS". If no row qualifies, the dialog is disposed. OK parses the selection into
 * mSelectedNet (0 for all, the row's ID otherwise, -1 on failure), and getSelectedNet returns it;
 * Cancel disposes without changing it.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class CMPSelectGNnet extends JDialog {

final int winWidth = 720;
final int winHeight = 275;
private boolean bNodeSnmpEnabled;
private MDSCMPGraphView gView;
private MDSNetworkNode netNode;
private int mSelectedNet = -1;

  public CMPSelectGNnet(Frame Owner, MDSCMPGraphView view, String title, MDSNetworkNode node) {
    super(Owner, title, false);
    setSize(winWidth, winHeight);
    netNode = node;
    // This warns, disposes and returns, so no list is asked for this node; getSelectedNet then
    // stays -1.
    if (node.sIPAddress == null || node.sIPAddress.equals("") || node.nCategory != 7) {
        MDSCMPGraphApplet.showMessageDialog("Device is not a GateNET -or- its address is blank."
            ,"Not a GateNET", JOptionPane.ERROR_MESSAGE);
        this.dispose();
        return;
    }
    gView = view;
    try {
      jbInit();
      this.pack();
    }
    catch(Exception e) {
      e.printStackTrace();
      this.dispose();
    }
    // A failed or empty list disposes the dialog, leaving mSelectedNet at -1.
    if (!this.getNWList()) 
        this.dispose();
    btnOK.setDefaultCapable(true);
    this.setModal(true);
  }
  
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JLabel lblNetwork = new JLabel();
  JComboBox jcbNetworks = new JComboBox();

  private void jbInit() throws Exception {
    this.getContentPane().setBackground(new Color(144, 144, 210));
    this.getContentPane().setLayout(gridBagLayout1);
    btnOK.setText("OK");
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    lblNetwork.setFont(new Font("Dialog", Font.BOLD, 12));
    lblNetwork.setText("Select a network:");
    jcbNetworks.setMaximumSize(new Dimension(320, 21));
    jcbNetworks.setMinimumSize(new Dimension(200, 21));
    jcbNetworks.setPreferredSize(new Dimension(240, 21));
    this.getContentPane().add(lblNetwork
      , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    this.getContentPane().add(jcbNetworks
      , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    this.getContentPane().add(btnOK, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    this.getContentPane().add(btnCancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectanet();
        }
        });
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(((screenSize.width - winWidth) / 2), ((screenSize.height - winHeight) / 2));
    this.setResizable(false);
  }
  
  /**
   * Returns true only when the combo holds "ALL NETWORKS" plus at least one enabled engine. The
   * reply's sIO is expected to be an Object[] of String[] rows, and a failed cast leaves replObj
   * null.
   */
  private boolean getNWList() {
      MDSCommandAttributes cmd = new MDSCommandAttributes();
      cmd.nCommandID = 50;
      cmd.sIO = netNode.sIPAddress;
      cmd.sUser = "";
      cmd.sPassword = "";
      cmd.sMessage = "";
      cmd.sReadCommunity = netNode.sReadCommunity;
      cmd.nSubCommand = 3000;
      cmd.nReturnID = 2;
      MDSCommandAttributes reply = (gView.getCommandDispatcher()).dispatchCommand(cmd, gView.getCommandDispatcher().getNodeDiscoveryPort());
      Object [] replObj = null; try { replObj = (Object []) reply.sIO; } catch (Exception e) {}
      // This check comes before the error check, so return ID 0, or a missing or empty row array,
      // is reported as "no enabled engines" and not as a server error.
      if (reply.nReturnID == 0 || replObj == null || replObj.length == 0) {
          MDSCMPGraphApplet.showMessageDialog("No 'enabled' polling engines were found for GateNET device " + netNode.sIPAddress,
            "No active networks",JOptionPane.ERROR_MESSAGE);
          return false;
      }            
      // Any return ID other than 1 is shown with the server's reply message.
      if (reply.nReturnID != 1) {     // error
          MDSCMPGraphApplet.showMessageDialog("An error occurred while getting list of polling engines for GateNET "
              + netNode.sIPAddress + "\nMESSAGE: " + reply.sMessage, "Server error", JOptionPane.ERROR_MESSAGE);
          return false;
      }
      // "ALL NETWORKS" always sits at index 0, which is why the later count test uses <= 1 and
      // selectanet maps the "ALL" prefix to 0.
      jcbNetworks.addItem("ALL NETWORKS");
      jcbNetworks.setSelectedIndex(0);
      for (int i = 0 ; i < replObj.length ; i++) {
          // A row that is not a String[] is skipped instead of stopping the loop.
          String [] sRows = null; try { sRows = (String []) replObj[i]; } catch (Exception e) {continue;}
          // expect: ID, Active Radios, COM 1, COM 2, Mode ("NI") and Enabled fields
          if (sRows[5].equalsIgnoreCase("1")) {      // enabled flag
              // The row {"12","4","1","2","0","1"} becomes "NetID 12 on COM2, Non-intrusive mode:
              // 4 radios"; only mode "1" reads as Intrusive.
              String sItem = "NetID " + sRows[0] + " on COM" + sRows[3] + ", " 
                  + ( sRows[4].equals("1") ? "Intrusive" : "Non-intrusive") + " mode: " + sRows[1] + " radios";
              jcbNetworks.addItem(sItem);
          }               
      }
      if (jcbNetworks.getItemCount() <= 1) {
          MDSCMPGraphApplet.showMessageDialog("No 'enabled' polling engines were found for GateNET device " + netNode.sIPAddress,
                  "No active networks", JOptionPane.ERROR_MESSAGE);
          // Clears the lone "ALL NETWORKS" entry so that no selectable item is left.
          jcbNetworks.removeAllItems();
          return false;
      }
      return true;
  }
  
  /**
   * With nothing selected, the dialog warns, sets -1 and stays open; it is disposed only after a
   * selection has been parsed.
   */
  private void selectanet() {
      String net2get = null;
      if ((net2get = (String) jcbNetworks.getSelectedItem()) == null) {
          MDSCMPGraphApplet.showMessageDialog("Please select a polling engine from the list, or ALL ",
           "Select a network", JOptionPane.INFORMATION_MESSAGE);
           setSelectedNet("-1");
           return;
       }
       
       if (net2get.substring(0, 3).equalsIgnoreCase("ALL")) {
           setSelectedNet("0");
       } else {
           // This takes the ID between the "NetID " prefix and the next space, e.g. "NetID 12 on
           // COM2, ..." gives 12. A non-numeric ID yields -1.
           setSelectedNet(net2get.substring(6, net2get.indexOf(' ', 6)));
       }
      dispose();       
  }
  
  /**
   * Any text that is not a number, such as an ID with letters, stores -1 instead of throwing.
   */
  private void setSelectedNet(String net) {
      try {
          mSelectedNet = Integer.parseInt(net);
      } catch (NumberFormatException nfe) {
          mSelectedNet = -1;
      }
  }
  
  public int getSelectedNet() {
      return mSelectedNet;
  }
  
  void btnCancel_actionPerformed(ActionEvent e) {
    dispose();
  }
  
}
