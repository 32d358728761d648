package com.MelriFen.CMP;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSHierarchyNode;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoViewListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Map view for the CMP applet; bModified records unsaved edits to the map made through the
 * property and connection dialogs.
 */
public class MDSCMPGraphView extends JGoGridView implements JGoViewListener
{

	private MDSCMPGraphApplet mdscmpApp;

	private boolean bModified = false;

	// Controller
	MDSCMPController controller;

	/**
	 * Retrieves the remote radios of an entraNET access point.
	 * Returns null if the list of remotes could not be obtained.
	 */
	Vector getEnetRemotes(MDSNetworkNode eNet, long nTimeout, int nRetries)
	{
		MDSCommandAttributes obj = new MDSCommandAttributes();
		obj.nCommandID = 52;
		obj.sUser = controller.user.getUserName();
		obj.sPassword = controller.user.getPassword();
		obj.sIO = eNet.sIPAddress;
		// For these commands the timeout travels in nSubCommand and the retry count in nReturnID;
		// the dispatcher's reply overwrites nReturnID with the result code.
		obj.nSubCommand = nTimeout;
		obj.nReturnID = nRetries;
		obj.sReadCommunity = eNet.sReadCommunity;
		obj.sWriteCommunity = "";
		obj = getCommandDispatcher().dispatchCommand(obj, getCommandDispatcher().getNodeDiscoveryPort());

		// A return ID of 1 means the dispatch worked, and sIO then holds an array of String rows,
		// one per remote; otherwise sIO is not read and the error message is shown.
		if (obj.nReturnID == 1)
		{
			Vector vRadioList = new Vector();
			Object[] sRadioTable = (Object[]) obj.sIO;
			for (int nRow = 0; nRow < sRadioTable.length; nRow++)
			{
				String[] sRow = (String[]) sRadioTable[nRow];
				System.out.print("Discovering: ");
				for (int nCol = 0; nCol < sRow.length; nCol++)
				{
					System.out.print(sRow[nCol] + ", ");
				}
				System.out.println();

				// query each remote through the access point
				obj = new MDSCommandAttributes();
				// A remote is addressed through its access point as "<AP address>::<first column
				// of the row>"; the same first column is converted to lUnitId below.
				String remAddr = eNet.sIPAddress + "::" + sRow[0];
				obj.nCommandID = 44;
				obj.sUser = controller.user.getUserName();
				obj.sPassword = controller.user.getPassword();
				obj.sIO = remAddr;
				obj.nSubCommand = nTimeout;
				obj.nReturnID = nRetries;
				obj.sReadCommunity = eNet.sReadCommunity;
				obj.sWriteCommunity = eNet.sWriteCommunity;
				obj.nDbError = 0;
				obj = getCommandDispatcher().dispatchCommand(obj, getCommandDispatcher().getNodeDiscoveryPort());

				if (obj.nReturnID == 1)
				{
					MDSNetworkNode nRadio = (MDSNetworkNode) obj.sIO;
					nRadio.lUnitId = MDSConstants.getValue(sRow[0]);
					nRadio.mapAttributes.sDisplayName = nRadio.sName;
					System.out.println("Corrected: " + nRadio.sName + ", " + nRadio.sModel + ", " + nRadio.lUnitId
							+ ", ");
					vRadioList.add(nRadio);
				} else
				{
					// A remote that fails is reported and left out, so the returned list can be
					// shorter than the table, or empty.
					JOptionPane.showMessageDialog(this,
							"Error in getting the eNET Remote radio for (" + remAddr + "). Skipping this radio\n"
									+ obj.sMessage,
							"Radio discovery error", JOptionPane.ERROR_MESSAGE);
				}
			}
			return vRadioList;
		}

		JOptionPane.showMessageDialog(this,
				"Error in getting the list of remotes for entraNET AP " + eNet.sIPAddress + ".\n" + obj.sMessage,
				"Radio discovery error", JOptionPane.ERROR_MESSAGE);
		return null;
	}

	/**
	 * Gives a node without device data a fresh MDSNetworkNode and runs initMDSCMPNode on it before
	 * the dialog opens, so the dialog always has a node to work on.
	 */
	MDSCMPAttributesDlg showProperties(MDSCMPNetNode node, boolean bModify)
	{

		if (node.mdscmpNode == null)
		{
			node.mdscmpNode = new MDSNetworkNode();
			initMDSCMPNode(node);
		}

		MDSCMPAttributesDlg dlg = new MDSCMPAttributesDlg(getApp().getParentFrame(), node, bModify);
		showDialog(dlg);

		// The map is marked modified, and the label takes the display name, only when the dialog
		// reports modified and bRet is false.
		if (!dlg.bRet && dlg.isModified())
		{
			bModified = true; // set the map modified flag
			node.getLabel().setText(node.mdscmpNode.mapAttributes.sDisplayName);
		}
		repaint(); // always repaint which erases the selection handles which
		// is annoying
		return dlg;
	}

	void pollSelectedNode()
	{
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);

		CMPPollNode pnDlg = new CMPPollNode(
				getApp().getParentFrame(), 
				this,
				"Poll Node " + node.mdscmpNode.sIPAddress, 
				node.mdscmpNode);
		
		showDialog(pnDlg);

	}

	void showAlarmState()
	{

		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);

		MDSHierarchyNode hierNode = null;

		if (node != null)
		{
			if (node.mdscmpNode != null)
			{
				if ((hierNode = retrieveHierNode(node)) != null)
				{
					CMPAlarmState almDlg =
						new CMPAlarmState(getApp().getParentFrame(), "Alarm state for " + node.mdscmpNode.sName,
								hierNode);
					showDialog(almDlg);
				}
			}
		}
	}
	
	/** 
	 * Displays a properties dialog for the selected object: a Node
	 * Properties Dialog for objects of type MDSCMPNetNode and a
	 * connection Properties dialog for objects of type MDSCMPLink.
	 * Any other selected objects are not supported and do nothing.
	 */
	void showAttributes()
	{

		// determine selected object
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		// if no object selected, return
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		JGoObject Obj = (JGoObject) getDoc().getObjectAtPos(pos);

		// test for the type of object
		if (Obj instanceof MDSCMPNetNode)
		{
			// object is a node
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node == null || node.mdscmpNode == null)
			{
				// invalid node
				return;
			}

			// The map lock state decides whether the dialogs open for editing or read only.
			showProperties(node, !mdscmpApp.lockUnlockmap.getState());
		} else if (Obj instanceof MDSCMPLink)
		{
			// object is a link
			MDSCMPLink conn = (MDSCMPLink) Obj;

			MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.getParentFrame(), conn
					.getConnectionAttributes(), !mdscmpApp.lockUnlockmap.getState());
			showDialog(dlg);
			if (dlg.isModified())
				bModified = true;

			// Connection attributes are applied after the dialog whether or not it reports a
			// change.
			conn.setAttributes();
			repaint();
		}
	}

	void telnet()
	{
		String telnetCmd = "telnetNT ";
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);

		telnetCmd += node.mdscmpNode.sIPAddress;
		Process p = LaunchProcess(telnetCmd);
		if (p == null)
		{
			MDSCMPGraphApplet.showMessageDialog("telnetNT.exe not found in user directory", "Telnet Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}


	void connectToWebServer()
	{
		String sWebLink = "http://www.vendor.example";
		String sBrowser = "";
		Properties p;
		p = loadProperties(0);
		if (p == null)
			return;
		sBrowser = p.getProperty("Browser");
		sWebLink = p.getProperty("HomePage");

		JGoObject Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				sWebLink = "http://" + node.mdscmpNode.sIPAddress;
			}
		}

		// A browser value holding a path separator is treated as a full path and checked for
		// existence; a bare name is launched as given. A selected node's address replaces the
		// HomePage link.
		if (sBrowser != null && sBrowser.length() > 0)
		{
			if (sBrowser.indexOf(File.separatorChar) >= 0)
			{
				// The user has specified a full path for the browser
				// executable; check that the file exists.
				File browseExec = new File(sBrowser);
				if ( ! browseExec.exists() )
				{
					String msgStr = "CMP Property 'Browser' gives a program name which does not exist: '";
					msgStr = msgStr + sBrowser + "'.\nWeb browser might not launch properly.\n\n";
					msgStr = msgStr + "Continue?";
					int retval = JOptionPane.showConfirmDialog(
							mdscmpApp.getGlassPane(),
							msgStr,
							"Browser file not found",							
							JOptionPane.YES_NO_OPTION);
					
					//A return value of '1' means the user wants to stop the invokation
					if ( retval == JOptionPane.NO_OPTION)
					{
						this.repaint();
						return;
					}
				}
			}
			String sLaunchBrowser = sBrowser + " " + sWebLink;
			LaunchProcess(sLaunchBrowser);
		} else
		{
			MDSCMPGraphApplet.showMessageDialog("The Web Browser command ('Browser') is not defined in the Properties file", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	void launchIConductor()
	{
		launchApp("AppIConductor", "iConductor", null);
	}

	void launchIPorter()
	{
		launchApp("AppIPorter", "iPorter", null);
	}

	/**
	 * Keeps asking for the executable until it exists and starts; cancelling the chooser ends the
	 * loop. Each chosen path is stored as a client property under sAppPropName.
	 */
	void launchApp(String sAppPropName, String sAppName, String sParams)
	{
		String sAppFile = "";
		if (sParams == null)
			sParams = "";

		Properties p;

		p = loadProperties(0);

		// "app.exe" is used when the property is missing, and it is usually not found, which
		// brings up the chooser.
		sAppFile = p.getProperty(sAppPropName, "app.exe");

		try
		{
			File fAppFile = new File(sAppFile);
			while (true)
			{
				if (!fAppFile.exists())
				{
					JFileChooser fc = new JFileChooser("C:\\Program Files"); //$NON-NLS-1$
					fc.setDialogTitle("Please select the '" + sAppName + "' executable file");

					int nSel = fc.showOpenDialog(this);
					if (nSel != JFileChooser.APPROVE_OPTION)
						break;
					fAppFile = fc.getSelectedFile();
					sAppFile = fAppFile.getPath();
					getApp().setClientProperty(sAppPropName, sAppFile);
				}
				Process proc = LaunchProcess(sAppFile + " " + sParams);
				if (proc != null)
					break;

				MDSCMPGraphApplet.showMessageDialog("Unable to start '" + sAppFile
						+ "'. Please check the filename and path.",
						"Application Launch Error", JOptionPane.ERROR_MESSAGE);
			}
		} catch (NullPointerException e)
		{
			System.out.println(e.getMessage());
		}
	}


	public static void helpItem(String helpFile)
	{
		// code for display of help file

		String sHelpDir = MDSCMPConstants.sUserDir + File.separator + "help" + File.separator;
		String sLaunchHelp = "winhlp32 ";
		// With help text "X file.hlp", X comes before the help directory path; for example "-k
		// file.hlp" gives "winhlp32 -k <userdir>/help/file.hlp". A space in position 0 is not
		// treated as a separator.
		int p = helpFile.indexOf(" ");

		// if helpFile contains a space, the part before it is passed on
		// ahead of the help file path
		if (p > 0 && p < helpFile.length())
			sLaunchHelp += helpFile.substring(0, p) + " " + sHelpDir + helpFile.substring(p + 1);
		else
		{
			// plain help file name
			sLaunchHelp += sHelpDir + helpFile;
		}
		LaunchProcess(sLaunchHelp);
	}

	void downloadNewFirmware()
	{
		JGoObject Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				// Firmware, config file and event log functions open only for radio categories;
				// other devices get an error, and a non-node selection gets the "select a radio"
				// message.
				if (!MDSConstants.isARadio(node.mdscmpNode.nCategory)) 
				{
					MDSCMPGraphApplet.showMessageDialog(
							"Device " + node.getText() + " does not support this function", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				CMPFirmwareDlg dlg = 
					new CMPFirmwareDlg(
							getApp().getParentFrame(), 
							this,
							"Download New Firmware -- " + node.getText(),
							true, node.mdscmpNode);
				showDialog(dlg);
				getApp().repaint();
				return;
			}
		}
		MDSCMPGraphApplet.showMessageDialog("You must first select an MDS Radio to use this function.", "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	void downloadUploadConfigurationFile()
	{
		JGoObject Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				if (!MDSConstants.isARadio(node.mdscmpNode.nCategory)) 
				{
					MDSCMPGraphApplet.showMessageDialog(
							"Device " + node.getText() + " does not support this function", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				CMPConfigFileDlg dlg = new CMPConfigFileDlg(getApp().getParentFrame(), this,
						"Download/Upload Config Files -- " + node.mdscmpNode.sName, true, node.mdscmpNode);
				showDialog(dlg);

				getApp().repaint();
				return;
			}
		}
		MDSCMPGraphApplet.showMessageDialog("You must first select an MDS Radio to use this function.", "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	void getEventLog()
	{
		JGoObject Obj = (JGoObject) getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				if (!MDSConstants.isARadio(node.mdscmpNode.nCategory)) 
				{
					MDSCMPGraphApplet.showMessageDialog(
							"Device " + node.getText() + " does not support this function.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				CMPEventLogDlg dlg = 
					new CMPEventLogDlg(getApp().getParentFrame(), 
							"Event Log Viewer -- " + node.getText(), 
							true,
							node.mdscmpNode,
							this);
				showDialog(dlg);
				return;
			}
		}

		MDSCMPGraphApplet.showMessageDialog("You must first select an MDS Radio to use this function.", "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	void diagnosticWizard()
	{
		/* does nothing*/
	}

	void newLedrRadio(ActionEvent e)
	{
		newNode( 
				mdscmpApp.getPalette().netLEDRRadio, e);
	}

	void newiNetAccessPoint(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netAccessPoint, e);
	}

	void newiNetStation(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netStation, e);
	}

	void newDocsisUnit(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netDocsisUnit, e);
	}

	void newGenericIP(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netGenericIP, e);
	}

	void newRadMux(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netRadMux, e);
	}

	void newGateNET(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netGateNET, e);
	}

	void newMDS5800(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netMDS5800, e);
	}

	void newABFullAccess(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netABFullAccess, e);
	}

	void newENET(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netENET, e);
	}

	void newDummyNode(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netDummy, e);
	}


	void newSubMap(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netSubMap, e);
	}

	void newWireLink(ActionEvent e)
	{
		newConnection(mdscmpApp.getPalette().netWireLink, e);
	}

	void newWirelessLink(ActionEvent e)
	{
		newConnection(mdscmpApp.getPalette().netWirelessLink, e);
	}

	// View traps from selected node only
	void viewTraps()
	{
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();    		
		
		if (pos == null)
		{
			return;
		}    		
		
		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);
		
		String sIPAddress = node.mdscmpNode.sIPAddress;    	
		// The string comparison with "" is by reference, so an empty string that is not the same
		// object still goes through; the address is resolved to a host name before use.
		if (sIPAddress != null &&  sIPAddress != "")
		{
			sIPAddress = getHostName(sIPAddress);
			viewTraps(sIPAddress);
		}
	}
	
	// View all traps from all MDS devices
	void viewAllTraps()
	{
		viewTraps("null");    			
	}

	// Launch Trap Tracker Console
	void viewTraps(String sIPAddress)
	{
		String sTrapDir			= null;
		String sJavaHome 		= null;
		String sApplication		= null;		
		String sClassPath		= null;
		String sLog				= null;

		String sAppFile = null;
		Properties p = loadProperties(0);
		sAppFile = p.getProperty("TrapTrackerConsole");
		
		// A TrapTrackerConsole value shorter than 5 characters counts as unset; the Trap Tracker
		// properties file (loadProperties(1)) is then tried, and failing that the path is forced
		// to a nonexistent file so the chooser below opens.
		if (sAppFile == null || sAppFile.length() < 5)
		{
			Properties tp = loadProperties(1);					
			
			if (tp != null)
			{
				sTrapDir		= tp.getProperty("TrapTrackerDir");
				sJavaHome 		= tp.getProperty("JavaHome");
				sApplication	= tp.getProperty("Application");		    		
				sLog        	= tp.getProperty("Log");	
				
				String sErrMsg = "";	
	    		if (sApplication != null && sApplication.length() >= 5)
				{					
					// run the Trap Tracker jar with the configured Java runtime
					sApplication = sTrapDir + File.separator + sApplication;
					
					File appFile = new File(sApplication);
					if (!appFile.exists())
					{
						sErrMsg = "File \"" + sApplication + "\", defined in the Trap Tracker properties file, does not exist.";
						MDSCMPGraphApplet.showMessageDialog(sErrMsg, "Could not run Trap Tracker", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Builds a quoted command line for javaw.exe under JavaHome, with user.dir set
					// to the Trap Tracker directory and the jar path quoted, so paths with spaces
					// stay single arguments.
					String sJava = "\"" + sJavaHome + File.separator + "bin" + File.separator + "javaw.exe" + "\" ";
					
					sJava = sJava + " -Duser.dir=\"" + sTrapDir + "\"";
					
					sJava = sJava + " -jar \"" + sApplication + "\" ";
					
					// The literal string "null", not a null reference, is how viewAllTraps asks
					// for traps from every device; no address argument is added in that case.
					if (sIPAddress != null && !sIPAddress.equals("null"))
						sJava = sJava + sIPAddress;
					
					LaunchProcess(sJava);
					return;
				}
			}    		
			sAppFile = "C:\\doesNotExist.xxx";
		}					
		
		try
		{
			File fAppFile = new File(sAppFile);
			// Loops until an existing file is picked; cancelling the chooser returns without
			// launching. The choice is saved as the TrapTrackerConsole client property for later
			// calls.
			while (!fAppFile.exists())
			{
				String dirPath = "C:\\Program Files\\Prism Microsystems\\TrapTracker";													
				File fDir = new File(dirPath);
				
				if( !fDir.exists() )
				{	
					dirPath = "D:\\Program Files\\Prism Microsystems\\TrapTracker";													
					fDir = new File(dirPath);
					
					if( !fDir.exists() )
						dirPath = "C:\\Program Files";
				}	
				
				JFileChooser fc = new JFileChooser(dirPath); //$NON-NLS-1$
				fc.setDialogTitle("Please select the executable file for Trap Tracker Console");

				fc.setFileFilter(new ExeFilter(this));

				int nSel = fc.showOpenDialog(this);
				if (nSel != JFileChooser.APPROVE_OPTION)
					return;
				fAppFile = fc.getSelectedFile();
				sAppFile = fAppFile.getPath();
				getApp().setClientProperty("TrapTrackerConsole", sAppFile);
			}
		} catch (NullPointerException e1)
		{
			
			System.out.println(e1.getMessage());
			return;
		}

		Process proc = LaunchProcess(sAppFile);
		if (proc == null)
		{
			MDSCMPGraphApplet.showMessageDialog("Unable to start '" + sAppFile + "'. Please check the filename and path.",
					"Application Launch Error", JOptionPane.ERROR_MESSAGE);
		}
	}	

}
