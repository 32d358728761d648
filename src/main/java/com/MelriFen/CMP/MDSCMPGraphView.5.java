package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSMapElement;
import com.MelriFen.MDS.MDSNetConnection;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoViewEvent;
import com.nwoods.jgo.JGoViewListener;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MDSCMPGraphView extends JGoGridView implements JGoViewListener
{
    private MDSCMPGraphApplet           mdscmpApp;
    private boolean                     bNewNode = true;
    private MDSMapElement               mainMap = null;
    private boolean                     bModified = false;           // has map been modified since save/load?
    private Vector                      vGarbageCollection = new Vector();
    private Dimension                   stdSize = new Dimension(50, 30);
    public int                          nDoubleClickActionIndex = 2;
    MDSCMPController                    controller;

    
    /*
    * Populate the graph view with the objects contained in the bytestream.
    *
    * @param  bstream  The input bytestream.
    * @return Server's return ID on success, -1 on failure.
    */
    int load(ByteArrayInputStream bstream)
    {
        int     nResult = -1;  

        try 
        {
            MDSCMPGraphDoc  doc = getDoc();

            doc.deleteContents();
            
            nResult = loadObjects(bstream, doc);
        }
        catch (IOException e) 
        {
			MDSCMPGraphApplet.showMessageDialog(e.getMessage(), "Map Load -- I/O Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (NullPointerException e)
        {
			MDSCMPGraphApplet.showMessageDialog(e.getMessage(), "Map Load -- Null Pointer Exception", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
			MDSCMPGraphApplet.showMessageDialog(e.getMessage(), "Map Load -- General Exception", JOptionPane.ERROR_MESSAGE);
        }
	    finally 
	    {
	        try {
	            if (bstream != null) {
	                bstream.close();
	            }
	        } catch (Exception ex) {
	        }
	    }
        
        setBackdrop(mainMap.sBackdropFile);
        repaint();
        
        //--- right-angle links without stored flex points take them from the link itself
        for (JGoListPosition  listPos = getDocument().getFirstObjectPos(); listPos != null; 
             listPos = getDocument().getNextObjectPos(listPos)) 
        {
            JGoObject   obj = getDocument().getObjectAtPos(listPos);

            if (obj instanceof MDSCMPLink) 
            {
                MDSCMPLink   conn = (MDSCMPLink)obj;

                if ((conn.getConnectionAttributes().mapAttributes.sFlexPoints == null 
                             ||  conn.getConnectionAttributes().mapAttributes.sFlexPoints.length() == 0) &&
                     conn.getConnectionAttributes().mapAttributes.bRightAngle) 
                {
                    ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.sFlexPoints = conn.getFlexPoints();
                }
            }
        }                

        return nResult;
    }

    
    /*
    * Store the objects contained in the graph view to a bytestream.
    *
    * @param  bstream  The output bytestream.
    * @return None.
    */
    void save(ObjectOutputStream bstream)
    {
        try 
        {
            storeObjects(bstream);
        }
           catch (Exception x) 
           {
               JOptionPane.showMessageDialog(null, x, "Error saving map", JOptionPane.ERROR_MESSAGE);
           }
           finally
        {
            try {
                if (bstream != null) {
                    bstream.close();
                }
            }
               catch (Exception ex) {}
        }
    }

    
    /*
    * Process the input bytestream and create node and connection objects,
    * adding the objects to the document parameter. 
    *
    * @param  bstream  The input bytestream containing MDSNetworkNode, MDSNetConnection
    *                  and MDSMapElement objects.  The objects will be processed and 
    *                  relevant attributes placed into JGo node and connection input/output
    *                  classes.
    * @param  doc      The current JGo document from which objects contained in this 
    *                  graph view are maintained to which the new objects will be added.
    * @return Server's return ID.
    * @exception IOException On input error.
    * @exception ClassNotFoundException On object deserialization error.
    */
    int loadObjects(ByteArrayInputStream instream, JGoDocument doc) throws IOException, ClassNotFoundException
    {
        ObjectInputStream  istream = new ObjectInputStream(instream);

        MDSCommandAttributes  mdsCommandAttribs = (MDSCommandAttributes)istream.readObject();
        int     nResult = mdsCommandAttribs.nReturnID;
        
        // get users permission here and set in main controller
        if (controller.user.getUserLevel() == -1 &&
               (nResult == 1 || 
                    nResult == -3) )
        {
            controller.user.setUserLevel((int)mdsCommandAttribs.nSubCommand);
        }            
        
        if (nResult != 1) {
            if (mdsCommandAttribs.sMessage.indexOf("Accept timed out") > 0) {
                mdsCommandAttribs.sMessage = "Unable to connect to MDS Server process on " +
                        mdscmpApp.getCommandDispatcher().getServerName() + " -- is it running?";
            }
            MDSCMPGraphApplet.showMessageDialog(mdsCommandAttribs.sMessage, "Load Map ", JOptionPane.INFORMATION_MESSAGE);
            istream.close();
               instream.close();

               if (mdsCommandAttribs.nCommandID == 6 && 
            		nResult != 0 && 
            		nResult != -5) 
            {
                nDoubleClickActionIndex = mdsCommandAttribs.nDbError;
            }

            return nResult;
        }

        if (mdsCommandAttribs.nCommandID == 6) {
            nDoubleClickActionIndex = mdsCommandAttribs.nDbError;
        }
        
        Object newObj = istream.readObject();
        while (newObj != null) {
            if (newObj instanceof MDSNetworkNode) 
            {
                MDSNetworkNode  node = (MDSNetworkNode)newObj;
                MDSCMPNetNode   netNode = new MDSCMPNetNode();

                if (node.mapAttributes.nElementType == 2) {
                    netNode.initialize(5, null, -1);
                }
                else if (node.mapAttributes.nElementType == 8) {
                    netNode.initialize(8, node.mapAttributes.sIconFile, -1);
                    node.sName = "Network Junction";
                }
                else {
                    netNode.initialize(MDSCMPGraphView.getNodeType(node.nCategory, node.nRole), node.mapAttributes.sIconFile, -1);
                }
                netNode.setSize(stdSize);
                netNode.mdscmpNode = node;
                netNode.setText(netNode.mdscmpNode.mapAttributes.sDisplayName);
                netNode.setLocation(node.mapAttributes.X, node.mapAttributes.Y);
                doc.addObjectAtTail(netNode);
                if (node.mapAttributes.sIconFile != null && node.mapAttributes.sIconFile.length() > 0) {
                    netNode.changeIcon(node.mapAttributes.sIconFile);
                }
            }
            else if (newObj instanceof MDSNetConnection) 
            {                     
                MDSNetConnection  netConnection = (MDSNetConnection)newObj;

                long nFromId = netConnection.nFromId;
                int  nFromType = netConnection.nFromType;
                long nToId = netConnection.nToId;
                int  nToType = netConnection.nToType;

                MDSCMPNetNode netNodeFrom = getObjectUsingId(doc, nFromType, nFromId);
                MDSCMPNetNode netNodeTo = getObjectUsingId(doc, nToType, nToId);

                if (netNodeFrom != null && netNodeTo != null) // both nodes must exist
                {
                    JGoPort     from = netNodeFrom.getOutputPort();
                    JGoPort     to = netNodeTo.getInputPort();

                    if (netConnection.mapAttributes.sDisplayName == null) {
                        netConnection.mapAttributes.sDisplayName = "";
                    }                        

                    MDSCMPLink  link = new MDSCMPLink(from, to, netConnection);

                    bNewNode = false;
                    doc.addObjectAtTail(link);
                    bNewNode = true;
                }
            }
            else if (newObj instanceof MDSMapElement) 
            {
                if (((MDSMapElement)newObj).nElementType != 2) 
                {
                    mainMap = (MDSMapElement)newObj;
                    mainMap.nCommand = 2;
                }
            }
            try
            {
                newObj = null;
                newObj = istream.readObject();
            } catch (IOException e) { 
                break; 
            }
        }
        istream.close();
        bModified = false;        
        return nResult;
    }

    
    /*
    * Get the MDSCMPNetNode object corresponding to the equipment ID
    * found in the view's document.
    *
    * @param  doc      The document of the caller; the view's own document is searched.
    * @param  eltType  The activity type of the requested node.
    * @param  nId      The equipment ID of the requested node.
    * @return The requested object on success, null on failure.
    */
    MDSCMPNetNode getObjectUsingId(JGoDocument doc, int eltType, long nId)
    {
        for (JGoListPosition  listPos = getDocument().getFirstObjectPos(); listPos != null; 
             listPos = getDocument().getNextObjectPos(listPos)) 
        {
            JGoObject   obj = getDocument().getObjectAtPos(listPos);

            if (obj instanceof MDSCMPNetNode) 
            {
                MDSCMPNetNode  node = (MDSCMPNetNode)obj;

                if (node.mdscmpNode.nEquipmentID == nId) 
                {
                	int at = node.getActivityType();
                    if (eltType == at && at == 5) {
                        return node;
                    }
                    else if (eltType != 5 && at != 5) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    
    /*
     * Stores the objects contained in the graph view to a bytestream.
     *
     * @param  ostream The output bytestream.
     */
    void storeObjects(ObjectOutputStream ostream) throws IOException
    {
        // store user's map information
        ostream.writeObject(mainMap);
        ostream.flush();

        // objects deleted since last save or load
        writeDeletedObjectsToStream(ostream);
                
        // Write each of the graph view's objects to the stream
        for (JGoListPosition listPos = getDocument().getFirstObjectPos(); listPos != null; 
             listPos = getDocument().getNextObjectPos(listPos)) 
        {
            JGoObject   obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode) 
            {
                ostream.writeObject(((MDSCMPNetNode)obj).mdscmpNode);
                ostream.flush();
                ((MDSCMPNetNode)obj).mdscmpNode.nCommand = 2;
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand = 2;
            }
            else if (obj instanceof MDSCMPLink) 
            {
                MDSCMPLink   conn = (MDSCMPLink)obj;

                ostream.writeObject(conn.getConnectionAttributes());
                ostream.flush();
                ((MDSCMPLink)obj).getConnectionAttributes().nCommand = 2;
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand = 2;
            }
        }
        mainMap.nCommand = 2;
    }

    
    /*
    * Modifies the map attributes for the nodes and links.
    *
    * @param  nMapId      The id of the map to which the nodes and links belong.
    * @param  nAttribute  The attribute for the nodes and links in the map.
    * @return The previous nCommand of the map followed by that of each device in the map.
    */
    Vector modifyMapAttributes(long nMapId, int nAttribute)       
    {
        JGoListPosition listPos = getDocument().getFirstObjectPos();
        JGoObject       obj = null;        
        Vector          vAttributes = new Vector(getDocument().getNumObjects());
        
        vAttributes.add(new Integer(mainMap.nCommand));

        for (; listPos != null; listPos = getDocument().getNextObjectPos(listPos)) 
        {
            obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode) 
            {
                vAttributes.add(new Integer(((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand));
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nMapID = nMapId;
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand = nAttribute;
            }
            else if (obj instanceof MDSCMPLink) 
            {
                vAttributes.add(new Integer(((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand));
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nMapID = nMapId;
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand = nAttribute;
            }
        }
        return vAttributes;
    }


    /*
    * Sets the map attributes for the nodes and links.
    *
    * @param  nMapId      The id of the map to which the nodes and links belong.
    * @param  nAttribute  The attributes for the nodes and links in the map.
    */
    void modifyMapAttributes(long nMapId, Vector nAttribute)
    {
        JGoListPosition listPos = getDocument().getFirstObjectPos();
        JGoObject       obj = null; 
        int             i = 1;

        while (listPos != null)
        {
            obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode) 
            {
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand = ((Integer)nAttribute.get(i)).intValue();
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nMapID = nMapId;
                ++i;
            }
            else if (obj instanceof MDSCMPLink) 
            {
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand = ((Integer)nAttribute.get(i)).intValue();
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nMapID = nMapId;
                ++i;
            }
            listPos = getDocument().getNextObjectPos(listPos);
            if (i >= nAttribute.size()) {
                break;
            }        
        }
        mainMap.nCommand = ((Integer)nAttribute.get(0)).intValue();
    }


    /*
    * Writes the deleted objects to the stream
    *
    * @param  ostream The output bytestream.
    */
    void writeDeletedObjectsToStream(ObjectOutputStream ostream) throws IOException
    {
        Object  obj;
        
        int nSize = vGarbageCollection.size();
        for (int i = 0; i < nSize; i++) 
        {
            obj = vGarbageCollection.get(i);
            ostream.writeObject(obj);
            ostream.flush();
        }
    }
        
    
    
    //-----------------------------------------------------------------------------
    //               METHODS OVERRIDDEN FROM JGoView SUBCLASSES
    //-----------------------------------------------------------------------------

    /*
    * Handles a Drag and Drop action for this view.  Dropped nodes are snapped,
    * selected and given their network attributes; nodes without attributes
    * are removed again.
    * 
    * @param e The event that occured on the graph view which resulted in the drop.
    */
    public void drop(DropTargetDropEvent e)
    {
        JGoCopyEnvironment env = getDocument().createDefaultCopyEnvironment();

        getDocument().startTransaction();
        if (getDocument().isModifiable() && doDrop(e, env)) 
        {
            Iterator i = env.values().iterator();
            while (i.hasNext()) 
            {
                Object  o = i.next();
                if (o instanceof MDSCMPNetNode) 
                {
                    MDSCMPNetNode  anode = (MDSCMPNetNode)o;                        
                    if (anode.getActivityType() > 25) 
                    {
                        getDocument().removeObject((JGoObject)anode);
                        continue;
                    }
                    anode.resetEditability();
                    snapObject((JGoObject)anode);
                    selectObject((JGoObject)anode);
                    getNetworkNodeAttributes(anode);
                    if (anode.mdscmpNode != null)
                    {
                        anode.setText(anode.mdscmpNode.mapAttributes.sDisplayName);
                        anode.mdscmpNode.mapAttributes.X = anode.getLeft();
                        anode.mdscmpNode.mapAttributes.Y = anode.getTop();
                        anode.mdscmpNode.mapAttributes.nMapID = mainMap.nMapID;
                        anode.mdscmpNode.mapAttributes.nCommand = 1;
                        getSelection().toggleSelection((JGoObject)anode);
                        bModified = true;
                    }
                    else {
                        getDocument().removeObject((JGoObject)anode);
                    }
                }
            }
            
            getDocument().endTransaction("Drop"); 
        }
        else
        {
            e.rejectDrop();
            getDocument().endTransaction(false);
        }
    }


    /*
    * Fills in the default attributes of the node's underlying network node
    * from its label and activity type.
    *
    * @param node The node to initialize.
    */
    void initMDSCMPNode(MDSCMPNetNode node)
    {
        node.mdscmpNode.sName = node.getLabel().getText();
        node.mdscmpNode.mapAttributes.sDisplayName = node.getLabel().getText();
        node.mdscmpNode.sIPAddress = "";
        node.mdscmpNode.sMACAddress = "";
        node.mdscmpNode.sAdministrativeState = "";
        node.mdscmpNode.sOperatingState = "";
        node.mdscmpNode.nRole = 0;

        switch (node.getActivityType())
        {
            case 0:
                node.mdscmpNode.sModel = MDSConstants.sModels[0];
                break;
            case 1:
                node.mdscmpNode.sModel = MDSConstants.sModels[1];
                break;
            case 2:
                node.mdscmpNode.sModel = MDSConstants.sModels[2];
                node.mdscmpNode.nRole = 5;
                break;
            case 3:
                node.mdscmpNode.sModel = MDSConstants.sModels[2];
                node.mdscmpNode.nRole = 1;
                break;
            case 4:
                node.mdscmpNode.sModel = MDSConstants.sModels[3];
                break;
            case 6:
                node.mdscmpNode.sModel = MDSConstants.sModels[4];
                break;
            case 7:
                node.mdscmpNode.sModel = MDSConstants.sModels[5];
                break;
            case 9:
                node.mdscmpNode.sModel = MDSConstants.sModels[6];
                break;
            default:
                break;
        }
    }


    //--- Intercept keystrokes, fix up delete key
    public void onKeyEvent(KeyEvent evt)
    {
        int   t = evt.getKeyCode();
        if (t == KeyEvent.VK_DELETE) 
        {         // On Delete key...
            if (getDocument().isModifiable()) {
                deleteSelection();
            }

        } else if (t == KeyEvent.VK_HOME) {
            setViewPosition(0, 0);

        } else if (t == KeyEvent.VK_RIGHT) {
            if (getDocument().isModifiable()) {
                doMoveSelection(0, getGridWidth(), 0, 3);
            }

        } else if (t == KeyEvent.VK_LEFT) {
            if (getDocument().isModifiable()) {
                doMoveSelection(0, -getGridWidth(), 0, 3);
            }

        } else if (t == KeyEvent.VK_DOWN) {
            if (getDocument().isModifiable()) {
                doMoveSelection(0, 0, getGridHeight(), 3);
            }

        } else if (t == KeyEvent.VK_UP) {
            if (getDocument().isModifiable()) {
                doMoveSelection(0, 0, -getGridHeight(), 3);
            }

        } else if (t == KeyEvent.VK_ESCAPE) 
        {                     // On Escape key...
            getSelection().clearSelection();
        
        } else {
            // perform default processing for any other key
            super.onKeyEvent(evt);
        }
    }


    //--- Refresh the state of all actions on the relevant view changes
    public void viewChanged(JGoViewEvent e)
    {
        switch (e.getHint()) 
        {
            case 1:
            case 5:
            case 6:
            case 8:
                MDSCMPAppAction.updateAllActions();
                break;
            default:
                break;
        }
    }
  

    //--- When a link is added also create underlying MDSNetConnection
    public void newLink(JGoPort from, JGoPort to)
    {
        if (!bNewNode) {
            return;
        }

        MDSCMPNetNode  nodeParentFrom = (MDSCMPNetNode)from.getParent();
        MDSCMPNetNode  nodeParentTo = (MDSCMPNetNode)to.getParent();
        MDSNetConnection  connection = null;
        JGoSelection sel = mdscmpApp.getPalette().getSelection(); // get typeID from selection in palette
        JGoListPosition  listPos = sel.getFirstObjectPos();
        MDSCMPNetNode  node = null;

        if (listPos == null) 
        { // nothing was selected from palette, so do nothing
            return;
        }
        else
        {
            node = (MDSCMPNetNode)sel.getObjectAtPos(listPos);
            if (node.getActivityType() > 25) 
            {
                if (nodeParentFrom != null && nodeParentFrom.mdscmpNode != null) 
                {
                    connection = new MDSNetConnection();
                    connection.nFromId = nodeParentFrom.mdscmpNode.nEquipmentID;
                    connection.nFromType = nodeParentFrom.getActivityType();
                    if (nodeParentTo != null && nodeParentTo.mdscmpNode != null) 
                    {
                        connection.nToId = nodeParentTo.mdscmpNode.nEquipmentID;
                        connection.nToType = nodeParentTo.getActivityType();
                        connection.sName = nodeParentFrom.mdscmpNode.sName + "-" + nodeParentTo.mdscmpNode.sName;
                        connection.sProtocol = "";
                        connection.nConnectionType = node.getActivityType();
                        connection = getNetworkConnection(connection);
                        if (connection == null) {
                            return;
                        }
                                        
                        MDSCMPLink  ll = new MDSCMPLink(from, to, connection);
                        connection.mapAttributes.nMapID = mainMap.nMapID;
                        if (connection.mapAttributes.nCommand != 2) {
                            connection.mapAttributes.nCommand = 1;
                        }
                        ll.setAttributes();
                        getDocument().addObjectAtTail(ll);
                        bModified = true;
                        getDocument().endTransaction(true);
                    }
                }
            }
        }
    }

    public void showDialog(Dialog dlg)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = dlg.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        dlg.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
        dlg.show();
    }

    static String getInputFromUser(String sTitle, String sLabel)
    {
        String   sParameter = "";

        JFrame  frame = new JFrame();
        frame.setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
        sParameter = JOptionPane.showInputDialog(frame, sLabel, sTitle, JOptionPane.PLAIN_MESSAGE);
        frame.dispose();
        frame = null;
        
        return sParameter;
    }

}
