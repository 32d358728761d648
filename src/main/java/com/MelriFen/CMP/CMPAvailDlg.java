package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSAvailData;
import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Availability of every radio (command 79), shown as report text and printed with
 * PrintAvailPainter, which prints the first three lines in bold.
 */
public class CMPAvailDlg extends JDialog
{
	JTextArea jtaReport = new JTextArea(15, 80);
	JButton jbPrint = new JButton("Print");
	JButton jbClose = new JButton("Close");
	JButton jbHelp = new JButton("Help");

	private MDSCMPGraphView gView;

	public CMPAvailDlg(Frame frame, MDSCMPGraphView view, String title, boolean modal)
	{
		super(frame, title, modal);
		gView = view;
		jtaReport.setFont(new Font("Monospaced", Font.PLAIN, 12));
		jtaReport.setEditable(false);
		jtaReport.setText(getReport());
		jbPrint.addActionListener(e -> print());
		jbClose.addActionListener(e -> dispose());
		jbHelp.addActionListener(e -> MDSCMPGraphView.helpItem(MDSCMPConstants.helpAvail));

		JPanel buttons = new JPanel();
		buttons.add(jbPrint);
		buttons.add(jbClose);
		buttons.add(jbHelp);
		getContentPane().add(new JScrollPane(jtaReport), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
	}

	/** The report text: title, date and column heads, then one line per radio; "" on failure. */
	private String getReport()
	{
		MDSCommandAttributes cmd = new MDSCommandAttributes();
		cmd.nCommandID = 79;
		cmd.sIO = null;
		cmd.sUser = gView.getUser();
		cmd.sPassword = gView.getPassword();
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(cmd,
			gView.getCommandDispatcher().getNodeDiscoveryPort());
		if (reply.nReturnID != 1)
		{
			MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "Server Error!", JOptionPane.ERROR_MESSAGE);
			return "";
		}
		String sReport = "Radio Availability Report\n"
			+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "\n"
			+ String.format("%-30s %-16s %13s %13s\n", "Radio", "IP Address", "Availability", "True Avail.");
		for (MDSAvailData radio : (MDSAvailData[])reply.sIO)
			sReport += String.format("%-30s %-16s %12.2f%% %12.2f%%\n",
				radio.sName, radio.sIPAddress, radio.availability, radio.trueAvail);
		return sReport;
	}

	void print()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new PrintAvailPainter(jtaReport.getText()));
		if (!job.printDialog()) return;
		try
		{
			job.print();
		}
		catch (PrinterException e)
		{
			MDSCMPGraphApplet.showMessageDialog(e.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
