package com.MelriFen.MDS;

// Static tables and helpers shared by the client and its server: names by category, role and
// severity, the model and interface choices of the attributes dialog, and legacy radio data.
public class MDSConstants {

    // Indexed by nCategory (0..10); each entry is also the generic model of its category.
    public static final String[] sModels = { "Generic IP", "LEDR", "iNet", "Broadband",
            "Proxy Gateway", "Transparent Radio", "Digital Multiplexer", "GateNET", "MDS 5800",
            "AB Full Access", "entraNET" };

    // Indexed by nRole: 5 access point, 4 serial remote, other values remotes (0 = none).
    public static final String[] sRoles = { "None", "Remote", "Ethernet Remote", "Repeater",
            "Serial Remote", "Access Point" };

    // Indexed by trap severity level; a code at or past the end is shown as "Clear".
    public static final String[] sSeverity = { "Normal", "Informational", "Warning", "Minor",
            "Major", "Critical" };

    public static final String[] ledrLineInterface = { "Ethernet", "E1", "T1" };
    public static final String[] inetDataInterface = { "Ethernet", "Serial" };
    public static final String[] ledrBandWidth = { "25 kHz", "50 kHz", "100 kHz", "200 kHz" };

    // Model choices by category; the first is the generic model the client gives new nodes.
    public static final String[] ledrModels = { sModels[1] };
    /**
     * Each array holds the same String instance as sModels, so the generic model names always
     * match.
     */
    public static final String[] inetModels = { sModels[2] };
    public static final String[] proxyModels = { sModels[4] };
    public static final String[] legacyModels = { sModels[5] };
    public static final String[] radMuxModels = { sModels[6] };
    public static final String[] gateNetModels = { sModels[7] };
    public static final String[] mds5800Models = { sModels[8] };
    public static final String[] abFullAccessModels = { sModels[9] };
    public static final String[] enetModels = { sModels[10] };

    // One entry per diagnostic column of a legacy (transparent) radio, in the order of the
    // columns the server returns.
    public static final String[] legacyPerfStatOids = { "RSSI", "SNR", "TxPower", "Temperature",
            "SupplyV", "RegV" };

    // Model name for the legacy model index of a transparent radio.
    public static String getLegacyModel(int index) {
        // legacyModels has one entry, so only index 0 gives a model name; every other index gives
        // "Unknown".
        if (index < 0 || index >= legacyModels.length)
            return "Unknown";
        return legacyModels[index];
    }

    // Numeric value of an id field, or of the last field of an "a:b:c" address.
    public static long getValue(String s) {
        // With no colon, lastIndexOf returns -1 and the whole string is parsed. For example
        // "10:20:30" gives 30. Text that is not a number throws NumberFormatException.
        return Long.parseLong(s.substring(s.lastIndexOf(':') + 1));
    }

    // Categories whose firmware, configuration file and event log functions the client supports.
    public static boolean isARadio(int category) {
        // By sModels these are LEDR (1), iNet (2) and GateNET (7).
        return category == 1 || category == 2 || category == 7;
    }
}
