package com.MelriFen.CMP;

import com.nwoods.jgo.JGoDocument;

/**
 * The document of the map: the nodes and links shown by one MDSCMPGraphView.
 */
public class MDSCMPGraphDoc extends JGoDocument
{
  /**
   * Set only through setView, so this stays null until a view adopts the document.
   */
  private MDSCMPGraphView myView;   // the view showing this document
  private int myLastNodeID;         // last id handed out to a map node

  public MDSCMPGraphView getView() { return myView; }

  void setView(MDSCMPGraphView view) { myView = view; }

  /**
   * Ids start at 1 on a fresh document, because the counter is raised before it is returned; past
   * Integer.MAX_VALUE it wraps to negative values.
   */
  public int getNextNodeID()
  {
    ++myLastNodeID;
    return myLastNodeID;
  }
}
