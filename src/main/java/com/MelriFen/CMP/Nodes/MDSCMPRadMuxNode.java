package com.MelriFen.CMP.Nodes;

/**
 * Type 9 node; the no-argument form makes the palette item with ID -1.
 */
public class MDSCMPRadMuxNode extends com.MelriFen.CMP.Nodes.MDSCMPNetNode {
	public MDSCMPRadMuxNode() {
		super.initialize(9, null, -1);
		myName = "MDS Digital Multiplexer";
		myToolTip = "Drag and drop to create a "+myName; 
	}
        public MDSCMPRadMuxNode( String iconFile, int id ) {
        	super.initialize(9, iconFile, id);
		myName = "MDS Digital Multiplexer";
		myToolTip = "Drag and drop to create a "+myName; 
	}

}
