/*
 * Represents the wired link entry as a link node tagged with the nCableLink type constant, the
 * same value MDSCMPLink compares a connection's type against to give it a solid black pen.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPCableLinkNode
 * Specialized node to represent a Wired link
 *
 ---------------------------------------------------------------*/
public class MDSCMPCableLinkNode extends MDSCMPLinkNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPCableLinkNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPCableLinkNode() {
    // Default form: initialize gets a null icon file and an id of -1, and the name and tool tip
    // are assigned after it, so these values are the ones that remain.
    super.initialize(MDSCMPConstants.nCableLink, null, -1);
    myName = "Wired Link";
    myToolTip = "Select to draw a Wired Link";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPCableLinkNode
   * With icon file
   *
   ---------------------------------------------------------------*/
  public MDSCMPCableLinkNode(String iconFile, int id) {
    super.initialize(MDSCMPConstants.nCableLink, iconFile, id);
    myName = "Wired Link";
    myToolTip = "Select to draw a Wired Link";
  }
}
