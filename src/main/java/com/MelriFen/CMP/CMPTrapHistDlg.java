/*
 * Lists one node's stored traps between two typed date limits. The constructor and the Refresh
 * button (also the default button for Enter) both run refresh(). It checks both fields, sends
 * command 80 with the node's address and the limits, and replaces the table's rows with the reply.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The stored traps of one node between two dates (command 80), oldest first.
 */
public class CMPTrapHistDlg extends JFrame
{
	private static final String[] sColumns = { "Time", "Severity", "Text" };
	/**
	 * The same format fills the begin field, parses what is typed and checks it in isDate().
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	JTextField jtfBegin = new JTextField(12);
	JTextField jtfEnd = new JTextField(12);
	DefaultTableModel tmTraps = new DefaultTableModel(sColumns, 0);
	JTable tblTraps = new JTable(tmTraps);
	JButton jbRefresh = new JButton("Refresh");
	JButton jbClose = new JButton("Close");

	private MDSNetworkNode netNode;
	private MDSCMPGraphView gView;

	public CMPTrapHistDlg(Frame frame, String title, MDSNetworkNode node, MDSCMPGraphView view)
	{
		super(title + " - " + node.mapAttributes.sDisplayName);
		if (frame != null) setIconImage(frame.getIconImage());
		netNode = node;
		gView = view;
		jbInit();
		pack();
		refresh();
	}

	void jbInit()
	{
		// the last seven days by default
		jtfBegin.setText(sdfDate.format(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L)));
		// The begin default above is now minus 7*24*3600*1000L = 604,800,000 milliseconds; the end
		// field starts empty.
		jtfBegin.setToolTipText("BEGIN date, format 'yyyy-MM-dd HH:mm'; empty for no limit");
		jtfEnd.setToolTipText("END date, format 'yyyy-MM-dd HH:mm'; empty for no limit");
		tblTraps.setDefaultEditor(Object.class, null);
		tblTraps.getColumnModel().getColumn(0).setPreferredWidth(140);
		tblTraps.getColumnModel().getColumn(2).setPreferredWidth(450);
		JScrollPane paneScroll = new JScrollPane(tblTraps);
		paneScroll.setPreferredSize(new Dimension(700, 300));
		jbRefresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refresh();
			}
		});
		jbClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		JPanel dates = new JPanel();
		dates.add(new JLabel("From:"));
		dates.add(jtfBegin);
		dates.add(new JLabel("To:"));
		dates.add(jtfEnd);
		JPanel buttons = new JPanel();
		buttons.add(jbRefresh);
		buttons.add(jbClose);
		getContentPane().add(dates, BorderLayout.NORTH);
		getContentPane().add(paneScroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(jbRefresh);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Reads the traps between the two dates from the server into the table. */
	void refresh()
	{
		String sBegin = jtfBegin.getText().trim();
		String sEnd = jtfEnd.getText().trim();
		// Bad input stops here, before anything is sent to the server.
		if (!isDate(sBegin) || !isDate(sEnd))
		{
			MDSCMPGraphApplet.showMessageDialog("Please type the dates as yyyy-MM-dd HH:mm, or leave them empty.",
				"Bad date format", JOptionPane.ERROR_MESSAGE);
			return;
		}
		MDSCommandAttributes cmd = new MDSCommandAttributes();
		cmd.nCommandID = 80;
		cmd.sIO = netNode.sIPAddress;
		// The limits are joined with ';', so an empty end gives the begin text followed by a bare
		// ';'.
		cmd.sMessage = sBegin + ";" + sEnd;
		cmd.sUser = gView.getUser();
		cmd.sPassword = gView.getPassword();
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(cmd,
			gView.getCommandDispatcher().getNodeDiscoveryPort());
		if (reply.nReturnID != 1)
		{
			MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "Server Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Rows are cleared only after a successful reply, so a failed refresh leaves the previous
		// list in place.
		tmTraps.setRowCount(0);
		String[][] sTraps = (String[][])reply.sIO;
		// On success sIO must hold one String array per trap, in Time, Severity, Text order.
		for (int i = 0; i < sTraps.length; i++)
			tmTraps.addRow(sTraps[i]);
	}

	/** True for "" or a date written exactly in the dialog's format. */
	private boolean isDate(String s)
	{
		try
		{
			// The parse-and-format round trip accepts only the exact form. A lenient parse rolls a
			// day past month end such as 02-30 into the next month. A one-digit hour such as 9:00
			// comes back as 09:00, and text after the minutes is dropped by parse(). In each case
			// the strings differ and false is returned.
			return s.length() == 0 || s.equals(sdfDate.format(sdfDate.parse(s)));
		}
		catch (ParseException e)
		{
			return false;
		}
	}
}
