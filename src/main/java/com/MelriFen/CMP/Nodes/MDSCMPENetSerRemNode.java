/*
 * Represents the entraNET serial remote as an entraNET node tagged with the nEnetSRem type
 * constant, with the same name and tool tip set by both constructors.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPENetSerRemNode
 * entraNET Serial Remote
 *
 ---------------------------------------------------------------*/
public class MDSCMPENetSerRemNode extends MDSCMPEntraNetNode {
  /*---------------------------------------------------------------
   * Constructor MDSCMPENetSerRemNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPENetSerRemNode() {
    // Default constructor: initialize gets a null icon file and an id of -1.
    super.initialize(MDSCMPConstants.nEnetSRem, null, -1);
    myName = "entraNET Serial Remote";
    myToolTip = "Drag and drop to create a entraNET node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPENetSerRemNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPENetSerRemNode(String iconFile, int id) {
    // Icon file and id come from the caller, while the type, name and tool tip stay fixed.
    super.initialize(MDSCMPConstants.nEnetSRem, iconFile, id);
    myName = "entraNET Serial Remote";
    myToolTip = "Drag and drop to create a entraNET node";
  }
}
