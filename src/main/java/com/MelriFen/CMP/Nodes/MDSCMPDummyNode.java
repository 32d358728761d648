/*
 * Represents an un-managed network junction as a net node tagged with the nDummy type constant,
 * with the same name and tool tip set by both constructors.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPDummyNode
 * Un-managed network junction node
 *
 ---------------------------------------------------------------*/
public class MDSCMPDummyNode extends MDSCMPNetNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPDummyNode
   *
   *  Initialize the base class
   *
   ---------------------------------------------------------------*/
  public MDSCMPDummyNode() {
    // Passes null for the icon file and -1 for the id.
    super.initialize(MDSCMPConstants.nDummy, null, -1);
    myName = "Network Junction";
    myToolTip = "Drag and drop to create a un-managed node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPDummyNode
   * with image
   *
   ---------------------------------------------------------------*/
  public MDSCMPDummyNode(String iconFile, int id) {
    // Forwards the caller's icon file and id unchanged to initialize, so only the icon and id
    // depend on the caller.
    super.initialize(MDSCMPConstants.nDummy, iconFile, id);
    myName = "Network Junction";
    myToolTip = "Drag and drop to create a un-managed node";
  }

}
