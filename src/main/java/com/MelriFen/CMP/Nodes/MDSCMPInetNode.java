package com.MelriFen.CMP.Nodes;

/*---------------------------------------------------------------
 * MDSCMPInetNode
 * Base class for iNet nodes
 *
 ---------------------------------------------------------------*/
public class MDSCMPInetNode extends MDSCMPIPNode {

}
