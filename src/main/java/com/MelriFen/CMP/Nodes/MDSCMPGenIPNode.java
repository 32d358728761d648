/*
 * Represents a generic IP network as a plain net node tagged with the nIP type constant, not under
 * the IP node base class that the iNet and entraNET nodes extend.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * Class MDSCMPGenIPNode
 * Generic IP network
 *
 ---------------------------------------------------------------*/
public class MDSCMPGenIPNode extends MDSCMPNetNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPGenIPNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPGenIPNode() {
    // Passes a null icon file and an id of -1 to initialize, then sets the fixed name and tool
    // tip.
    super.initialize(MDSCMPConstants.nIP, null, -1);
    myName = "Generic IP";
    myToolTip = "Drag and drop to create a Generic IP node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPGenIPNode
   * Constructor for specifed image file
   *
   ---------------------------------------------------------------*/
  public MDSCMPGenIPNode(String iconFile, int id) {
    super.initialize(MDSCMPConstants.nIP, iconFile, id);
    myName = "Generic IP";
    myToolTip = "Drag and drop to create a Generic IP node";
  }
}
