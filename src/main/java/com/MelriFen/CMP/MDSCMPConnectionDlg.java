/*
 * Shows a modal dialog for viewing or editing one network connection's display name, link type,
 * speed, protocol and drawing style, and writes edits back into the given MDSNetConnection. The
 * constructor builds the layout through jbInit, picks edit or view mode from bModify, and then
 * fills the fields from the connection. The OK handler compares each field with the connection,
 * copies any difference into it and records that in bModified. Because the dialog is modal,
 * callers read bRet and isModified() once it has been disposed.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSNetConnection;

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
import javax.swing.JTextField;

public class MDSCMPConnectionDlg extends JDialog
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lblDisplayName = new JLabel();
  JTextField jtfDisplayName = new JTextField();
  JLabel lblName = new JLabel();
  JTextField jtfName = new JTextField();
  JLabel lblConnectionType = new JLabel();
  JComboBox jcbConnectionType = new JComboBox();
  JLabel lblSpeed = new JLabel();
  JTextField jtfSpeed = new JTextField();
  JLabel lblProtocol = new JLabel();
  JTextField jtfProtocol = new JTextField();
  JButton jbtnOK = new JButton();
  JButton jbtnCancel = new JButton();
  private MDSNetConnection netLink;
  public boolean bRet = true; // stays true unless OK was clicked
  /**
   * When false, the dialog is view-only and the OK handler writes nothing back.
   */
  private boolean m_bModify = true;
  /**
   * Set only by the OK handler, and only when at least one value differs from the connection;
   * otherwise it stays false.
   */
  private boolean bModified;
  private int nHeight = 300;
  private int nWidth = 300;
  JButton jbtnHelp = new JButton();
  JLabel lblDrawStyle = new JLabel();
  JComboBox jcbDrawStyle = new JComboBox();

  boolean isModified() {
      return bModified;
  }

  MDSCMPConnectionDlg(Frame frame, MDSNetConnection netConnection, boolean bModify)
  {
    super(frame);
    setSize(nWidth, nHeight);
    netLink = netConnection;
    m_bModify = bModify;
    try
    {
      jbInit();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
      // In view mode OK is hidden and Cancel becomes Close, so Enter closes the dialog without
      // touching the connection.
      if(!bModify)
      {
        jbtnOK.setVisible(false);
        jbtnCancel.setText("Close");
        getRootPane().setDefaultButton(jbtnCancel);
      } else
      {
          getRootPane().setDefaultButton(jbtnOK);
      }

    if(netLink != null)
    {
        jtfDisplayName.setText(netLink.mapAttributes.sDisplayName);
        jtfName.setText(netLink.sName);
        jcbConnectionType.addItem("Wired Link");
        jcbConnectionType.addItem("Wireless Link");
        // Any type other than nCableLink is shown as "Wireless Link" (index 1), which the OK
        // handler maps to nAirLink.
        if(netLink.nConnectionType == MDSCMPConstants.nCableLink)
          jcbConnectionType.setSelectedIndex(0);
        else
          jcbConnectionType.setSelectedIndex(1);
        jtfSpeed.setText(netLink.sLineSpeed);
        jtfProtocol.setText(netLink.sProtocol);
    }
    // The internal name is never editable; the other fields are enabled and opaque only in edit
    // mode.
    jtfName.setEditable(false);
    jtfDisplayName.setEnabled(bModify);
    jtfName.setEnabled(bModify);
    jcbConnectionType.setEnabled(bModify);
    jtfSpeed.setEnabled(bModify);
    jtfProtocol.setEnabled(bModify);
    jtfDisplayName.setOpaque(bModify);
    jtfName.setOpaque(bModify);
    jtfSpeed.setOpaque(bModify);
    jtfProtocol.setOpaque(bModify);

    jcbDrawStyle.addItem("Right Angle");
    jcbDrawStyle.addItem("Straight");
    // Index 0 means right-angle drawing and index 1 means straight, matching the OK handler, where
    // any index above 0 clears bRightAngle.
    if(netLink.mapAttributes.bRightAngle)
        jcbDrawStyle.setSelectedIndex(0);
    else
        jcbDrawStyle.setSelectedIndex(1);
    jcbDrawStyle.setEnabled(bModify);
  }

  /*--------------------------------------
  Component initialization.
  -------------------------------------*/
  private void jbInit() throws Exception 
  {
    getContentPane().setLayout(gridBagLayout1);
    lblDisplayName.setText("Display Name");
    lblName.setText("Name");
    lblConnectionType.setText("Type");
    lblSpeed.setToolTipText("");
    lblSpeed.setText("Speed");
    lblProtocol.setText("Protocol");
    jbtnOK.setDoubleBuffered(true);
    jbtnOK.setToolTipText("Click to close the dialog saving the changes");
    jbtnOK.setText("OK");
    jbtnOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnOK_actionPerformed(e);
      }
    });
    jbtnCancel.setDoubleBuffered(true);
    jbtnCancel.setToolTipText("Click to close the dialog discarding the changes");
    jbtnCancel.setText("Cancel");
    jbtnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnCancel_actionPerformed(e);
      }
    });
    // Modality makes showing the dialog block the caller until dispose(), which is what lets
    // callers read bRet and isModified() afterwards.
    this.setModal(true);
    setTitle("Net Connection Attributes");
    jtfName.setToolTipText("This is the internal name of the connection");
    jtfName.setEditable(false);
    jtfDisplayName.setToolTipText("Enter a display name for the connection link");
    jcbConnectionType.setToolTipText("Choose a network link medium");
    jtfSpeed.setToolTipText("Enter a speed for the network link");
    jtfProtocol.setToolTipText("Enter a network  protocol name to use for the link");
    jbtnHelp.setToolTipText("Click to get help on this dialog");
    jbtnHelp.setActionCommand("help");
    jbtnHelp.setText("Help");
    jbtnHelp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jbtnHelp_actionPerformed(e);
      }
    }

);
    lblDrawStyle.setText("Drawing Style");
    // Constraint arguments are gridx, gridy, gridwidth, gridheight, weights, anchor, fill, insets
    // and ipadx/ipady. Labels sit in column 0, inputs span columns 1 and 2 on rows 0 to 5, and the
    // buttons share row 6. The ipadx values of 186 to 188 widen the text fields.
    getContentPane().add(jtfDisplayName, new GridBagConstraints(1, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 186, 0));
    getContentPane().add(lblDisplayName, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(lblName, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(jtfName, new GridBagConstraints(1, 1, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 186, 0));
    getContentPane().add(lblConnectionType, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jcbConnectionType, new GridBagConstraints(1, 2, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 65, 0));
    getContentPane().add(lblSpeed, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(jtfSpeed, new GridBagConstraints(1, 3, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 188, 0));
    getContentPane().add(lblProtocol, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(jtfProtocol, new GridBagConstraints(1, 4, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 187, 0));
    getContentPane().add(jbtnHelp, new GridBagConstraints(2, 6, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 7), 0, 0));
    getContentPane().add(jbtnCancel, new GridBagConstraints(1, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    getContentPane().add(jbtnOK, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 16, 0));
    getContentPane().add(lblDrawStyle, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    getContentPane().add(jcbDrawStyle, new GridBagConstraints(1, 5, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
  }

  /*------------------------------------
  jbtnOK_actionPerformed()

  Saves the connection data to the netLink object.
   -------------------------------------*/
    void jbtnOK_actionPerformed(ActionEvent e)
    {
        // In view mode this block is skipped, and OK only sets bRet and closes.
        if(m_bModify) {
            // check one by one what things have been modified.
            if (!jtfDisplayName.getText().equals(netLink.mapAttributes.sDisplayName)) {
                netLink.mapAttributes.sDisplayName = jtfDisplayName.getText();
            bModified = true;
        }

        // Index 0 maps to nCableLink and any other index to nAirLink. The type is written, and
        // bModified set, only when it differs from the current value.
        if(jcbConnectionType.getSelectedIndex() == 0)  {
            if(netLink.nConnectionType != MDSCMPConstants.nCableLink)  {
                netLink.nConnectionType = MDSCMPConstants.nCableLink;
                bModified = true;
            }
        }  else if (netLink.nConnectionType != MDSCMPConstants.nAirLink) {
            netLink.nConnectionType = MDSCMPConstants.nAirLink;
            bModified = true;
        }

        if (!netLink.sLineSpeed.equals(jtfSpeed.getText())) {
                netLink.sLineSpeed = jtfSpeed.getText();
            bModified = true;
        }
        // lSpeed is reset to 0 on every OK in edit mode, whether or not the speed text changed,
        // and this alone does not set bModified.
        netLink.lSpeed = 0;

        if (!jtfProtocol.getText().equals(netLink.sProtocol)) {
            netLink.sProtocol = jtfProtocol.getText();
            bModified = true;
        }
        boolean bRightAngle = true;
        if(jcbDrawStyle.getSelectedIndex() > 0)
            bRightAngle = false;
        if(bRightAngle != netLink.mapAttributes.bRightAngle)
        {
            netLink.mapAttributes.bRightAngle = bRightAngle;
            bModified = true;
        }
        // The route-table flag is cleared on every OK in edit mode, even when nothing else
        // changed.
        netLink.bRouteTable = false;
        if(bModified) {
            // A changed connection gets command 2 on both itself and its map attributes, unless
            // the map attributes already hold 1, which is kept. For example, a link whose map
            // command is 1 stays 1, while one whose map command is 0 becomes 2.
            if(netLink.mapAttributes.nCommand != 1) {
                netLink.nCommand = 2;
                netLink.mapAttributes.nCommand = 2;
            }
        }
   	}
      // Cleared after OK in both modes, including when nothing was modified.
      bRet = false;
      dispose();
    }

    void jbtnCancel_actionPerformed(ActionEvent e)
    {
      // Cancel leaves bRet true and the connection untouched; any text typed into the fields is
      // discarded with the dialog.
      dispose();
    }

    void jbtnHelp_actionPerformed(ActionEvent e)
    {
      // Opens the fixed help topic for this dialog through the view's static helpItem.
      MDSCMPGraphView.helpItem("-iConnection_Attributes mainscreen.hlp");
    }
}
