package com.MelriFen.MDS;

import java.io.Serializable;

// A trap pushed by the server: the sending device, the severity code (level + 10 = clear) and the
// trap's text as the server records it. Its text gives the lines of the server's stored details
// that follow SEVERITY.
public class MDSTrapInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sAgentAddress;
    /**
     * A code of 10 or more clears its level; for example 15 clears Critical (5).
     */
    public int nTrapSev;
    public String sTrapText;

    public String toString() {
        return "AGENT:  " + sAgentAddress + "\nTRAP:  " + sTrapText;
    }
}
