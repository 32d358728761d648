package com.MelriFen.CMP.Nodes;

/*---------------------------------------------------------------
 * MDSCMPIPNode
 * Wirelss IP Node
 * Base class for wireless IP nodes.
 *
 ---------------------------------------------------------------*/
public class MDSCMPIPNode extends MDSCMPWirelessNode {

}
