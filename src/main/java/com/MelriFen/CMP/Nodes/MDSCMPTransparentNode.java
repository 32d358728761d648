package com.MelriFen.CMP.Nodes;

/**
 * Type 7 node, built as a wireless node.
 */
public class MDSCMPTransparentNode extends MDSCMPWirelessNode {
	public MDSCMPTransparentNode() {
		super.initialize(7, null, -1);
		myName = "MDS Transparent Radio";
		myToolTip = "Drag and drop to create an "+myName+ " node"; 
	}
	public MDSCMPTransparentNode( String iconFile, int id) {
		super.initialize(7, iconFile, id);
		myName = "MDS Transparent Radio";
		myToolTip = "Drag and drop to create an "+myName+ " node"; 
	}

}
