package com.MelriFen.CMP;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSMapElement;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoViewListener;
import java.awt.Cursor;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Grid view of a CMP map document; its methods scan the document's MDSCMPNetNode objects and build
 * the network-node data for newly dropped nodes.
 */
public class MDSCMPGraphView extends JGoGridView implements JGoViewListener
{
	private MDSCMPGraphApplet mdscmpApp;
	private MDSMapElement mainMap = null;
	private long [] nMapIds;
	private String [] sListMaps;
	boolean bQueryMaps = true;
	MDSCMPController controller;
	
	/**
	 * True if any net node on this map already has exactly this IP address; the match is
	 * case-sensitive and needs sIp non-null.
	 */
	boolean ipAddressExists (String sIp)
	{
		MDSCMPGraphDoc doc = (MDSCMPGraphDoc) getDoc();

		JGoListPosition listPos = doc.getFirstObjectPos();
		JGoObject obj = null;

		for (; listPos != null; listPos = doc.getNextObjectPos(listPos))
		{
			obj = doc.getObjectAtPos(listPos);
			if (obj instanceof MDSCMPNetNode)
			{
				if (((MDSCMPNetNode)(obj)).mdscmpNode != null && 
						sIp.equals(((MDSCMPNetNode) obj).mdscmpNode.sIPAddress))
				{
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the display name of the submap node (activity type 5) whose equipment ID is
	 * submapID, or null if this map has none.
	 */
	String submapExists(long submapID)
	{
		MDSCMPGraphDoc doc = (MDSCMPGraphDoc)getDoc();
		JGoListPosition listPos = doc.getFirstObjectPos();
		JGoObject obj = null;
		for(; listPos != null; listPos = doc.getNextObjectPos(listPos))
		{
			obj = doc.getObjectAtPos(listPos);
			if(obj instanceof MDSCMPNetNode)
			{
				MDSCMPNetNode nn = (MDSCMPNetNode) obj;
				if(nn.mdscmpNode != null && nn.getActivityType() == 5)
				{
					if(nn.mdscmpNode.nEquipmentID == submapID)
						return nn.mdscmpNode.mapAttributes.sDisplayName;
				}
			}
		}
		return null;
	}
	
	MDSNetworkNode [] getGateways()
	{
		int i=0;
		Vector gwVector = new Vector();
		MDSNetworkNode gwNode = null;
		for (JGoListPosition listPos = getDoc().getFirstObjectPos(); listPos != null;
		listPos = getDoc().getNextObjectPos(listPos))
		{
			JGoObject obj = getDoc().getObjectAtPos(listPos);
			
			if (obj instanceof MDSCMPNetNode)  
			{
				if (((MDSCMPNetNode)(obj)).mdscmpNode != null)
				{
					gwNode = ((MDSCMPNetNode)(obj)).mdscmpNode;
					if (gwNode != null)
					{
						String gwAddr = gwNode.sIPAddress;
						
						if (gwNode.nCategory == 5)
							gwAddr = (gwAddr.substring(0, gwAddr.indexOf(":")));
						else if (gwNode.nCategory != 7)
							continue;

						String readComm = gwNode.sReadCommunity;
						// An empty or missing read community falls back to "public".
						if (readComm == null || readComm.length() == 0)
							readComm = "public";
						
						gwNode = new MDSNetworkNode();
						gwNode.sIPAddress = gwAddr;
						gwNode.sReadCommunity = readComm;
						
			            //check for duplication in the vector
						for (i=0; i<gwVector.size() && 
								!((MDSNetworkNode)gwVector.elementAt(i)).sIPAddress.equalsIgnoreCase(
									gwNode.sIPAddress); i++)
						{
						}
						// The loop above ran to the end only when no entry had the same address,
						// ignoring case, so only then is the entry added.
						if (i == gwVector.size())
							gwVector.addElement(gwNode);
					}
				}
			}
		}


		MDSNetworkNode [] gwList = new MDSNetworkNode[gwVector.size()];
		for (i=0; i<gwVector.size(); i++)
			gwList[i] = (MDSNetworkNode)gwVector.get(i);
		
		return gwList;
	}
	
	/**
	 * Returns 0 for "Yes", 1 for "No", and JOptionPane.CLOSED_OPTION when the dialog is closed.
	 */
	int showConfirmDialog(String sMessage, String sTitle)
	{
		Object[] Options = {"Yes", "No"};
		

		JFrame frame = new JFrame();
		frame.setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
		int nReturnVal = JOptionPane.showOptionDialog(frame,
				sMessage,
				sTitle,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,  //do not use a custom Icon
				Options,  //the titles of buttons
				Options[0]); //default button title
		return nReturnVal;
	}	
	
	/**
	 * Fills node.mdscmpNode for a node dropped from the palette; leaving it null means nothing is
	 * added.
	 */
	void getNetworkNodeAttributes(MDSCMPNetNode node)
	{
		if (node == null)
			return;
		
		int nActivityType = node.getActivityType();

		if (nActivityType == 5) //submap
		{
			MDSMapElement eMap = getSubMapNode();

			if (eMap == null)
				return;
			node.mdscmpNode = new MDSNetworkNode();
			node.mdscmpNode.nEquipmentID = eMap.nMapID;
			node.mdscmpNode.sName = eMap.sDisplayName;

			// The chosen map's ID has been saved as the node's equipment ID above; the element's
			// own map ID is then set to the main map that holds it.
			eMap.nMapID = mainMap.nMapID;
			node.mdscmpNode.mapAttributes = eMap;
			return;  
		}
		else if (nActivityType == 8) //network junction node
		{
			MDSMapElement meDummy = new MDSMapElement();
			meDummy.X = 25;
			meDummy.Y = 25;
			meDummy.nElementType = 8; 
			meDummy.nCommand = 1;
			meDummy.nMapID = mainMap.nMapID;
			
			meDummy.sDisplayName = JOptionPane.showInputDialog(this, "Please enter a name for this Network Junction Node", "Node Label", JOptionPane.QUESTION_MESSAGE);
			
  		    // A cancelled name dialog returns null and aborts before anything is sent to the
  		    // server.
  		    if (meDummy.sDisplayName == null)
  		    	return;
  		    
			MDSCommandAttributes attrib = new MDSCommandAttributes();
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 18;
			attrib.sIO = meDummy;
			
			attrib = mdscmpApp.getCommandDispatcher().
					dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getTopologyPort());
			
			if (attrib.nReturnID != 1)
			{
				mdscmpApp.showMessageDialog(attrib.sMessage, "Error in creating Network Junction node", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			node.mdscmpNode = new MDSNetworkNode();
			meDummy = (MDSMapElement) attrib.sIO;
			// The server answers with the stored element; its map ID becomes the junction's
			// equipment ID, then is replaced with the main map's ID.
			node.mdscmpNode.nEquipmentID = meDummy.nMapID;
			meDummy.nMapID = mainMap.nMapID;
			node.mdscmpNode.sName = "Network Junction";
			node.mdscmpNode.mapAttributes = meDummy;
			
			return;
		}

		try
		{
			CMPNewNodeDlg dlg = new CMPNewNodeDlg(mdscmpApp.getParentFrame(), this, "New node address", nActivityType == 7);
			dlg.show();
			String sIPAddress = dlg.getAddress();
			String sReadComm = dlg.getCommunity();
			if (sIPAddress == null || sIPAddress.equals(""))
				return;

			if (sReadComm == null || sReadComm.equals(""))
				sReadComm = "public";

			if (ipAddressExists (sIPAddress))
			{
				mdscmpApp.showMessageDialog(sIPAddress + " is already on this map." , "Duplicate IP Address.", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			int i = 0;
			int nDotCount = 0;
			int nColon = 0;
			int nLen = sIPAddress.length();
			long legacyUnitID = 0;
			int networkID = 0;

			boolean bDot = false;
			boolean bColon = false;

			//validate a dotted address with an optional :NetID:unitID suffix
			for (; i<nLen; i++)
			{
				// The address may hold only digits, dots and colons; any other character stops the
				// scan early, so i < nLen afterwards marks the address as invalid.
				if (!Character.isDigit(sIPAddress.charAt(i)) && sIPAddress.charAt(i) != '.' && sIPAddress.charAt(i) != ':')
					break;
				else if (sIPAddress.charAt(i) == '.')
				{
					nDotCount++;  
					// A dot may not lead, trail or follow another dot. For "10..1.2" the second
					// dot breaks with i < nLen.
					if (i == 0 || i == nLen - 1 || bDot)  
						break;

					bDot = true;
				}
				else
				{
					bDot = false;
					if (sIPAddress.charAt(i) == ':')
					{
						nColon++;
						if (sIPAddress.length() > i + 1)
						{
							try
							{
								if (nColon == 1)
								{
								    // The first colon needs a later colon at least two places on,
								    // so the NetID between them has at least one digit; ":1" with
								    // no second colon, or "::", stops the scan.
								    if (sIPAddress.lastIndexOf(':') <= (i + 1))
								        break;

                                    networkID = Integer.parseInt(sIPAddress.substring(i + 1, sIPAddress.lastIndexOf(':')));
								}
								else
								{
									if (nColon == 2)
										legacyUnitID = Integer.parseInt(sIPAddress.substring(i + 1));
								}
							}
							catch (NumberFormatException nfe)
							{
								break;
							}
						}
						if (i == 0 || i == nLen - 1 || bColon)
							break;

						bColon = true;
					}
					else
						bColon = false;
				}
			}

			if (!(i < nLen || nDotCount != 3 || (nColon != 0 && nColon != 2)))
			{
				//check whether the node exists in the database
				node.mdscmpNode = restoreNode(sIPAddress);
				if (node.mdscmpNode != null)
				{
					if (!verifyRoleModel(nActivityType, node.mdscmpNode.nCategory, node.mdscmpNode.nRole))
					{
						String sModel = getGenericModelString(node.mdscmpNode.nCategory, node.mdscmpNode.nRole);
						mdscmpApp.showMessageDialog("The equipment with IP address =" + sIPAddress + 
								" is " + sModel + ". You have to select and drag " + sModel + " from the palette.", 
								"Incorrect selection", JOptionPane.INFORMATION_MESSAGE);
						node.mdscmpNode = null;
					}
					
					return;
				}

				//if the node doesn't exist in the database, then try to get its info from the net

				MDSCommandAttributes attrib = new MDSCommandAttributes();
				attrib.sUser = controller.user.getUserName();
				attrib.sPassword = controller.user.getPassword();
				attrib.nCommandID = 44;
				// The discovery sub-command carries a quarter of the dispatcher time-out; a
				// time-out of 20 gives 5.
				attrib.nSubCommand = Math.round(mdscmpApp.getCommandDispatcher().getTimeOut() / 4);
				attrib.nReturnID = 1;
				attrib.nDbError = 0;
				attrib.sReadCommunity = sReadComm;
				attrib.sIO = sIPAddress;

				setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
				attrib = mdscmpApp.getCommandDispatcher().
						dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getNodeDiscoveryPort());
				setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
				
				if (attrib.nReturnID == 1)
				{
					// A node found on the net that does not match the dragged palette item is
					// rejected outright when it answered SNMP; otherwise the user may still keep
					// it as the dragged type.
					node.mdscmpNode = (MDSNetworkNode) (MDSNetworkNode) attrib.sIO;
					if (!verifyRoleModel(nActivityType, node.mdscmpNode.nCategory, node.mdscmpNode.nRole))
					{
						if (node.mdscmpNode.bSnmpEnabled)
						{
							String sModel = getGenericModelString(node.mdscmpNode.nCategory, node.mdscmpNode.nRole);
							mdscmpApp.showMessageDialog("The equipment with IP address =" + sIPAddress + 
									" is " + sModel + ". You have to select and drag " + sModel + " from the palette.", 
									"Incorrect selection", JOptionPane.INFORMATION_MESSAGE);
							node.mdscmpNode = null;
							return;
						}
						else
						{
							String sMessage = "The system was found, but has been identified as Generic IP-only because it does\n";
							sMessage += "not respond to SNMP. Possible reasons:\n    - Node is not an MDS Radio;\n";
							sMessage += "    - Radio has SNMP disabled;\n    - Radio is not licensed for NETview;\n    - SNMP READ community is incorrect\n\n";
							sMessage += "Add this node anyway?";
							// showConfirmDialog returns 1 for the second button, "No".
							if (showConfirmDialog(sMessage, "Community string correct?") == 1)
							{
								node.mdscmpNode = null;
								return;
							}
							else
							{
								node.mdscmpNode.nCategory = getCategory(nActivityType);
								setRoleModel(nActivityType, node.mdscmpNode);
								node.mdscmpNode.bSnmpEnabled = getSnmpEnabled(node.mdscmpNode.nCategory);
							}
						}
					}

					if (node.mdscmpNode.mapAttributes == null)
					{
						node.mdscmpNode.mapAttributes = new MDSMapElement();
						node.mdscmpNode.mapAttributes.nElementType = 0;
					}
					
					if (node.mdscmpNode.sName == null || node.mdscmpNode.sName.length() == 0)
						node.mdscmpNode.sName = node.getText();
					
					node.mdscmpNode.bKeepAlivePoll = getKeepAlive(node.mdscmpNode.nCategory);

					node.mdscmpNode.mapAttributes.sDisplayName = node.mdscmpNode.sName;
					// Map attributes always point at the main map, whatever the discovery
					// returned.
					node.mdscmpNode.mapAttributes.nMapID = mainMap.nMapID;
					node.mdscmpNode.mapAttributes.nCommand = 1;
					node.mdscmpNode.nCommand = 2;
					return;
				}
				else if (attrib.nReturnID == -1 || 
						 attrib.nReturnID == -10 || 
						 attrib.nReturnID == -3 || 
						 attrib.nReturnID == -14)
				{
 					mdscmpApp.showMessageDialog(attrib.sMessage, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				//the node was not found; offer to add it anyway
				int nReturnVal = showConfirmDialog(attrib.sMessage +
						" \n Do you want to create it anyway?", "New Node");

				// Only "Yes" (0) creates the node; "No" or closing the dialog leaves
				// node.mdscmpNode unchanged and returns.
				if (nReturnVal == 0)
				{
					if (node.mdscmpNode == null)
						node.mdscmpNode = new MDSNetworkNode();
					
					// node.mdscmpNode may hold a freshly built MDSNetworkNode here, so this line
					// needs its constructor to give mapAttributes a value.
					node.mdscmpNode.mapAttributes.nCommand = 1;
					node.mdscmpNode.nCommand = 1;
					node.mdscmpNode.sIPAddress = sIPAddress;
					node.mdscmpNode.nCategory = getCategory(nActivityType);
					setRoleModel(nActivityType, node.mdscmpNode);
					node.mdscmpNode.bSnmpEnabled = getSnmpEnabled(node.mdscmpNode.nCategory);
					node.mdscmpNode.bKeepAlivePoll = getKeepAlive(node.mdscmpNode.nCategory);

					// For category 5 the unit ID from the ":NetID:unitID" suffix names the node,
					// e.g. "Transparent 17"; it stays 0 when the address had no suffix.
					if (node.mdscmpNode.nCategory == 5)
					{
						node.mdscmpNode.lUnitId = legacyUnitID;
						node.mdscmpNode.sName = "Transparent " + String.valueOf(legacyUnitID);
						node.mdscmpNode.mapAttributes.sDisplayName = node.mdscmpNode.sName;
					}
					else
					{
						node.mdscmpNode.sName = node.getText();
						node.mdscmpNode.mapAttributes.sDisplayName = node.getText();
					}

					MDSCMPAttributesDlg attrDlg = showProperties(node, true);

					// bRet set means the dialog was cancelled.
					if (attrDlg.bRet) //Cancel
					{
						node.mdscmpNode = null;
						mdscmpApp.showMessageDialog("User canceled the operation; the new node will NOT be added",
								"Action canceled!", JOptionPane.WARNING_MESSAGE);
						return;
					}

					node.mdscmpNode = attrDlg.node.mdscmpNode;
					String sDisplayName = node.mdscmpNode.mapAttributes.sDisplayName;

					attrib.sUser = controller.user.getUserName();
					attrib.sPassword = controller.user.getPassword();
					attrib.nCommandID = 5;
					attrib.nSubCommand = 1;
					attrib.sIO = node.mdscmpNode;

					attrib = mdscmpApp.getCommandDispatcher().
							dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getTopologyPort());

					if (attrib.nReturnID == 1)
					{
						node.mdscmpNode.nCommand = 2;
						node.mdscmpNode.mapAttributes.nCommand = 1;
						node.mdscmpNode.mapAttributes = new MDSMapElement();
						// On success the topology service sends back the new equipment ID as a
						// Long in sIO.
						node.mdscmpNode.nEquipmentID = ((Long) (Long) attrib.sIO).longValue();
						node.mdscmpNode.mapAttributes.sDisplayName = sDisplayName;
						return;
					}
					else if (attrib.nReturnID == 2)
					{
						mdscmpApp.showMessageDialog(attrib.sMessage, "New Node Warning", JOptionPane.INFORMATION_MESSAGE);

						node.mdscmpNode = (MDSNetworkNode) (MDSNetworkNode) attrib.sIO;
						node.mdscmpNode.mapAttributes = new MDSMapElement();
						node.mdscmpNode.nEquipmentID = ((Long) (Long) attrib.sIO).longValue();
						node.mdscmpNode.mapAttributes.sDisplayName = sDisplayName;
						node.mdscmpNode.nCommand = 2;
						node.mdscmpNode.mapAttributes.nCommand = 1;
					}
					else
					{
						node.mdscmpNode = null;
						mdscmpApp.showMessageDialog(attrib.sMessage, "New Node Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				else
					return;
			}
			else
			{
				mdscmpApp.showMessageDialog("IP address must be in a decimal dotted string such as 255.255.255.255[:NetID:unitID]",
						"Bad address format", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
			node.mdscmpNode = null;
		}
	}

	MDSMapElement getSubMapNode()
	{
		// The map list is fetched again when a refresh is flagged or it has never been loaded.
		if (bQueryMaps || sListMaps == null)
		{
			getAllMapNames();
			bQueryMaps = false;
		}

		MDSCMPLoadMapDlg dlg = new MDSCMPLoadMapDlg(mdscmpApp.getParentFrame(), this, sListMaps, false);
		showDialog(dlg);

		// A true return value or no selection means the dialog was cancelled.
		if (dlg.getReturnValue() || dlg.getSelectedIndex() == -1)
			return null;

		MDSMapElement map = null;

		{
			map = new MDSMapElement();
			map.X = 25;
			map.Y = 25;
			map.nElementType = 2;

			if (dlg.isNewMap())
			{
				map.nMapID =  -1; //map not yet in the database
				map.nElementType = 2;
				map.nCommand = 1;
				map.sDisplayName = dlg.getNewMap();
				map = createMap(map);
			}
			else
			{
				// nMapIds and sListMaps are parallel arrays indexed by the dialog selection.
				map.nMapID = nMapIds[dlg.getSelectedIndex()];
				map.sDisplayName = sListMaps[dlg.getSelectedIndex()];

				// Linking a map into itself or one of its ancestors would make the submap tree
				// cyclic.
				if (checkNewMapExists(map.nMapID) || mainMap.nMapID == map.nMapID)
				{
					mdscmpApp.showMessageDialog(map.sDisplayName + " is either the main map or one of its parent maps. A map may not be its own parent/ancestor.", 
							"Submap Error", JOptionPane.ERROR_MESSAGE);
					map = null;
					return null;
				}
				else
				{
					String sCurrName = null;
					if ((sCurrName = submapExists(map.nMapID)) != null)
					{
						String warnMsg = "Submap " + map.sDisplayName + " is already on this map";
						if (!(sCurrName.equalsIgnoreCase(map.sDisplayName)))
							warnMsg += " with name '" + sCurrName + "'";
						
						mdscmpApp.showMessageDialog(warnMsg, 
								"Submap Error", JOptionPane.ERROR_MESSAGE);
						map = null;
						return null;
					}
				}

				map.nCommand = 1;
			}

			map.nElementType = 2;

			//ask user if (s)he wants to use default name
			int retval = JOptionPane.NO_OPTION;
			if (map.sDisplayName != null && !map.sDisplayName.equals(""))
				retval = JOptionPane.showConfirmDialog(mdscmpApp.getGlassPane(), "Use '" + map.sDisplayName + "' as the submap's display name?",
						"Use default name", JOptionPane.YES_NO_OPTION);

			// Also reached when there is no default name, since retval starts as NO_OPTION; an
			// empty reply keeps the current name.
			if (retval == JOptionPane.NO_OPTION)
			{
				String sName = getInputFromUser("New Submap", "Enter name for the submap node in this map :");

				if (!(sName == null || sName.equals("")))
					map.sDisplayName = sName;
			}

			return map;
		}
	}
}
