/*
 * Shared constants and preloaded icons for the network map application. It holds type labels, icon
 * resource paths, palette tooltips, help-viewer arguments, numeric node and link codes,
 * double-click action labels with matching indices, and paired tables of property keys and display
 * names. A static initializer runs once, when the class is first initialized, and turns each icon
 * path into an ImageIcon looked up next to MDSCMPGraphApplet. A path whose resource cannot be
 * found leaves its icon field null. svrPropIsTimer checks a property key against fixed positions
 * in the server property table, so that table's order matters.
 */
package com.MelriFen.CMP;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
*  Contains values that are used in / shared between the server and client.
*/
public final class MDSCMPConstants {  
	
    /**
     * Slash-separated form of this class's package, written the way resource paths inside the
     * classpath are written.
     */
    public static final String sPackagePath = "com/MelriFen/CMP";
    public static final String sAppTitle = "MDS NETview";
    /**
     * Human-readable type labels. Nothing in this class ties a label to its numeric code further
     * down, so any code that uses both must keep them matched itself.
     */
    public static final String sLedrRadio = "LEDR Radio";
    public static final String sAccessPoint = "iNet Access Point";
    public static final String sStation = "iNet Remote";
    public static final String sDocsisUnit = "Broadband";
    public static final String sIP = "Generic IP";
    public static final String sSubMap = "Submap";
    public static final String sProxy = "Proxy Gateway";
    public static final String sLegacy = "MDS Transparent Radio";
    public static final String sCableLink = "Wired Link";
    public static final String sAirLink = "Wireless Link";
    public static final String sDummy = "Network Junction";
    public static final String sRadMux = "MDS Digital Multiplexer";
    public static final String sGateNET = "GateNET";
    public static final String sMDS5800 = "MDS 5800";
    public static final String sABFullAccess = "AB Full Access";
    public static final String sEnetAP = "entraNET Access Point";
    public static final String sEnetNWRem = "entraNET Ethernet Remote";
    public static final String sEnetSerRem = "entraNET Serial Remote";
    /**
     * Bare property file names with no directory part. Where they are looked up is left to the
     * code that opens them.
     */
    public static final String sPropertiesFile = "mdscmp.Properties";
    public static final String sTrapTrackerProperties = "TrapTracker.Properties";
    public static final String sBuiltinDir = "builtin/";
    /**
     * Each path concatenates two compile-time constants, so the result is itself a compile-time
     * constant and can be inlined by referencing classes.
     */
    public static final String sIconMicrowave = MDSCMPConstants.sBuiltinDir + "mdsLogo2003.gif";
    public static final String sIconLedrRadio = MDSCMPConstants.sBuiltinDir + "ledr64x6.jpg";
    public static final String sIconAccessPoint = MDSCMPConstants.sBuiltinDir + "inet64x6.jpg";
    /**
     * Remote and access point share one image file. The static block still builds a separate
     * ImageIcon for each.
     */
    public static final String sIconRemote = MDSCMPConstants.sBuiltinDir + "inet64x6.jpg";
    public static final String sIconDocsisUnit = MDSCMPConstants.sBuiltinDir + "DocsisUnit.gif";
    public static final String sIconIP = MDSCMPConstants.sBuiltinDir + "pc64x64.jpg";
    public static final String sIconSubMap = MDSCMPConstants.sBuiltinDir + "subnet64.jpg";
    public static final String sIconProxy = MDSCMPConstants.sBuiltinDir + "gateway6.jpg";
    public static final String sIconLegacy = MDSCMPConstants.sBuiltinDir + "9810tran.jpg";
    public static final String sIconBack = MDSCMPConstants.sBuiltinDir + "back.gif";
    public static final String sIconLocked = MDSCMPConstants.sBuiltinDir + "LockClosed.gif";
    public static final String sIconUnLocked = MDSCMPConstants.sBuiltinDir + "LockOpen.gif";
    /**
     * Both TTW images are shrunk to 16x16 pixels in the static block below, unlike the other
     * icons, which keep their file size.
     */
    public static final String sIconTTWlogo = MDSCMPConstants.sBuiltinDir + "eta-logo-small.gif";
    public static final String sIconTTWnogo = MDSCMPConstants.sBuiltinDir + "eta-nogo-small.gif";
    public static final String sIconSplitPane = MDSCMPConstants.sBuiltinDir + "NOTEBOOK.gif";
    public static final String sIconCableLink = MDSCMPConstants.sBuiltinDir + "WiredConnection.gif";
    public static final String sIconAirLink = MDSCMPConstants.sBuiltinDir + "WirelessConnection.gif";
    public static final String sIconDummy = MDSCMPConstants.sBuiltinDir + "hub64x64.jpg";
    public static final String sIconRadMux = MDSCMPConstants.sBuiltinDir + "radkm.jpg";
    /**
     * GateNET reuses the proxy gateway image file.
     */
    public static final String sIconGateNET = MDSCMPConstants.sBuiltinDir + "gateway6.jpg";
    /**
     * A different file from sIconLegacy (9810tran32.jpg versus 9810tran.jpg), despite the similar
     * name.
     */
    public static final String sIconNWStatus = MDSCMPConstants.sBuiltinDir + "9810tran32.jpg";
    public static final String sIconMDS5800 = MDSCMPConstants.sBuiltinDir + "MDS5800.jpg";
    public static final String sIconEnetAP = MDSCMPConstants.sBuiltinDir + "enetAP.jpg";
    public static final String sIconEnetNWRem = MDSCMPConstants.sBuiltinDir + "enetNWRem.jpg";
    public static final String sIconEnetSerRem = MDSCMPConstants.sBuiltinDir + "enetSerRem.jpg";
    public static final String sIconABFullAccess = MDSCMPConstants.sBuiltinDir + "ABFullAccess.jpg";
    public static final String sIconSave = MDSCMPConstants.sBuiltinDir + "save.gif";

    /**
     * Selectable alternative icon paths, kept in the listed order. The array reference is final,
     * but its elements can still be reassigned by any caller. Several entries name the same files
     * as the type icons above.
     */
    public static final String[] altIcons = {
	    	MDSCMPConstants.sBuiltinDir + "9790mast.jpg",
            MDSCMPConstants.sBuiltinDir + "9810tran.jpg",
            MDSCMPConstants.sBuiltinDir + "camera64.jpg",
            MDSCMPConstants.sBuiltinDir + "gateway6.jpg",
            MDSCMPConstants.sBuiltinDir + "hub64x64.jpg",
            MDSCMPConstants.sBuiltinDir + "inet64x6.jpg",
            MDSCMPConstants.sBuiltinDir + "laptop64.jpg",
            MDSCMPConstants.sBuiltinDir + "ledr64x6.jpg",
            MDSCMPConstants.sBuiltinDir + "pc64x64.jpg",
            MDSCMPConstants.sBuiltinDir + "printer6.jpg",
            MDSCMPConstants.sBuiltinDir + "transnet.jpg",
            MDSCMPConstants.sBuiltinDir + "right.jpg",
            MDSCMPConstants.sBuiltinDir + "left.jpg",
            MDSCMPConstants.sBuiltinDir + "rectangle.jpg",
            MDSCMPConstants.sBuiltinDir + "circle.jpg",
            MDSCMPConstants.sBuiltinDir + "Camera.gif",
            MDSCMPConstants.sBuiltinDir + "webeyeCamera.gif" };

    /**
     * Palette tooltips. Node entries describe drag and drop, while the two link entries describe
     * selecting and then drawing.
     */
    public static final String sPalToolTipLedrRadio = "Drag and drop to create LEDR Radio node";
    public static final String sPalToolTipAccessPoint = "Drag and drop to create iNet Access Point node";
    public static final String sPalToolTipStation = "Drag and drop to create iNet Remote node";
    public static final String sPalToolTipDocsisUnit = "Drag and drop to create BWIF Unit node";
    public static final String sPalToolTipIP = "Drag and drop to create a Generic IP node";
    public static final String sPalToolTipSubMap = "Drag and drop to create a Submap node within this map";
    public static final String sPalToolTipProxy = "Drag and drop to create a proxy gateway node";
    public static final String sPalToolTipLegacy = "Drag and drop to create an MDS Transparent Radio node";
    public static final String sPalToolTipCableLink = "Select to draw a Wired Link";
    public static final String sPalToolTipAirLink = "Select to draw a Wireless Link";
    public static final String sPalToolTipDummy = "Drag and drop to create a un-managed node";
    public static final String sPalToolTipRadMux = "Drag and drop to create a MDS Digital Multiplexer";
    public static final String sPalToolTipGateNET = "Drag and drop to create a GateNET node";
    public static final String sPalToolTipMDS5800 = "Drag and drop to create a MDS-5800 node";
    public static final String sPalToolTipABFullAccess = "Drag and drop to create a AB-FullAccess node";
    public static final String sPalToolTipENET = "Drag and drop to create a entraNET node";

    // Various Help windows.
    public static final String helpApp = "winhlp32 ";
    /**
     * Directory name only. No path built in this class joins it to the help file name.
     */
    public static final String helpDir = "help";
    public static final String helpMain = "mainscreen.hlp";
    /**
     * Each topic string is "-i<topic> " followed by the help file name. For example, helpApp +
     * helpAttributes gives "winhlp32 -iDevice_Attributes mainscreen.hlp". The trailing space in
     * helpApp is what separates the program from its arguments.
     */
    public static final String helpAttributes = "-iDevice_Attributes " + MDSCMPConstants.helpMain;
    public static final String helpAvail = "-iAvailability_Report " + MDSCMPConstants.helpMain;
    public static final String helpAuto = "-iFind_New_Nodes " + MDSCMPConstants.helpMain;
    public static final String helpCfgFile = "-iConfiguration_Files " + MDSCMPConstants.helpMain;
    public static final String helpChgIcon = "-iChange_Icon " + MDSCMPConstants.helpMain;
    public static final String helpConnection = "-iConnection_Attributes " + MDSCMPConstants.helpMain;
    public static final String helpCounters = "-iInterface_Statistics " + MDSCMPConstants.helpMain;
    public static final String helpEvLog = "-iView_Event_Log " + MDSCMPConstants.helpMain;
    public static final String helpFirmware = "-iUpdate_Firmware " + MDSCMPConstants.helpMain;
    public static final String helpMapLoad = "-iLoad_Map " + MDSCMPConstants.helpMain;
    public static final String helpModPasswd = "-iChange_My_Password " + MDSCMPConstants.helpMain;
    public static final String helpNewNode = "-iNew_Node " + MDSCMPConstants.helpMain;
    public static final String helpNewUser = "-iNew_User " + MDSCMPConstants.helpMain;
    public static final String helpProfile = "-iModify_Double_Click " + MDSCMPConstants.helpMain;
    public static final String helpRadioStats = "-iRadio_Statistics " + MDSCMPConstants.helpMain;
    public static final String helpSetPasswd = "-iSet_Password " + MDSCMPConstants.helpMain;
    public static final String helpUser = "-iLogin " + MDSCMPConstants.helpMain;
    public static final String helpProperties = "-iProperty_Settings " + MDSCMPConstants.helpMain;
    public static final String helpPerfHist = "-iRadio_Performance_History " + MDSCMPConstants.helpMain;
    public static final String helpXpHealthChk = "-iTransparent_Health_Check " + MDSCMPConstants.helpMain;

    // The user directory, taken from the System property user.dir.
    public static final String sUserDir = System.getProperty("user.dir");

    /**
	 * A '#' character.
	 */
    public static final char sHash = '#';

    /**
	 * A single space.
	 */
    public static final String sBlank = " ";

    /**
	 * A '/' character.
	 */
    public static final char sForwardSlash = '/';

    /**
	 * A "::" string.
	 */
    public static final String sColon = "::";

    // Places to hold the icon graphic.
    public static ImageIcon nIconMicrowave,
					    nIconLedrRadio,
					    nIconAccessPoint,
					    nIconRemote,
					    nIconDocsisUnit,
					    nIconIP,
					    nIconSubMap,
					    nIconProxy,
					    nIconLegacy,
					    nIconBack,
					    nIconLocked,
					    nIconUnLocked,
					    nIconTTWlogo,
					    nIconTTWnogo,
					    nIconSplitPane,
					    nIconDummy,
					    nIconRadMux,
					    nIconGateNET,
					    nIconEnetAP,
					    nIconEnetNWRem,
					    nIconEnetSerRem,
					    nIconNWStatus,
					    nIconSave,
                        nIconServer,
                        nIconSwitch,
                        nIconRouter,
                        nIconHub;
	
    // initialize image icons
    static {
    	// Class.getResource returns null when the file is absent, and ImageIcon(URL) reads the
    	// URL's external form. The null test therefore leaves the field null instead of throwing
    	// during class initialization, which would make the whole class unusable. ImageIcon loads
    	// the image fully before returning, so this block's time adds to the first use of the
    	// class.
    	URL urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconMicrowave);
        if (urlIcon != null) {
        	nIconMicrowave = new ImageIcon(urlIcon);
        }	
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconLedrRadio);
        if (urlIcon != null) {
        	nIconLedrRadio = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconAccessPoint);
        if (urlIcon != null) {
        	nIconAccessPoint = new ImageIcon(urlIcon);
        }
        // Same file as the access point icon, loaded again into a separate ImageIcon instance.
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconRemote);
        if (urlIcon != null) {
        	nIconRemote = new ImageIcon(urlIcon);
        }   
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconDocsisUnit);
        if (urlIcon != null) {
        	nIconDocsisUnit = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconIP);
        if (urlIcon != null) {
        	nIconIP = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconSubMap);
        if (urlIcon != null) {
        	nIconSubMap = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconProxy);
        if (urlIcon != null) {
        	nIconProxy = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconLegacy);
        if (urlIcon != null) {
        	nIconLegacy = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconBack);
        if (urlIcon != null) {
        	nIconBack = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconLocked);
        if (urlIcon != null) {
        	nIconLocked = new ImageIcon(urlIcon);
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconUnLocked);
        if (urlIcon != null) {
        	nIconUnLocked = new ImageIcon(urlIcon);
        }
        // The split pane icon loads from NOTEBOOK.gif with no scaling.
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconSplitPane);
        if (urlIcon != null) {
        	nIconSplitPane = new ImageIcon(urlIcon);
        }  
        // The junction icon uses the hub image. The other network-element icon fields are filled
        // the same way: lookup, null test, construct.
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconDummy);
        if (urlIcon != null) {
        	nIconDummy = new ImageIcon(urlIcon);	
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconRadMux);
        if (urlIcon != null) {
        	nIconRadMux = new ImageIcon(urlIcon);	
        }  
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconGateNET);
        if (urlIcon != null) {
        	nIconGateNET = new ImageIcon(urlIcon);	
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconEnetAP);
        if (urlIcon != null) {
        	nIconEnetAP = new ImageIcon(urlIcon);	
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconEnetNWRem);
        if (urlIcon != null) {
        	nIconEnetNWRem = new ImageIcon(urlIcon);	
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconEnetSerRem);
        if (urlIcon != null) {
        	nIconEnetSerRem = new ImageIcon(urlIcon);	
        }
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconNWStatus);
        if (urlIcon != null) {
        	nIconNWStatus = new ImageIcon(urlIcon);	
        }

        // The following two icons are scaled down to 16x16.
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconTTWlogo);
        // Scaling happens only inside the null test, so a missing file skips both the load and the
        // resize.
        if (urlIcon != null) {
        	nIconTTWlogo = new ImageIcon(urlIcon);	
        	// Scaling to 16x16 ignores the source aspect ratio.
        	Image scaledImage = nIconTTWlogo.getImage().getScaledInstance(16, 16, Image.SCALE_DEFAULT);
        	// setImage swaps in the scaled image, so getIconWidth and getIconHeight report 16
        	// afterwards rather than the file's own size.
        	nIconTTWlogo.setImage(scaledImage);
        }
        // Same load-then-shrink sequence as the TTW logo, applied to the alternate TTW image.
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconTTWnogo);
        if (urlIcon != null) {
        	nIconTTWnogo = new ImageIcon(urlIcon);	
        	// Scale this graphic to make it smaller.
        	Image scaledImage = nIconTTWnogo.getImage().getScaledInstance(16, 16, Image.SCALE_DEFAULT);
        	nIconTTWnogo.setImage(scaledImage);
        }
        // The save icon is loaded last. It is not scaled.
        urlIcon = MDSCMPGraphApplet.class.getResource(MDSCMPConstants.sIconSave);
        if (urlIcon != null) {
        	nIconSave = new ImageIcon(urlIcon);	
        }
	}

    // Node type identifiers.
    public static final int nIP = 0;
    /**
     * Node type codes run 0 through 15 without gaps. Values 16 to 25 are unassigned.
     */
    public static final int nLedrRadio = 1;
    public static final int nAccessPoint = 2;
    public static final int nStation = 3;
    public static final int nDocsisUnit = 4;
    public static final int nSubMap = 5;
    public static final int nProxy = 6;
    public static final int nLegacy = 7;
    public static final int nDummy = 8;
    public static final int nRadMux = 9;
    public static final int nGateNET = 10;
    public static final int nMDS5800 = 11;
    public static final int nABFullAccess = 12;
    public static final int nEnetAP = 13;
    public static final int nEnetNWRem = 14;
    public static final int nEnetSRem = 15;
    // Upper bound of the network element type values; link types lie above it.
    public static final int nNetElementMax = 25;
    /**
     * Link codes 26 and 27 lie above nNetElementMax (25), while every node code is 15 or less. A
     * comparison against nNetElementMax therefore separates nodes from links.
     */
    public static final int nCableLink = 26;
    public static final int nAirLink = 27;

    /**
     * Eleven labels at indices 0 to 10. Each position matches one of the int constants below, for
     * example sDoubleClickActions[nTelnet] is "Telnet" and sDoubleClickActions[nShowAttributes] is
     * "Show/Update Attributes". Inserting or reordering an entry shifts every later index, so the
     * constants must change with it.
     */
    public static final String[] sDoubleClickActions = {
        "Poll Selected Node",
        "Telnet",
        "Connect To Webserver",
        "Download New Firmware",
        "Download/Upload Configuration File",
        "View Traps - Current Node",
        "View All Traps",
        "Get Event Log",
        "Get Interface Counters",
        "Get Radio Statistics",
        "Show/Update Attributes"
    };

    /**
     * These indices have package-private access, unlike the public array they index, so only code
     * in this package can name them.
     */
    final static int nPollSelectedNode = 0;
    final static int nTelnet = 1;
    final static int nConnectToWebserver = 2;
    final static int nDownloadNewFirmware = 3;
    final static int nDownUploadConfigFile = 4;
    final static int nViewTrapsCurrentNode = 5;
    final static int nViewAllTraps = 6;
    final static int nGetEventLog = 7;
    /**
     * Index 8 selects "Get Interface Counters" even though the constant name says current
     * counters.
     */
    final static int nGetCurrentCounters = 8;
    final static int nGetRadioStatistics = 9;
    final static int nShowAttributes = 10;

    /**
     * Client property keys, paired by position with saClientPropertyDispName. For example, index 3
     * "RSSI" is shown as "Display RSSI". Both arrays hold four entries.
     */
    public static final String[] saClientPropertyName = { "MDSServer", "TrapTrackerServer",
            "debugLevel", "RSSI"};

    /**
     * Twelve server property keys, each paired by position with saServerPropertyDispName, which
     * also holds twelve. svrPropIsTimer reads indices 0, 1, 4 and 6 directly, so reordering this
     * array changes what that method matches.
     */
    public static final String[] saServerPropertyName = { "KeepAlivePollInterval", "PollTimeout",
            "debugLevel", "NetMonPollInterval", "NetMonSnmpTimeout", "NetMonSnmpRetries",
     	 "PDCSnmpTimeout", "PDCSnmpRetries", "MDScmdAvailHist", "MDScmdPerfHist", "MDScmdTTWHist",
      "TrapManager" };

    public static final String[] saClientPropertyDispName = { "MDS Server Name", "TrapTracker Server Name",
        "Debug", "Display RSSI" };

    /**
     * Units differ between entries: poll intervals and timeouts are in seconds, the performance
     * and availability interval is in minutes, and the history sizes are in days. The last entry
     * lists the accepted Trap Manager codes 1, 2 and 3.
     */
    public static final String[] saServerPropertyDispName = { "Connectivity Poll Interval (sec)",
            "Poll Timeout (sec)", "Debug", "Performance & Availability Poll Interval (min)",
            "Perf/Avail SNMP timeout (sec)", "Perf/Avail SNMP retry count",
         "GateNet Poll SNMP timeout (sec)", "GateNet Poll SNMP retry count",
         "Availability Table history size (days)", "Performance Table history size (days)",
         "TTW Traps Table history size (days)", "Trap Manager (1 = NETview, 2 = Trap Tracker, 3 = None)" };

    /**
	     * Returns true if the named server property is one of the
	     * interval or timeout values.
	     */
    public static boolean svrPropIsTimer(String sPropName) {
		// Matches exactly four keys: KeepAlivePollInterval, PollTimeout, NetMonSnmpTimeout and
		// PDCSnmpTimeout. NetMonPollInterval at index 3, shown in minutes, returns false, as do
		// all retry and history keys. The comparison is case-sensitive, and a null sPropName
		// throws NullPointerException because equals is called on it. For example, "PollTimeout"
		// is true, while "polltimeout" and "NetMonPollInterval" are false.
		if (sPropName.equals(MDSCMPConstants.saServerPropertyName[0])
			|| sPropName.equals(MDSCMPConstants.saServerPropertyName[1])
		      || sPropName.equals(MDSCMPConstants.saServerPropertyName[4])
		    || sPropName.equals(MDSCMPConstants.saServerPropertyName[6])) {
		    return true;
		}
		else {
		    return false;
		}
    }

    /**
     * Labels for three user roles, held as plain strings with no numeric code attached.
     */
    public static final String sAdmin = "Administrator";
    public static final String sOper = "Operator";
    public static final String sReadOnly = "Read-Only User";
    
} // End of class MDSCMPConstants.
