/*
 * Builds a dialog that asks the server once, while it is being constructed, for the availability
 * of every radio. It lays the answer out as fixed-width text in a read-only area and can print
 * that text. The request goes through the view's command dispatcher with the view's user and
 * password. There is no refresh, so the text is what the server sent when the dialog opened.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSAvailData;
import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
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
		jbInit();
		// The scroll pane's viewport is sized from the area's 15 rows and 80 columns, so a long
		// report scrolls rather than growing the dialog.
		jtaReport.setText(getReport());
		pack();
		setLocationRelativeTo(frame);
	}

	void jbInit()
	{
		// A fixed-width font is what makes the blank-filled columns from pad() line up.
		jtaReport.setFont(new Font("Monospaced", Font.PLAIN, 12));
		jtaReport.setEditable(false);
		jbPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jbPrint_actionPerformed(e);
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
				MDSCMPGraphView.helpItem(MDSCMPConstants.helpAvail);
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(jbPrint);
		buttons.add(jbClose);
		buttons.add(jbHelp);
		getContentPane().add(new JScrollPane(jtaReport), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** The report text: title, date and column heads, then one line per radio; "" on failure. */
	private String getReport()
	{
		MDSCommandAttributes cmd = new MDSCommandAttributes();
		cmd.nCommandID = 79;
		// No input is sent; on success the server's answer comes back in reply.sIO.
		cmd.sIO = null;
		cmd.sUser = gView.getUser();
		cmd.sPassword = gView.getPassword();
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(cmd,
			gView.getCommandDispatcher().getNodeDiscoveryPort());
		// Any return code other than 1 counts as failure: the server's message is shown and the
		// dialog opens with an empty report.
		if (reply.nReturnID != 1)
		{
			MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "Server Error!", JOptionPane.ERROR_MESSAGE);
			return "";
		}
		// A negative width left-aligns, so Radio takes 30 columns and IP Address 16. The two
		// 13-wide heads sit right-aligned over the 13-character values from percent() (12 plus
		// '%'), giving 75 characters per line when nothing overflows.
		String sReport = "Radio Availability Report\n"
			+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "\n"
			+ pad("Radio", -30) + " " + pad("IP Address", -16) + " " + pad("Availability", 13) + " "
			+ pad("True Avail.", 13) + "\n";
		// On success sIO must hold an MDSAvailData array; an empty array leaves only the three
		// heading lines.
		MDSAvailData[] radios = (MDSAvailData[])reply.sIO;
		for (int i = 0; i < radios.length; i++)
			sReport += pad(radios[i].sName, -30) + " " + pad(radios[i].sIPAddress, -16) + " "
				+ percent(radios[i].availability) + " " + percent(radios[i].trueAvail) + "\n";
		return sReport;
	}

	/** s, "null" for null, filled with blanks to nWidth on the left, or on the right when nWidth < 0. */
	private static String pad(String s, int nWidth)
	{
		// Example: pad("Radio", -30) appends 25 blanks and pad("Radio", 5) returns it unchanged;
		// longer text is never cut, so a long name shifts the columns after it.
		String sPadded = "" + s;
		while (sPadded.length() < Math.abs(nWidth)) sPadded = (nWidth < 0) ? sPadded + " " : " " + sPadded;
		return sPadded;
	}

	/** d as "%12.2f%%" writes it: two decimals rounded half up from its shortest decimal form. */
	private static String percent(double d)
	{
		// Rounding starts from the Double.toString digits, so 99.995 rounds half up to 100.00 and
		// is padded to "      100.00%". NaN and infinities skip the BigDecimal step, which cannot
		// take them, and print as "NaN" or "Infinity".
		String sValue = "" + d;
		DecimalFormat dfPercent = new DecimalFormat("0.00");
		dfPercent.setRoundingMode(RoundingMode.HALF_UP);
		if (!Double.isNaN(d) && !Double.isInfinite(d)) sValue = dfPercent.format(new BigDecimal(sValue));
		return pad(sValue, 12) + "%";
	}

	void jbPrint_actionPerformed(ActionEvent e)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new PrintAvailPainter(jtaReport.getText()));
		// A cancelled print dialog prints nothing.
		if (!job.printDialog()) return;
		try
		{
			job.print();
		}
		catch (PrinterException ex)
		{
			MDSCMPGraphApplet.showMessageDialog(ex.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
