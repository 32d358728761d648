/*
 * Shows a modal list of double-click actions, preselects the graph view's current choice, and
 * stores the user's pick in nSelectedIndex before closing. The list entries come from a shared
 * constants array, and the starting selection is read from the view's nDoubleClickActionIndex, so
 * both must index the same list. OK stores the list's selected position, Cancel stores -1, and
 * Help opens a help topic and leaves the dialog open.
 */
package com.MelriFen.CMP;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * For editing the action for node double click.
 */
public class MDSCMPProfileDlg extends JDialog {
	private MDSCMPGraphView gView;
    JLabel lblSelect = new JLabel();
    JPanel panel = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jbtnHelp = new JButton();
    JButton jbtnOK = new JButton();
    JButton jbtnCancel = new JButton();
	final int nWidth = 300;
	final int nHeight = 300;
	int nSelectedIndex = -1;	// a dialog closed by its window is cancelled
	JScrollPane scrollPane = new JScrollPane();
	JList jlActions = new JList();


	/**
	 * Constructor
	 * @param owner application window frame
	 * @param view main graphic view
	 * @param title window title
	 */
	public MDSCMPProfileDlg(Frame owner, MDSCMPGraphView view, String title)
	{
		super(owner, title);
		setSize(nWidth, nHeight);
		gView = view;
		// The list data must be set before setSelectedIndex below, because JList ignores an index
		// at or past its model size.
		jlActions.setListData(MDSCMPConstants.sDoubleClickActions);
		try {
			// If building the components throws, the stack trace is printed and construction goes
			// on with whatever was built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// get the OK button to be fired when the user hits <Enter>:
		getRootPane().setDefaultButton(jbtnOK);
		jlActions.setSelectedIndex(gView.nDoubleClickActionIndex);
	}
	private void jbInit() throws Exception {
        // Because the dialog is modal, a caller that shows it blocks until OK, Cancel or the
        // window close disposes it, and only then reads nSelectedIndex.
        this.setModal(true);
        lblSelect.setText("Select an action from the  following list:");
        panel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jbtnHelp.setToolTipText("Click to get help on this dialog");
        jbtnHelp.setText("Help");
        jbtnHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbtnHelp_actionPerformed(e);
            }
        });
        jbtnOK.setMaximumSize(new Dimension(61, 27));
        jbtnOK.setMinimumSize(new Dimension(61, 27));
        jbtnOK.setPreferredSize(new Dimension(61, 27));
        jbtnOK.setToolTipText("Click to close the dialog accepting the changes");
        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbtnOK_actionPerformed(e);
            }
        });
        jbtnCancel.setToolTipText("Click to close the dialog discarding the changes");
        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbtnCancel_actionPerformed(e);
            }
        });
        jlActions.setDoubleBuffered(true);
        jlActions.setToolTipText("Select an action from the list");
        jlActions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.getContentPane().add(panel, BorderLayout.SOUTH);
        panel.add(jbtnOK, null);
        panel.add(jbtnCancel, null);
        panel.add(jbtnHelp, null);
        this.getContentPane().add(lblSelect, BorderLayout.NORTH);
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(jlActions, null);
    }
    void jbtnHelp_actionPerformed(ActionEvent e)
    {
		MDSCMPGraphView.helpItem("-iModify_Double_Click mainscreen.hlp");
    }
    void jbtnOK_actionPerformed(ActionEvent e)
    {
    	// getSelectedIndex returns -1 when nothing is selected, so pressing OK with an empty
    	// selection gives the same result as Cancel.
    	nSelectedIndex = jlActions.getSelectedIndex();
    	dispose();
    }
    void jbtnCancel_actionPerformed(ActionEvent e)
    {
    	nSelectedIndex = -1;
    	dispose();
    }

}
