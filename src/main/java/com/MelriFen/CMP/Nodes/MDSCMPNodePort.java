package com.MelriFen.CMP.Nodes;

import com.nwoods.jgo.JGoPort;

/**
 * The input or output port of a node; MDSCMPNode.layoutChildren puts the input port on
 * the left of the icon and the output port on the right. It adds itself to its node.
 */
public class MDSCMPNodePort extends JGoPort
{
  public MDSCMPNodePort() { }   // used when a node is copied

  /**
   * The parent must not be null; the port becomes its last child, and its side of the icon is set
   * later by layoutChildren.
   */
  public MDSCMPNodePort(boolean isInput, MDSCMPNode parent)
  {
    parent.addObjectAtTail(this);
  }
}
