/*
 * Runs a dialog that lists firmware files held by the file server, shows the firmware versions
 * loaded in a device's two images, and lets an operator download a file into the inactive image,
 * reboot into either image, and poll download status. The constructor copies the node's address,
 * category and SNMP communities, then jbInit builds the layout, fetches the file list and fills
 * the version table. Every server exchange is built by initRequest and sent through the view's
 * command dispatcher to the file server port, and a negative nReturnID marks failure. mActiveImage
 * is shared state: the version poll and the reboot action set it, and the download action reads it
 * to pick the target image. fwFiles is fetched once and then refiltered by resetFileList whenever
 * the file-type combo changes.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSFileExchangeRqst;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

//for MDS display that allows download and activation of firmware

public class CMPFirmwareDlg extends JDialog 
{  
	/**
	 * Table model for category 1 devices: row 0 holds the Yes/No active flags for the two images,
	 * rows 1-5 hold one component version each, and columns follow fwColumns (type name, image 1,
	 * image 2).
	 */
	Object[][] ledrFWData = {
	        {"Active?", new String(""), new String("")},
	        {"Application", new String(""), new String("")},
	        {"DSP", new String(""), new String("")},
	        {"FPGA", new String(""), new String("")},
	        {"Modem Script", new String(""), new String("")},
	        {"Option FPGA", new String(""), new String("")}
	    };
	/**
	 * Table model for category 2 and 7 devices: the active-flag row plus a single package version
	 * row.
	 */
	Object[][] inetFWData = {
	        {"Active?", new String(""), new String("")},
	        {"Package", new String(""), new String("")}
	    };
    String [] fwColumns = {"Type","Image 1", "Image 2"};
    /**
     * Stays null if the list-files request fails or its reply cannot be cast to String[];
     * resetFileList then does nothing and the list stays empty.
     */
    String [] fwFiles = null;

    JPanel panel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JList listFirmware = new JList();
    JScrollPane jspListFW = new JScrollPane(listFirmware);
    JTable tblVersion = new JTable();
    JLabel lblProgress = new JLabel();
    
    JButton btnDownload = new JButton();
    JButton btnReboot = new JButton();
    JButton btnReboot2 = new JButton();
    JButton btnClose = new JButton();

    /**
     * Selects the table layout and some behaviour: 1 uses the six-row layout and disables the
     * status button, 2 or 7 use the two-row layout, and any other value closes the dialog during
     * jbInit.
     */
    private int mCategory = 0;
    private String mIPaddress = "";
    private String mReadComm = "";
    private String mWriteComm = "";
    /**
     * -1 means unknown; only 1 or 2 allow a download, because the target image is computed as 3
     * minus this value.
     */
    private int mActiveImage = -1;
    private MDSCMPGraphView gView;
    /**
     * Passed to the dispatcher's halt after a download starts, before the version table is polled
     * again.
     */
    private int nDelay = 6000;
    JLabel lblHeader = new JLabel();
    JLabel lblVersions = new JLabel();
    JButton btnHelp = new JButton();
    JComboBox jcbFileType = new JComboBox();
    JLabel lblFileTypes = new JLabel();
    private String[] sFileTypesList = { new String("Firmware Files (.mpk, .ipk, .gpk)"), new String("All Files (*.*)")};
    /**
     * Suffixes used by resetFileList when the combo is on index 0; a file is shown if its name
     * ends with any of them.
     */
    private String[] fwFileExts = {"mpk", "ipk", "gpk","apk"};
    /**
     * Must equal the position of the "All Files" entry in sFileTypesList, since resetFileList
     * compares the combo's selected index to it.
     */
    private final int fileTypeAll = 1;
    private int nSelectedFileType = 0;
    private String[] cfgFiles;
    JButton btnProgress = new JButton();
    JButton btnRefresh = new JButton();
    
    /**
     * Node fields are copied before jbInit because initRequest, which jbInit calls, reads
     * mIPaddress, mCategory and the communities.
     */
    public CMPFirmwareDlg(Frame frame, MDSCMPGraphView view, String title, boolean modal, MDSNetworkNode currNode) {
        super(frame, title, modal);
        
        gView = view;	//reference to view -- used for passing requests to dispatcher
      
        mCategory = currNode.nCategory;
        mIPaddress = currNode.sIPAddress;
        mReadComm = currNode.sReadCommunity;
        mWriteComm = currNode.sWriteCommunity;
        
        try
        {
            // jbInit can dispose the dialog and return early for an unsupported category or a
            // server error; pack still runs afterwards, and any exception is only printed, leaving
            // a partly built dialog.
            jbInit();
            pack();
        }
        catch(Exception ex)
          {
            ex.printStackTrace();
          }

        // Pressing Enter anywhere in the dialog triggers the version refresh.
        getRootPane().setDefaultButton(btnRefresh);
    }
    
    void jbInit() throws Exception 
      {
    
        // layout up required components
        panel1.setLayout(gridBagLayout1);
        
        //SPECIFY SIZE OF LISTBOX AND JTABLE, IN PIXELS
        jspListFW.setMaximumSize(new Dimension(800, 600));
        jspListFW.setMinimumSize(new Dimension(200, 100));
        jspListFW.setPreferredSize(new Dimension(240, 160));
        jspListFW.setToolTipText("Select a file from the list to download");
        
        listFirmware.setDoubleBuffered(true);
        
        // The table is built only here because its row count depends on the category, so the
        // tblVersion created at field initialization is replaced.
        if (mCategory == 1)
        {
            tblVersion = new JTable(ledrFWData,fwColumns);
        }
        else if (mCategory == 2 || mCategory == 7)
        {
            tblVersion = new JTable(inetFWData,fwColumns);
        }
        else
        {
            System.out.println("Firmware download is not supported for equipment type " + mCategory);
            // Returning here skips the remaining setup, so no buttons, listeners or server
            // requests are created for this category.
            dispose();
            return;
        }
        
        tblVersion.setMaximumSize(new Dimension(500, 150));
        tblVersion.setMinimumSize(new Dimension(300, 100));
        tblVersion.setPreferredSize(new Dimension(400, 100));

        btnDownload.setMaximumSize(new Dimension(144, 27));
        btnDownload.setMinimumSize(new Dimension(128, 27));
        btnDownload.setPreferredSize(new Dimension(128, 27));
        btnDownload.setToolTipText("Download the selected file to the radio");
        btnDownload.setText("Download to Unit");
        btnDownload.setMnemonic('d');
        
        btnReboot.setMaximumSize(new Dimension(160, 27));
        btnReboot.setMinimumSize(new Dimension(128, 27));
        btnReboot.setPreferredSize(new Dimension(144, 27));
        btnReboot.setToolTipText("Reboot the unit with image 1");
        btnReboot.setText("Reboot Image 1");
        btnReboot.setMnemonic('1');
        
        btnReboot2.setMaximumSize(new Dimension(160, 27));
        btnReboot2.setMinimumSize(new Dimension(128, 27));
        btnReboot2.setPreferredSize(new Dimension(144, 27));
        btnReboot2.setToolTipText("Reboot the unit with image 2");
        btnReboot2.setText("Reboot Image 2");
        btnReboot2.setMnemonic('2');
        
        btnClose.setMaximumSize(new Dimension(100, 27));
        btnClose.setMinimumSize(new Dimension(80, 27));
        btnClose.setPreferredSize(new Dimension(80, 27));
        btnClose.setToolTipText("Click to close the dialog");
        btnClose.setText("Close");
        btnClose.setMnemonic('c');

        lblFileTypes.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFileTypes.setText("");
        
        jcbFileType.setDoubleBuffered(true);
        jcbFileType.setToolTipText("Select the type of files to display");
        for (int i = 0; i < sFileTypesList.length; i++)
        {
        	jcbFileType.addItem(sFileTypesList[i]);
        }
        jcbFileType.setSelectedIndex(0);
        
        lblProgress.setMaximumSize(new Dimension(300, 20));
        lblProgress.setMinimumSize(new Dimension(100, 20));
        lblProgress.setPreferredSize(new Dimension(160, 20));
        lblProgress.setToolTipText("");
        lblProgress.setText("Select a file from the list above, then click 'Download to Unit'");
        
        lblHeader.setFont(new Font("Dialog", Font.BOLD, 12));
        lblHeader.setText("Firmware Files Available for Download");
        
        lblVersions.setFont(new Font("Dialog", Font.BOLD, 12));
        lblVersions.setMaximumSize(new Dimension(200, 17));
        lblVersions.setMinimumSize(new Dimension(200, 17));
        lblVersions.setPreferredSize(new Dimension(200, 17));
        lblVersions.setText("Currently loaded firmware");
        
        btnHelp.setToolTipText("Click to get help on this dialog");
        btnHelp.setActionCommand("help");
        btnHelp.setText("Help");
        btnHelp.setMnemonic('h');
        btnHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
              btnHelp_Action(e);
            }
          });

        btnProgress.setMinimumSize(new Dimension(128, 27));
        btnProgress.setPreferredSize(new Dimension(144, 27));
        btnProgress.setMaximumSize(new Dimension(144, 27));
        btnProgress.setText("Status of Download");
        btnProgress.setToolTipText("Click here to check the status of the latest firmware download.");
        btnProgress.setMnemonic('s');
        btnProgress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
              btnProgress_actionPerformed(e);
            }
          });
        // Download status polling is offered only for categories other than 1.
        if (mCategory == 1)
        {
            btnProgress.setEnabled(false); //not supported on ledr
        }

        btnRefresh.setMaximumSize(new Dimension(144, 25));
        btnRefresh.setMinimumSize(new Dimension(144, 23));
        btnRefresh.setPreferredSize(new Dimension(144, 23));
        btnRefresh.setToolTipText("Poll the device to update the Firmware Version table");
        btnRefresh.setMnemonic('r');
        btnRefresh.setText("Refresh f/w table");

        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
              btnRefresh_actionPerformed(e);
            }
          });
        //
        // Add items to dialog
        //
        getContentPane().add(panel1);
        // Grid rows: 0 header and file-type combo, 1 file list, 2 file-type label, 3 versions
        // label and refresh button, 4 and 5 table header and table, 6 download and reboot buttons,
        // 7 status, help and close, 8 progress text.
        panel1.add(lblHeader, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(jspListFW, new GridBagConstraints(0, 1, 3, 1, 0.3, 0.5
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 8, 8, 0), 10, 10));
        panel1.add(lblFileTypes, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
	    		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 20, 0));
	    panel1.add(jcbFileType, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
	    		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)); 
        panel1.add(lblVersions, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        // A JTable shows its header automatically only inside a JScrollPane; this table is added
        // directly, so its header is placed as a separate component in the row above.
        panel1.add(tblVersion.getTableHeader(), new GridBagConstraints(0, 4, 3, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
        panel1.add(tblVersion, new GridBagConstraints(0, 5, 3, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 8, 8), 10, 10));
        panel1.add(btnDownload,
                   new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnReboot,
                   new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnReboot2,
                   new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(lblProgress,
                   new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnClose,
                   new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnHelp, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnProgress, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
        		,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
        panel1.add(btnRefresh, new GridBagConstraints(2, 3, 1, 1, 0.0, 0., GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // add listeners
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
              dispose();
            }
          });
        
        btnDownload.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
             btnDownload_Action();
            }
          });
        // Download and both reboot buttons are enabled only when the view reports the user as an
        // operator; their listeners are attached regardless.
        btnDownload.setEnabled(gView.userIsOper());
        
        btnReboot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
              btnReboot_Action(1);
            }
          });
        btnReboot.setEnabled(gView.userIsOper());
        
        btnReboot2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
              btnReboot_Action(2);
            }
          });
        btnReboot2.setEnabled(gView.userIsOper());
        
  	    //
  	    //get file list and populate file window
  	    //
  	    MDSCommandAttributes rqst = initRequest(58, "", 1); //list files request
  		// The list-files request is sent synchronously during construction, so the dialog does not
  		// appear until the server answers.
  		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst,
  				gView.getCommandDispatcher().getFileServerPort());
  	    // On failure the dialog is disposed before the combo listener and version table are set
  	    // up.
  	    if (reply.nReturnID < 0)
  	    {
  	    	MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSnv Server Error!",JOptionPane.ERROR_MESSAGE);
  	        dispose();
  	        return;
  	    }
  	    try
  	    {
  		    // A reply payload of the wrong type throws ClassCastException, which is reported;
  		    // fwFiles then stays null.
  		    fwFiles = (String[])reply.sIO;
  	    }
  	    catch (Exception e)
  	    {
  	    	MDSCMPGraphApplet.showMessageDialog("An error occurred while translating the firmware FILE response: " + e.getMessage(), 
  	    			"Server Response Unreadable", JOptionPane.ERROR_MESSAGE);
  	    }
  	    
  	    if (fwFiles != null)
  	    {
  		    resetFileList();	//throw valid ones in the list
  	    }
  	    
	    // Changing the file type only refilters the cached fwFiles; no new server request is made.
	    jcbFileType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
        	    jcbFileType_Action(e);
            }
	    });
        // Fills the version table and sets mActiveImage, which the download action needs before it
        // will run.
        resetVersionTable();
    }
 
    //
    //public method for setting up the version table and current active image number
    //
    public void resetVersionTable()
    {
	    // Requests the version strings from the server and writes them into tblVersion; called at
	    // startup, by the refresh button and after a download starts.
	    MDSCommandAttributes rqst = initRequest(59, "", 1); //get version request
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst,
				gView.getCommandDispatcher().getFileServerPort());
	    // A failed poll closes the whole dialog, including when triggered by the refresh button or
	    // a download.
	    if (reply.nReturnID < 0)
	    {
	    	MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSnv Server Error!",JOptionPane.ERROR_MESSAGE);
	        dispose();
	        return;
	    }

	    String[] versions = null;
	    try
	    {
		    versions = (String[])reply.sIO;
	    }
	    catch (Exception e)
	    {
	    	MDSCMPGraphApplet.showMessageDialog("An error occurred while translating firmware VERSION response: " 
	    			+ e.getMessage(), "Server Response Unreadable", JOptionPane.ERROR_MESSAGE);
	    }
	    	   
	    if (versions != null)
	    {
	    	// Reply layout is [active image, image 1 values..., image 2 values...], each image
	    	// taking offset strings, so the expected length is 2 * offset + 1.
	    	int offset = 5;	//expect 11 strings for ledr -- active, image 1(5 strings), image 2 (5 strings)
	    	if (mCategory == 2 || mCategory == 7)
	    	{
	    		offset = 1;	//expect 3 strings for inet -- active, image 1 (1 string), image2 (1 string)
	    	}
	    	// A short reply only warns; the loop below checks every index against versions.length,
	    	// so missing values leave the earlier cell contents in place.
	    	if (versions.length < (2 * offset + 1))
	    	{
	    		String errMsg = "WARNING: Version response contains only " + Integer.toString(versions.length) + 
	    				" values; expected " + Integer.toString(2 * offset + 1);
	    		MDSCMPGraphApplet.showMessageDialog(errMsg, "Server Response Incomplete", JOptionPane.ERROR_MESSAGE);
	    	}
	    	// Both active-flag cells are reset first so that an unparsable or out-of-range active
	    	// number leaves "Error" rather than stale Yes/No values.
	    	tblVersion.setValueAt(new String("Error"), 0, 1); //prime table with bad entries
	    	tblVersion.setValueAt(new String("Error"), 0, 2);
	        //process number first & set active ident
	    	if (versions.length > 0)
	    	{
		    	try {
		    		// An empty reply array skips this block, leaving mActiveImage at whatever
		    		// value an earlier poll or reboot set.
		    		mActiveImage = Integer.parseInt(versions[0]);
		    	}
		    	catch (NumberFormatException nfe)
		    	{
		    		mActiveImage = -1;	//uh oh
		    	}
		    	// Example: versions[0] = "2" sets column 2 to "Yes" and column 3 - 2 = 1 to "No";
		    	// a value such as "0" leaves both cells reading "Error".
		    	if (mActiveImage == 1 || mActiveImage == 2)
		    	{
			    	tblVersion.setValueAt(new String("Yes"), 0, mActiveImage);
			    	tblVersion.setValueAt(new String("No"), 0, (3 - mActiveImage));
	        	}
	    	}
	    	//fill in the remaining values
	    	
	    	for (int i = 1; i <= offset; i++)
	    	{
	    		// Example for category 2 with reply {"1", "A", "B"} and offset 1: row 1 gets "A"
	    		// in column 1 (versions[1]) and "B" in column 2 (versions[2]).
	    		if (i < versions.length)
	        		tblVersion.setValueAt(versions[i],i, 1);
	    		if (offset + i < versions.length)
	        		tblVersion.setValueAt(versions[offset + i],i,2);
	    	}
	    	
	    	// Forces a redraw since cells were changed through setValueAt.
	    	tblVersion.repaint();
	    }
    }

    //
    //private utility method to initialize the wrapper
    //
    private MDSCommandAttributes initRequest(int cmdCode, String fileName, int imageNumber)
    {
    	// Wraps a file-exchange request inside a command object; fileName is empty except for
    	// downloads.
    	MDSFileExchangeRqst filex = new MDSFileExchangeRqst();
    	filex.appType = 0;
    	filex.ipAddr = mIPaddress;
    	filex.category = mCategory;
    	filex.model = ""; //NOT NEEDED
    	filex.fileName = fileName;
    	// Callers pass 1 for list and version requests, the target image for a download, the image
    	// to boot for a reboot, and 0 for a status query.
    	filex.fwImage = imageNumber; //used to specify firmware image to place firmware in
    	filex.x = 0;
    	filex.radioSpecific = false;
    	MDSCommandAttributes cmd = new MDSCommandAttributes();
    	cmd.nCommandID = cmdCode;
    	cmd.sIO = filex;
    	cmd.sUser = "";
    	cmd.sPassword = "";
    	cmd.sMessage = "";
    	cmd.sReadCommunity = mReadComm;
    	cmd.sWriteCommunity = mWriteComm;
    	cmd.nSubCommand = 0;
    	// Replies reuse this field; a negative value signals failure and its sMessage is shown.
    	cmd.nReturnID = 1;
    	return cmd;
    }
    
    //
    //private utility method to handle download button click
    //
    private void btnDownload_Action()
    {
	        //operator has selected a firmware file, then clicked button, verify and maybe send
	        String fileName = (String)listFirmware.getSelectedValue();
	        // getSelectedValue returns null when nothing is selected in the list.
	        if (fileName == null || fileName.length() <= 0)
	        {
	        	MDSCMPGraphApplet.showMessageDialog("You must select a file from the top box to use this function.", 
	        			"No file selected", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	        // The inactive image is the other of 1 and 2, so it is known only after a good version poll.
	        if (mActiveImage != 1 && mActiveImage != 2)
	        {
	        	MDSCMPGraphApplet.showMessageDialog("The active image of the radio is unknown; refresh the firmware table first.", 
	        			"Active image unknown", JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	    	String confMsg = "Firmware file '" + fileName + 
	    			"' will be downloaded into the inactive image of the radio with IP address "
	    			+ mIPaddress;
	        //confirm with operator
	        confMsg = confMsg + "\nThe FIRMWARE VERSION table will be refreshed to show the new version numbers.\n";
	        confMsg = confMsg + "Afterwards, you may click REBOOT NEW IMAGE to activate the new firmware. Contact will be lost\n";
	        confMsg = confMsg + "temporarily while the radio reboots.\n\nCONTINUE?";
	        // Any answer other than Yes, including closing the confirm box, cancels without
	        // contacting the server.
	        if (JOptionPane.showConfirmDialog( getGlassPane(), confMsg,
	        		"Upgrade firmware?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	        {
	            return;
	        }
            
	        //initiate the downloading
	        lblProgress.setText("Downloading new firmware ...");
		    // Example: with image 1 active the file is sent to image 3 - 1 = 2, so the running
		    // image is never overwritten.
		    MDSCommandAttributes rqst = initRequest(61, fileName, 3 - mActiveImage); //get file request into the inactive image
			MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst,
					gView.getCommandDispatcher().getFileServerPort());
		    // Unlike the version poll, a failed download keeps the dialog open; the progress label
		    // still reads "Downloading new firmware ...".
		    if (reply.nReturnID < 0)
		    {
		    	MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSnv Server Error!",JOptionPane.ERROR_MESSAGE);
		        return;
		    }
            String progressMsg = "Firmware file " + fileName + " is being downloaded";
            // Category 1 has the status button disabled, so the hint to use it is added only for
            // other categories.
            if (mCategory != 1)
            {
            	progressMsg = progressMsg + 
            	"; click the DOWNLOAD STATUS button for status\nFirmware downloads can take several minutes to finish.";
            }
	    	MDSCMPGraphApplet.showMessageDialog(progressMsg,
	    			"Download started", JOptionPane.INFORMATION_MESSAGE);
            lblProgress.setText("Firmware file " + fileName + " is being retrieved by the device");

            // The version table is re-polled only after the dispatcher's halt returns; that poll
            // may close the dialog if it fails.
            gView.getCommandDispatcher().halt(nDelay);
	    	
	    	//
	    	//refresh the version table
	    	//
		    resetVersionTable();
    }
    
    //
    //private utility method to handle reboot button click
    //
    private void btnReboot_Action(int nImage)
    {
	        //confirm with operator
	        String confMsg = "Reboot with image " + nImage + 
	        		"?\nRadio may not reboot if firmware download is in progress.";
	        // Any answer other than Yes cancels the reboot with no request sent.
	        if (JOptionPane.showConfirmDialog( getGlassPane(), confMsg,
	        		"Reboot?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	        {
	            return;
	        }
            
	        //initiate the reboot
		    MDSCommandAttributes rqst = initRequest(62, "", nImage); //reboot request
	        // Set before the blocking dispatch, so it is what the label shows if the request
	        // fails.
	        lblProgress.setText("Rebooting ...");
			MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst,
					gView.getCommandDispatcher().getFileServerPort());
		    if (reply.nReturnID < 0)
		    {
		    	MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSnv Server Error!",JOptionPane.ERROR_MESSAGE);
		        return;
		    }
		    
		    // The table is updated locally rather than re-polled, since the device is restarting;
		    // only the row 0 flags change. Example: nImage 2 writes "No" to column 1 and "Yes" to
		    // column 2.
		    mActiveImage = nImage; //prime table now
	    	tblVersion.setValueAt(new String("No"), 0, (3 - mActiveImage));
	    	tblVersion.setValueAt(new String("Yes"), 0, mActiveImage);

            lblProgress.setText("This radio has been commanded to reboot with firmware image " + mActiveImage);
    }
    
//
//    FILE LIST HANDLING
//
    void btnHelp_Action(ActionEvent e)
    {
        // Passes a fixed topic string to the view's help handler.
        gView.helpItem("-iUpdate_Firmware mainscreen.hlp");
    }
    
    void jcbFileType_Action(ActionEvent e)
    {
        // Reapplies the filter for the newly selected file type.
        resetFileList();
    }

    private void resetFileList()
    {
        // Covers the case where the list-files reply could not be read.
        if (fwFiles == null)
        {
            return; //can't update
        }
        
        nSelectedFileType = jcbFileType.getSelectedIndex();
        // Index 1 shows every file unfiltered; any other index applies the suffix filter.
        if (nSelectedFileType == fileTypeAll)
        {
            listFirmware.setListData(fwFiles); //display all files
            repaint();
            return;
        }
        //now insert only firmware files
        Vector files2list = new Vector(fwFiles.length);
        // Example: {"a.mpk", "notes.txt", "b.gpk"} on index 0 lists "a.mpk" and "b.gpk".
        for (int i = 0; i < fwFiles.length; i++)
        {
            for (int j = 0; j < fwFileExts.length; j++)
            {
                if (fwFiles[i].endsWith(fwFileExts[j]))
                {
                    files2list.add(fwFiles[i]);
                    // Stops testing suffixes once one matches, so each file enters the list at
                    // most once.
                    break; //add only once
                }
            }
        }
        // Replaces the list contents, which also clears any current selection.
        listFirmware.setListData(files2list); //update view
        repaint();
    }

    void btnProgress_actionPerformed(ActionEvent e) 
    {
        // Index 0 is a placeholder for codes outside 1-4; indexes 1 to 4 map the device's status
        // code to text.
        String[] retrieveStatus = new String[]
            {"<<bad val>>", "has not started.", "is in progress.", "has failed.", "was successful!"};
        
        MDSCommandAttributes rqst = initRequest(63, "", 0); //retrieve status request
        lblProgress.setText("Checking download status ...");
        // Uses the dispatcher overload with an explicit timeout, unlike the other requests.
        MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst,
                gView.getCommandDispatcher().getFileServerPort(), 15000); //15 sec delay
        if (reply.nReturnID < 0)
        {
            MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSnv Server Error!",JOptionPane.ERROR_MESSAGE);
            return;
        }
        //parse reply into reasonable message
        String progressMsg = null;
        // The status code comes back in nSubCommand; example: 3 gives "...firmware download has
        // failed.", while 0 or 5 gives the warning.
        if (reply.nSubCommand > 0 && reply.nSubCommand <= 4 )
        {
            progressMsg = "The device reports that the firmware download " + retrieveStatus[(short)reply.nSubCommand];
        }
        else
        {
            progressMsg = "WARNING: Could not check download status -- the device returned illegal value " + reply.nSubCommand;
        }
        MDSCMPGraphApplet.showMessageDialog(progressMsg,
                "Download Progress", JOptionPane.INFORMATION_MESSAGE);
        // Codes outside 1-4 map to index 0, so the label shows the placeholder text rather than
        // indexing past the array.
        lblProgress.setText("When last checked, firmware download "
                + retrieveStatus[(reply.nSubCommand > 0 && reply.nSubCommand <= 4) ? (short)reply.nSubCommand : 0]);
    }

    void btnRefresh_actionPerformed(ActionEvent e)
    {
        // Re-polls the device so the table and mActiveImage reflect its current state.
        resetVersionTable();
    }
}
