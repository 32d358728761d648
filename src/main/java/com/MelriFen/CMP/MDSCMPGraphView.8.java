package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSHierarchyNode;
import com.MelriFen.MDS.MDSMapElement;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoViewListener;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 *  MDSCMPGraphView object is a canvas that 'shows' map elements.
 */
public class MDSCMPGraphView extends JGoGridView implements JGoViewListener
{

    /**
     * reference to the MDSCMPGraphApplet instance of this view
     */
    private MDSCMPGraphApplet mdscmpApp;
    /**
     * if this flag is set, newly received traps will cause changes to the status-icons (by
     * default this flag is set to <b>TRUE</b>)
     */
    public boolean bTrapColorChanges = true;
    /** an object that represents the MAP that this view is currently showing */
    private MDSMapElement mainMap = null;
    /** indicates trap sound current level  */
    private int trapSoundLevel = 1;
    /**
     * list of all the parent maps for the current map. This vector keeps the hierarchical structure
     * of maps that we had to browse in order to get to this point. Vector also keeps the map-id of
     * every map that is kept there. *
     */
    Vector lParentMapIds,  lParentMapNames;
    /**
     *  hierarchy nodes (MDSHierarchyNode) of the current map, as received from the server
     */
    private Vector vMapHierarchy = null;
    /**
     * internal reference to the controller of this view
     */
    MDSCMPController controller;
    private long lPreviousUpdateTime = System.currentTimeMillis() - 120000;

    /** if the top-level map had a parent-map, load that parent map into this view */
    void loadParentMap()
    {
        if (lParentMapIds.size() == 0)
        {
            return;
        }
        String sCurrentMapName = mainMap.sDisplayName;
        long lCurrentMapId = mainMap.nMapID;

        setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));

        try
        {
            if (save(true) != 1)
            {
                setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            long lDaddy = ((Long) lParentMapIds.get(lParentMapIds.size() - 1)).longValue();
            if (loadMapByID(lDaddy, false) == 1)
            {
                if (lParentMapIds.size() <= 1)
                {
                    setMapName(mainMap.sDisplayName);
                }
                else if (lParentMapIds.size() == 2)
                {
                    setMapName((String) lParentMapNames.get(0) +
                        " - " + mainMap.sDisplayName);
                }
                else
                {
                    setMapName((String) lParentMapNames.get(0) +
                        ": " + (String) lParentMapNames.get(lParentMapNames.size() - 2) + " - " +
                        mainMap.sDisplayName);
                }
                lParentMapNames.remove(lParentMapNames.size() - 1);
                lParentMapIds.remove(lParentMapIds.size() - 1);

                MDSCMPAppAction.updateAllActions();
            }
            refreshAlarmLevels(1);
            refreshRSSIValues();
            lPreviousUpdateTime = System.currentTimeMillis() - 60000;
        }
        catch (IOException e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "Load Parent Map Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (ClassNotFoundException e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "Load Parent Map -- Class Not Found", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * loads a map with a given ID. Could be used to load a map from within one MAP-VIEW
     * to another.
     * @param mapID Long id of the MAP we need to load
     * @param makeDefault if set to <b>true</b> this map will become default map
     * @return result of load(); 1 if everything went OK
     * @throws java.io.IOException
     * @throws java.lang.ClassNotFoundException
     */
    private int loadMapByID(long mapID, boolean makeDefault) throws java.io.IOException,
        java.lang.ClassNotFoundException
    {
        java.io.ByteArrayOutputStream boutStream = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream objStream = new java.io.ObjectOutputStream(boutStream);
        com.MelriFen.MDS.MDSCommandAttributes attrib =
            new com.MelriFen.MDS.MDSCommandAttributes();

        attrib.sUser = controller.user.getUserName();
        attrib.sPassword = controller.user.getPassword();
        attrib.nCommandID = 1;
        attrib.nSubCommand = (makeDefault ? -1 : 0);
        attrib.sIO = new Long(mapID);

        objStream.writeObject(attrib);
        objStream.flush();
        objStream.close();

        java.io.ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher().sendRequest(
            boutStream, mdscmpApp.getCommandDispatcher().getTopologyPort());
        return (load(bstreamin));
    }

    /**
     * if the primary selection is a node of a map type, its submap is loaded into this view
     */
    void gotoSubmap()
    {
        JGoObject obj = getSelection().getPrimarySelection();
        if (obj != null && obj instanceof MDSCMPNetNode)
        {
            MDSCMPNetNode node = (MDSCMPNetNode) obj;
            if (node.getActivityType() == 5)
            {
                loadSubMap(node.mdscmpNode);
            }
        }
    }

    /** returns <b>true</b> if any of the elements were moved since last map saving
     * returns <b>false</b> otherwise;
     * if some of the map-objects were moved since last save we change the
     * command-id for this object to 2 (unless it is 1), so that this object gets written to the
     * database;<br>
     * this function tests for TOP/LEFT attributes of a map element and the list of flex-points
     * for connections; negative coordinates are reset to 0
     */
    private boolean somethingMoved()
    {
        boolean bMoved = false;
        for (JGoListPosition listPos = getDocument().getFirstObjectPos(); listPos != null;
            listPos = getDocument().getNextObjectPos(listPos))
        {
            JGoObject obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode)
            {
                MDSCMPNetNode node = (MDSCMPNetNode) obj;
                //if something MOVED we change the command-id
                if (node.getLeft() != node.mdscmpNode.mapAttributes.X ||
                    node.getTop() != node.mdscmpNode.mapAttributes.Y)
                {
                    ((MDSCMPNetNode) obj).mdscmpNode.mapAttributes.X = node.getLeft();
                    ((MDSCMPNetNode) obj).mdscmpNode.mapAttributes.Y = node.getTop();
                    if (node.mdscmpNode.mapAttributes.nCommand != 1)
                    {
                        ((MDSCMPNetNode) obj).mdscmpNode.mapAttributes.nCommand = 2;
                    }
                    bMoved = true;
                }
                if (node.mdscmpNode.mapAttributes.X < 0 || node.mdscmpNode.mapAttributes.Y < 0)
                {
                    if (node.mdscmpNode.mapAttributes.X < 0)
                    {
                        ((MDSCMPNetNode) obj).mdscmpNode.mapAttributes.X = 0;
                    }
                    if (node.mdscmpNode.mapAttributes.Y < 0)
                    {
                        ((MDSCMPNetNode) obj).mdscmpNode.mapAttributes.Y = 0;
                    }
                    if (node.mdscmpNode.mapAttributes.nCommand != 1)
                    {
                        ((MDSCMPNetNode) obj).mdscmpNode.mapAttributes.nCommand = 2;
                    }
                    bMoved = true;
                }
            }
            else if (obj instanceof MDSCMPLink)
            {
                MDSCMPLink conn = (MDSCMPLink) obj;
                String sFP = conn.getFlexPoints();
                if (!sFP.equalsIgnoreCase(conn.getConnectionAttributes().mapAttributes.sFlexPoints))
                {
                    ((MDSCMPLink) obj).getConnectionAttributes().mapAttributes.sFlexPoints = sFP;
                    if (conn.getConnectionAttributes().mapAttributes.nCommand != 1)
                    {
                        ((MDSCMPLink) obj).getConnectionAttributes().mapAttributes.nCommand = 2;
                    }
                    bMoved = true;
                }
            }
        }
        return bMoved;
    }

    /** saves the current map (unless the user cancels), clears the document
     * and kills the process */
    void exit()
    {
        if (save(true) == 2)
        {
            return;
        }
        getDoc().deleteContents();
        this.killProcess();
    }

    /**
     * retrieve a name of connection type, i.e.:<br>
     * <small>if nType == 27 then "Wireless Link" string will be returned;</small>
     * @param nType constant that indicates connection type (26 wired, 27 wireless);
     * @return returns a name of a given connection type, or null for any other type
     */
    String getConnectionString(int nType)
    {
        if (nType == 26)
        {
            return "Wired Link";
        }
        else if (nType == 27)
        {
            return "Wireless Link";
        }
        else
        {
            return null;
        }
    }

    /**
     * return host name of a network device, looked up by its address;
     * if the resolved name contains ".com", only the part before the first dot is returned
     * @param sAddress network address of the device
     * @return host name of the device, or the given address if the look-up fails
     */
    String getHostName(String sAddress)
    {
        try
        {
            InetAddress inetAddr = InetAddress.getByName(sAddress);
            String sName = inetAddr.getHostName(); ;
            int nIndex = sName.indexOf(".com");
            if (nIndex != -1)
            {
                sName = sName.substring(0, sName.indexOf("."));
            }
            return sName;
        }
        catch (java.net.UnknownHostException e)
        {
            return sAddress;
        }
    }

    /**
     * method returns a name of the mdsNode type in human readable form
     * @param nCategory category that the node belongs to
     * @param nRole role of the node within its category
     * @return returns human-readable description of this generic model
     */
    String getGenericModelString(int nCategory, int nRole)
    {
        if (nCategory == 1)
        {
            return "LEDR Radio";
        }
        else if (nCategory == 2)
        {
            if (nRole == 5)
            {
                return "iNet Access Point";
            }
            else
            {
                return "iNet Remote";
            }
        }
        else if (nCategory == 3)
        {
            return "Broadband";
        }
        else if (nCategory == 4)
        {
            return "Proxy Gateway";
        }
        if (nCategory == 5)
        {
            return "MDS Transparent Radio";
        }
        else
        {
            return "Generic IP";
        }
    }

    /**
     * <B>setAlarmLevel()</B> method updates status of the network object -- coloring object
     * according to it's current alarm level
     * @param ipAddr network address of the node that has colored alarm
     * @param severity alarm severity
     * @param clearFlag set this flag to <b>TRUE</b> if it is needed to clear alarm for this device
     * @param sTrapDetails string that indicates the reason of this alarm
     * @param bRefresh set if this function should read the alarm states again
     */
    public void setAlarmLevel(String ipAddr, int severity, boolean clearFlag, String sTrapDetails, boolean bRefresh)
    {
        if (ipAddr == null || ipAddr.length() < 7) return;
        System.out.println("New trap for node " + ipAddr +
            "; severity is " + Integer.toString(severity) +
            ", clearFlag is " + (clearFlag ? "TRUE" : "FALSE"));

        if (vMapHierarchy != null)
        {
            for (int i = 1; i < vMapHierarchy.size(); i++)
            {
                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = false;
            }
        }

        boolean almStateChanged = false;
        if (bRefresh)
        {
            System.out.println("Refresh flag is SET -- getting alarm states.");
            MDSHierarchyNode[] alm = refreshAlarmStates(ipAddr);
            if (alm != null && alm.length > 0)
            {

                for (int i = 0; i < alm.length; i++)
                {
                    String radio = alm[i].sIpAddress;

                    if (radio != null && radio.length() >= 7)
                    {
                        for (int j = 0; j < vMapHierarchy.size(); j++)
                        {
                            MDSHierarchyNode currHn = (MDSHierarchyNode) vMapHierarchy.elementAt(j);
                            if (currHn.sIpAddress.compareToIgnoreCase(radio) == 0)
                            {
                                currHn.RSSI = alm[i].RSSI;
                                if (currHn.nAlarmState != alm[i].nAlarmState)
                                {
                                    currHn.nAlarmState = alm[i].nAlarmState;
                                    almStateChanged = true;
                                    currHn.bChanged = true;
                                    if (currHn.nAlarmState >= 0x00010000)
                                    {
                                        currHn.nSeverity = 4;
                                        currHn.sTrapDetails = "This transparent radio is reporting a MAJOR alarm condition; click 'Show Alarm State' for details.";
                                    }
                                    else
                                    {
                                        currHn.nSeverity = 1;
                                        currHn.sTrapDetails = "This transparent radio is reporting a MINOR alarm condition; click 'Show Alarm State' for details.";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // OPTION 1: mark the node with the full address
        int colonic = ipAddr.indexOf(":");
        if (markHierarchy(ipAddr, severity, clearFlag, sTrapDetails) || almStateChanged)
        {
            if (trapSoundLevel == 1)
            {
                Toolkit.getDefaultToolkit().beep();
            }
            refreshAlarmLevels(2);
        }
        else
        {
            // OPTION 2: otherwise try the address part before the colon
            if (colonic > 0)
            {
                // keep only the part before the colon
                String ipOfGNet = ipAddr.substring(0, colonic);
                if (markHierarchy(ipOfGNet, severity, clearFlag, sTrapDetails))
                {
                    if (trapSoundLevel == 1)
                    {
                        Toolkit.getDefaultToolkit().beep();
                    }
                    refreshAlarmLevels(2);
                }
            }
        }
        refreshRSSIValues();
    }

    /**
     * <B>clearAlarmLevel()</B> clears the alarm level either for every object
     * currently displayed on the main map or for the selected equipment objects
     * @param allFlag if it is <b>true</b> alarm status is cleared for
     *  every object on a window; otherwise only for the selected equipment objects
     * @see MDSCMPGraphView#refreshAlarmLevels(int)
     */
    void clearAlarmLevel(boolean allFlag)
    {
        if (allFlag)
        {
            refreshAlarmLevels(0);
            return;
        }

        // iterating over all the SELECTED objects on canvas
        for (JGoListPosition jgl = getSelection().getFirstObjectPos();
            jgl != null; jgl = getSelection().getNextObjectPos(jgl))
        {
            JGoObject Obj = getDoc().getObjectAtPos(jgl);
            if (Obj != null && Obj instanceof MDSCMPNetNode)
            {
                MDSCMPNetNode node = (MDSCMPNetNode) Obj;
                if (node.mdscmpNode != null &&
                    node.mdscmpNode.mapAttributes.nElementType == 0)
                {
                    String ipAddr = node.mdscmpNode.sIPAddress;
                    setAlarmLevel(ipAddr,
                        5,
                        true, "Traps were cleared by operator action", false);
                }
                else
                {
                    if (getSelection().getNumObjects() == 1)
                    {
                        JOptionPane.showMessageDialog(mdscmpApp.getGlassPane(), "CLEAR TRAPS operation is only supported for EQUIPMENT objects", "Not valid for this object", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }
    }

    /**
     * this is THE function that actually Colors every status-bar according to the alarm colors;<br>
     * it goes through each and every map element currently existing on a canvas for that map
     * in order to determine if alarm for this element should be updated and how
     * @param action can take one of the following:
     *   <ul><li><b>0</b> -- clears alarms of all objects</li>
     *   <li><b>1</b> -- shows the statuses of all objects</li>
     *   <li>any other value -- updates only the objects whose hierarchy node has
     *   the <i>bChanged</i> flag set</li></ul>
     */
    void refreshAlarmLevels(int action)
    {
        for (JGoListPosition listPos = getDocument().getFirstObjectPos(); listPos != null;
            listPos = getDocument().getNextObjectPos(listPos))
        {

            JGoObject obj = getDocument().getObjectAtPos(listPos);
            if (obj != null && obj instanceof MDSCMPNetNode)
            {
                MDSCMPNetNode currNode = (MDSCMPNetNode) obj;

                if (action == 0)
                {
                    ((MDSCMPNetNode) obj).setAlarmLevel(0);
                }
                else
                {
                    MDSHierarchyNode hn = retrieveHierNode(currNode);

                    if (hn != null && (hn.bChanged || action == 1))
                    {
                        ((MDSCMPNetNode) obj).setAlarmLevel(
                            hn.nSeverity, hn.bAcknowledged);
                    }
                }
            }
        }

        // if we need to clear ALL traps we reset the trap-related flags
        // in the hierarchy vector: severity, changed and acknowledged
        if (action == 0)
        {
            if (vMapHierarchy != null)
            {
                for (int i = 1; i < vMapHierarchy.size(); i++)
                {
                    ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).nSeverity = 0;
                    ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = false;
                    ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bAcknowledged = false;
                }
            }
        }
    }

    /**
     * sets the level of trap sound generation; values outside 0..2 are ignored
     * @param nLevel level of trap sound generation
     */
    public void setTrapSounds(int nLevel)
    {
        if (trapSoundLevel == nLevel)
        {
            return;
        }

        if (nLevel >= 0 &&
            nLevel <= 2)
        {
            trapSoundLevel = nLevel;
        }
    }

    public int getTrapSounds()
    {
        return trapSoundLevel;
    }

    /**
     *  <b>ackTraps()</b> acknowledges the traps for every element on a tree or
     *  for the selected equipment objects
     * @param allFlag if it is <b>true</b> traps of every element are acknowledged;
     *  otherwise only those of the selected equipment objects
     * @see MDSCMPGraphView#refreshAlarmLevels(int)
     */
    void ackTraps(boolean allFlag)
    {
        if (allFlag)
        {
            for (int i = 1; i < vMapHierarchy.size(); i++)
            {
                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bAcknowledged = true;
                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = true;
            }
        }
        else
        {
            // iterating over all the SELECTED objects on canvas
            for (JGoListPosition jgl = getSelection().getFirstObjectPos();
                jgl != null; jgl = getSelection().getNextObjectPos(jgl))
            {
                JGoObject Obj = getDoc().getObjectAtPos(jgl);
                if (Obj != null && Obj instanceof MDSCMPNetNode)
                {
                    MDSCMPNetNode node = (MDSCMPNetNode) Obj;
                    if (node.mdscmpNode != null &&
                        node.mdscmpNode.mapAttributes.nElementType == 0)
                    {
                        String ipAddr = node.mdscmpNode.sIPAddress;
                        int severity = 0;
                        for (int i = 1; i < vMapHierarchy.size(); i++)
                        {
                            if (ipAddr.equalsIgnoreCase(((MDSHierarchyNode) vMapHierarchy.elementAt(i)).sIpAddress))
                            {
                                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bAcknowledged = true;
                                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = true;
                            }
                        }
                    }
                    else
                    {
                        if (getSelection().getNumObjects() == 1)
                        {
                            JOptionPane.showMessageDialog(mdscmpApp.getGlassPane(), "This operation is only supported for EQUIPMENT objects", "Not valid for this device", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            }
        }
        recalcAlarmLevel(0, 5);
        refreshAlarmLevels(2);
    } // ackTraps

    /**
     *  <b>isInHierarchy()</b> method allows to check whether a network, site or
     *  equipment with a given IP address is present in the hierarchy-table (i.e.,
     *   is present on the current map-tree)
     * @param sIpAddr ip address of a node that we're looking for
     * @return if present --returns <b>true</b>, <b>false</b> otherwise
     */
    public boolean isInHierarchy(String sIpAddr)
    {
        if (!bTrapColorChanges) return false;
        if (vMapHierarchy != null)
        {
            Enumeration e = vMapHierarchy.elements();
            while (e.hasMoreElements())
            {
                String nextAddr = ((MDSHierarchyNode) e.nextElement()).sIpAddress;
                if (nextAddr.compareTo(sIpAddr) == 0)
                {
                    return true;
                }
                else
                {
                    // try to compare the address part before the colon
                    if (sIpAddr.indexOf(":") > 0)
                    {
                        if (nextAddr.compareTo(sIpAddr.substring(0, sIpAddr.indexOf(":"))) == 0)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** checks if given map id has a descendant element that has a given IP address.
     * @param nMapId - id of the map which's hierarchy vector we're searching
     * @param sIpAddr - ip address of the element which we're looking for
     * @param nMaxDepth - maximum number of levels that we want to check
     * @return returns <b>true</b> if address found for given map id
     */
    private boolean isADescendant(long nMapId, String sIpAddr, int nMaxDepth)
    {
        if (vMapHierarchy == null) return false;
        MDSHierarchyNode mNode = null;
        boolean found = false;

        Enumeration e = vMapHierarchy.elements();
        while (e.hasMoreElements())
        {
            mNode = (MDSHierarchyNode) e.nextElement();
            if (mNode.nElementId == nMapId)
            {
                found = true;
                break;
            }
        }
        if (!found) return false;

        Vector vParents = new Vector();
        Vector vChilds = new Vector();

        MDSHierarchyNode pNode = null;

        vParents.add(mNode);
        for (int d = 0; d < nMaxDepth; d++)
        {
            Enumeration eP = vParents.elements();
            while (eP.hasMoreElements())
            {
                pNode = (MDSHierarchyNode) eP.nextElement();
                Enumeration eM = vMapHierarchy.elements();
                while (eM.hasMoreElements())
                {
                    mNode = (MDSHierarchyNode) eM.nextElement();
                    if (mNode.nParentId == pNode.nElementId)
                    {
                        if (mNode.sIpAddress.compareTo(sIpAddr) == 0)
                        {
                            return true;
                        }
                        else
                        { // children of element type 2 are searched on the next level
                            if (mNode.nElementType == 2)
                            {
                                vChilds.add(mNode);
                            }
                        }
                    }
                }
            }
            if (vChilds.size() > 0)
            {
                vParents = vChilds;
                vChilds = new Vector();
            }
        }
        return false;
    }

    /**
     *  requests the hierarchy of the given map from the server, marks the transparent radios
     *  that report an alarm state and refreshes the alarm levels of this view
     * @param nMapId id of the root map which's hierarchy is requested
     */
    private void getMapHierarchy(long nMapId)
    {
        Vector vHierarchy = null;
        try
        {
            java.io.ByteArrayOutputStream boutStream = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream objStream = new java.io.ObjectOutputStream(boutStream);
            com.MelriFen.MDS.MDSCommandAttributes attrib =
                new com.MelriFen.MDS.MDSCommandAttributes();

            attrib.sUser = controller.user.getUserName();
            attrib.sPassword = controller.user.getPassword();
            attrib.nCommandID = 14;
            attrib.nSubCommand = nMapId;
            attrib.sIO = null;

            objStream.writeObject(attrib);
            objStream.flush();
            objStream.close();

            java.io.ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher().sendRequest(
                boutStream, mdscmpApp.getCommandDispatcher().getTopologyPort());
            java.io.ObjectInputStream objinstream = new java.io.ObjectInputStream(bstreamin);
            attrib =
                (com.MelriFen.MDS.MDSCommandAttributes) objinstream.readObject();
            vHierarchy = (java.util.Vector) attrib.sIO;

            boolean xChange = false;
            if (vHierarchy != null)
            {
                java.util.Enumeration e = vHierarchy.elements();
                while (e.hasMoreElements())
                {
                    com.MelriFen.MDS.MDSHierarchyNode hNode =
                        (com.MelriFen.MDS.MDSHierarchyNode) e.nextElement();
                    if (hNode.sIpAddress.indexOf(':') > 0 && hNode.nAlarmState > 0)
                    {
                        xChange = true;
                        hNode.bChanged = true;
                        if (hNode.nAlarmState >= 0x00010000)
                        {
                            hNode.nSeverity = 4;
                            hNode.sTrapDetails = "This transparent radio is reporting a MAJOR alarm condition; click 'Show Alarm State' for details.";
                        }
                        else
                        {
                            hNode.nSeverity = 1;
                            hNode.sTrapDetails = "This transparent radio is reporting a MINOR alarm condition; click 'Show Alarm State' for details.";
                        }
                    }
                }
            }
        }
        catch (java.io.IOException e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "ERROR in loading map hierarchy", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "Loading Map-hierarchy Exception", JOptionPane.ERROR_MESSAGE);
        }

        vMapHierarchy = vHierarchy;
        if (vMapHierarchy != null)
        {
            recalcAlarmLevel(0, 5);
            refreshAlarmLevels(1);
        }
    }

    /**
     * updates alarm levels in the alarm hierarchy table for every node with the given address
     * (elements of type 2 are skipped); if anything changed, the hierarchy is
     * recalculated -- alarms for parents will be updated accordingly
     * @param ipAddress address of the device which alarm is marked
     * @param severity severity of the alarm
     * @param clearFlag set if the alarm is to be cleared
     * @param sInfo alarm details
     * @return returns <b>true</b> if some object of this vector has changed its state,
     * <b>false</b> otherwise
     */
    private boolean markHierarchy(String ipAddress, int severity, boolean clearFlag, String sInfo)
    {
        boolean somethingChanged = false;
        if (vMapHierarchy == null) return false;
        java.util.Enumeration e = vMapHierarchy.elements();
        while (e.hasMoreElements())
        {
            MDSHierarchyNode eq = (MDSHierarchyNode) e.nextElement();
            if (eq.nElementType == 2) continue;
            // only nodes with this address are marked
            if (eq.sIpAddress.compareTo(ipAddress) == 0)
            {
                if (clearFlag)
                {
                    if (eq.nSeverity != 0 && eq.nSeverity <= severity)
                    {
                        eq.nSeverity = 0;
                        eq.sTrapDetails = sInfo;
                        somethingChanged = true;
                        eq.bChanged = true;
                        eq.bAcknowledged = false;
                    }
                }
                else
                {
                    if (eq.nSeverity <= severity)
                    {
                        eq.sTrapDetails = sInfo; // update trap details nevertheless

                        if (eq.nSeverity < severity)
                        {
                            eq.nSeverity = severity;
                            somethingChanged = true;
                            eq.bChanged = true;
                            eq.bAcknowledged = false;
                        }
                    }
                }
                if (trapSoundLevel == 2)
                {
                    if (eq.bAcknowledged == false)
                    {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        }

        if (!somethingChanged) return false;
        else
        {
            this.recalcAlarmLevel(0, 5);
        }
        return somethingChanged;
    } // markHierarchy()

} // MDSCMPGraphView
