/*
 * A dialog lets the user pick the icon for one network node from a one-column table and keeps the
 * choice for the caller to read through getNewIcon after the dialog closes. Row 0 is the device
 * default and rows 1 to n show MDSCMPConstants.altIcons[row-1], so the pre-selection and the model
 * both shift indexes by one. The constructor stores the node and then runs jbInit, which builds
 * the model, fills row 0, selects the current icon, lays out the controls and wires the buttons.
 * OK or a double-click runs finish, which turns the selected row into the result and disposes;
 * Cancel only disposes.
 */
package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class MDSIconDlg extends JDialog 
{
	
	JPanel panel1 = new JPanel();
	JLabel lblHeader = new JLabel();
	JTable tblIcon = new JTable();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JButton btnHelp = new JButton();
	
	/**
	 * Supplies the node's current icon file for pre-selection, and its category and role for
	 * finding the default image.
	 */
	private MDSNetworkNode mNode;
	/**
	 * Stays null unless finish runs with a row selected, so Cancel or closing the window reports
	 * null.
	 */
	private String mNewIcon = null;
	private MDSCMPGraphView gView;

	/**
	 *This class implements a dlg that offers the user a choice
	 * of alternate device icons to associate with MDSCMPNetNodes and notify MDSCMPGraphView how to display them.
	 */
	public MDSIconDlg(Frame frame, String title, MDSNetworkNode node, MDSCMPGraphView gv, boolean modal)  
	{
		super(frame, title, modal); 
		// Assigned before jbInit runs, because jbInit reads mNode straight away.
		mNode = node;
		gView = gv;
		try 
		{
			jbInit();
			pack();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	void jbInit() throws Exception 
	{
		// Pre-select a match for requested node
		int selIdx = 0;		// Default (device default)
		// A null or empty icon file keeps row 0 selected. The loop does not break, so if altIcons
		// held the same name twice the last match would win. For example, a file equal to
		// altIcons[2], in any case, gives selIdx 3.
		if (mNode.mapAttributes.sIconFile != null && mNode.mapAttributes.sIconFile.length() > 0)
		{
			for (int i = 0; i < (MDSCMPConstants.altIcons.length); i++)
			{
				if (mNode.mapAttributes.sIconFile.equalsIgnoreCase(MDSCMPConstants.altIcons[i]))
					selIdx = i + 1;		// +1 for Default
			}
		}
		
		tblIcon.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				tblIcon_mouseClicked(e);
			}
		});
		
		// The model reports altIcons.length + 1 rows, and row 0 starts empty until the write
		// below.
		IconTableModel model = new IconTableModel(this);
		tblIcon.setModel(model);
	
		tblIcon.getColumnModel().getColumn(0).setCellRenderer(new iconRenderer());	// Place icon image instead of file name
		tblIcon.getColumnModel().getColumn(0).setWidth(150);
		
		tblIcon.setTableHeader(null);
		// The default image comes from the node type that the graph view derives from category and
		// role. It is written into row 0 after setModel, because the table forwards setValueAt to
		// whichever model is installed.
		String dfltImageFile = MDSCMPNetNode.getImageFile(MDSCMPGraphView.getNodeType(mNode.nCategory, mNode.nRole));
		tblIcon.setValueAt(dfltImageFile, 0, 0);
		tblIcon.setRowHeight(25);
		tblIcon.setRowSelectionAllowed(true);
		// Runs after the model is set so that selIdx falls within the model's row count.
		tblIcon.changeSelection(selIdx, 0, false, false);
		
		JScrollPane tblPane = new JScrollPane(tblIcon);

		panel1.setLayout(gridBagLayout1);
		lblHeader.setFont(new Font("Dialog", Font.BOLD, 14));
		lblHeader.setText("Choose an icon from the following list:");
		tblIcon.setAlignmentX((float) 1.0);
		tblIcon.setAlignmentY((float) 1.0);
		tblIcon.setMaximumSize(new Dimension(800, 600));
		tblIcon.setMinimumSize(new Dimension(80, 60));
		tblIcon.setToolTipText("Select an icon from the list.");
		tblIcon.setShowHorizontalLines(false);
		tblIcon.setShowVerticalLines(false);
		btnOK.setPreferredSize(new Dimension(70, 27));
		btnOK.setMaximumSize(new Dimension(70, 27));
		btnOK.setMinimumSize(new Dimension(70, 27));
		btnOK.setText("OK");
		btnCancel.setMaximumSize(new Dimension(90, 27));
		btnCancel.setMinimumSize(new Dimension(90, 27));
		btnCancel.setPreferredSize(new Dimension(90, 27));
		btnCancel.setText("Cancel");
		btnHelp.setMaximumSize(new Dimension(70, 27));
		btnHelp.setMinimumSize(new Dimension(70, 27));
		btnHelp.setPreferredSize(new Dimension(70, 27));
		btnHelp.setText("Help");
		tblPane.setBorder(BorderFactory.createLoweredBevelBorder());
		tblPane.setMaximumSize(new Dimension(400, 1000));
		tblPane.setMinimumSize(new Dimension(200, 200));
		tblPane.setPreferredSize(new Dimension(200, 200));
		
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		// The label and the table each span all three columns, in rows 0 and 1; the three buttons
		// share row 2, one cell each.
		panel1.add(lblHeader, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.2, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 131, 0));
        panel1.add(tblPane, new GridBagConstraints(0, 1, 3, 1, 0.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnHelp, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnCancel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
            
		btnOK.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				btnOK_action(e);
			}
		});

		
		btnCancel.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				btnCancel_action(e);
			}
		});

		
		btnHelp.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				btnHelp_action(e);
			}
		});

	}

	void btnOK_action(ActionEvent e) 
	{
		finish();
	}
	
	private void finish()
	{
		// A row index of -1 means no selection and yields null, the same result as Cancel. Row 0
		// is turned into an empty string, so the caller can tell "revert to the device default"
		// apart from choosing a file. For example, row 3 returns altIcons[2].
		int i = tblIcon.getSelectedRow();
		if (i < 0)								// Shouldn't happen
			mNewIcon = null;
		else
		{
			mNewIcon = (String)tblIcon.getValueAt(i, 0);
			if (i == 0)							// Row 0 holds the device default's file name
				mNewIcon = "";					// Empty string removes the icon association
		}
		// Disposing ends a modal dialog's show call, so the caller reads getNewIcon only after
		// this point.
		dispose();
	}

	void btnCancel_action(ActionEvent e) 
	{
		dispose();
	}

	void btnHelp_action(ActionEvent e) 
	{
		// Opens the topic for this dialog through the graph view's static help call.
		MDSCMPGraphView.helpItem("-iChange_Icon mainscreen.hlp");
	}
	

	/**
	 *  This method returns the icon chosen by the user: null if none was selected,
	 *	an empty string to remove the association.
	 */
	public String getNewIcon()
	{
		return mNewIcon;
	}
	
	/**
	 * This class supports the table used by MDSIconDlg to graphically offer 
	 * alternate icons for nodes whose displays can be redefined in this way.
	 */
	static class IconTableModel extends AbstractTableModel
	{
		/**
		 * Holds row 0's value; it starts empty and jbInit fills it with the device default image
		 * file.
		 */
		private String mDfltIcon;
		private final MDSIconDlg owner;
		
		IconTableModel(MDSIconDlg dlg)
		{
			owner = dlg;
			mDfltIcon = "";
		}
		
		/**
		 * The column index is ignored because the table has one column; row 1 returns altIcons[0].
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if (rowIndex == 0)
				return mDfltIcon;
				
			else
				return MDSCMPConstants.altIcons[rowIndex - 1];		// -1 for Default
		}
		
		public int getColumnCount()
		{
			return 1;
		}

		public int getRowCount()
		{
			return MDSCMPConstants.altIcons.length + 1;		// +1 for Default
		}
		
		/**
		 * Only cell (0,0) can be changed, so the alternate icon rows always mirror the constants.
		 * AbstractTableModel's default makes no cell user-editable, so only code writes here.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
			if (rowIndex == 0 && columnIndex == 0)
				mDfltIcon = (String)value;
		}
	}

	void tblIcon_mouseClicked(MouseEvent e)
	{
		// The first click of a double-click has already selected the row, so this accepts it
		// exactly as OK does.
		if (e.getClickCount() > 1)
			finish();
	}

}
