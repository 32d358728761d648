/*
 * Empty subclass that inherits all of its behaviour from MDSCMPNetNode.
 */
package com.MelriFen.CMP.Nodes;

public class MDSCMPWiredNode extends com.MelriFen.CMP.Nodes.MDSCMPNetNode {
}
