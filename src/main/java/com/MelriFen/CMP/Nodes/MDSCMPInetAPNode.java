package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;

/*---------------------------------------------------------------
 * MDSCMPInetAPNode
 * This class defines a iNet Access Point node
 *
 ---------------------------------------------------------------*/
public class MDSCMPInetAPNode extends MDSCMPInetNode {

  /*---------------------------------------------------------------
   * Constructor MDSCMPInetAPNode
   *
   *  Creates a iNet Access Point node
   *
   ---------------------------------------------------------------*/
  public MDSCMPInetAPNode() {
    // Type code 2 identifies the iNet access point. Null icon and id -1 are used when no image
    // file is supplied.
    super.initialize(MDSCMPConstants.nAccessPoint, null, -1);
    myName = "iNet Access Point";
    myToolTip = "Drag and drop to create iNet Access Point node";
  }

  /*---------------------------------------------------------------
   * Constructor MDSCMPInetAPNode
   *  with specified image file
   *
   ---------------------------------------------------------------*/
  public MDSCMPInetAPNode(String iconFile, int id) {
    // Must match the default constructor's type code 2 so both forms build the same node kind.
    super.initialize(MDSCMPConstants.nAccessPoint, iconFile, id);
    myName = "iNet Access Point";
    myToolTip = "Drag and drop to create iNet Access Point node";
  }
}
