/*
 * Sets up an nRadMux node. Both constructors run initialize and then set the name and palette
 * tooltip; the no-argument form leaves the ID at -1 for ownerChange to assign.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

public class MDSCMPRadMuxNode extends com.MelriFen.CMP.Nodes.MDSCMPNetNode {
	public MDSCMPRadMuxNode() {
		super.initialize(MDSCMPConstants.nRadMux, null, -1);
		myName = "MDS Digital Multiplexer";
		myToolTip = "Drag and drop to create a "+myName; 
	}
        public MDSCMPRadMuxNode( String iconFile, int id ) {
        	super.initialize(MDSCMPConstants.nRadMux, iconFile, id);
		myName = "MDS Digital Multiplexer";
		myToolTip = "Drag and drop to create a "+myName; 
	}

}
