package com.MelriFen.CMP.Nodes;

import com.nwoods.jgo.JGoText;

import java.awt.Color;

/**
 * The text under a node's icon. It adds itself to its node; it starts transparent on a
 * white background, which the alarm colouring changes.
 */
public class MDSCMPNodeLabel extends JGoText
{
  public MDSCMPNodeLabel() { }   // used when a node is copied

  /**
   * The parent must not be null; the label becomes its last child.
   */
  public MDSCMPNodeLabel(String text, MDSCMPNode parent)
  {
    setText(text);
    // The white background stays hidden while the label is transparent, so only the text shows
    // until the alarm colouring changes it.
    setBkColor(Color.white);
    setTransparent(true);
    parent.addObjectAtTail(this);
  }
}
