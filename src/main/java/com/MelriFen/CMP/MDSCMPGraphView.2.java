package com.MelriFen.CMP;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSMapElement;
import com.MelriFen.MDS.MDSNetConnection;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoViewListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MDSCMPGraphView
        extends JGoGridView
        implements JGoViewListener {

  private MDSCMPGraphApplet mdscmpApp = null;
  private boolean bNewNode = true;
  private MDSMapElement mainMap = null;
  private boolean bModified = false;
  String[] m_IconFiles = null;
  ImageIcon[] m_IconImages = null;
  MDSCMPController controller;

  void newConnection(MDSCMPNetNode node, ActionEvent e) {
    JGoSelection sel = getSelection();
    // Needs exactly two selected objects, both map nodes. The first in selection order becomes the
    // source and the second the target.
    if (sel.getNumObjects() != 2) {
      return;
    }
    JGoListPosition listPos = sel.getFirstObjectPos();
    JGoObject obj;
    obj = (JGoObject) sel.getObjectAtPos(listPos);
    if (obj == null || !(obj instanceof MDSCMPNetNode)) {
      return;
    }
    MDSCMPNetNode fromNode = (MDSCMPNetNode) obj;

    listPos = sel.getNextObjectPos(listPos);
    obj = sel.getObjectAtPos(listPos);
    if (obj == null || !(obj instanceof MDSCMPNetNode)) {
      return;
    }
    MDSCMPNetNode toNode = (MDSCMPNetNode) obj;

    MDSNetConnection connection = null;
    // Cleared while the connection is being built and set again only after it is added; every
    // early return below leaves it false.
    bNewNode = false;
    if (fromNode == null || fromNode.mdscmpNode == null) {
      return;
    }
    connection = new MDSNetConnection();
    connection.nFromId = fromNode.mdscmpNode.nEquipmentID;
    connection.nFromType = fromNode.getActivityType();
    if (toNode == null || toNode.mdscmpNode == null) {
      return;
    }

    connection.nToId = toNode.mdscmpNode.nEquipmentID;
    connection.nToType = toNode.getActivityType();
    connection.sName = new StringBuffer().append(fromNode.mdscmpNode.sName).
            append("-").append(toNode.mdscmpNode.sName).toString();
    connection.sProtocol = "";
    // The connection type is taken from the node passed in, not from the two selected endpoints.
    connection.nConnectionType = node.getActivityType();

    // The returned connection replaces the one built here, and a null result cancels the new link
    // without touching the map.
    connection = getNetworkConnection(connection);
    if (connection == null) {
      return;
    }

    MDSCMPLink drawLink = new MDSCMPLink(fromNode.getOutputPort(), toNode.
            getInputPort(), connection);
    connection.mapAttributes.nMapID = mainMap.nMapID;
    // A connection that comes back marked 2 (modify) keeps that mark; anything else is marked 1
    // (add) before the link is drawn.
    if (connection.mapAttributes.nCommand != 2) {
      connection.mapAttributes.nCommand = 1;
    }
    drawLink.setAttributes();
    getDocument().addObjectAtTail(drawLink);
    bModified = true;
    bNewNode = true;
  }

  void delete(ActionEvent e) {
    deleteSelection();
  }

  void properties(ActionEvent e) {
    JGoObject Obj;
    MDSCMPNetNode node;
    MDSCMPLink conn;
    Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (Obj instanceof MDSCMPNetNode) {
      node = (MDSCMPNetNode) Obj;

      if (node == null || node.mdscmpNode == null) {
        return;
      }
      // Elements of type 8 only offer an editable display name, and only while the map is
      // unlocked. All other nodes open the full property dialog, read-only when the map is locked.
      if (node.mdscmpNode.mapAttributes.nElementType == 8) {
        if (!mdscmpApp.lockUnlockmap.getState())
        {
          String sDispName = (String) JOptionPane.showInputDialog(this,
                  "Display Name",
                  "Attributes", JOptionPane.PLAIN_MESSAGE, null, null,
                  node.mdscmpNode.mapAttributes.sDisplayName);
          if (sDispName != null) {
            node.mdscmpNode.mapAttributes.sDisplayName = sDispName;
            node.getLabel().setText(node.mdscmpNode.mapAttributes.sDisplayName);
            bModified = true;
            this.repaint();
          }
        } else {
          JOptionPane.showMessageDialog(this, "Map is locked");
        }
      } else {
        showProperties(node, !mdscmpApp.lockUnlockmap.getState());
      }
    } else if (Obj instanceof MDSCMPLink) {
      conn = (MDSCMPLink) Obj;
      MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.
              getParentFrame(), conn.getConnectionAttributes(),
              !mdscmpApp.lockUnlockmap.getState());
      showDialog(dlg);
      if (dlg.isModified()) {
        bModified = true;
      }
      // Link attributes are reapplied and the view repainted even when the dialog changed nothing.
      conn.setAttributes();
      this.repaint();
    }
  }

  /**
   * Shows a small progress frame centred on the screen while the icon list and then each icon file
   * are fetched. Returns false only when an exception is thrown; a refused list request still
   * returns true after the error is shown.
   */
  boolean loadCustomIcons() {
    int nResult = -1;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    JFrame frame = new JFrame("Loading custom icons");
    frame.setSize(320, 100);
    frame.setLocation((int) screenSize.getWidth() / 2 - 160,
            (int) screenSize.getHeight() / 2 - 60);
    frame.getContentPane().setBackground(Color.white);
    frame.setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
    JLabel lblProgress = new JLabel("Getting list of custom icons from server ...");
    frame.getContentPane().add(lblProgress);
    frame.show();
    try {
      MDSCommandAttributes attrib = new MDSCommandAttributes();
      attrib.nCommandID = 19;
      attrib.nSubCommand = 1;
      attrib = (MDSCommandAttributes) getCommandDispatcher().
              dispatchCommand(attrib,
              getCommandDispatcher().
              getTopologyPort());
      if (attrib != null && attrib.nReturnID == 1) {
        if (attrib.sIO != null && attrib.sIO instanceof String[]) {
          m_IconFiles = (String[]) attrib.sIO;
          // Each slot stays null when its file cannot be fetched, so this array lines up index for
          // index with m_IconFiles.
          m_IconImages = new ImageIcon[m_IconFiles.length];
          for (int i = 0; i < m_IconFiles.length; i++) {
            m_IconImages[i] = null;
            attrib = new MDSCommandAttributes();
            attrib.nCommandID = 20;
            attrib.nSubCommand = 1;
            attrib.sMessage = m_IconFiles[i];
            lblProgress.setText("Getting icon files ...");
            frame.setTitle(new StringBuffer().append("Getting file ").
                    append(m_IconFiles[i]).toString());
            frame.getContentPane().repaint();
            attrib = (MDSCommandAttributes) getCommandDispatcher().
                    dispatchCommand(attrib,
                    getCommandDispatcher().
                    getTopologyPort());
            // The result of each per-file request is dereferenced without a null check, so a null
            // reply ends up in the exception handler below.
            if (attrib.nReturnID == 1) {
              if (attrib.sIO != null && attrib.sIO instanceof ImageIcon) {
                m_IconImages[i] = (ImageIcon) attrib.sIO;
              }
            } else {
              System.out.println(new StringBuffer().
                      append("Didn't work, dude... ").append(attrib.sMessage).
                      toString());
            }
          }
        }
      } else {
        mdscmpApp.showMessageDialog(new StringBuffer().append(
                "An error occurred getting the icon list from the server:").
                append(attrib.sMessage).toString(), "Icon List Error",
                JOptionPane.ERROR_MESSAGE);
      }
    } catch (Exception e) {
      frame.dispose();
      frame = null;
      mdscmpApp.showMessageDialog(e.getMessage(), "Icon List exception",
              JOptionPane.ERROR_MESSAGE);
      return false;
    }
    frame.dispose();
    frame = null;
    return true;
  }

  void changeIcon(ActionEvent evt) {
    JGoObject Obj;
    MDSCMPNetNode node;
    Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (!(Obj instanceof MDSCMPNetNode)) {
      mdscmpApp.
              showMessageDialog(
              "You must first select a node on the map to use this function.",
              "No node selected",
              JOptionPane.ERROR_MESSAGE);
      return;
    }
    node = (MDSCMPNetNode) Obj;
    if (node == null || node.mdscmpNode == null) {
      return;
    }

    // Activity type 5 is a submap
    if (node.getActivityType() == 5) {
      mdscmpApp.
              showMessageDialog("You cannot change the icon for a submap.",
              "Operation not valid", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The icons are fetched again from the server every time the icon is changed, and the dialog
    // is opened even if loading failed.
    loadCustomIcons();
    new CMPChangeIcon(this, node, m_IconFiles);

  }

  void changeIcon2(String newIcon, MDSCMPNetNode node) {
    if (newIcon != null) {
      String currIcon = node.mdscmpNode.mapAttributes.sIconFile;
      // A node with no icon file yet is left alone when the new name is empty.
      if (currIcon == null && newIcon.equalsIgnoreCase("")) {
        return;
      }
      // The comparison ignores case, so a name that differs only in case counts as unchanged and
      // does not mark the node modified.
      if (newIcon.equalsIgnoreCase(currIcon)) {
        return;
      }
      node.mdscmpNode.mapAttributes.sIconFile = newIcon;
      // Nodes pending an add stay an add, others become a modify
      if (node.mdscmpNode.mapAttributes.nCommand != 1) {
        node.mdscmpNode.mapAttributes.nCommand = 2;
      }
      node.changeIcon(newIcon);
      this.bModified = true;
    }

  }

  void discoverXparent(ActionEvent e) {
    String sIPAddr = "none";
    MDSCMPNetNode node = null;

    // Get the selected node (expecting a GateNET)
    JGoObject Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (Obj instanceof MDSCMPNetNode) {
      node = (MDSCMPNetNode) Obj;

      if (node == null || node.mdscmpNode == null) {
        return;
      }
      // Only category 7 nodes have radios discovered through them.
      if (node.mdscmpNode.nCategory == 7) {
        sIPAddr = node.mdscmpNode.sIPAddress;
      } else {
        JOptionPane.showMessageDialog(this,
                "You can discover radios only for GateNET devices",
                "Invalid device selection", JOptionPane.ERROR_MESSAGE);
        return;
      }
    } else {
      JOptionPane.showMessageDialog(this,
              "You can discover radios only for GateNET devices",
              "Invalid device selection", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Got the unit to discover and its IP Address. Discover?
    if (JOptionPane.showConfirmDialog(this,
            new StringBuffer().append("Discover associated radios for ").
            append(sIPAddr).append(" ?").toString(), "Discover radios?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }

    // Get list of radios associated with the GateNET.
    int[] selectedNet = new int[1];
    // Discovery uses a timeout of 9000 and 3 retries. A null result means the user cancelled the
    // net selection or the list request failed; the failure has already been reported.
    Vector vRadioList = getXparentRadios(node.mdscmpNode, selectedNet, 9000, 3);
    if (vRadioList == null) {
      return;
    }

    // Draw the radios on the map.
    MDSNetworkNode nRadio;
    int nHorizontalSpacing = 50;
    int nXpos = nHorizontalSpacing,
            nYpos = nHorizontalSpacing;

    // Take the radios from the end of the list
    while (vRadioList.size() > 0) {
      nRadio = (MDSNetworkNode) vRadioList.remove(vRadioList.
              size() - 1);
      if (ipAddressExists(nRadio.sIPAddress) == true) {
        System.out.println(new StringBuffer().append("Xparent Radio ").
                append(nRadio.sIPAddress).
                append(" exists on map. Skipping...").toString());
        continue;
      }
      nRadio.mapAttributes.Y = nYpos;
      nRadio.mapAttributes.X = nXpos;
      newMapNode(nRadio);

      // Set new node position or wrap
      nXpos += 2 * nHorizontalSpacing;
      if (nXpos > 500) {
        nXpos = nHorizontalSpacing;
        nYpos += nHorizontalSpacing;
      }
    }

    return;
  }

  void discoverRemotes(ActionEvent e) {
    String sIPAddr = "none";
    MDSCMPNetNode node = null;

    // Get the unit selected on the map.
    JGoObject Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (!(Obj instanceof MDSCMPNetNode)) {
      return;
    }
    node = (MDSCMPNetNode) Obj;

    if (node == null || node.mdscmpNode == null) {
      return;
    }
    // Only category 10 nodes have remotes discovered through them.
    if (node.mdscmpNode.nCategory != 10) {
      JOptionPane.showMessageDialog(this,
              "You can only discover Remotes for entraNET Access Points",
              "Invalid device selected", JOptionPane.ERROR_MESSAGE);
      return;
    }
    sIPAddr = node.mdscmpNode.sIPAddress;

    // Got the unit to discover and its IP Address. Discover?
    if (JOptionPane.showConfirmDialog(this,
            new StringBuffer().append("Discover associated remotes for ").
            append(sIPAddr).append(" ?").toString(), "Discover radios?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }

    // Get list of remotes associated with the access point.
    Vector vRadioList = getEnetRemotes(node.mdscmpNode, 9000, 3);
    if (vRadioList == null) {
      return;
    }

    // Draw the radios on the map.
    MDSNetworkNode nRadio;
    int nHorizontalSpacing = 50;
    int nXpos = nHorizontalSpacing,
            nYpos = nHorizontalSpacing;

    // Take the radios from the end of the list
    while (vRadioList.size() > 0) {
      nRadio = (MDSNetworkNode) vRadioList.remove(vRadioList.
              size() - 1);
      if (ipAddressExists(nRadio.sIPAddress) == true) {
        System.out.println(new StringBuffer().append("EntraNET Remote ").
                append(nRadio.sIPAddress).
                append(" exists on map. Skipping...").toString());
        continue;
      }
      nRadio.mapAttributes.Y = nYpos;
      nRadio.mapAttributes.X = nXpos;
      newMapNode(nRadio);

      // Set new node position or wrap
      nXpos += 2 * nHorizontalSpacing;
      if (nXpos > 500) {
        nXpos = nHorizontalSpacing;
        nYpos += nHorizontalSpacing;
      }

    }
    return;
  }

  /**
   * Adds a map node for the given network node and marks it for adding.
   */
  void newMapNode(MDSNetworkNode node) {
    MDSCMPNetNode netNode = new MDSCMPNetNode();
    netNode.initialize(MDSCMPGraphView.getNodeType(node.nCategory, node.nRole),
            null, -1);
    netNode.mdscmpNode = node;
    netNode.setLocation(node.mapAttributes.X, node.mapAttributes.Y);
    netNode.setSize(getStandardNodeSize());
    netNode.setText(netNode.mdscmpNode.mapAttributes.sDisplayName);
    netNode.mdscmpNode.mapAttributes.nMapID = getMainMap().nMapID;
    // Command 1 marks the node as a new element of the main map that still has to be added.
    netNode.mdscmpNode.mapAttributes.nCommand = 1;
    getDoc().addObjectAtTail(netNode);
    setModified(true);
  }

  /**
   * Asks the user to pick a net on the given node, then fetches its radio table and requests each
   * row's parameters one at a time. The chosen net is also handed back through selNet[0]. Returns
   * null when the user cancels or the table request fails.
   */
  Vector getXparentRadios(MDSNetworkNode nGateNet, int[] selNet, long nTimeout,
                          int nRetries) {
    MDSCommandAttributes obj = new MDSCommandAttributes();
    obj.nCommandID = 49;
    obj.sUser = controller.user.getUserName();
    obj.sPassword = controller.user.getPassword();
    obj.sIO = nGateNet.sIPAddress;
    // The command fields carry the timeout, the retry count and, further down, the selected net.
    obj.nSubCommand = nTimeout;
    obj.nReturnID = nRetries;
    obj.sReadCommunity = nGateNet.sReadCommunity;
    obj.sWriteCommunity = "";
    // Let the user select a net on the GateNET.
    CMPSelectGNnet gnDlg =
            new CMPSelectGNnet(
            this.getApp().getParentFrame(),
            this,
            new StringBuffer().append("Discover radios on ").
            append(nGateNet.sIPAddress).toString(),
            nGateNet);
    gnDlg.show();
    selNet[0] = gnDlg.getSelectedNet();
    if (selNet[0] < 0) {
      return null;
    }
    // The selected net is sent in the nDbError field.
    obj.nDbError = selNet[0];

    obj = (MDSCommandAttributes)
            (getCommandDispatcher().
            dispatchCommand(obj, getCommandDispatcher().
            getNodeDiscoveryPort()));

    // Check result
    if (obj.nReturnID == 1) {
      Vector vRadioList = new Vector();
      String[] sRow;
      int nRow, nCol;
      Object[] sRadioTable = (Object[]) obj.sIO;
      MDSNetworkNode nRadio;
      for (nRow = 0; nRow < sRadioTable.length; nRow++) {
        sRow = (String[]) sRadioTable[nRow];
        if (sRow != null) {
          System.out.print("Discovering: ");
          for (nCol = 0; nCol < sRow.length; nCol++) {
            System.out.print(new StringBuffer().append(sRow[nCol]).append(", ").
                    toString());
          }
          System.out.println();
          obj = new MDSCommandAttributes();
          obj.nCommandID = 44;
          obj.sUser = controller.user.getUserName();
          obj.sPassword = controller.user.getPassword();
          // The radio is addressed as node IP, then row column 0, then row column 1, separated by
          // colons. Column 2 is sent as the message.
          obj.sIO =
                  new StringBuffer().append(nGateNet.sIPAddress).append(":").
                  append(sRow[0]).append(":").
                  append(sRow[1]).toString();
          obj.nSubCommand = nTimeout;
          obj.nReturnID = nRetries;
          obj.sReadCommunity = nGateNet.sReadCommunity;
          obj.sWriteCommunity = "";
          obj.sMessage = sRow[2];
          obj.nDbError = 0;

          // Receive result back
          obj = (MDSCommandAttributes)
                  (getCommandDispatcher().
                  dispatchCommand(obj,
                  getCommandDispatcher().
                  getNodeDiscoveryPort()));

          // Add the radio to the list.
          if (obj.nReturnID == 1) {
            nRadio = (MDSNetworkNode) obj.sIO;
            System.out.println(new StringBuffer().append("Received: ").
                    append(nRadio.sName).append(", ").append(nRadio.sModel).
                    append(", ").append(nRadio.lUnitId).
                    append(", ").append(nRadio.sSerialNumber).append(", ").
                    append(nRadio.sSoftwareVersion).append(", ").toString());
            // Correct information that was returned above.
            nRadio.sModel = MDSConstants.getLegacyModel(Integer.parseInt(sRow[5]));
            nRadio.lUnitId = MDSConstants.getValue(sRow[1]);
            nRadio.sName =
                    new StringBuffer().append(nRadio.sModel).append("-").append(
                    sRow[1]).toString();
            nRadio.mapAttributes.sDisplayName = nRadio.sName;
            System.out.println(new StringBuffer().append("Corrected: ").append(
                    nRadio.sName).append(", ").append(nRadio.sModel).
                    append(", ").append(nRadio.lUnitId).append(", ").append(
                    nRadio.sSerialNumber).append(", ").append(nRadio.
                    sSoftwareVersion).append(", ").toString());
            vRadioList.add(nRadio);
          } else {
            JOptionPane.showMessageDialog(this,
                    new StringBuffer().
                    append("Error in getting the Transparent radio parameters for (").
                    append(nGateNet.sIPAddress).append(":").append(sRow[0]).
                    append(":").append(sRow[1]).append("). Skipping this radio\n").
                    append(obj.sMessage).toString(),
                    "Radio discovery error",
                    JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      return vRadioList;
    }
    JOptionPane.showMessageDialog(this,
            new StringBuffer().append("Error in getting the Transparent radio list for GateNET (").
            append(nGateNet.sIPAddress).append(").\n").
            append(obj.sMessage).toString(), "Radio discovery error",
            JOptionPane.ERROR_MESSAGE);
    return null;
  }

}
