package com.MelriFen.CMP.Nodes;

/*---------------------------------------------------------------
 * MDSCMPLinkNode
 * Base class for link nodes
 *
 ---------------------------------------------------------------*/
public class MDSCMPLinkNode extends MDSCMPNetNode {


}
