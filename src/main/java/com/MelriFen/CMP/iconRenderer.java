package com.MelriFen.CMP;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the image named by the cell value (a resource path such as "builtin/pc64x64.jpg")
 * scaled to the row height, or the name itself when there is no such image.
 */
class iconRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// A null value is passed so the base class sets no text of its own; the icon or text is
		// set below.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		// A path without a leading "/" resolves relative to this class's package.
		URL url = (value == null || value.equals("")) ? null : getClass().getResource((String)value);
		if (url == null)
		{
			setIcon(null);
			setText((String)value);
		}
		else
			setIcon(new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(-1, table.getRowHeight(), Image.SCALE_SMOOTH)));
		return this;
	}
}
