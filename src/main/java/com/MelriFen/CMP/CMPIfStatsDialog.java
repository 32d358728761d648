/*
 * Shows one node's interface counters in a read-only table and keeps them current while polling is
 * on. The toggle button starts a CMPStatsPollThread with the selected row's interface index (or -1
 * for all) and the interval. Turning the button off or closing the window clears bPollingActive,
 * which getPollingStatus exposes, and interrupts that thread. updateStats sends command 78 for the
 * node's address and passes the returned rows to the event thread, where showRows merges them into
 * the table by index. The frame adds itself to the caller's vFrames list when built and removes
 * itself when closed.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Interface counters (MIB-2) of one node, read through the server with command 78 and polled
 * by CMPStatsPollThread: the selected interface, or all of them when none is selected.
 */
public class CMPIfStatsDialog extends JFrame
{
	/**
	 * Reply rows fill these columns by position, and column 0, the interface index, is the key
	 * showRows matches on.
	 */
	private static final String[] sColumns =
		{ "Index", "Description", "Status", "In Octets", "Out Octets", "In Errors", "Out Errors" };

	DefaultTableModel tmStats = new DefaultTableModel(sColumns, 0);
	JTable tblStats = new JTable(tmStats);
	JToggleButton jtbPoll = new JToggleButton("Start Polling");
	JButton jbClose = new JButton("Close");
	JButton jbHelp = new JButton("Help");
	JLabel msgLabel = new JLabel("Polling is inactive.");

	/**
	 * The main window's list of open statistics frames, which its exit() disposes.
	 */
	private Vector vFrames;
	private MDSNetworkNode netNode;
	private MDSCMPGraphView gView;
	private CMPStatsPollThread pollThread;
	private boolean bPollingActive = false;
	/**
	 * Handed unchanged to the poll thread.
	 */
	private int nPollIntvl = 10;

	public CMPIfStatsDialog(Frame frame, String title, Vector vList, MDSNetworkNode node, MDSCMPGraphView view)
	{
		super(title + " - " + node.mapAttributes.sDisplayName);
		if (frame != null) setIconImage(frame.getIconImage());
		vFrames = vList;
		netNode = node;
		gView = view;
		jbInit();
		pack();
		// Added only once the frame is fully built; the windowClosed handler takes it out again.
		vFrames.add(this);
	}

	void jbInit()
	{
		// With no default editor for Object, no cell can be edited.
		tblStats.setDefaultEditor(Object.class, null);
		// One selected row means at most one index is handed to the poll thread.
		tblStats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblStats.getColumnModel().getColumn(1).setPreferredWidth(200);
		JScrollPane paneScroll = new JScrollPane(tblStats);
		paneScroll.setPreferredSize(new Dimension(700, 200));
		jtbPoll.setToolTipText("Click to poll the selected interface, or all interfaces when none is selected");
		msgLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jtbPoll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jtbPoll_actionPerformed(e);
			}
		});
		jbClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		jbHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MDSCMPGraphView.helpItem(MDSCMPConstants.helpCounters);
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(jtbPoll);
		buttons.add(jbClose);
		buttons.add(jbHelp);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.CENTER);
		south.add(msgLabel, BorderLayout.SOUTH);
		getContentPane().add(paneScroll, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		// dispose() also comes from the view when the first probe fails, so the clean-up is done here
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				stopPolling();
				// Removing itself keeps the shared list free of disposed frames before the main
				// window's exit walks it.
				vFrames.remove(CMPIfStatsDialog.this);
			}
		});
	}

	/** True while the polling thread is to go on. */
	public boolean getPollingStatus()
	{
		return bPollingActive;
	}

	void jtbPoll_actionPerformed(ActionEvent e)
	{
		if (jtbPoll.isSelected())
		{
			int row = tblStats.getSelectedRow();
			// The index is read once from column 0 as a number; choosing another row while polling
			// changes nothing until polling is stopped and started again.
			int ifIndex = (row < 0) ? -1 : Integer.parseInt((String)tmStats.getValueAt(row, 0));
			// Set before the thread starts, so it sees polling as active from the outset.
			bPollingActive = true;
			pollThread = new CMPStatsPollThread(this, msgLabel, ifIndex, nPollIntvl);
			pollThread.start();
			jtbPoll.setText("Stop Polling");
		}
		else
		{
			stopPolling();
			jtbPoll.setText("Start Polling");
			msgLabel.setText("Polling stopped.");
		}
	}

	private void stopPolling()
	{
		bPollingActive = false;
		// interrupt() wakes a thread blocked in sleep or wait; clearing the reference makes a
		// second call, such as closing after Stop, do nothing more.
		if (pollThread != null) pollThread.interrupt();
		pollThread = null;
	}

	/**
	 * Reads the counters of interface ifIndex (-1 = all) from the server and shows them;
	 * returns false when the request fails.
	 */
	boolean updateStats(int ifIndex)
	{
		MDSCommandAttributes cmd = new MDSCommandAttributes();
		cmd.nCommandID = 78;
		// nSubCommand carries the interface index (-1 for every interface), sIO the node's IP
		// address and sReadCommunity the node's read community.
		cmd.nSubCommand = ifIndex;
		cmd.sIO = netNode.sIPAddress;
		cmd.sReadCommunity = netNode.sReadCommunity;
		cmd.sUser = gView.getUser();
		cmd.sPassword = gView.getPassword();
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(cmd,
			gView.getCommandDispatcher().getNodeDiscoveryPort());
		if (reply.nReturnID != 1)
		{
			MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "Server Error!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// On success sIO must hold one String array per interface. The table is changed only on
		// the event dispatch thread, and true is returned before the rows are shown.
		final String[][] rows = (String[][])reply.sIO;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				showRows(rows);
			}
		});
		return true;
	}

	/** Updates the row of each interface in place, or adds it. */
	private void showRows(String[][] rows)
	{
		for (int n = 0; n < rows.length; n++)
		{
			String[] r = rows[n];
			// Linear search by index text. Example: a first poll returning "1" and "2" adds two
			// rows. A later poll returning only "2" rewrites the second row in place and leaves
			// row "1" as it was, since rows are never removed.
			int i = 0;
			while (i < tmStats.getRowCount() && !r[0].equals(tmStats.getValueAt(i, 0))) i++;
			if (i == tmStats.getRowCount())
				tmStats.addRow(r);
			else
				for (int c = 0; c < r.length; c++) tmStats.setValueAt(r[c], i, c);
		}
	}
}
