/*
 * Represents the AB Full Access node as a net node tagged with the nABFullAccess type constant;
 * each of its two constructors gives it the same display name and drag-and-drop tool tip.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * Class MDSCMPABFullAccessNode
 * Specialized node for AB Full Access
 *
 ---------------------------------------------------------------*/
public class MDSCMPABFullAccessNode extends MDSCMPNetNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPABFullAccessNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPABFullAccessNode() {
    // No icon file is given here, so null and an id of -1 are passed to the inherited initialize,
    // and the name and tool tip are set afterwards.
    super.initialize(MDSCMPConstants.nABFullAccess, null, -1);
    myName = "AB Full Access";
    myToolTip = "Drag and drop to create a AB-FullAccess node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPABFullAccessNode
   * with icon
   *
   ---------------------------------------------------------------*/
  public MDSCMPABFullAccessNode(String iconFile, int id) {
    super.initialize(MDSCMPConstants.nABFullAccess, iconFile, id);
    myName = "AB Full Access";
    myToolTip = "Drag and drop to create a AB-FullAccess node";
  }
}
