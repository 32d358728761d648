/*
 * Fetches one network node's event log through the graph view's command dispatcher and shows it in
 * a scrolling text area. The constructor copies the node's address, category and community strings
 * into fields, lays out the controls and makes the Go button the default. Each press of Go builds
 * a file-exchange request that carries the wanted line count and wraps it in a command. It then
 * dispatches that command on the file-server port and replaces the text with the returned lines,
 * or shows an error. The node object itself is not kept, so only the copied values and gView are
 * shared between the constructor and the handler.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSFileExchangeRqst;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Provides the dialog box that fetches and shows the event log of a
 * network node.
 */
public class CMPEventLogDlg extends JDialog {
    /**
     * Holds every control on a three-column grid: the label and count field in row 0, the log area
     * in row 1 and the three buttons in row 2.
     */
    JPanel panel1 = new JPanel();
    /**
     * Filled once in the constructor, so a later change to the node is not seen by requests from
     * this dialog.
     */
    private String mIPAddress;
    
    private int mCategory;
    
    private String mReadComm = "";
    
    private String mWriteComm = "";
    
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    
    JTextArea evlogText = new JTextArea();
    
    JScrollPane evlogScrollPane = new JScrollPane(evlogText);
    
    JButton btnHelp = new JButton();
    
    JButton btnClose = new JButton();
    
    JButton btnGo = new JButton();
    
    JLabel lblLines = new JLabel();
    
    JTextField nlinesField = new JTextField();

    /**
     * Supplies the command dispatcher used by each Go press, so it must be non-null before the
     * button is pressed.
     */
    MDSCMPGraphView gView;

    /**
     * CMPEventLogDlg constructor.
     * 
     * @param frame 
     * @param title 
     * @param modal 
     * @param currNode 
     * @param view 
     */
    public CMPEventLogDlg(Frame frame, String title, boolean modal, 
        MDSNetworkNode currNode, MDSCMPGraphView view) {
        super(frame, title, modal);
        gView = view;
        
        // currNode must be non-null here, or construction fails before any layout is done.
        mIPAddress = currNode.sIPAddress;
        mCategory = currNode.nCategory;
        mReadComm = currNode.sReadCommunity;
        mWriteComm = currNode.sWriteCommunity;
        try {
            // If jbInit throws, pack is skipped and the exception is only printed, so the dialog
            // can still be shown.
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Makes Enter in the line-count field start a fetch without clicking.
        this.getRootPane().setDefaultButton(btnGo);
    }

    /**
     * jbInit method.
     */
    void jbInit() throws Exception {
        panel1.setLayout(gridBagLayout2);
        panel1.setMaximumSize(new Dimension(840, 840));
        panel1.setMinimumSize(new Dimension(520, 400));
        panel1.setPreferredSize(new Dimension(600, 500));
        evlogScrollPane.setMaximumSize(new Dimension(800, 800));
        evlogScrollPane.setMinimumSize(new Dimension(440, 400));
        evlogScrollPane.setPreferredSize(new Dimension(480, 440));
        evlogText.setText("<Press \"Get Event Log\" button>");
        btnHelp.setText("Help");
        btnHelp.setToolTipText("Click to get help on this dialog");
        btnClose.setText("Close");
        btnClose.setToolTipText("Click to close the dialog");
        btnGo.setToolTipText("Go get the event log");
        btnGo.setText("Get Event Log");
        lblLines.setText("Lines to display: ");
        nlinesField.setMaximumSize(new Dimension(75, 17));
        nlinesField.setMinimumSize(new Dimension(45, 17));
        nlinesField.setPreferredSize(new Dimension(45, 17));
        // Starts at the same value the Go handler falls back to when the text is not a number.
        nlinesField.setText("100");
        nlinesField.setToolTipText("Enter number of lines to fetch from the unit's eventlog");
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        btnGo.setMaximumSize(new Dimension(160, 27));
        btnGo.setMinimumSize(new Dimension(120, 27));
        btnGo.setPreferredSize(new Dimension(144, 27));
        btnHelp.setMaximumSize(new Dimension(100, 27));
        btnHelp.setMinimumSize(new Dimension(80, 27));
        btnHelp.setPreferredSize(new Dimension(80, 27));
        btnClose.setMaximumSize(new Dimension(100, 27));
        btnClose.setMinimumSize(new Dimension(80, 27));
        btnClose.setPreferredSize(new Dimension(80, 27));
        panel1.add(lblLines, 
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                          GridBagConstraints.EAST, 
                                          GridBagConstraints.NONE, 
                                          new Insets(8, 8, 8, 2), 0, 0));
        panel1.add(nlinesField, 
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                                          GridBagConstraints.WEST, 
                                          GridBagConstraints.NONE, 
                                          new Insets(8, 8, 8, 8), 0, 0));
        // Spans all three columns, and its 1.0 weights give it all extra space when the dialog is
        // resized.
        panel1.add(evlogScrollPane, 
                   new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, 
                                          GridBagConstraints.CENTER, 
                                          GridBagConstraints.BOTH, 
                                          new Insets(8, 8, 8, 8), 0, 0));
        // The three buttons get equal 0.25 horizontal weights and 40-pixel side insets, so they
        // spread evenly under the log area.
        panel1.add(btnGo, 
                   new GridBagConstraints(0, 2, 1, 1, 0.25, 0.0, 
                                          GridBagConstraints.CENTER, 
                                          GridBagConstraints.HORIZONTAL, 
                                          new Insets(8, 40, 8, 40), 0, 0));
        panel1.add(btnHelp, 
                   new GridBagConstraints(1, 2, 1, 1, 0.25, 0.0, 
                                          GridBagConstraints.CENTER, 
                                          GridBagConstraints.HORIZONTAL, 
                                          new Insets(8, 40, 8, 40), 0, 0));
        panel1.add(btnClose, 
                   new GridBagConstraints(2, 2, 1, 1, 0.25, 0.0, 
                                          GridBagConstraints.CENTER, 
                                          GridBagConstraints.HORIZONTAL, 
                                          new Insets(8, 40, 8, 40), 0, 0));
        
        btnHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnHelp_Action();
            }
        });
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Dispose just closes the dialog. A fetch cannot be in progress at this point,
                // because the Go handler blocks until its reply returns.
                dispose();
            }
        });
        btnGo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbtnGo_actionPerformed(e);
            }
        });
    }

    /**
     * jbtnGo_actionPerformed method.
     * 
     * @param e 
     */
    void jbtnGo_actionPerformed(ActionEvent e) {
        String[] logLines;

        // compose this as an MDS File Exchange
        MDSFileExchangeRqst filex = new MDSFileExchangeRqst();
        filex.appType = 2;
        filex.category = mCategory;
        filex.ipAddr = mIPAddress;
        filex.model = "";
        filex.fileName = "";
        filex.fwImage = 0;
        filex.radioSpecific = false;
        try {
            // Empty or non-numeric text such as "abc" falls back to 100 without a warning, while
            // "0" or "-5" parse and are rejected below.
            filex.x = Integer.parseInt(nlinesField.getText());
        }
        catch (NumberFormatException nfe) {
            filex.x = 100;
        }
        // Only numeric input below 1 reaches this branch, and the dialog stays open so the value
        // can be corrected.
        if (filex.x < 1) {
            MDSCMPGraphApplet.showMessageDialog(
                "Number of lines must be greater than zero",
                "Data entry error", JOptionPane.ERROR_MESSAGE);
            return; 
        }
        // compose this as a command and send it to MDS NETview
        MDSCommandAttributes cmd = new MDSCommandAttributes();
        // event log request
        cmd.nCommandID = 60;
        // The request travels in the command's sIO field, and the reply sends the log back through
        // that same field.
        cmd.sIO = filex;
        cmd.sUser = "";
        cmd.sPassword = "";
        cmd.sMessage = "";
        cmd.sReadCommunity = mReadComm;
        cmd.sWriteCommunity = mWriteComm;
        cmd.nSubCommand = 0;
        cmd.nReturnID = 1;
        // Runs on the event thread and waits for the reply, so the dialog does not respond until
        // the dispatcher returns.
        MDSCommandAttributes reply = 
            gView.getCommandDispatcher().dispatchCommand(cmd, 
            gView.getCommandDispatcher().getFileServerPort());
        // return IDs 1 and 2 are the accepted replies
        if ((reply.nReturnID != 1) &&
            (reply.nReturnID != 2)) {
            // Any other return ID shows the reply's message and closes the dialog, so a failed
            // request never leaves stale text on screen.
            MDSCMPGraphApplet.showMessageDialog(reply.sMessage,
                "MDS NETview Server Error!", JOptionPane.ERROR_MESSAGE);
            this.dispose();
            return;
        }
        // transfer the log as an array of Strings
        try {
            // A payload that is not a String array throws ClassCastException and is caught below,
            // while a null payload casts without error and takes the empty-log branch.
            logLines = (String[])reply.sIO;
        }
        catch (Exception ioe) {
            MDSCMPGraphApplet.showMessageDialog(
                    "An error occurred while translating " + 
                    "the Event Log response: " + ioe.getMessage(), 
                    "Response Unreadable", JOptionPane.ERROR_MESSAGE);
            // Returns before clearing, so the area keeps whatever text it showed before the failed
            // request.
            return;
        }
       
        // put it in the text area of the dialog
        evlogText.setText("");
        if (logLines != null) {
            // Stops at the first null entry, so {"a", "b", null, "c"} shows only "a" and "b", each
            // followed by a newline.
            for (int i=0; (i<logLines.length) && (logLines[i] != null); i++) {
                evlogText.append(logLines[i] + '\n');
            }
        }
        else
            evlogText.setText("<event log is empty>");
        // Moves the caret to the start so the scroll pane shows the top of the log rather than its
        // last line.
        evlogText.setCaretPosition(0);
        // the next time he presses the button, we are going to assume 
        // he wants to do a Refresh of the log
        btnGo.setText("Refresh");
        this.repaint();
    }
    
    /**
     * btnHelp_Action method.
     */
    void btnHelp_Action() {
        // Passes the help topic string to the view's static help method unchanged.
        MDSCMPGraphView.helpItem("-iView_Event_Log mainscreen.hlp");    
    }   
}
