/*
 * Represents the wireless link entry as a link node tagged with the nAirLink type constant; both
 * constructors set the same name and a tool tip that tells the user to select it and draw.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPAirLinkNode
 *
 ---------------------------------------------------------------*/
public class MDSCMPAirLinkNode extends MDSCMPLinkNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPAirLinkNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPAirLinkNode() {
    // Passes null for the icon file and -1 for the id, the values used when the caller supplies
    // neither.
    super.initialize(MDSCMPConstants.nAirLink, null, -1);
    myName = "Wireless Link";
    myToolTip = "Select to draw a Wireless Link";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPAirLinkNode
   * With icon file
   *
   ---------------------------------------------------------------*/
  public MDSCMPAirLinkNode(String iconFile, int id) {
    super.initialize(MDSCMPConstants.nAirLink, iconFile, id);
    myName = "Wireless Link";
    myToolTip = "Select to draw a Wireless Link";
  }
}
