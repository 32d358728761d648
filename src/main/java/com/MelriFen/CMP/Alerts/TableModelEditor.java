/*
 * Table model whose cells all refuse editing, so the table only changes through code.
 */
package com.MelriFen.CMP.Alerts;

import javax.swing.table.DefaultTableModel;

class TableModelEditor extends DefaultTableModel
{
	public TableModelEditor()
	{
	  super();
	}
  public boolean isCellEditable( int row, int column )
  {
	return false;
  }
 }
