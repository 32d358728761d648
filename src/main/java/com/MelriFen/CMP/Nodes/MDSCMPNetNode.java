/*
 * Builds and maintains one network-element node on the diagram, using the icon, label and port
 * layout of MDSCMPNode. initialize picks an icon, either a given file or a per-type default from
 * getImageFile, sets the type's label text, and creates ports only for types up to nNetElementMax.
 * Image lookup tries the owning document's view cache first, then a class resource next to
 * MDSCMPGraphApplet. Once mdscmpNode is attached, geometryChange copies the node's top-left into
 * its mapAttributes, and changeIcon and setAlarmLevel move the node back to those stored
 * coordinates after rebuilding a child. The standard size is one static Dimension shared by every
 * instance.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;
import com.MelriFen.CMP.MDSCMPGraphDoc;
import com.MelriFen.CMP.MDSCMPGraphView;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.ImageIcon;

public class MDSCMPNetNode extends MDSCMPNode {
	/**
	 * Shared by all nodes and returned as-is by getStdSize, so changing it through setStdSize or
	 * the returned object affects every later initialize and changeIcon.
	 */
	private static Dimension myStdSize = new Dimension(50, 50);
	/**
	 * Initial location (0,0) passed to the base initialize; the real position is set afterwards.
	 */
	private static Point myStdPoint = new Point();

	/**
	 * -1 means no ID yet; ownerChange assigns one when the node first joins an MDSCMPGraphDoc.
	 */
	private int myID = -1;
	/**
	 * Stored as a byte by a cast in initialize; the types used here (0 to 27) fit without
	 * wrapping.
	 */
	protected byte myActivityType = 0;
	/**
	 * Model object for this node; setPerf, changeIcon, setAlarmLevel and the model branch of
	 * getToolTipString all read it, so it must be set before they are called.
	 */
	public MDSNetworkNode mdscmpNode;
	protected String myToolTip = "";
	/**
	 * Set by subclass constructors after initialize; getImageFile() and getMyName() both return
	 * it.
	 */
	protected String myName = "";

        // cached class used to locate bundled images
        static Class mdsCmpGraphAppletClass;


	/**
	 * The base copy handles the child objects; only the activity type is carried over here.
	 */
	public JGoObject copyObject(JGoCopyEnvironment env) {
		com.MelriFen.CMP.Nodes.MDSCMPNetNode newobj = (com.MelriFen.CMP.Nodes.MDSCMPNetNode) super.copyObject(env);
		if (newobj != null)
			newobj.myActivityType = myActivityType;
		return newobj;
	}
	/**
	 * The icon is chosen before the base initialize because the base class places it; the ports
	 * are created here rather than by the base class, so layoutChildren must run again at the end.
	 */
	public void initialize(int acttype, String iconFile, int id) {
		JGoImage iconImage = null;
		
		if (iconFile != null && iconFile.length() > 0)
			iconImage = getImage(iconFile);
		else 
			iconImage = getImage(acttype);
		
		// The false, false flags keep the base class from making ports; whether ports exist
		// depends on acttype below.
		super.initialize(myStdPoint, getStdSize(), iconImage, getLabelString(acttype), false, false);
		myID = id;
		myActivityType = (byte) acttype;
		// Runs after the base initialize so the label it edits already exists.
		resetEditability(); //--- subclass hook for label editability
		
		// Example: nRadMux and nSubMap nodes go through this check too, and only types no greater
		// than nNetElementMax get an input and an output port.
		if (acttype <= MDSCMPConstants.nNetElementMax) {
			// Normal types have a single input and output port
			myInputPort = new MDSCMPNodePort(true, this);
			myOutputPort = new MDSCMPNodePort(false, this);
		} else {
			// Special types have no ports and can't have their children dragged
			setDraggableChildren(false);
		}
		// Resizing to the standard size triggers geometryChange, which fits the icon to the space
		// left after the label and ports.
		setSize(getStdSize());
		layoutChildren();
	}
	public MDSCMPGraphDoc getDoc() {
		return (MDSCMPGraphDoc)this.getDocument();
	}
	/**
	 * The ID is assigned only on the first insertion into an MDSCMPGraphDoc, and only if none is
	 * set yet. Moving the node or keeping an existing ID leaves it unchanged.
	 */
	protected void ownerChange(Object oldOwner, Object newOwner) {
		//--- set ID for nodes newly added to a document
		if (oldOwner == null && newOwner != null && newOwner instanceof MDSCMPGraphDoc && getID() == -1) {
			MDSCMPGraphDoc doc = (MDSCMPGraphDoc)newOwner;
			myID = doc.getNextNodeID();
		}
	}
	public void resetEditability() { //--- see initialize(), above
		if (getLabel() != null)
			getLabel().setEditable(false);
	}
	public String getToolTipText() {
		return getToolTipString(myActivityType);
	}
	public int getID() {
		return myID;
	}
	public byte getActivityType() {
		return myActivityType;
	}
	
	/**
	 * Returns an empty string when there is no label, never null.
	 */
	public String getText() {
		if ( getLabel() != null )
			return getLabel().getText();
		else
			return "";
	}
	/**
	 * A null argument becomes an empty string, so the label is cleared rather than given null.
	 */
	public void setText( String s ) {
		if ( s == null )
			s = new String("");
			
		if ( getLabel() != null )
			getLabel().setText( s );
	}
	/**
	 * Builds the label from the model name, or the type label if the name is null, plus the value
	 * in brackets. Example: sName "Site A" with s "12%" gives "Site A (12%)"; a null name with a
	 * null s gives just the type label.
	 */
	public void setPerf( String s ) {
		String perfString = "";
		
		if ( mdscmpNode.sName == null && s != null )
			perfString = getLabelString(myActivityType)+" ("+s+")";
		else
			if ( mdscmpNode.sName != null && s != null )
				perfString = mdscmpNode.sName + " (" + s + ")";
			else if (s == null && mdscmpNode.sName != null)
				perfString = mdscmpNode.sName;
			else
				perfString = getLabelString( myActivityType );
				
		setText( perfString );
	}
	public String getDefaultImageFile() {
		return getImageFile(myActivityType);
	}
	/**
	 * Unmapped types (16 to 25, or above 27) return "", which getImage treats as no image and
	 * answers with null.
	 */
	public static String getImageFile( int nType ) {
		switch ( nType ) {
			case 0:
				return "builtin/pc64x64.jpg";
			case 1:
				return "builtin/ledr64x6.jpg";
			case 2:
				return "builtin/inet64x6.jpg";
			case 3:
				return "builtin/inet64x6.jpg";
			case 4:
				return "builtin/DocsisUnit.gif";
			case 5:
				return "builtin/subnet64.jpg";
			case 6:
				return "builtin/gateway6.jpg";
			case 7:
				return "builtin/9810tran.jpg";
			case 8:
				return "builtin/hub64x64.jpg";
			case 9:
				return "builtin/radkm.jpg";
			case 10:
				return "builtin/gateway6.jpg";
			case 11:
				return "builtin/MDS5800.jpg";
			case 12:
				return "builtin/ABFullAccess.jpg";
			case 13:
				return "builtin/enetAP.jpg";
			case 14:
				return "builtin/enetNWRem.jpg";
			case 15:
				return "builtin/enetSerRem.jpg";
			//--- links
			case 26:
				return "builtin/WiredConnection.gif";
			case 27:
				return "builtin/WirelessConnection.gif";
		}
		return "";
	}
	public String getImageFile() {
		return myName;
	}
	public JGoImage getImage(int nType) {
		return (getImage(getImageFile( nType )));
	}
	/**
	 * Returns a new JGoImage each call, or null when the name is empty or nothing is found. The
	 * view's named-image cache wins over the resource bundled in the jar.
	 */
	public JGoImage getImage(String sImageFile) {
		System.out.println("getImage("+sImageFile+")");
		
		if( sImageFile == null || sImageFile.length() == 0 )
			return null;
			
		JGoImage image = new com.nwoods.jgo.JGoImage();
		
		ImageIcon ii = null;

		// getDoc() is null until the node is in a document, as during initialize, so in that case
		// only the class-resource lookup is used.
		if ( getDoc() != null && getDoc().getView() != null ) {
			ii = getDoc().getView().getImageByName( sImageFile );

			if ( ii != null ) {
				image.loadImage(ii.getImage(),false);

				return image;
			}
		}
			
		// try to load it from the .jar file
                if (mdsCmpGraphAppletClass == null) {
                    // Resolved once and cached in the static field for all later lookups.
                    mdsCmpGraphAppletClass = classForName("com.MelriFen.CMP.MDSCMPGraphApplet");
                }
		// A relative name is resolved against the package of MDSCMPGraphApplet.
		URL urlIcon = mdsCmpGraphAppletClass.getResource( sImageFile );
                
		if ( urlIcon != null ) {
			image.loadImage( urlIcon, false);
			
			return image;
		}
		
		return null;
	}
	/**
	 * Does nothing if the image cannot be loaded, so the old icon stays.
	 */
	public void changeIcon(String sIcon) {
		if ( sIcon == null || sIcon == "" )
			return;
			
		JGoImage image = getImage(sIcon);
		
		if ( image != null ) {
			if ( myIcon != null )
				removeObject(myIcon);
			myIcon = image;
			// The new icon starts at the standard size at the node's top-left; setIconSize then
			// shrinks it to keep its own aspect ratio inside the area left by the label and ports.
			myIcon.setBoundingRect( new Point(getLeft(), getTop()), getStdSize());
			myIcon.setSelectable(false);
			setIconSize();
			// Added at the head so the icon sits beneath the label and ports.
			addObjectAtHead(myIcon);
			layoutChildren();
			// Relayout can shift the area, so the node is put back at the model's stored
			// coordinates.
			setLocation( mdscmpNode.mapAttributes.X, mdscmpNode.mapAttributes.Y );
		}
	}
	public void setAlarmLevel(int severity) {
		setAlarmLevel(severity, false);
	}
	/**
	 * Replaces the label with a new one instead of restyling it, keeping the text or "- - - -"
	 * when there is none. Severity 0 restores origColor (captured by the base initialize) with a
	 * transparent, plain label. Example: severity 3 unacknowledged gives a yellow background with
	 * black text; severity 5 gives red with green text; acknowledged alarms use light gray with
	 * severity-coloured text.
	 */
	public void setAlarmLevel(int severity, boolean ackFlag) {
		String labelText = "- - - -";
	
		if ( myLabel != null && myLabel.getText().length() > 0 )
			labelText = myLabel.getText();		

		com.MelriFen.CMP.Nodes.MDSCMPNodeLabel newLabel = new com.MelriFen.CMP.Nodes.MDSCMPNodeLabel(labelText, this);
		if (severity == 0) {
			newLabel.setBkColor(origColor); //reset to original
			newLabel.setTransparent(true);
			newLabel.setTextColor(Color.black);	
			newLabel.setBold(false);		
		} else {
			newLabel.setTransparent(false);
			newLabel.setBold(true);
			if (ackFlag) {
				newLabel.setBkColor(Color.lightGray);
				newLabel.setTextColor(getSeverityColor(severity));
			} else {
				newLabel.setBkColor(getSeverityColor(severity));
			
				if (severity == 1 || severity == 2)
					newLabel.setTextColor(Color.white);	
				else if (severity == 5)
					newLabel.setTextColor(Color.green);
				else
					newLabel.setTextColor(Color.black);
			}	
		}
		if (myLabel != null)
			removeObject(myLabel);
		myLabel = newLabel;
		addObjectAtHead(myLabel);
		layoutChildren();
		setLocation( mdscmpNode.mapAttributes.X, mdscmpNode.mapAttributes.Y );
	}
	/**
	 * Maps 1 to blue, 2 to green, 3 to yellow and 4 to orange; every other value, including 0, 5
	 * and negatives, gives red.
	 */
	private static Color getSeverityColor(int sev) {
		switch (sev) {
			case 1:
			return Color.blue;
		case 2:
			return Color.green;
		case 3:
			return Color.yellow;
		case 4:
			return Color.orange;
		default:
			return Color.red;
		}
	}

	/**
	 * Returns an empty string for types without a name.
	 */
	public String getLabelString(int acttype) {
		switch (acttype) {
			case 0:
				return "Generic IP";
			case 1:
				return "LEDR Radio";
			case 2:
				return "iNet Access Point";
			case 3:
				return "iNet Remote";
			case 4:
				return "Broadband";
			case 5:
				return "Submap";
			case 6:
				return "Proxy Gateway";
			case 7:
				return "MDS Transparent Radio";
			case 8:
				return "Network Junction";
			case 9:
				return "MDS Digital Multiplexer";
			case 10:
				return "GateNET";
			case 11:
				return "MDS 5800";
			case 12:
				return "AB Full Access";
			case 13:
				return "entraNET Access Point";
			case 14:
				return "entraNET Ethernet Remote";
			case 15:
				return "entraNET Serial Remote";
			//--- links
			case 26:
				return "Wired Link";
			case 27:
				return "Wireless Link";
		}
		return "";
	}
	/**
	 * Without a model object the text is a palette drag hint; with one, it is the type name
	 * followed by the model's IP address in brackets when that address is non-empty. Unmapped
	 * types give "-NA-".
	 */
	public String getToolTipString(int acttype) {
		String sToolTip = "-NA-";
		
		if ( mdscmpNode == null )
			switch (acttype) {
				case 0:
					sToolTip = "Drag and drop to create a Generic IP node";
					break;
				case 1:
					sToolTip = "Drag and drop to create LEDR Radio node";
					break;
				case 2:
					sToolTip = "Drag and drop to create iNet Access Point node";
					break;
				case 3:
					sToolTip = "Drag and drop to create iNet Remote node";
					break;
				case 4:
					sToolTip = "Drag and drop to create BWIF Unit node";
					break;
				case 5:
					sToolTip = "Drag and drop to create a Submap node within this map";
					break;
				case 6:
					sToolTip = "Drag and drop to create a proxy gateway node";
					break;
				case 7:
					sToolTip = "Drag and drop to create an MDS Transparent Radio node";
					break;
				case 8:
					sToolTip = "Drag and drop to create a un-managed node";
					break;
				case 9:
					sToolTip = "Drag and drop to create a MDS Digital Multiplexer";
					break;
				case 10:
					sToolTip = "Drag and drop to create a GateNET node";
					break;
				case 11:
					sToolTip = "Drag and drop to create a MDS-5800 node";
					break;
				case 12:
					sToolTip = "Drag and drop to create a AB-FullAccess node";
					break;
				case 13:
				case 14:
				case 15:
					sToolTip = "Drag and drop to create a entraNET node";
					break;
				//--- links
				case 26:
					sToolTip = "Select to draw a Wired Link";
					break;
				case 27:
					sToolTip = "Select to draw a Wireless Link";
					break;
			}
		else {
			switch (acttype) {
				case 0:
					sToolTip = "Generic IP";
					break;
				case 1:
					sToolTip = "LEDR Radio";
					break;
				case 2:
					sToolTip = "iNet Access Point";
					break;
				case 3:
					sToolTip = "iNet Remote";
					break;
				case 4:
					sToolTip = "Broadband";
					break;
				case 5:
					sToolTip = "Submap";
					break;
				case 6:
					sToolTip = "Proxy Gateway";
					break;
				case 7:
					sToolTip = "MDS Transparent Radio";
					break;
				case 8:
					sToolTip = "Network Junction";
					break;
				case 9:
					sToolTip = "MDS Digital Multiplexer";
					break;
				case 10:
					sToolTip = "GateNET";
					break;
				case 11:
					sToolTip = "MDS 5800";
					break;
				case 12:
					sToolTip = "AB Full Access";
					break;
				case 13:
					sToolTip = "entraNET Access Point";
					break;
				case 14:
					sToolTip = "entraNET Ethernet Remote";
					break;
				case 15:
					sToolTip = "entraNET Serial Remote";
					break;
				//--- links
				case 26:
					sToolTip = "Wired Link";
					break;
				case 27:
					sToolTip = "Wireless Link";
					break;
			}
			// sIPAddress must be non-null here.
			if ( mdscmpNode.sIPAddress.length() > 0 )
				sToolTip += " ["+ mdscmpNode.sIPAddress+"]";
		}
		
		return sToolTip;
	}
	public static Dimension getStdSize() {
		return myStdSize;
	}
	/**
	 * Changes the shared Dimension in place; nodes that already exist are not resized.
	 */
	public static void setStdSize(int w, int h) {
		myStdSize.width = w;
		myStdSize.height = h;
	}
	/**
	 * The modified flag is set before the coordinates are overwritten, because comparing
	 * afterwards would always find them equal; it is raised only when the position really changed.
	 */
	public void geometryChange(Rectangle prevRect) {
		super.geometryChange(prevRect);

		if ( mdscmpNode != null && mdscmpNode.mapAttributes != null ) {
			if (getDoc() != null) {
				MDSCMPGraphView rView = getDoc().getView();
				if (rView != null)
					if (mdscmpNode.mapAttributes.X != this.getLeft() || 
					   mdscmpNode.mapAttributes.Y != this.getTop() )
					   	rView.setModified(true);
					   	
			}
			mdscmpNode.mapAttributes.X = this.getLeft();
			mdscmpNode.mapAttributes.Y = this.getTop();
		}
	}

	public String getMyName() { return myName; }
	public String getMyToolTip() { return myToolTip; }
        
        /**
         * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
         * try block.
         */
        static Class classForName(String className) {
        try {
            return Class.forName(className); 
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
