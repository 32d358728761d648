/*
 * Represents the MDS 5800 as a net node tagged with the nMDS5800 type constant, with a fixed name
 * and drag-and-drop tool tip.
 */
package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * Class MDSCMPMDS5800Node
 * Specialized node
 *
 ---------------------------------------------------------------*/
public class MDSCMPMDS5800Node extends MDSCMPNetNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPMDS5800Node
   *
   ---------------------------------------------------------------*/
  public MDSCMPMDS5800Node() {
    // Default constructor passes a null icon file and an id of -1 to initialize.
    super.initialize(MDSCMPConstants.nMDS5800, null, -1);
    myName = "MDS 5800";
    myToolTip = "Drag and drop to create a MDS-5800 node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPMDS5800Node
   * with icon file
   *
   ---------------------------------------------------------------*/
  public MDSCMPMDS5800Node(String iconFile, int id) {
    // Forwards the caller's icon file and id, then assigns the same name and tool tip as the
    // default constructor.
    super.initialize(MDSCMPConstants.nMDS5800, iconFile, id);
    myName = "MDS 5800";
    myToolTip = "Drag and drop to create a MDS-5800 node";
  }

}
