package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSFileExchangeRqst;
import com.MelriFen.MDS.MDSNetworkNode;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Dialog that lists config files held by the server and lets an operator download one to the unit
 * or upload the unit's config into a new file; unsupported categories close it during
 * construction.
 */
public class CMPConfigFileDlg extends JDialog
{
	JPanel panel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JList listFiles = new JList();
	JScrollPane jspList = new JScrollPane(listFiles);
	JLabel lblProgress = new JLabel();
	JButton btnDownload = new JButton();
	JButton btnUpload = new JButton();
	JButton btnClose = new JButton();

	/**
	 * Copied from the node once in the constructor; jbInit checks it against 1, 2 and 7, so it
	 * must be set before jbInit runs.
	 */
	private int mCategory = 0;
	private String mNodeName = "";		// name of the device being manipulated
	private String  mIPaddress = "", mReadComm = "", mWriteComm = "";
	private int  mActiveImage = -1;
	JRadioButton btnRadSpec = new JRadioButton();
	JLabel lblHeader = new JLabel();
	private MDSCMPGraphView gView;
	JButton btnHelp = new JButton();
	JComboBox jcbFileType = new JComboBox();
	JLabel lblFileTypes = new JLabel();
	private String[] sFileTypesList = {"Config Files (.cfg)", "All Files (*.*)"};
	/**
	 * Indexed by the combo box selection, so it must stay the same length and order as
	 * sFileTypesList; the empty entry means no extension filter.
	 */
	private String[] sFileExts = {"cfg", ""};		// corresponds to the list array above
	/**
	 * Index range [nConfig, nAll) of sFileExts holds the extension-filtered types; indices from
	 * nAll on show every file.
	 */
	private int nConfig = 0;
	private int nAll = 1;
	private int nSelectedFileType = 0;
	/**
	 * Last file list the server returned; null until a list request succeeds, and kept unchanged
	 * if a reply cannot be read.
	 */
	private String [] cfgFiles;

	private final int nWidth = 800, nHeight = 600;
    /**
    *	The constructor
    */
	public CMPConfigFileDlg(Frame frame, MDSCMPGraphView view, String title, boolean modal, MDSNetworkNode currNode)
	{
		super(frame, title, modal);
		this.setSize(nWidth, nHeight);
		gView = view;

		// These fields must be filled before jbInit, which reads the category and sends the first
		// list request with the address and communities.
		mCategory = currNode.nCategory;
		mIPaddress = currNode.sIPAddress;
		mNodeName = currNode.sName;
		mReadComm = currNode.sReadCommunity;
		mWriteComm = currNode.sWriteCommunity;

		try
		{
			jbInit();
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Runs even if jbInit disposed the dialog for an unsupported category.
		getRootPane().setDefaultButton(btnClose);

		//Make combo box for file selection
		for(int i = 0; i < sFileTypesList.length; i++)
			jcbFileType.addItem(sFileTypesList[i]);
	}

    /**
    *	Build the dialog
    */
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout1);
		listFiles.setDoubleBuffered(true);
		jspList.setMaximumSize(new Dimension(nWidth, nHeight));
		jspList.setMinimumSize(new Dimension(200, 100));
		jspList.setPreferredSize(new Dimension(240, 120));
		jspList.setToolTipText("Select a file from this list to download to unit");

		// only some equipment categories support config file upload/download
		if ((mCategory != 1) && (mCategory != 2) && (mCategory != 7))
		{
			MDSCMPGraphApplet.showMessageDialog("Config File upload/download is not supported for this equipment type.", "Device Error!", JOptionPane.ERROR_MESSAGE);
			dispose();
			return;
		}

		btnDownload.setMaximumSize(new Dimension(160, 27));
		btnDownload.setMinimumSize(new Dimension(120, 27));
		btnDownload.setPreferredSize(new Dimension(144, 27));
		btnDownload.setToolTipText("Click to download selected configuration file to the unit");
		btnDownload.setText("Download to Unit");
		// Both transfer buttons are only enabled for users the view reports as operators.
		btnDownload.setEnabled(gView.userIsOper());

		btnUpload.setMaximumSize(new Dimension(160, 27));
		btnUpload.setMinimumSize(new Dimension(120, 27));
		btnUpload.setPreferredSize(new Dimension(144, 27));
		btnUpload.setToolTipText("Click to upload configuration file from the unit");
		btnUpload.setText("Upload from Unit");
		btnUpload.setEnabled(gView.userIsOper());

		btnClose.setMaximumSize(new Dimension(100, 27));
		btnClose.setMinimumSize(new Dimension(80, 27));
		btnClose.setPreferredSize(new Dimension(80, 27));
		btnClose.setToolTipText("Click to close the dialog");
		btnClose.setMnemonic('0');
		btnClose.setText("Close");

		lblProgress.setMaximumSize(new Dimension(300, 20));
		lblProgress.setMinimumSize(new Dimension(100, 20));
		lblProgress.setPreferredSize(new Dimension(160, 20));
		lblProgress.setToolTipText("");
		lblProgress.setText("Select a file from the list above, then click 'Download to Unit'");

		btnRadSpec.setText("Also download radio-specific configuration");
		btnRadSpec.setToolTipText("Select to download the radio specific configuration to unit");
		btnRadSpec.setSelected(true);
		// The radio-specific option is shown only for category 1; elsewhere it is hidden,
		// disabled and not selected.
		if(mCategory != 1)
		{
			btnRadSpec.setVisible(false);
			btnRadSpec.setEnabled(false);
			btnRadSpec.setSelected(false);
		}
		lblHeader.setText("Configuration files available for download :");
		btnHelp.setToolTipText("Click to get help on this dialog");
		btnHelp.setActionCommand("help");
		btnHelp.setText("Help");
		panel1.setPreferredSize(new Dimension(561, 375));
		lblFileTypes.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFileTypes.setText("File of type :");
		jcbFileType.setDoubleBuffered(true);
		jcbFileType.setToolTipText("Select a file type to display");
		jcbFileType.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jcbFileType_actionPerformed(e);
			}
		});
		getContentPane().add(panel1);
		panel1.add(lblProgress, new GridBagConstraints(0, 4, 7, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 2), 0, 0));
		panel1.add(btnDownload, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 8, 0));
		panel1.add(btnUpload, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 15, 0));
		panel1.add(btnRadSpec, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 0), 0, 0));
		panel1.add(lblHeader, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 2, 8), 0, 0));
		panel1.add(jspList, new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(7, 3, 1, 0), 0, 0));
		panel1.add(btnHelp, new GridBagConstraints(3, 3, 2, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(btnClose, new GridBagConstraints(5, 3, 1, 1, 1.0, 0.0
			   ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		panel1.add(jcbFileType, new GridBagConstraints(4, 2, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel1.add(lblFileTypes, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 20, 0));
		// button listeners
		btnClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		btnHelp.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnHelp_Action();
			}
		});
		btnDownload.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnDownload_Action();
			}
		});
		btnUpload.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnUpload_Action();
			}
		});

		// Blocks the event thread for up to 12 seconds waiting on the server.
		resetList(true);	// get list of config files from the MDS NetView Server and populate the list
	} // jbInit()

    /**
    *	Repaint the list of config files.
    *
    * @param bCommand determines if it is necessary to send request to server for file list
    *		or just update the list based on the value of 'nSelectedFileType'
    */
    private void resetList(boolean bCommand)
    {
		// True asks the server for a fresh list; false only refilters the cached cfgFiles by
		// nSelectedFileType.
		if(bCommand)
		{
			//Get list of config files from server
			MDSCommandAttributes rqst = initRequest(58, "",true);
			MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst, gView.getCommandDispatcher().getFileServerPort(), 12000);
			// A negative return id signals failure; the dialog is closed, which is also reached
			// during construction.
			if(reply.nReturnID < 0)
			{
				MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDS NETview Server Error!", JOptionPane.ERROR_MESSAGE);
				dispose();
				return;
			}

			// NW server must return data via the sIO member retrieved as String[]
			try
			{ cfgFiles = (String[])reply.sIO; }
			catch(Exception e)
			{
				// if cast fails then do not update the list
				MDSCMPGraphApplet.showMessageDialog("An error occurred while translating the config FILE LIST response: "
					+ e.getMessage(), "Server Response Unreadable", JOptionPane.ERROR_MESSAGE);
			}
		}

		//Update list box
		Vector vList = null;
		// An empty or missing list leaves the previous list box contents in place rather than
		// clearing them.
		if(cfgFiles != null && cfgFiles.length > 0)
		{
			// Matching uses endsWith on the bare extension with no dot, so a name like "xcfg" also
			// passes the "cfg" filter.
			if(nSelectedFileType >= nConfig && nSelectedFileType < nAll)	//Show only files with the selected extension
			{
				vList = new Vector(cfgFiles.length);
				for(int i=0; i < cfgFiles.length; i++)
				{
					if(cfgFiles[i].endsWith(sFileExts[nSelectedFileType]))		vList.add(cfgFiles[i]);
				}
				listFiles.setListData(vList);
			}
			else listFiles.setListData(cfgFiles);
		}
    } // resetList()

    /**
    *	Send request to MDS NetView Server to download the selected configuration file to the unit
    */
	private void btnDownload_Action()
	{
		// Null when nothing is selected in the list.
		String fileName = (String)listFiles.getSelectedValue();
		if(fileName == null || fileName.length() <= 0)
		{
			MDSCMPGraphApplet.showMessageDialog("You must select a file from the top box to use this function.", "No file selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		String confMsg = "Downloading configuration file " + fileName + " to radio with IP address " + mIPaddress;
		if(btnRadSpec.isSelected())
			confMsg += "\n\nNOTE: You have also selected the 'Radio Specific Parameters' button." +
			"\nThis will cause the radio to update its IP address, radio frequencies, data rate, etc.";
		confMsg += "\n\nCONTINUE?";
		// Any answer other than Yes, including closing the prompt, cancels the download.
		if(JOptionPane.showConfirmDialog(getGlassPane(), confMsg, "Proceed with download?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		MDSCommandAttributes rqst = initRequest(61, fileName, btnRadSpec.isSelected());
		// The timeout is 15 seconds; a negative return id means the server reported failure and
		// the label is left unchanged.
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst, gView.getCommandDispatcher().getFileServerPort(), 15000);
		if(reply.nReturnID  < 0)
		{
			MDSCMPGraphApplet.showMessageDialog("MDS NETview Server Error: " + reply.sMessage, "MDS NETview Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		lblProgress.setText("Configuration file " + fileName + " was downloaded to the radio.");
	}

    /**
    *	Send request to MDS NetView Server to upload the radio's configuration to a file
    */
	private void btnUpload_Action()
	{   // first, ask for a name (if there's no existing file with that name)
		Date now = new Date();
		// Pattern yyMMMdd gives for example 24Mar05, so the default name looks like
		// NodeA_24Mar05.cfg; the month text follows the default locale.
		SimpleDateFormat datef = new SimpleDateFormat("yyMMMdd");		// make a date string like '00Sep01'
		String cfgFileName = mNodeName + "_" + datef.format(now) + ".cfg";

		int retval = JOptionPane.showConfirmDialog(getGlassPane(), "Use file name '" + cfgFileName + "' for the upload? (Hit NO to type a different file name)",
			"Configuration File name", JOptionPane.YES_NO_CANCEL_OPTION);
		// Closing the prompt returns CLOSED_OPTION, which cancels as Cancel does.
		if(retval == JOptionPane.CANCEL_OPTION || retval == JOptionPane.CLOSED_OPTION)
			return;

		if(retval == JOptionPane.NO_OPTION)
		{
			String sFileNameString = "Enter the name of the file into which to upload the radio's configuration:";
			// Only the prompt text depends on the type; the suffix appended below is decided
			// separately by whether the extension is non-empty.
			if(nSelectedFileType >= nConfig && nSelectedFileType < nAll)	//Show specific extension
				sFileNameString = "Enter the name of the file without extension, \n into which to upload the radio's configuration:";
			cfgFileName = JOptionPane.showInputDialog(getGlassPane(), sFileNameString,
				"Enter file name", JOptionPane.INFORMATION_MESSAGE);

			// Null means the user cancelled the input dialog.
			if((cfgFileName == null) || cfgFileName.equals(""))
				return;	// nothing to do

			// append the extension only when a specific file type is selected
			if(sFileExts[nSelectedFileType].length() > 0)
			{
				String suffix = "." + sFileExts[nSelectedFileType];
				// Avoids doubling the suffix, so both "abc" and "abc.cfg" become abc.cfg.
				if(!cfgFileName.endsWith(suffix)) cfgFileName += suffix;
			}
		}

		// Compared case-insensitively against the last fetched list, so File.CFG clashes with
		// file.cfg; files added on the server since then are not seen.
		if(cfgFiles != null && cfgFiles.length > 0)
		{
			for(int j=0; j < cfgFiles.length; j++)
			{
				if(cfgFileName.equalsIgnoreCase(cfgFiles[j]))
				{
					MDSCMPGraphApplet.showMessageDialog("The file " + cfgFileName + " already exists; please use another name.", "Duplicate file name", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		//Send file name to MDS NetView Server and request a save to disk.
		MDSCommandAttributes rqst = initRequest(60, cfgFileName, true);
		// Upload gets the longest timeout, 30 seconds; on success the list is fetched again so the
		// new file shows.
		MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand(rqst, gView.getCommandDispatcher().getFileServerPort(), 30000);
		if(reply.nReturnID < 0)
		{
			MDSCMPGraphApplet.showMessageDialog("MDS NETview Server Error: " + reply.sMessage, "MDS NETview Server Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		lblProgress.setText("Radio configuration was uploaded to file " + cfgFileName);
		resetList(true);
	}

    /**
    *	Opens help file for this dialog
    */
	private void btnHelp_Action()
	{ MDSCMPGraphView.helpItem("-iConfiguration_Files mainscreen.hlp"); }

    /**
    *	Create MDSCommandAttributes for sending the request to server
    *
    *   @param cmdCode Type of request to send
    *   @param fileName file name for the file being manipulated
    *   @param radSpec specifies if radio-specific configuration is to be downloaded
	* @return a fully built MDSCommandAttributes ready for the commDispatcher
    */
	private MDSCommandAttributes initRequest(int cmdCode, String fileName, boolean radSpec)
	{
		// Fields not used by config transfers are set to fixed values; the server reads the file
		// name, address, category and the radio-specific flag.
		MDSFileExchangeRqst filex = new MDSFileExchangeRqst();
		filex.appType = 1L;
		filex.ipAddr = mIPaddress;
		filex.category = mCategory;
		filex.model = "";
		filex.fileName = fileName;
		filex.fwImage = 0;							// not used in config file download/upload
		filex.x = 0;
		filex.radioSpecific = radSpec;

		MDSCommandAttributes cmd = new MDSCommandAttributes();
		cmd.nCommandID = cmdCode;
		cmd.sIO = filex;							// the request structure
		cmd.sUser = "";
		cmd.sPassword = "";
		cmd.sMessage = "";
		cmd.sReadCommunity = mReadComm ;
		cmd.sWriteCommunity = mWriteComm;			// SNMP credentials of the unit
		cmd.nSubCommand = 0;
		// 1 marks the attributes as a request; replies report failure with a negative value in
		// this field.
		cmd.nReturnID = 1;							// indicates type of request vs. response or ACK
		return cmd;
	}

    /**
    *	Change selected file type
    *
    *   @param e an action event describing the evoking action
    */
	void jcbFileType_actionPerformed(ActionEvent e)
	{
		// The index goes into sFileExts, so the combo items must match that array in order.
		nSelectedFileType = jcbFileType.getSelectedIndex();
		resetList(false);
	}
}
