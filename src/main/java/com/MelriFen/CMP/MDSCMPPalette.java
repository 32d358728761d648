package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoViewEvent;
import com.nwoods.jgo.JGoViewListener;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.border.TitledBorder;

/**
 * Application palette window
 * The palette is the list of nodes which can be dragged into the document
 * It is loaded with a list of prefab objects
 */
public class MDSCMPPalette
	extends JGoGridView
	implements JGoViewListener
{

	public MDSCMPNetNode netLEDRRadio;
	public MDSCMPNetNode netAccessPoint;
	public MDSCMPNetNode netStation;
	public MDSCMPNetNode netDocsisUnit;
	public MDSCMPNetNode netGenericIP;
	public MDSCMPNetNode netSubMap;
	public MDSCMPNetNode netProxy;
	public MDSCMPNetNode netLegacy;
	public MDSCMPNetNode netDummy;
	public MDSCMPNetNode netRadMux;
	public MDSCMPNetNode netGateNET;
	public MDSCMPNetNode netMDS5800;
	public MDSCMPNetNode netABFullAccess;
	public MDSCMPNetNode netENET;
	public MDSCMPNetNode netWireLink;
	public MDSCMPNetNode netWirelessLink;
	/**
	 * Incremented before use, so the first palette node gets ID 1 and each later one the next
	 * integer; IDs are never reused within one palette.
	 */
	private int myLastNodeID; //last id handed out to a palette node
	public MDSCMPPalette()
	{
		super(new JGoDocument());	// create and display an empty palette
		setBorder(new TitledBorder("Network Elements")); //$NON-NLS-1$
		setGridWidth(70);
		setGridHeight(50);
	}

	public void init() {
		// Guards against a second call adding a duplicate set of prefab nodes; any object already
		// in the document counts as initialized.
		if (!getDocument().isEmpty())
			return;		// already initialized
		// The palette document is read-only so users can drag copies out but cannot edit or delete
		// the prefabs in place.
		getDocument().setModifiable(false);
		getDocument().setDocumentSize(125,700);


		// Every prefab is forced to this size in the layout loop below, whatever size initialize()
		// gave it.
		Dimension stdSize = new Dimension(50,30);
		int yPos = 10;
		int xPos = 40;

		// Document order here is the on-screen top-to-bottom order, because the layout loop walks
		// the document from its first object.
		netLEDRRadio = new MDSCMPNetNode();
		netLEDRRadio.initialize(MDSCMPConstants.nLedrRadio,null,getNextNodeID());
		netLEDRRadio.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netLEDRRadio);
		
		netAccessPoint = new MDSCMPNetNode();
		netAccessPoint.initialize(MDSCMPConstants.nAccessPoint,null,getNextNodeID());
		netAccessPoint.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netAccessPoint);
		
		netStation = new MDSCMPNetNode();
		netStation.initialize(MDSCMPConstants.nStation,null,getNextNodeID());
		netStation.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netStation);
		
		netDocsisUnit = new MDSCMPNetNode();
		netDocsisUnit.initialize(MDSCMPConstants.nDocsisUnit,null,getNextNodeID());
		netDocsisUnit.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netDocsisUnit);
		
		netENET = new MDSCMPNetNode();
		netENET.initialize(MDSCMPConstants.nEnetAP,null,getNextNodeID());
		netENET.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netENET);
		
		
		netGenericIP = new MDSCMPNetNode();
		netGenericIP.initialize(MDSCMPConstants.nIP,null,getNextNodeID());
		netGenericIP.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netGenericIP);
		
		netSubMap = new MDSCMPNetNode();
		netSubMap.initialize(MDSCMPConstants.nSubMap,null,getNextNodeID());
		netSubMap.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netSubMap);
		
		netGateNET = new MDSCMPNetNode();
		netGateNET.initialize(MDSCMPConstants.nGateNET,null,getNextNodeID());
		netGateNET.getLabel().setEditable(false);
		getDocument().addObjectAtTail(netGateNET);

			 netLegacy = new MDSCMPNetNode();
			 netLegacy.initialize(MDSCMPConstants.nLegacy,null,getNextNodeID());
			 netLegacy.getLabel().setEditable(false);
			 getDocument().addObjectAtTail(netLegacy);
			 
			 netRadMux = new MDSCMPNetNode();
			 netRadMux.initialize(MDSCMPConstants.nRadMux,null,getNextNodeID());
			 netRadMux.getLabel().setEditable(false);
			 getDocument().addObjectAtTail(netRadMux);
			 
			 netMDS5800 = new MDSCMPNetNode();
			 netMDS5800.initialize(MDSCMPConstants.nMDS5800,null,getNextNodeID());
			 netMDS5800.getLabel().setEditable(false);
			 getDocument().addObjectAtTail(netMDS5800);
			 
			 netABFullAccess = new MDSCMPNetNode();
			 netABFullAccess.initialize(MDSCMPConstants.nABFullAccess,null,getNextNodeID());
			 netABFullAccess.getLabel().setEditable(false);
			 getDocument().addObjectAtTail(netABFullAccess);

			 netDummy = new MDSCMPNetNode();
			 netDummy.initialize(MDSCMPConstants.nDummy,null,getNextNodeID());
			 netDummy.getLabel().setEditable(false);
			 getDocument().addObjectAtTail(netDummy);

			 netWireLink = new MDSCMPNetNode();
			 // The first argument of initialize() is the node kind; kinds are not contiguous or
			 // sorted, so display order comes from call order, not from this number.
			 netWireLink.initialize(MDSCMPConstants.nCableLink,null,getNextNodeID());
			 netWireLink.getLabel().setEditable(false);
			 getDocument().addObjectAtTail(netWireLink);

			 netWirelessLink = new MDSCMPNetNode();
			 netWirelessLink.initialize(MDSCMPConstants.nAirLink,null,getNextNodeID());
			 netWirelessLink.getLabel().setEditable(false);
			 getDocument().addObjectAtTail(netWirelessLink);
		// now arrange them all nicely, in a single column
		JGoListPosition pos = getDocument().getFirstObjectPos();
		while (pos != null) {
			JGoObject obj = getDocument().getObjectAtPos(pos);
			// The next position is fetched before the object is moved, so the walk does not depend
			// on the object's state after it is repositioned.
			pos = getDocument().getNextObjectPosAtTop(pos);
			obj.setResizable(false);
			obj.setSize(stdSize);
			obj.setTopLeft(new Point(xPos,yPos));
				// Rows are two grid cells apart: 2 * 50 = 100 pixels, so nodes sit at y = 10, 110,
				// 210 and so on. With 15 nodes the last one is at y = 1410, past the 700-pixel
				// document height set above.
				yPos += (2*getGridHeight());
		}
		super.repaint();
		// The palette starts hidden; something else has to show it.
		this.setVisible(false);
	}

	public boolean doMouseDown(int modifiers, Point dc, Point vc) {
		// The base handling runs first, and its result is returned only when no object is under
		// the mouse.
		boolean done = super.doMouseDown(modifiers, dc, vc);
		// suppress all mouse actions in palette view
		// by pretending the object under the mouse is selected.
		JGoObject obj = pickObject(dc, true);
		if (obj != null) {
			// Selecting the picked object and reporting the event as handled stops the base view
			// from moving or editing it.
			getSelection().extendSelection(obj);
			return true;	// done
		}
		return done;		// not done
	}

	// override autoscroll so if you start  dragging an object in another window
	// in this direction, nothing in the palette window scrolls
	public void autoscroll(Point loc)
	{
		// do nothing
	}

	/**
	 * handle view changed events by updating actions
	 */
	public void viewChanged(JGoViewEvent e) {
		// Only these event hints refresh the application actions; all other hints are ignored.
		switch (e.getHint()) {
			case 1:
			case 5:
			case 6:
			case 8:
				MDSCMPAppAction.updateAllActions();	
				break;
		}
	}
	
	public int getNextNodeID()
	{
		++myLastNodeID;
		return myLastNodeID;
	}
}
