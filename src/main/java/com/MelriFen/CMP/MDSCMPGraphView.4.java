package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSMapElement;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoViewListener;
import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import javax.swing.JOptionPane;

public class MDSCMPGraphView extends JGoGridView implements JGoViewListener
{

  private MDSCMPGraphApplet mdscmpApp ;
	static Vector listProcesses = new Vector();
	private MDSMapElement mainMap = null;
  private long [] nMapIds ;
  private String [] sListMaps;
	boolean bQueryMaps  = true ;   // when Map is saved we need to re-query 
  private Vector nodesFound = new Vector();  // to keep track of the node scanning
  private String [] sIpRange = new String[5];
	private boolean bModified = false ; //true when user moved/changed object
	Vector lParentMapIds ;
	Vector lParentMapNames ;
	private Vector vGarbageCollection = new Vector() ;
	public long nDefaultMapId = -1 ;    //map id of last loaded map
  MDSCMPController controller; 


  void getCurrentCounters()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        MDSCMPGraphApplet.showMessageDialog("You must select a node"
            + "to use this function." , "Error", JOptionPane.ERROR_MESSAGE);
        this.repaint();
        return ;
      }
      String ipAdd = selNode.mdscmpNode.sIPAddress ;
      if (selNode.mdscmpNode.bSnmpEnabled == false)
      {
        int retval = JOptionPane.showConfirmDialog(mdscmpApp.getGlassPane(), selNode.getText()+ " does not have SNMP " +
            "capability; this function may not work.\n\nContinue?" , 
            "Not valid for this device", JOptionPane.YES_NO_OPTION);
        if (retval == JOptionPane.NO_OPTION)  // the user pressed NO
          return ;
      }
      CMPIfStatsDialog statDialog = new CMPIfStatsDialog(mdscmpApp.getParentFrame(),"Interface Statistics",mdscmpApp.vFrames,selNode.mdscmpNode,this);  
      boolean bSnmpOk = statDialog.updateStats(-1) ;
      if (bSnmpOk)
        statDialog.show();
      else 
        statDialog.dispose();
      this.repaint();
      return ;
    }
    MDSCMPGraphApplet.showMessageDialog("You must select a node" + "to use this function." , "Error", JOptionPane.ERROR_MESSAGE);
    this.repaint();
  }

  void getRadioStats()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        this.repaint();
        return ;
      }
      String ipAdd = selNode.mdscmpNode.sIPAddress ;
      if (selNode.mdscmpNode.bSnmpEnabled == false)
      {
        int retval = JOptionPane.showConfirmDialog(mdscmpApp.getGlassPane(), selNode.getText()+ " does not have SNMP " +
            "capability; this function may not work.\n\nContinue?" , 
            "Not valid for this device", JOptionPane.YES_NO_OPTION);
        if (retval == JOptionPane.NO_OPTION)  // the user pressed NO
          return ;
      }
      MDSCMPPerfStatsDlg rStatDlg = new MDSCMPPerfStatsDlg(mdscmpApp.getParentFrame(),"Radio Statistics",mdscmpApp.vFrames,selNode.mdscmpNode,this);  
      if (selNode.mdscmpNode.nCategory == 5)
        rStatDlg.show();
      else
      {
        boolean bSnmpOk = rStatDlg.updateStats(selNode.mdscmpNode.nCategory) ;
        if (bSnmpOk)
          rStatDlg.show();
        else 
          rStatDlg.dispose();
      }
      this.repaint();
      return ;
    }
    this.repaint();
  }

  public void availReport()
  {
    //radio avail report 
    CMPAvailDlg statDialog = new CMPAvailDlg(mdscmpApp.getParentFrame(),this,"Availability Report",true);  
    statDialog.show();
    this.repaint();
  }	
  
  void findNewElements()
  {
    MDSCMPNodeDiscoveryDlg discoveryDlg = new MDSCMPNodeDiscoveryDlg(mdscmpApp.getParentFrame(),this,sIpRange,nodesFound);
    showDialog(discoveryDlg);
  }

  void getPerfHistory()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        this.repaint();
        return ;
      }
      CMPPerfHistDlg statDialog = new CMPPerfHistDlg(mdscmpApp.getParentFrame(),"Radio Performance History",selNode.mdscmpNode,this);  
      statDialog.show();
    }
    this.repaint();
  }

  void xparentNWStatusCheck()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        this.repaint();
        return ;
      }
      CMPTranspNWCheckDlg statDialog = new CMPTranspNWCheckDlg(mdscmpApp.getParentFrame(),this,
           "Transparent Radio Network Status Check",selNode,true);  
      statDialog.show();
    }
    this.repaint();
  }

	static Process LaunchProcess(String scmd)
	{
		Process newProc = null ;
		if (scmd == null)
			return null ;
		
		try 
		{
		  newProc = Runtime.getRuntime().exec(scmd) ;
			if (newProc != null)
				listProcesses.add(newProc) ;
		
		} 
		catch (IOException ioe) 
		{
			System.out.println(ioe.getMessage());
		}	
		return newProc ;		
	
	}

	static void killProcess()
	{
		Process p = null ;
		for (int i=0; i<listProcesses.size(); i++)
		{
			try
			{
				p = (Process)listProcesses.get(i) ;
				p.exitValue() ;
			}
			catch (IllegalThreadStateException ille)
			{
				try
				{
					p.destroy() ;
				}
				catch (IllegalThreadStateException ille2) {}
			}
		}
		listProcesses.clear() ;
	}

	void load()
	{
	  // first check if current map has been saved
		if (save(true) == JOptionPane.CANCEL_OPTION)
			return ;
		
		ByteArrayOutputStream boutStream = null ;
		ObjectOutputStream objStream = null ;
    
    setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
		
		try
		{
			
			MDSCMPLoadMapDlg loadDlg = loadMapFromList() ;// first ask user to select a map
			if (loadDlg == null)    // user hit cancel or created a new map
			{
				setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
				return ;
			}
			
			MDSCommandAttributes attrib = null ;
			boutStream = new ByteArrayOutputStream()  ;
			objStream = new ObjectOutputStream(boutStream) ;
			attrib = new MDSCommandAttributes() ;
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 1 ;
			// a new default map is requested with a map ID of -1
			attrib.nSubCommand = (loadDlg.isNewDefault()) ? -1 : nMapIds[loadDlg.getSelectedIndex()];
			attrib.sIO = new Long(nMapIds[loadDlg.getSelectedIndex()]) ;
			objStream.writeObject(attrib) ;
			objStream.flush() ;
			objStream.close() ;
			ByteArrayInputStream bstreamin =  this.mdscmpApp.getCommandDispatcher().sendRequest(boutStream,
					this.mdscmpApp.getCommandDispatcher().getTopologyPort());
			//bstreamin will have the loaded map in serialized structure - extract the info from it

			if (load(bstreamin) == 1)
			{
				this.setMapName(sListMaps[loadDlg.getSelectedIndex()]);
				bModified = false ; //to detect modifications in the future
				nDefaultMapId = mainMap.nMapID ; //save the loaded map id as the default map id		
				getMapHierarchy(nMapIds[loadDlg.getSelectedIndex()]) ;
			}
			else
				this.mainMap.nMapID = -1 ;  //set map ID to -1 to indicate that it hasn't been loaded correctly
		}
		catch (IOException IOEM)
		{
			MDSCMPGraphApplet.showMessageDialog(IOEM.getMessage(), "Load Map Error", JOptionPane.ERROR_MESSAGE) ;
		}
		lParentMapNames.removeAllElements();
		lParentMapIds.removeAllElements();	
		MDSCMPAppAction.updateAllActions();
    setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	MDSCMPLoadMapDlg loadMapFromList()
	{

		if (bQueryMaps || sListMaps == null)
			getAllMapNames() ;  //force a query of maps
		bQueryMaps = false ;
		MDSCMPLoadMapDlg loadDlg = new MDSCMPLoadMapDlg(mdscmpApp.getParentFrame(),this, sListMaps,true);
		showDialog(loadDlg);
    
			
		if (loadDlg.getReturnValue() || loadDlg.getSelectedIndex()  == -1)
			return null ;  // user pressed Cancel
		if (loadDlg.isNewMap())
		{
		  setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
			MDSMapElement netNew = new MDSMapElement() ;  // create a new map in the server repository
			netNew.nMapID = -1 ; // this is a new request
			netNew.nCommand = 1 ;
			netNew.sDisplayName = loadDlg.getNewMap() ;
			netNew.X = netNew.Y = 500 ;   //set dimension to 500 x 500
			netNew = createMap(netNew) ;
			if (netNew != null)
			{
				mainMap = null ; // release recent mainMap for GC
				mainMap = netNew ;
				this.setMapName(loadDlg.getNewMap());
				this.getDoc().deleteContents();
			}
		  setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
			return null ; 
		}
		return loadDlg ;
	}

	void getAllMapNames()	{ 	getAllMapNames(true) ; }

	void getAllMapNames(boolean bPrintMsg)
	// gets names of all maps currently defined on the server; sListMaps will hold the
	// names
	
	{
		ByteArrayOutputStream boutStream = null ;
		ObjectOutputStream objStream = null ;
    
    setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
			MDSCommandAttributes attrib = null ;
			attrib = new MDSCommandAttributes() ;
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 4 ; // command that returns Map list
			boutStream = new ByteArrayOutputStream()  ;
			objStream = new ObjectOutputStream(boutStream) ;
			objStream.writeObject(attrib) ;
			objStream.flush() ;
			objStream.close() ;
			ByteArrayInputStream bstream =  this.mdscmpApp.getCommandDispatcher().sendRequest(boutStream,
					this.mdscmpApp.getCommandDispatcher().getTopologyPort());
			ObjectInputStream instream = new ObjectInputStream(bstream) ;
			attrib = (MDSCommandAttributes)instream.readObject() ;
			if (attrib.nReturnID == 1)
			{
				int nObjCount = instream.readInt() ;
				sListMaps = new String[nObjCount] ;     
				nMapIds = new long[nObjCount] ;  //parallel array of map ids
				// retrieve the array of maps and the map ids
				Object obj = instream.readObject();
				if (obj instanceof String[])
					sListMaps = (String[])obj ;
				obj = instream.readObject() ;
				if (obj instanceof long[])
					nMapIds = (long []) obj ;

        // now prune the displayed map list with the user's maplist (stored as vector of 
        // ids)
        Vector vListMaps = new Vector();
        Vector vMapIds = new Vector();
        for (int i=0; i<sListMaps.length; i++)
        {
          if (controller.user.getMapList().contains(Long.toString(nMapIds[i])))
          {
            vListMaps.addElement(sListMaps[i]);
            vMapIds.addElement(Long.toString(nMapIds[i]));
          }
        }
        // transfer our temp vectors-arrays into the original arrays
        sListMaps = new String[vListMaps.size()];
        vListMaps.toArray(sListMaps);
        nMapIds = new long[vMapIds.size()];
        for (int i=0; i<vMapIds.size();i++)
          nMapIds[i] = Long.parseLong((String)vMapIds.get(i));
			}
			else 
			{ // if no maps were found  or other error
				if (bPrintMsg && (attrib.nReturnID != 0 || attrib.sMessage.compareTo("No maps found on MDSServer") == 0))
					MDSCMPGraphApplet.showMessageDialog("No maps are defined for NETview; click \"New Map\" to create one.", "No maps defined", JOptionPane.INFORMATION_MESSAGE) ;
				else
					MDSCMPGraphApplet.showMessageDialog(attrib.sMessage, "List Maps Error", JOptionPane.INFORMATION_MESSAGE) ; 
				sListMaps = null ;
				nMapIds = null ;
			}
			instream.close() ;
			bstream.close() ;
		}
		
		catch (ClassNotFoundException CNFE)
		{
			MDSCMPGraphApplet.showMessageDialog(CNFE.getMessage(), "List Maps Error", JOptionPane.ERROR_MESSAGE) ;	
		}
		catch (IOException IOEM)
		{
			MDSCMPGraphApplet.showMessageDialog(IOEM.getMessage(), "List Maps Error", JOptionPane.ERROR_MESSAGE) ;
		}
    
      
    setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	long getMaxValue(long [] arrId)
	{
		long nMax = 0 ;
		if (arrId == null)
			return nMax ;

		for (int i=0; i<arrId.length; i++)
		{
			nMax = Math.max(nMax, arrId[i]) ;
		}
		return nMax ;
	}

	void setMapName(String sMapName)
	{
		if (mdscmpApp.getParentFrame() != null)
		  mdscmpApp.getParentFrame().setTitle("MDS NETview for \'" + controller.user.getUserName() + "\'" + 
					" - " + sMapName);
	}

/**
 * Saves current map on the server.  Returns 1 when the map was saved or there was nothing to save,
 * 2 when the user canceled, -1 on error, or the server's return id when the server refused the save.
 */
	int save(boolean bMessage)
	{
		int nRet = 1 ;
		boolean bHierChanged = false ;
		if (mainMap.nMapID == -1) return nRet ;  // if there is no map, return
		bHierChanged = bModified ;
		// the user can also LOCK map; thus, if LOCK is set, then we bypass getting
		// modification from coordinates
		if (!this.mdscmpApp.lockUnlockmap.getState() && somethingMoved())  
			bModified = true ;
		if (!bModified)
		{
			if (!bMessage)
				MDSCMPGraphApplet.showMessageDialog("There are no changes to save on this map", "Map unchanged", JOptionPane.INFORMATION_MESSAGE) ;
			return nRet ;
		}
		if (bMessage)
		{
			int nDRet = JOptionPane.showConfirmDialog(this, "Do you want to save the changes to map " + mainMap.sDisplayName + "?",
				"Confirm Save", JOptionPane.YES_NO_CANCEL_OPTION) ;
			if (nDRet ==  JOptionPane.NO_OPTION)
				return nRet ;
			if (nDRet == JOptionPane.CANCEL_OPTION)
				return JOptionPane.CANCEL_OPTION ;
		}
    
    setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
		
		try
		{
			ByteArrayOutputStream bStream = new ByteArrayOutputStream() ;
			ObjectOutputStream objStream = new ObjectOutputStream(bStream) ;
			MDSCommandAttributes attrib = new MDSCommandAttributes() ;
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 2;
			attrib.nSubCommand = 2L ;
			objStream.writeObject(attrib) ;   //first object is attributes
			objStream.flush() ;
			save(objStream) ;    // now the map
			objStream.close() ;
			ByteArrayInputStream istream = this.mdscmpApp.getCommandDispatcher().sendRequest(bStream,
					this.mdscmpApp.getCommandDispatcher().getTopologyPort());
			ObjectInputStream objInStream = new ObjectInputStream(istream) ;
			MDSCommandAttributes responseObj = (MDSCommandAttributes)objInStream.readObject() ;
			nRet = responseObj.nReturnID ;
			if (responseObj.nReturnID != 1)    // failure
				MDSCMPGraphApplet.showMessageDialog(responseObj.sMessage, "Save Map Error", JOptionPane.ERROR_MESSAGE) ;
			else
			{
				bModified = false ;  // turn off the modification indication
				MDSCMPGraphApplet.showMessageDialog("Map " +  mainMap.sDisplayName + " was saved.",
					"Save Map", JOptionPane.INFORMATION_MESSAGE) ;
				bQueryMaps = true ;
				vGarbageCollection.removeAllElements() ;
			}
			vGarbageCollection.clear() ;
		}
		catch (ClassNotFoundException CNFE)
		{
			MDSCMPGraphApplet.showMessageDialog(CNFE.getMessage(), "Save Map Error", JOptionPane.ERROR_MESSAGE) ;
			nRet = -1 ;	
		}
		catch (IOException IOEM)
		{
			MDSCMPGraphApplet.showMessageDialog(IOEM.getMessage(), "Save Map Error", JOptionPane.ERROR_MESSAGE) ;
			nRet = -1 ;		
		}
		if (nRet == 1 && bHierChanged)
		{
			getMapHierarchy(mainMap.nMapID);   //update this if user added/removed maps
		}
    setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
		return nRet ;
	}

	void saveAs()
	{
		String sName = getInputFromUser("Save As", "Enter new name for " +
			mainMap.sDisplayName + " map:") ;
		if (sName == null || sName.equals(""))
			return ;
		if (bQueryMaps || sListMaps ==  null)
			getAllMapNames(false);  //will force to go to the server if bQueryMaps true
		bQueryMaps =  false ;
    if (sListMaps != null)
    {
      for (int i=0; i<sListMaps.length; i++)
      {
        if (sListMaps[i].equals(sName))
        {
          MDSCMPGraphApplet.showMessageDialog("A map with name " + sName + " already exists on "+
              "MDS NETview server. First delete that map and then try save as again",
              "Save As Error", JOptionPane.ERROR_MESSAGE);
          return ;
        } 
      }
    }
		String sCurrentName = mainMap.sDisplayName ;
		long nMapId = mainMap.nMapID ;
		mainMap.sDisplayName = sName ;
		mainMap.nMapID = -1 ;  // -1 marks a new map, to be created under the name sName
		if (lParentMapIds.size() > 0)
			mainMap.nElementType = 2 ;
		mainMap.nCommand = 1 ;  // for top-level maps, create a new
		// map in the repository
		MDSMapElement eMap = createMap(mainMap) ; //returns reference to the new mainMap
		if (eMap != null)    // no errors
		{
			mainMap = null ; // release recent mainMap for GC
			mainMap = eMap ;
			// .. and commit the map information in the new map; first timestamp it
			Vector nPrevAttributes = modifyMapAttributes(mainMap.nMapID,
					1)  ;
			mainMap.nCommand = 2 ;
			save(false) ;   // now save the changes
			if (!bQueryMaps)
			{	
				// add to map list
				long lMapId = mainMap.nMapID ;
				MDSCommandAttributes attrib = new  MDSCommandAttributes() ;
				attrib.nCommandID = 8 ;
				attrib.sIO = new Long(lMapId) ;
				attrib.sUser  = controller.user.getUserName();
				attrib.sPassword = controller.user.getPassword();
				attrib = getCommandDispatcher().dispatchCommand(attrib,
						getCommandDispatcher().getTopologyPort());
				mainMap.sDisplayName = sCurrentName ;   //return map names to original so they are set right
				mainMap.nMapID = nMapId ;  //Also reset the map id to the original id, so they match
				modifyMapAttributes(nMapId,nPrevAttributes) ;  //use old attributes
			}
			else
				this.setMapName(sName) ;
		}
		else
		{
			MDSCMPGraphApplet.showMessageDialog("ERROR: Could not save this map as \'" + sName + "\'",
					"SAVE Error",
					JOptionPane.ERROR_MESSAGE);
			mainMap.sDisplayName = sCurrentName ;  //reset to original
			mainMap.nMapID = nMapId  ;  //reset to original 		
		}

	}
}
