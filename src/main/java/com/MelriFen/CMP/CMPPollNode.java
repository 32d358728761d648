/*
 * Shows a small non-modal dialog that tests whether a network node can be reached, first over IP
 * and then, if the IP test succeeds and the node has SNMP enabled, over SNMP. The constructor
 * copies the node's address and SNMP flag, builds three rows (IP result, SNMP result, OK button),
 * shows the dialog and then calls pollNode. pollNode sends each test as a command through the
 * graph view's command dispatcher to its node discovery port. It appends "success!", "no
 * response." or "Server Error n" to the matching label, based on the reply's return ID.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class CMPPollNode extends JDialog {

final int winWidth = 720;
final int winHeight = 275;
private String sIPAddress = "";
private boolean bNodeSnmpEnabled;
private MDSCMPGraphView gView;
private MDSNetworkNode netNode;

  public CMPPollNode(Frame Owner, MDSCMPGraphView view, String title, MDSNetworkNode node) {
    super(Owner, title, false);
    setSize(winWidth, winHeight);
    netNode = node;
    bNodeSnmpEnabled = netNode.bSnmpEnabled;
    sIPAddress = netNode.sIPAddress;
    // A null or empty address disposes the dialog before any layout, dispatch or show, so gView
    // stays null and pollNode is never reached.
    if (sIPAddress == null || sIPAddress.equals("")) {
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
    }
    // pollNode runs after show, on the constructor's thread, so the constructor returns only after
    // every test reply has come back.
    btnOK.setDefaultCapable(true);
    this.show();
    pollNode();
    this.setModal(true);
  }

  JLabel lblIP = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lblSnmp = new JLabel();
  JButton btnOK = new JButton();

  /**
   * Lays out the IP label, SNMP label and OK button in one GridBagLayout column, rows 0 to 2. OK
   * only disposes the dialog, and the IP label starts with the text that pollNode appends to.
   */
  private void jbInit() throws Exception {
    lblIP.setMaximumSize(new Dimension(440, 17));
    lblIP.setMinimumSize(new Dimension(200, 17));
    lblIP.setPreferredSize(new Dimension(320, 17));
    this.getContentPane().setBackground(new Color(144, 144, 210));
    this.getContentPane().setLayout(gridBagLayout1);
    lblSnmp.setMaximumSize(new Dimension(300, 17));
    lblSnmp.setMinimumSize(new Dimension(200, 17));
    lblSnmp.setPreferredSize(new Dimension(260, 17));
    btnOK.setText("OK");
    this.getContentPane().add(lblIP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(30, 15, 15, 15), 30, 0));
    this.getContentPane().add(lblSnmp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), 15, 0));
    this.getContentPane().add(btnOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), 0, 0));
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    // Centering uses the fixed 720x275 size, not the packed size: on a 1920x1080 screen this gives
    // (600, 402).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(((screenSize.width - winWidth) / 2), ((screenSize.height - winHeight) / 2));
    this.setResizable(false);
    lblIP.setText("Testing IP Connectivity . . . ");
  }

  /**
   * The IP test result decides whether the SNMP test runs. Return ID 1 means success, -6 or 0 mean
   * no response, and any other value is shown as a server error code.
   */
  public void pollNode() {

    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 45;
    cmd.sIO = this.sIPAddress;
    cmd.sUser = "";
    cmd.sPassword = "";
    cmd.sMessage = "";
    cmd.nSubCommand = 2500;
    cmd.nReturnID = 3;

    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(cmd, gView.getCommandDispatcher().getNodeDiscoveryPort());
    // On success the reply's nSubCommand carries the average response time: 12 gives "success! Avg
    // response time: 12ms", while 0 or less adds nothing.
    if (reply.nReturnID == 1) {
      String moreText = "success!";
      if (reply.nSubCommand > 0)
        moreText += (" Avg response time: " + reply.nSubCommand + "ms");
      lblIP.setText(lblIP.getText() + moreText);
    } else
      if (reply.nReturnID == -6
          || reply.nReturnID == 0)

        lblIP.setText(lblIP.getText() + "no response.");
      else
        lblIP.setText(lblIP.getText() + "Server Error " + reply.nReturnID);

    // now, test the SNMP connection, if client configured it as such
    if (reply.nReturnID == 1 && bNodeSnmpEnabled) {
      lblSnmp.setText("Testing SNMP Connectivity . . . ");
      // The same command object is reused, so sIO, nSubCommand and nReturnID keep the values set
      // for the IP test; only the command ID and the community strings change.
      cmd.nCommandID = 46;
      cmd.sReadCommunity = netNode.sReadCommunity;
      cmd.sWriteCommunity = "";
      reply = gView.getCommandDispatcher().dispatchCommand(cmd, gView.getCommandDispatcher().getNodeDiscoveryPort());
      if (reply.nReturnID == 1)
        lblSnmp.setText(lblSnmp.getText() + "success!");
      else
        if (reply.nReturnID == -6
            || reply.nReturnID == 0)
          lblSnmp.setText(lblSnmp.getText() + "no response.");
        else
          lblSnmp.setText(lblSnmp.getText() + "Server Error " + reply.nReturnID);
    }
  }
}
