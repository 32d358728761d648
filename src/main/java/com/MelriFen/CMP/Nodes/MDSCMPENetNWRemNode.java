/*
 * Represents the entraNET Ethernet remote as an entraNET node tagged with the nEnetNWRem type
 * constant; its tool tip text is shared with the other entraNET nodes, so only the name tells them
 * apart.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPENetNWRemNode
 * entraNET Network Remote
 *
 ---------------------------------------------------------------*/
public class MDSCMPENetNWRemNode extends MDSCMPEntraNetNode {
  /*---------------------------------------------------------------
   * Constructor MDSCMPENetNWRemNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPENetNWRemNode() {
    // Passes null for the icon file and -1 for the id when the caller gives neither.
    super.initialize(MDSCMPConstants.nEnetNWRem, null, -1);
    myName = "entraNET Ethernet Remote";
    myToolTip = "Drag and drop to create a entraNET node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPENetNWRemNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPENetNWRemNode(String iconFile, int id) {
    super.initialize(MDSCMPConstants.nEnetNWRem, iconFile, id);
    myName = "entraNET Ethernet Remote";
    myToolTip = "Drag and drop to create a entraNET node";
  }
}
