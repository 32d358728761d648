package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPLedrNode
 * Wirelss IP Node
 * This class defines a LEDR Radio node
 *
 ---------------------------------------------------------------*/
public class MDSCMPLedrNode extends MDSCMPIPNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPLedrNode
   *
   *  Creates an LEDR node
   *
   ---------------------------------------------------------------*/
  public MDSCMPLedrNode() {
    // Type code 1 identifies the LEDR radio. Null icon and id -1 are used when no image is
    // supplied.
    super.initialize(MDSCMPConstants.nLedrRadio, null, -1);
    myName = "LEDR Radio";
    myToolTip = "Drag and drop to create LEDR Radio node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPLedrNode
   *  with specified image file
   *
   ---------------------------------------------------------------*/
  public MDSCMPLedrNode(String iconFile, int id) {
    // Must match the default constructor's type code 1 so both forms build the same node kind.
    super.initialize(MDSCMPConstants.nLedrRadio, iconFile, id);
    myName = "LEDR Radio";
    myToolTip = "Drag and drop to create LEDR Radio node";
  }
}
