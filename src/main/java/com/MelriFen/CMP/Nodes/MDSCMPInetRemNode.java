/*
 * Represents the iNet remote as an iNet node tagged with the nStation type constant, with the same
 * name and drag-and-drop tool tip set by both constructors.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPInetRemNode
 * This class defines a iNet Remote node
 *
 ---------------------------------------------------------------*/
public class MDSCMPInetRemNode extends MDSCMPInetNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPInetRemNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPInetRemNode() {
    // Passes null for the icon file and -1 for the id.
    super.initialize(MDSCMPConstants.nStation, null, -1);
    myName = "iNet Remote";
    myToolTip = "Drag and drop to create iNet Remote node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPInetRemNode
   *
   ---------------------------------------------------------------*/
  public MDSCMPInetRemNode(String iconFile, int id) {
    // Icon file and id come from the caller; the type, name and tool tip match the default
    // constructor.
    super.initialize(MDSCMPConstants.nStation, iconFile, id);
    myName = "iNet Remote";
    myToolTip = "Drag and drop to create iNet Remote node";
  }
}
