/*
 * Sets up an nSubMap node. Both constructors run initialize and then set the name and the tooltip
 * "within this map"; with no ID given, ownerChange assigns one later.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

public class MDSCMPSubMapNode extends com.MelriFen.CMP.Nodes.MDSCMPNetNode {
	public MDSCMPSubMapNode() {
		super.initialize(MDSCMPConstants.nSubMap, null, -1);
		myName = "Submap";
		myToolTip = "Drag and drop to create a "+myName + " node within this map"; 
	}
        public MDSCMPSubMapNode( String iconFile, int id ) {
        	super.initialize(MDSCMPConstants.nSubMap, iconFile, id);
		myName = "Submap";
		myToolTip = "Drag and drop to create a "+myName + " node within this map"; 
	}

}
