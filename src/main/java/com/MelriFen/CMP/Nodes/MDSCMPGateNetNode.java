/*
 * Represents the GateNET node as a wired node tagged with the nGateNET type constant; both
 * constructors give it the same name and drag-and-drop tool tip.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * Class MDSCMPGateNetNode
 * Specialized node for GateNET
 *
 ---------------------------------------------------------------*/
public class MDSCMPGateNetNode extends MDSCMPWiredNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPGateNetNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPGateNetNode() {
    // Passes null for the icon file and -1 for the id to the inherited initialize.
    super.initialize(MDSCMPConstants.nGateNET, null, -1);
    myName = "GateNET";
    myToolTip = "Drag and drop to create a GateNET node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPGateNetNode
   * with icon file
   *
   ---------------------------------------------------------------*/
  public MDSCMPGateNetNode(String iconFile, int id) {
    // Forwards the caller's icon file and id; only these differ from the default constructor.
    super.initialize(MDSCMPConstants.nGateNET, iconFile, id);
    myName = "GateNET";
    myToolTip = "Drag and drop to create a GateNET node";
  }

}
