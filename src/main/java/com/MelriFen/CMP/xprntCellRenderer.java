/*
 * Styles the tree rows that hold RadioStatusNode entries. Leaves with polling disabled show in
 * blue italics, entries with status 1 show in red (bold when they are leaves), and every other row
 * shows in plain 12-point Dialog.
 */
package com.MelriFen.CMP;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class xprntCellRenderer
	extends DefaultTreeCellRenderer
{
	public xprntCellRenderer()
	{
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
	  boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The font is reset on each call because the same renderer component is reused for every
		// row.
		setFont(new Font("Dialog" , Font.PLAIN , 12));

    	DefaultMutableTreeNode tn = (DefaultMutableTreeNode)value;
    	if (!(tn.getUserObject() instanceof RadioStatusNode))
		{
    		return this;
    	}
      // Polling is checked first, so a disabled leaf never turns red, while a non-leaf with
      // polling 0 still falls through to the status check.
      RadioStatusNode uso = (RadioStatusNode)tn.getUserObject();

      // Node must be showing disabled polling
      if (leaf && uso.polling == 0)
      {
        setForeground(Color.blue);
        setFont(new Font("Dialog" , Font.ITALIC, 12));
      }
    // Must be showing node as not responding

      else if (uso.status == 1)
      {
        	if (leaf)
				setFont(new Font("Dialog", Font.BOLD, 12));
				
        setForeground(Color.red);
      }
    return this;
	}
}
