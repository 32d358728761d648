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
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoViewListener;
import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * MDSCMPGraphView is the canvas on which the map is drawn.
 * 
 * MDSCMPGraphView extends the JGoGridView and implements JGoViewListener.
 * JGoViewListener is an interface meant to notify the user of interpretable
 * events signalled by a view.
 */
public class MDSCMPGraphView extends JGoGridView implements JGoViewListener {
	private MDSCMPGraphApplet mdscmpApp;
	private MDSMapElement mainMap = null;
	private long nMapIds[];
	private String sListMaps[];
	
	boolean bQueryMaps = true;
	private boolean bModified = false;
	Vector lParentMapIds;
	Vector lParentMapNames;

    private Vector vGarbageCollection = new Vector();
    MDSCMPController controller;
    private long lPreviousUpdateTime = System.currentTimeMillis() - 120000L;

	/**
	 * Builds the submap element for a GateNET or eNET cloud. A map with the
	 * same name is reused if it exists, otherwise a new map is created.
	 * 
	 * @param sIPAddr
	 *            IP address of the node
	 * @param isGNET
	 *            true for a GateNET node, false for an eNET node
	 * @param selNet
	 *            selected network, used in the GateNET map name when above 0
	 * @return <CODE>MDSMapElement</CODE>, or null if the map is an ancestor
	 *         or is already on this map
	 */
	MDSMapElement getGateNETSubMapNode(String sIPAddr, boolean isGNET, int selNet){
		// The name and id lists are fetched once and reused until bQueryMaps is set again, so a
		// map created elsewhere since the last fetch is not seen.
		if(bQueryMaps || sListMaps == null) {
			getAllMapNames(false);
			bQueryMaps = false;
		}

		MDSMapElement map = new MDSMapElement();

		map.X = 25;
		map.Y = 25;

		String suffix = "-cloud";
		if(selNet > 0){
			suffix = "-Net" + Integer.toString(selNet);
		}
		
		if(  isGNET )
			map.sDisplayName = "GateNET-" + sIPAddr + suffix ;
		else
			map.sDisplayName = "eNET-" + sIPAddr + "-cloud";
		// An id of -1 means no existing map matched the name, and the map is then created below.
		map.nMapID = -1L;
		map.nElementType = 2;

		// search through all the maps to see that a map with this name already exists
		if(sListMaps!=null){
			// The names are compared ignoring case. sListMaps and nMapIds are parallel arrays, so
			// index ii must refer to the same map in both.
			for(int ii=0;ii<sListMaps.length;ii++){
				if(sListMaps[ii].equalsIgnoreCase(map.sDisplayName)){
					map.nMapID = nMapIds[ii];
					break;
				}
			}
		}

		// check to see that we now have a map ready to send to the server
		// either by creating a new map (if there is no match found in the list)
		// or making sure that we will not duplicate maps
		if(map.nMapID < 0){
			map.nCommand = 1;
			map = createMap(map);
		}
		// check to see if this is a duplicate map or ancestor
		else{
			// A map may not be placed inside itself or inside any of its ancestors, which are
			// tracked in lParentMapIds.
			if(checkNewMapExists(map.nMapID) || mainMap.nMapID == map.nMapID ){
				MDSCMPGraphApplet.showMessageDialog(map.sDisplayName + " is either the main map or one of its parent maps. " +
														"A map may not be its own parent/ancestor.",
													"Submap Error",JOptionPane.ERROR_MESSAGE);
				map=null;
				return null;
			}

			String sCurrName=null;
			if((sCurrName = submapExists(map.nMapID))!=null){
				String warnMsg = "Submap "+map.sDisplayName+" is already on this map";
				if(!sCurrName.equalsIgnoreCase(map.sDisplayName))
					warnMsg += "with name '"+sCurrName+"'";
				MDSCMPGraphApplet.showMessageDialog(warnMsg,
													"Submap Error",JOptionPane.ERROR_MESSAGE);
				map=null;
				return null;
			}
			map.nCommand = 1;
		}
		// common command for all types of creations.
		map.nElementType = 2;
		return map;
	}

	/**
	 * check to see if the map to get a submap from is already among the parents
	 * 
	 * @param nId
	 *            submap id to check
	 * @return boolean
	 */
	boolean checkNewMapExists(long nId) {
		
		// The list holds Long values. The cast in the loop fails if any other type is stored in
		// it.
		if( lParentMapIds.size()==0)
			return false;

		for (int ii = 0; ii < lParentMapIds.size(); ii++) {
			if (((Long) lParentMapIds.get(ii)).longValue() == nId)
				return true;
		}
		return false;
	}

	/**
	 * Gets the connection attributes between two nodes. A connection found in
	 * the garbage collection is restored and returned. Otherwise the topology
	 * server is queried and the returned connection is given a command flag of
	 * 1 in its <CODE>mapAttributes</CODE>.
	 * <p>
	 * Returns null if the node ids are not valid, the user cancels, or the
	 * server reports an error.
	 * 
	 * @param conn
	 *            connection to test
	 * @return MDSNetConnection
	 */
	MDSNetConnection getNetworkConnection(MDSNetConnection conn) {
		// perform sanity check
		if ((conn.nFromId <= 0) || (conn.nToId <= 0))
			return null;

		// check to see if the connection is waiting in the garbage collection
		int nConnectionType = conn.nConnectionType;
		// restoreLink removes a matching connection from the garbage collection and sets its
		// command to 2. The connection stays restored even when the user later declines the type
		// change or the dialog.
		MDSNetConnection netConn = restoreLink(conn.nFromId, conn.nToId, conn.nFromType, conn.nToType);

		if (netConn != null) {
			// Accepting the new type changes it on the shared connection, which affects every map
			// that uses it.
			if (nConnectionType != netConn.nConnectionType) {
				String sMsg = getConnectionString(netConn.nConnectionType) + " connection exists between the two nodes. Do you want to " +
								"change the connection type to " +
								getConnectionString(nConnectionType) + "? " + "\n Warning: If you " +
								"choose yes, it will change " +
								"this connection's type on all the maps.";

				int nReturnVal = showConfirmDialog(sMsg, "Connection Type Error");
				if (nReturnVal != JOptionPane.YES_OPTION)
					return null;
				
				netConn.nConnectionType = nConnectionType;
			}

			MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.getParentFrame(), netConn, true);
			showDialog(dlg);
			// A true bRet is treated as a cancel, and null is returned.
			if(dlg.bRet)
				return null;
			if(dlg.isModified())
				bModified=true;
			
			return netConn;
		}

		
		try {
			MDSCommandAttributes attrib = new MDSCommandAttributes();
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 3;
			attrib.nSubCommand = 3L;
			attrib.sIO = conn;
			attrib = mdscmpApp.getCommandDispatcher().dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getTopologyPort() );

			// conn is cleared so that an error reply or an exception leaves the method returning
			// null.
			conn = null;
			if (attrib.nReturnID == 1) {
				conn = (MDSNetConnection) attrib.sIO;
				// connection type 27 is a wireless link
				if( conn.nConnectionType == 27)
					conn.mapAttributes.sDisplayName = "Air"; 
				else
					conn.mapAttributes.sDisplayName = "LAN"; 

				if (nConnectionType != conn.nConnectionType) {
					String sMsg = getConnectionString(conn.nConnectionType) + " connection exists between the two nodes. Do you want to " +
									"change the connection type to " +getConnectionString(nConnectionType) + "? " 
									+ 
									"\n Warning: If you choose yes, it will change this connection's type on all the " +
									"maps.";
					int nReturnVal = showConfirmDialog(sMsg, "Connection Type Error");
					if (nReturnVal != JOptionPane.YES_OPTION)
						return null;
					conn.nConnectionType = nConnectionType;
				}
				MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.getParentFrame(), conn, true);
				showDialog(dlg);
				if(dlg.bRet)
					return null;
				if(dlg.isModified())
					bModified=true;
				// A command of 1 marks the connection as new on this map. The delete paths skip
				// objects with command 1, so they are never put in the garbage collection.
				conn.mapAttributes.nCommand = 1;
			}
			else
				MDSCMPGraphApplet.showMessageDialog(attrib.sMessage, "Connection Error",
													JOptionPane.ERROR_MESSAGE);

		} catch (Exception e) {
			System.out.println(e);
		}
		return conn;
	}

	/**
	 * Determines if between a node type and category along with the role must
	 * all match. If so it returns true else false.
	 * 
	 * @param nNodeType
	 *            node type
	 * @param nCategory
	 *            node category
	 * @param nRole
	 *            node role
	 * @return boolean
	 */
	boolean verifyRoleModel(int nNodeType, int nCategory, int nRole) {
		// categories up to 1 match when they equal the node type
		if ((nCategory <= 1)
				&& (nCategory == nNodeType))
			return true;

		if (nCategory == 2) {
			if (((nNodeType == 2) && (nRole == 5))
					|| ((nNodeType == 3)
													&&(nRole!=5)
													&& (nRole!=0) ))
				return true;
		}

		if ((nCategory == 3)
				&& (nNodeType == 4))
			return true;
		if ((nCategory == 4)
				&& (nNodeType == 6))
			return true;
		if ((nCategory == 5)
				&& (nNodeType == 7))
			return true;
		if ((nCategory == 6)
				&& (nNodeType == 9))
			return true;
		if ((nCategory == 7)
				&& (nNodeType == 10))
			return true;
		if ((nCategory == 8)
				&& (nNodeType == 11))
			return true;
		if ((nCategory == 9)
				&& (nNodeType == 12))
			return true;
		if ((nCategory == 10)
				&& (nNodeType == 13))
			return true;

		return false;
	}

	/**
	 * Determines if the node type is consistent with the model and role. If so,
	 * it returns true. If not it returns false.
	 * 
	 * @param nNodeType
	 *            node Type
	 * @param sModel
	 *            model of the node
	 * @param nRole
	 *            role of the node
	 * @return boolean
	 */
	boolean verifyRoleModel(int nNodeType, String sModel, int nRole) {
		switch (nNodeType) {
			case 0:
				if (sModel.equals(MDSConstants.sModels[0]))
					return true;
				break;
			case 1:
				// Type 1 is the only type matched by prefix, and only against the lower-cased
				// model. A model stored in mixed case does not match here.
				if (sModel.startsWith(MDSConstants.sModels[1].toLowerCase()))
					return true;
				break;
			case 2:
				if (sModel.equals(MDSConstants.sModels[2])
						&& (nRole == 5))
					return true;
				// Node type 2 and type 3 share model index 2. Only the role separates them: type 2
				// needs role 5, and type 3 needs a role that is neither 0 nor 5.
				break;
			case 3:
				if (sModel.equals(MDSConstants.sModels[2])
						&& (nRole != 0)
						&& (nRole != 5))
					return true;
				break;
			case 4:
				if (sModel.equals(MDSConstants.sModels[3]))
					return true;
				break;
			case 6:
				if (sModel.equals(MDSConstants.sModels[4]))
					return true;
				break;
			case 7:
				if (sModel.equals(MDSConstants.sModels[5]))
					return true;
				break;
			case 9:
				if (sModel.equals(MDSConstants.sModels[6]))
					return true;
				break;
			case 10:
				if (sModel.equals(MDSConstants.sModels[7]))
					return true;
				break;
			case 11:
				if (sModel.equals(MDSConstants.sModels[8]))
					return true;
				break;
			case 12:
				if (sModel.equals(MDSConstants.sModels[9]))
					return true;
				break;
			case 13:
				if (sModel.equals(MDSConstants.sModels[10]))
					return true;
				break;
		}

		return false;
	}

	/**
	 * Given a model string and a node role, returns the type value.
	 * @param sModel node model
	 * @param nRole node role
	 * @return node type
	 */
	public static int getNodeType(String sModel, int nRole) {
		for (int ii = 0; ii < MDSConstants.sModels.length; ii++) {
			if (sModel.equals(MDSConstants.sModels[ii])) {
				// Model index 6 has no case, so a model equal to it falls through and returns 0,
				// unlike the category overload, which maps category 6 to type 9. Index 10 splits
				// on role: role 5 gives 13, role 4 gives 15, and any other role gives 14.
				switch (ii) {
					case 0:
						return 0;
					case 1:
						return 1;
					case 2:
						return (nRole == 5) ? 2
								: 3;
					case 3:
						return 4;
					case 4:
						return 6;
					case 5:
						return 7;
					case 7:
						return 10;
					case 8:
						return 11;
					case 9:
						return 12;
					case 10:
						if( nRole == 5 )
							return 13;
						else if( nRole == 4 )
							return 15;
						else
							return 14;
						
				}
			}
		}
		
		// 0 is also what model index 0 yields, so an unknown model cannot be told apart from type
		// 0.
		return 0;
	}


	/**
	 * Returns the node type for the appropriate category corresponding to Node type
	 * @param nCategory node category
	 * @param nRole node role
	 * @return node type
	 */
	public static int getNodeType(int nCategory, int nRole) {
		switch (nCategory) {
			case 1:
				return 1;
			case 2:
				return (nRole == 5) ? 2
						: 3;
			case 3:
				return 4;
			case 4:
				return 6;
			case 5:
				return 7;
			case 6:
				return 9;
			case 7:
				return 10;
			case 8:
				return 11;
			case 9:
				return 12;
			case 10:
				if( nRole == 5)
					return 13;
				else if( nRole == 4 )
					return 15;
				else
					return 14;			
		}
		// Category 0 and any unknown category both give 0.
		return 0;
	}

	/**
	 * Sets a valid model and role based on the input type (nNodeEnum) and activity.
	 * This is needed because there may be two possible Node types indicated by
	 * a single model. For example a Master and HUB are indicated as both hubs.
	 * 
	 * @param nActivityType
	 *            NodeType enumeration
	 * @param node
	 *            to set the model on
	 */
	void setRoleModel(int nActivityType, MDSNetworkNode node) {
		// The defaults of role 0 and model index 0 stay in place for any activity type without a
		// case, such as 5 or 8.
		node.nRole = 0;
		node.sModel = MDSConstants.sModels[0];

		// set to the first model found of the matching type
		switch (nActivityType){
			case 0:
				node.sModel = MDSConstants.sModels[0];
				break;
			case 1:
				node.sModel = MDSConstants.sModels[1];
				break;
			case 2:
				node.nRole = 5;
				node.sModel = MDSConstants.sModels[2];
				break;
			case 3:
				node.sModel = MDSConstants.sModels[2];
				// Role 1 is neither 0 nor 5, so verifyRoleModel accepts the pair as type 3.
				node.nRole = 1;
				break;
			case 4:
				node.sModel = MDSConstants.sModels[3];
				break;
			case 6:
				node.sModel = MDSConstants.sModels[4];
				break;
			case 7:
				node.sModel = MDSConstants.sModels[5];
				break;
			case 9:
				node.sModel = MDSConstants.sModels[6];
				break;
			case 10:
				node.sModel = MDSConstants.sModels[7];
				break;
			case 11:
				node.sModel = MDSConstants.sModels[8];
				break;
			case 12:
				node.sModel = MDSConstants.sModels[9];
				break;
			case 13:
			case 14:
			case 15:
				// Types 13, 14 and 15 share one model, so getNodeType recovers only 13 from this
				// node, because role stays 0. For example, type 15 becomes model index 10 with
				// role 0, which getNodeType maps to 14.
				node.sModel = MDSConstants.sModels[10];
				break;
		}
	}

    
	/**
	 * Deletes the selected objects. Nodes and connections are marked with the
	 * chosen delete type and sent to the garbage collection, together with the
	 * connectors linked to deleted nodes. Submaps and RF network nodes ask for
	 * a confirmation; other objects ask for a PARTIAL or FULL delete.
	 */
	public void deleteSelection() {
		JGoSelection sel = getSelection();
		JGoListPosition listPos = sel.getFirstObjectPos();
		JGoObject Obj = null;
		
		while (listPos != null) {
			Obj = sel.getObjectAtPos(listPos);
			int delType = 4;
			
			// Check to see if this node is a submap
			if ( (Obj instanceof MDSCMPNetNode) && 
				(((MDSCMPNetNode) Obj).mdscmpNode.mapAttributes.nElementType == 2)) 
			{
				// Answering NO stops the whole loop, so nothing in the selection is deleted, not
				// even the objects already marked. Those earlier objects stay flagged in the
				// garbage collection while still on the canvas.
				if(JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane(),
											  "Remove this submap?","Confirm delete",
											  JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
					return;
			}
			else if ( Obj instanceof MDSCMPNetNode &&
					 	  ((MDSCMPNetNode) Obj).mdscmpNode.mapAttributes.nElementType == 8) {
					if(JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane(),
							  "Remove this node?","Confirm delete",
							  JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
						return;
					// Element type 8 always uses delete type 6. deleteLinks stores 6 as 0 on the
					// attached links.
					delType = 6;
			}
			else {
				// create a dialogue asking user if this is to be a PARTIAL or FULL delete
				CMPConfirmDelete confDlg = new CMPConfirmDelete(mdscmpApp.getParentFrame(),
																		"PARTIAL or FULL Delete?",
																		true);
				confDlg.show();
				// get the users choice
				delType = CMPConfirmDelete.delChoice;
				repaint();
			}
			
			// 0 means the delete was cancelled
			if(delType == 0) 
				return;

			if (Obj instanceof MDSCMPNetNode) {
				MDSCMPNetNode node = (MDSCMPNetNode) Obj;
				// Objects with command 1 were added in this session and never saved, so they are
				// removed without a delete flag.
				if (node.mdscmpNode.mapAttributes.nCommand != 1) {
					node.mdscmpNode.nCommand = delType;
					node.mdscmpNode.mapAttributes.nCommand = delType;
					
					// add this node to the garbage collection list
					vGarbageCollection.add(node.mdscmpNode);
					bModified = true;
				}
				// unlinks the node from all the connectors
				deleteLinks(node.getInputPort(),delType);
				deleteLinks(node.getOutputPort(),delType);

			} else if (Obj instanceof MDSCMPLink) {
				
				MDSCMPLink link = (MDSCMPLink) Obj;
				if (link.getConnectionAttributes().mapAttributes.nCommand != 1) {
					link.getConnectionAttributes().nCommand = delType;
					link.getConnectionAttributes().mapAttributes.nCommand = delType;
					vGarbageCollection.add(link.getConnectionAttributes());
					bModified = true;
				}
			}
			listPos = sel.getNextObjectPos(listPos);
		}

		// The JGo objects are removed only after every object has been flagged, because the loop
		// walks the live selection.
		super.deleteSelection();//Delete all JGo objects in selection
	}

	
	
	/**
	 * Marks the links of the JGoPort with the delete flag and adds them to the
	 * garbage collection.
	 * 
	 * @param port
	 *            object from which to remove elements
	 * @param delFlag
	 *            delete type; 6 is stored as 0 on the links
	 */
	void deleteLinks(JGoPort port, int delFlag) {
		// Links of an element type 8 node get delete flag 0, not 6.
		if(delFlag == 6) delFlag = 0;
		
		JGoListPosition listPos = port.getFirstLinkPos();
		MDSCMPLink link = null;
		
		while (listPos != null) {
			// Every link on the port must be an MDSCMPLink, or the cast fails.
			link = (MDSCMPLink) port.getLinkAtPos(listPos);
			if (link.getConnectionAttributes().mapAttributes.nCommand != 1) {
				link.getConnectionAttributes().nCommand = delFlag;
				link.getConnectionAttributes().mapAttributes.nCommand = delFlag;
				vGarbageCollection.add(link.getConnectionAttributes());
			}
			listPos = port.getNextLinkPos(listPos);
		}
	}

	
	
	/**
	 * This method is used to remove a node from the garbage collection. It
	 * searches the garbage collection for a <CODE>MDSNetworkNode</CODE>
	 * corresponding to sIPAddress. If the node is found it returns it.
	 * 
	 * @param sIPAddress
	 *            IP address of the node to restore
	 * @return MDSNetworkNode
	 */
	MDSNetworkNode restoreNode(String sIPAddress) {
		int nSize = vGarbageCollection.size();
		MDSNetworkNode node = null;

		// The loop stops at the first match, so removing by index while looping is safe. Command 2
		// marks the node as restored.
		for (int ii = 0; ii < nSize; ii++) {
			if ((vGarbageCollection.get(ii) instanceof MDSNetworkNode)
					&& ((MDSNetworkNode) vGarbageCollection.get(ii)).sIPAddress.equals(sIPAddress)) {
				node = (MDSNetworkNode) vGarbageCollection.get(ii);
				vGarbageCollection.remove(ii);
				node.nCommand = 2;
				node.mapAttributes.nCommand = 2;
				break;
			}
		}

		return node;
	}

	/**
	 * Searches the garbage collection for a <CODE>MDSNetConnection</CODE>
	 * object corresponding to nFromId, nToId, nFromType and nToType. If found,
	 * it is removed from the garbage collection and returned, else null is
	 * returned.
	 * 
	 * @param nFromId
	 *            from id of the link
	 * @param nToId
	 *            to id of the link
	 * @return MDSNetConnection
	 */
	MDSNetConnection restoreLink(long nFromId, long nToId, byte nFromType, byte nToType) {
		int nSize = vGarbageCollection.size();
		MDSNetConnection node = null;
		MDSNetConnection nodeTemp = null;
		
		for (int ii = 0; ii < nSize; ii++) {
			if ((vGarbageCollection.get(ii) instanceof MDSNetConnection)) {
				nodeTemp = (MDSNetConnection) vGarbageCollection.get(ii);
				if ((nodeTemp.nFromId == nFromId) && (nodeTemp.nToId == nToId)
						&& (nodeTemp.nFromType == nFromType) && (nodeTemp.nToType == nToType)) {
					// The match needs both ends and both types in the same direction, so a link
					// stored from B to A does not match a request from A to B.
					vGarbageCollection.remove(ii);
					nodeTemp.nCommand = 2;
					nodeTemp.mapAttributes.nCommand = 2;
					node = nodeTemp;
					return node;
				}
			}
		}
		
		return node;
	}

	/**
	 * Based on the node type return the appropriate category.
	 * 
	 * @param nNode node type
	 * @return node category
	 */
	int getCategory(int nNode) {
		// This is the inverse of getNodeType(int,int). Types 0, 5 and 8 and any unknown type give
		// category 0.
		switch (nNode) {
			case 1:
				return 1;
			case 2:
			case 3:
				return 2;
			case 4:
				return 3;
			case 6:
				return 4;
			case 7:
				return 5;
			case 9:
				return 6;
			case 10:
				return 7;
			case 11:
				return 8;
			case 12:
				return 9;
			case 13:
			case 14:
			case 15:
				return 10;
		}
		return 0;
	}

	/**
	 * Based on the node category determines if SNMP polling
	 * should be enabled.
	 * 
	 * @param nCategory node category
	 * @return boolean 
	 */
	boolean getSnmpEnabled(int nCategory) {
		// Only categories 1 to 10 poll over SNMP. Category 0 never does.
		switch (nCategory) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				return true;
		}
		return false;
	}

	/**
	 * This is to indicate whether the MDScollector needs to poll the node for
	 * keep alives
	 * 
	 * @param nCategory node category
	 * @return boolean
	 */
	boolean getKeepAlive(int nCategory) {
		// Only categories 1 to 4, 7 and 10 are polled for keep alives.
		switch (nCategory) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			case 10:
				return true;
		}

		return false;
	}

	/**
	 * Load an existing submap.
	 * 
	 * @param node a submap node stored as a <CODE>MDSNetworkNode</CODE>.
	 */
	void loadSubMap(MDSNetworkNode node) {
		if(node==null) 
			return;

		// check for user groups
		controller.getUser().loadUserGroups();
		controller.getUser().loadMapList();
		// The map list holds equipment ids as strings, so the id is converted with Long.toString
		// before the lookup.
		if(controller.user.getMapList().contains(Long.toString(node.nEquipmentID))){

			setCursorImmediately(new Cursor(java.awt.Cursor.WAIT_CURSOR));
			try {
				// The current map must be saved before it is replaced. Any result other than 1
				// cancels the load.
				if(save(true)!=1){
					setCursorImmediately(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
					return;
				}
	
				MDSCommandAttributes attrib=null;
				// The current map's id and name are captured before load() replaces mainMap, so
				// they can be pushed as the parent.
				Long lMap = new Long(mainMap.nMapID);
				String sName = mainMap.sDisplayName;
	
				// setup the stream
				ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
				ObjectOutputStream objStream = new ObjectOutputStream(boutStream);
	
				attrib = new MDSCommandAttributes();
				attrib.sUser = controller.user.getUserName();
				attrib.sPassword = controller.user.getPassword();
				attrib.nCommandID = 1;
				attrib.nSubCommand = 2L;
				attrib.sIO = new Long(node.nEquipmentID);
	
				// send command and data object
				objStream.writeObject(attrib);
				objStream.flush();
				objStream.close();
	
				ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher().sendRequest(
																							boutStream, mdscmpApp.getCommandDispatcher().getTopologyPort());
				setCursorImmediately(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	
				if(load(bstreamin)==1) {
					// With no parents the title is "current - sub". Otherwise it is prefixed with
					// the root map name, which is the first entry in lParentMapNames.
					if(lParentMapIds.size()==0)
						setMapName(sName+" - "+mainMap.sDisplayName);
					else if(lParentMapIds.size()>=1)
						setMapName((String)lParentMapNames.get(0)+": "+sName+" - "+mainMap.sDisplayName);
					// remember the parent map
					lParentMapNames.add(sName);
					// The names and ids are appended together, so the two lists stay in step.
					lParentMapIds.add(lMap);
					// update all actions
					MDSCMPAppAction.updateAllActions();
				}
	
				refreshAlarmLevels(1);
				refreshRSSIValues();
				// The update time is set 60 seconds in the past, while the initial value is 120
				// seconds in the past. This places the next periodic refresh relative to this
				// reload.
				lPreviousUpdateTime = System.currentTimeMillis()-60000L;
			}
			catch( IOException e ) {
				MDSCMPGraphApplet.showMessageDialog( e.getMessage(),
													 "Load Sub Map Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			MDSCMPGraphApplet.showMessageDialog(
					"You do not have permission to access this submap.",
					"Map Permission Error!",
					JOptionPane.ERROR_MESSAGE );
		}
	}

}
