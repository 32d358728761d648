package com.MelriFen.CMP.Nodes;

/*---------------------------------------------------------------
 * MDSCMPEntraNetNode
 * Base class for entraNET nodes
 *
 ---------------------------------------------------------------*/
public class MDSCMPEntraNetNode extends MDSCMPIPNode {

}
