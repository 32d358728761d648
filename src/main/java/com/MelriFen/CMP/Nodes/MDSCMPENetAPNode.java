/*
 * Represents the entraNET access point as an entraNET node tagged with the nEnetAP type constant;
 * its entraNET and IP base classes declare no members of their own.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPENetAPNode
 * entraNET Access Point
 *
 ---------------------------------------------------------------*/
public class MDSCMPENetAPNode extends MDSCMPEntraNetNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPENetAPNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPENetAPNode() {
    // Default form passes a null icon file and an id of -1 to initialize, then sets the fixed name
    // and tool tip.
    super.initialize(MDSCMPConstants.nEnetAP, null, -1);
    myName = "entraNET Access Point";
    myToolTip = "Drag and drop to create a entraNET node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPENetAPNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPENetAPNode(String iconFile, int id) {
    super.initialize(MDSCMPConstants.nEnetAP, iconFile, id);
    myName = "entraNET Access Point";
    myToolTip = "Drag and drop to create a entraNET node";
  }
}
