/*
 * Sets up an nLegacy node through the MDSCMPWirelessNode chain. Both constructors run initialize
 * and then set the name and tooltip; an ID of -1 is filled in by ownerChange.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

public class MDSCMPTransparentNode extends MDSCMPWirelessNode {
	public MDSCMPTransparentNode() {
		super.initialize(MDSCMPConstants.nLegacy, null, -1);
		myName = "MDS Transparent Radio";
		myToolTip = "Drag and drop to create an "+myName+ " node"; 
	}
	public MDSCMPTransparentNode( String iconFile, int id) {
		super.initialize(MDSCMPConstants.nLegacy, iconFile, id);
		myName = "MDS Transparent Radio";
		myToolTip = "Drag and drop to create an "+myName+ " node"; 
	}

}
