package com.MelriFen.MDS;

import java.io.Serializable;

// A trap pushed by the server: the sending device and the severity code (level + 10 = clear).
public class MDSTrapInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sAgentAddress;
    public int nTrapSev;

    public String toString() {
        return "AGENT:  " + sAgentAddress + "\nSEVERITY CODE:  " + nTrapSev + "\n";
    }
}
