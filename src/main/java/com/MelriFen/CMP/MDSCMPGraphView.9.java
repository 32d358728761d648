package com.MelriFen.CMP;

import com.MelriFen.CMP.Alerts.AlertsManager;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSHierarchyNode;
import com.MelriFen.MDS.MDSMapElement;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoViewListener;
import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class MDSCMPGraphView extends JGoGridView implements JGoViewListener {

	private MDSCMPGraphApplet mdscmpApp;

	String[] 		m_IconFiles 	= null;
	ImageIcon 		m_IconImages[] 	= null;

	private MDSMapElement mainMap = null;
	private boolean bModified = false;

	private Vector vMapHierarchy = null;
	MDSCMPController controller;

	private long lPreviousUpdateTime = System.currentTimeMillis( ) - 120000;

	/**
	 * Recursively compute the severity of a map entry from its children, and
	 * update its severity and acknowledged state when they change.
	 */
	private int recalcAlarmLevel( int nIndex, int nHierLevel )
	{
		if ( nHierLevel < 0 || nIndex < 0 || vMapHierarchy == null || nIndex >= vMapHierarchy.size( ) )
			return 0;
		MDSHierarchyNode hn = ( MDSHierarchyNode ) vMapHierarchy.elementAt( nIndex );
		if ( hn.nElementType != 2 )
			return hn.nSeverity;
		int currSev = 0;
		boolean allAck = true;
		for ( int i = 1; i < vMapHierarchy.size( ); i++ )
		{
			if ( i == nIndex )
				continue;
			MDSHierarchyNode baby = ( MDSHierarchyNode ) vMapHierarchy.elementAt( i );
			if ( baby.nParentId != hn.nElementId )
				continue;
			if ( baby.nElementType == 2 )
				baby.nSeverity = recalcAlarmLevel( i, nHierLevel - 1 );
			if ( currSev < baby.nSeverity )
				currSev = baby.nSeverity;
			if ( baby.nSeverity > 0 && !baby.bAcknowledged )
				allAck = false;
		}
		if ( hn.nSeverity != currSev )
		{
			( ( MDSHierarchyNode ) vMapHierarchy.elementAt( nIndex ) ).bChanged = true;
			( ( MDSHierarchyNode ) vMapHierarchy.elementAt( nIndex ) ).nSeverity = currSev;
		}
		if ( hn.bAcknowledged != allAck )
		{
			( ( MDSHierarchyNode ) vMapHierarchy.elementAt( nIndex ) ).bChanged = true;
			( ( MDSHierarchyNode ) vMapHierarchy.elementAt( nIndex ) ).bAcknowledged = allAck;
		}
		return currSev;
	}

	/**
	 * Show the trap information recorded for the selected node.
	 */
	void getTrapDetails( )
	{
		Object obj = null;
		JGoListPosition pos = getSelection( ).getFirstObjectPos( );
		if ( pos != null )
		{
			obj = getDoc( ).getObjectAtPos( pos );
			if ( obj != null )
			{
				if ( ( obj instanceof MDSCMPNetNode ) )
				{
					MDSCMPNetNode currNode = ( MDSCMPNetNode ) obj;
					if ( currNode.mdscmpNode.mapAttributes.nElementType == 0 )
					{
						String sTrapMsg = "No recent trap information for this device.";
						MDSHierarchyNode hn = retrieveHierNode( currNode );
						if ( hn != null )
						{
							if ( hn.sTrapDetails != null && hn.sTrapDetails.length( ) > 0 )
							{
								sTrapMsg = "The following trap caused the most recent color change:\n\n" + hn.sTrapDetails;
							}
						}
						MDSCMPGraphApplet.showMessageDialog( sTrapMsg, "Trap Details", JOptionPane.INFORMATION_MESSAGE );
						repaint( );
						return;
					}
				}
			}
		}
		MDSCMPGraphApplet.showMessageDialog( "You must first click on a node on the map to use this function.", "No node selected", JOptionPane.ERROR_MESSAGE );
		repaint( );
	}

	/**
	 * Find and return a hierarchy node based on the provided network node.
	 * @param nn Network node to search for
	 * @return The MDSHierarchyNode representation of the node. If not found,
	 * returns null.
	 */
	MDSHierarchyNode retrieveHierNode( MDSCMPNetNode nn )
	{
		if ( vMapHierarchy == null )
			return null;
		for ( int i = 1; i < vMapHierarchy.size( ); i++ )
		{
			MDSHierarchyNode baby = ( MDSHierarchyNode ) vMapHierarchy.elementAt( i );
			if ( nn.mdscmpNode.mapAttributes.nElementType == baby.nElementType )
			{
				if ( baby.nElementType == 2 && ( baby.nElementId == nn.mdscmpNode.nEquipmentID ) )
					return baby;
				if ( baby.nElementType == 0 && ( baby.sIpAddress.equalsIgnoreCase( nn.mdscmpNode.sIPAddress ) ) )
					return baby;
			}
		}
		return null;
	}


	/**
	 *  Refresh the alarm states for all nodes under a GateNet node
	 * @param gateNetAddr  IP address of the GateNet to check
	 * @return - list of alarms
	 */
	private MDSHierarchyNode[] refreshAlarmStates( String gateNetAddr )
	{
		MDSHierarchyNode [] aStates = null;
		try
		{
			ByteArrayOutputStream boutStream = new ByteArrayOutputStream( );
			ObjectOutputStream objStream = new ObjectOutputStream( boutStream );
			MDSCommandAttributes attrib = new MDSCommandAttributes( );
			// set the user name and password
			attrib.sUser = controller.user.getUserName( );
			attrib.sPassword = controller.user.getPassword( );
			attrib.nCommandID = 51;
			attrib.nSubCommand = 0;
			attrib.sIO = gateNetAddr;
			objStream.writeObject( attrib );
			objStream.flush( );
			objStream.close( );
			ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher( ).sendRequest( boutStream,
				mdscmpApp.getCommandDispatcher( ).getNodeDiscoveryPort( ) );
			ObjectInputStream objinstream = new ObjectInputStream( bstreamin );
			attrib = ( MDSCommandAttributes ) ( ( MDSCommandAttributes ) objinstream.readObject( ) );
			if ( attrib.sIO == null || ( ! ( attrib.sIO instanceof MDSHierarchyNode[] ) ) )
				return aStates;
			aStates = ( MDSHierarchyNode [] ) ( MDSHierarchyNode [] ) ( attrib.sIO );
		}
		catch ( IOException e )
		{
			MDSCMPGraphApplet.showMessageDialog( e.getMessage( ), "ERROR getting alarm states for transparent radios ", JOptionPane.ERROR_MESSAGE );
		}
		catch ( Exception e )
		{
			MDSCMPGraphApplet.showMessageDialog( "Exception while refreshing Alarm State/RSSI values: " + e.getMessage( ), "General Exception!",
				JOptionPane.ERROR_MESSAGE );
		}
		return aStates;
	}

	void modifyProperties( )
	{
		MDSCMPModPropertyDlg mpDlg = new MDSCMPModPropertyDlg( mdscmpApp.getParentFrame( ), "Modify properties", this );
		showDialog( mpDlg );
	}

	/**
	 * Set or change the background image of this view of the map.
	 * @param set  set = 0, clear background image.
	 * set =  1, select a background image stored on the server.
	 * set = 2, resize background to fit current window.
	 */
	void setBackground( int set )
	{
		if ( set == 0 && mainMap.sBackdropFile != null && mainMap.sBackdropFile.length( ) > 0 )
		{

			if ( JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane( ), "Do you wish to clear the background for this map?", "Clear background", JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
				return;
			mainMap.sBackdropFile = "";
			mainMap.nCommand = 2;
			bModified = true;
			setBackgroundImage( null );
		}
		else
		if ( set == 1 )
		{
			String bdropFile = null;
			bdropFile = selectImageFile( );
			if ( bdropFile != null && bdropFile.length( ) > 4 )
			{
				mainMap.sBackdropFile = bdropFile;
				mainMap.X = getWidth( );
				mainMap.Y = getHeight( );
				mainMap.nCommand = 2;
				bModified = true;
				setBackdrop( bdropFile );
			}
		}
		else
		if ( set == 2 )
		{
			if ( mainMap.sBackdropFile == null || mainMap.sBackdropFile.length( ) < 4 )
				return;
			if ( JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane( ), "Resize the background to fit the window?", "Clear background", JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
				return;
			mainMap.X = getWidth( );
			mainMap.Y = getHeight( );
			mainMap.nCommand = 2;
			bModified = true;
			setBackdrop( mainMap.sBackdropFile );
		}
	}

	private void setBackdrop( String bdropFile )
	{
		setBackgroundImage( null );
		if ( bdropFile != null && bdropFile.length( ) > 0 )
		{
			System.out.println( "Backdrop file = " + bdropFile );
			ImageIcon bkgdIcon = getImageFile( bdropFile );

			if ( bkgdIcon != null && bkgdIcon.getImage( ) != null )
			{
				System.out.println( "Setting background from icon image " + bkgdIcon.toString( ) );
				setBackgroundImage( bkgdIcon.getImage( ).getScaledInstance( mainMap.X, mainMap.Y, 0 ) );
			}
		}
		else
			if ( getBackgroundImage( ) != null )
				setBackgroundImage( null );
	}

	/**
	 * Prompt the user to select an image file that is already stored on the server.
	 * @return The file name selected, null if no file selected.
	 */
	String selectImageFile( )
	{
		String sFilename = null;
		setCursorImmediately( new Cursor( Cursor.WAIT_CURSOR ) );
		try
		{
			MDSCommandAttributes attrib = new MDSCommandAttributes( );
			attrib.nCommandID = 19;
			attrib.nSubCommand = 0;
			attrib = mdscmpApp.getCommandDispatcher( ).dispatchCommand( attrib, mdscmpApp.getCommandDispatcher( ).getTopologyPort( ) );
			if ( attrib.nReturnID == 1 )
			{
				String[] filenameList = ( String[] ) ( String[] ) attrib.sIO;
				sFilename = ( String ) JOptionPane.showInputDialog( this, "Please select a background image", "Select background", JOptionPane.QUESTION_MESSAGE, null, filenameList, null );
			}
			else
				MDSCMPGraphApplet.showMessageDialog( attrib.sMessage, "Error in getting Image file list", JOptionPane.ERROR_MESSAGE );
		}
		catch ( Exception e )
		{
			MDSCMPGraphApplet.showMessageDialog( e.getMessage( ), "Error in getting Image file list", JOptionPane.ERROR_MESSAGE );
		}

		setCursorImmediately( new Cursor( Cursor.DEFAULT_CURSOR ) );
		return sFilename;
	}

	/**
	 * Retrieve an image file from the server
	 * @param sFilename	The file name to fetch off of the server
	 * @return	The ImageIcon representation of the file.
	 */
	ImageIcon getImageFile( String sFilename )
	{
		ImageIcon img = null;
		if ( sFilename == null )
			return null;
		setCursorImmediately( new Cursor( Cursor.WAIT_CURSOR ) );
		try
		{
			MDSCommandAttributes attrib = new MDSCommandAttributes( );
			attrib.nCommandID = 20;
			attrib.sMessage = sFilename;
			attrib = mdscmpApp.getCommandDispatcher( ).dispatchCommand( attrib, mdscmpApp.getCommandDispatcher( ).getTopologyPort( ) );
			if ( attrib.nReturnID == 1 )
			{
				img = ( ImageIcon ) attrib.sIO;
			}
			else
				MDSCMPGraphApplet.showMessageDialog( attrib.sMessage, "Error in getting Image file", JOptionPane.ERROR_MESSAGE );
		}
		catch ( Exception e )
		{
			MDSCMPGraphApplet.showMessageDialog( e.getMessage( ), "Error in getting Image file", JOptionPane.ERROR_MESSAGE );
		}

		setCursorImmediately( new Cursor( Cursor.DEFAULT_CURSOR ) );
		return img;
	}

	/**
	 * get the ImageIcon for a given filename.  This looks first in the loaded icon list,
	 * then in the .Jar file for the image.
	 */
	public ImageIcon getImageByName( String sFName )
	{
		URL urlIcon;
		ImageIcon img = null;

		if ( m_IconFiles != null && m_IconImages != null )
		{
			for ( int i=0; i<m_IconFiles.length; i++ )
			{
				if ( sFName.compareToIgnoreCase( m_IconFiles[i] ) == 0 )
				{
					if ( i<m_IconImages.length )
						img = m_IconImages[i];
					break;
				}
			}
		}
		if ( img != null )
			return img;

		// Look in the .jar file, first by the plain name, then under builtin/.
		urlIcon = MDSCMPGraphApplet.class.getResource( sFName );
		if ( urlIcon == null )
			urlIcon = MDSCMPGraphApplet.class.getResource( "builtin/" + sFName );
		if ( urlIcon != null )
			img = new ImageIcon( urlIcon );
		return( img );
	}

	/**
	 *  Load either the mdscmp.Properties or the TrapTracker.Properties file, based on
	 * the input parameter.
	 * @param which	0 == load the mdscmp.Properties file, 1 == load the TrapTracker.Properties
	 * file.
	 * @return		Properties object for indicated properties file, null if error.
	 */
	protected Properties loadProperties( int which )
	{
		Properties p = new Properties( );
		String sPropFile = System.getProperty( "user.dir" ) + File.separator + "mdscmp.Properties";
		if ( which == 1 )
			sPropFile = System.getProperty( "user.dir" ) + File.separator + "TrapTracker.Properties";

		try
		{
			FileInputStream fin = new FileInputStream( sPropFile );
			p.load( fin );
			fin.close( );
		}
		catch ( IOException ie )
		{
			System.out.println( ie.getMessage( ) );
			return null;
		}

		return p;

	}

	/**
	 * Refresh the RSSI values
	 */
	void refreshRSSIValues( )
	{
		if ( ( System.currentTimeMillis( ) - lPreviousUpdateTime ) < 60000 )
			return;
		lPreviousUpdateTime = System.currentTimeMillis( );
		Properties p = loadProperties( 0 );
		boolean bRSSI = false;
		try
		{
			bRSSI =	p.getProperty( "RSSI" ).equals( "y" );
		}
		catch ( Exception e )
		{
		}
		if ( !bRSSI )
			return;

		Vector vIPAddr = new Vector();
		JGoListPosition listPos = getDocument( ).getFirstObjectPos( );
		while ( listPos != null )
		{
			JGoObject obj = getDocument( ).getObjectAtPos( listPos );
			if ( obj != null && obj instanceof MDSCMPNetNode )
			{
				MDSCMPNetNode node = ( MDSCMPNetNode ) getDocument( ).getObjectAtPos( listPos );

				if ( ( node.getActivityType( ) == 1 || node.getActivityType( ) == 3
					|| node.getActivityType( ) == 7 || node.getActivityType( ) == 14
					|| node.getActivityType() == 15 ) && bRSSI )
				{
					vIPAddr.add(node.mdscmpNode.sIPAddress);
				}
			}
			listPos = getDocument( ).getNextObjectPos( listPos );
		}

		String[] sIPAddr = new String[vIPAddr.size()];
		vIPAddr.toArray(sIPAddr);

		MDSCommandAttributes cmd = new MDSCommandAttributes();
		cmd.nCommandID = 57;
		cmd.nReturnID = 1;
		cmd.sIO = sIPAddr;

		MDSCommandAttributes reply = getCommandDispatcher().dispatchCommand(cmd, getCommandDispatcher().getPerformancePort(), 10000);

		// Check for output.
		if (reply.nReturnID != 1)
		{
			return;
		}

		Integer[] nRSSI = (Integer[])reply.sIO;
		int i = 0;
		listPos = getDocument( ).getFirstObjectPos( );
		while ( listPos != null )
		{
			JGoObject obj = getDocument( ).getObjectAtPos( listPos );
			if ( obj != null && obj instanceof MDSCMPNetNode )
			{
				MDSCMPNetNode node = ( MDSCMPNetNode ) getDocument( ).getObjectAtPos( listPos );
				if ( ( node.getActivityType( ) == 1 || node.getActivityType( ) == 3
					|| node.getActivityType( ) == 7 || node.getActivityType( ) == 14
					|| node.getActivityType() == 15 ) && bRSSI )
				{
					if( nRSSI[i].intValue() != -127 && nRSSI[i].intValue() != 0 )
						node.setPerf( "" + nRSSI[i] + "dBm" );
					else
						node.setPerf( "N/A" );
					++i;
				}
			}
			listPos = getDocument( ).getNextObjectPos( listPos );
		}
	}

	void nodeName( )
	{
		JGoListPosition listPos = getDocument( ).getFirstObjectPos( );
		while ( listPos != null )
		{
			JGoObject obj = getDocument( ).getObjectAtPos( listPos );
			if ( obj != null && obj instanceof MDSCMPNetNode )
			{
				MDSCMPNetNode node = ( MDSCMPNetNode ) getDocument( ).getObjectAtPos( listPos );
				int nodeType = node.getActivityType( );
				switch ( nodeType )
				{
					case 2:
						node.setText( "Access Point" );
						System.out.println( "Access Point" );
						break;
					case 7:
						node.setText( "Legacy" );
						System.out.println( "Legacy" );
						break;
					case 6:
						node.setText( "Proxy" );
						System.out.println( "Proxy" );
						break;
					case 5:
						node.setText( "Sub Map" );
						System.out.println( "Sub Map" );
						break;
					case 10:
						node.setText( "GateNet" );
						System.out.println( "GateNet" );
						break;
					case 11:
						node.setText( "MDS 5800" );
						System.out.println( "MDS 5800" );
						break;
					case 4:
						node.setText( "Broadband" );
						System.out.println( "Broadband" );
						break;
					case 3:
						node.setText( "Station RSSI = " );
						System.out.println( "Station" );
						break;
					case 0:
						node.setText( "IP" );
						System.out.println( "IP" );
						break;
					case 1:
						node.setText( "LedrRadio RSSI = " );
						System.out.println( "LedrRadio" );
						break;
					case 8:
						node.setText( "Dummy" );
						System.out.println( "Dummy" );
						break;
					case 9:
						node.setText( "MDS Digital Multiplexer" );
						System.out.println( "MDS Digital Muliplexer" );
						break;
				}

			}
			listPos = getDocument( ).getNextObjectPos( listPos );
		}
		System.out.println( "End nodeName" );
	}

	/**
	 * Show the trap history of the selected node.
	 */
	void getTrapHistory( )
	{
		JGoObject Obj = getDoc( ).getObjectAtPos( getSelection( ).getFirstObjectPos( ) );

		if ( Obj instanceof MDSCMPNetNode )
		{
			MDSCMPNetNode node = ( MDSCMPNetNode ) Obj;

			if ( node != null && node.mdscmpNode != null )
			{
				CMPTrapHistDlg trapHistDlg = new CMPTrapHistDlg( mdscmpApp.getParentFrame( ), "Trap History", node.mdscmpNode, this );
				trapHistDlg.show( );
			}
			repaint( );


		}
		else
		{
			MDSCMPGraphApplet.showMessageDialog( "You must select a node to use this function.", "Error", JOptionPane.ERROR_MESSAGE );
		}
	}

	void configureAlerts( )
	{
		new AlertsManager(this);
	}

	//---------- *** file filter class ***

	static class ExeFilter extends FileFilter
	{

		/** Member to hold our list of file types for this list of files */
		String[] sFileTypes;

		private final MDSCMPGraphView owner;

		/**
		 * The constructor for ExeFilter.
		 */
		ExeFilter( MDSCMPGraphView view )
		{
			owner = view;
			//	Set up our list of files
			sFileTypes = new String[2];
			sFileTypes[ 0 ] = "exe";
			sFileTypes[ 1 ] = "bat";
		}

		/**
		 * getDescription - Method for returning the description for this dialog type.
		 *
		 * @return - The description string to return
		 */
		public String getDescription( )
		{
			//	Set up our display string
			String sDisp = "Executable Files (*." + sFileTypes[ 0 ];

			//	This format allows each item to be included
			for ( int i = 1; i < sFileTypes.length; i++ )
			{
				//	Skip over the first item in the list
				sDisp += ";*." + sFileTypes[ i ];
			}
			//	Add the final )
			sDisp += ")";

			//	Return our display string
			return sDisp;
		}

		/**
		 * getExtension - Method for extracting the extension of the file that will be used in the OpenDialog box
		 *
		 * @param f - The file that will be used
		 * @return - A String object containing the extension of the file chosen
		 */
		String getExtension( File f )
		{
			//	Set our extension string to null
			String ext = null;

			//	Get the name of the file and see if it has an extension
			String s = f.getName( );
			//	Find the .'s
			int i = s.lastIndexOf( '.' );

			//	If the file is either not the first char in the file name and the file does not end with a .
			if ( ( i > 0 ) && ( i < s.length( ) - 1 ) )
			{
				//	Then return everything after the . as the extension name
				ext = s.substring( i + 1 ).toLowerCase( );
			}
			//	Return the extension of the file
			return ext;
		}

		/**
		 * accept - Method for indicating whether to acept this file of not
		 *
		 * @param f - The file to check to see if we can use
		 * @return true - If we can use the file
		 * @return false - If we cannot use the file
		 */
		public boolean accept( File f )
		{
			//	If the file is a directory, accept it
			if ( f.isDirectory( ) )
			{
				return true;
			}
			//	Get the extension of the file with getExtension above
			String extension = getExtension( f );
			//	If the name was valid,
			if ( extension != null )
			{
				//	Then loop through and check if it is one that we can use
				for ( int i = 0; i < sFileTypes.length; i++ )
				{
					if ( extension.equals( sFileTypes[ i ] ) )
					{
						return true;
					}
				}
			}
			//	If we haven't gotten past the extension shown above, it is not an approved type
			return false;
		}
	}
}
