package com.MelriFen.MDS;

import java.io.Serializable;

// Request/reply envelope sent between the client and its server: command code, parameters,
// payload (sIO) and the user and SNMP credentials.
public class MDSCommandAttributes implements Serializable {
    private static final long serialVersionUID = 1L;

    public int nCommandID;
    public long nSubCommand;
    public int nReturnID;
    public int nDbError;
    /**
     * The payload is serialized with the envelope, so it must itself be Serializable.
     */
    public Object sIO;
    /**
     * The text fields start empty rather than null.
     */
    public String sMessage = "";
    public String sUser = "";
    public String sPassword = "";
    public String sReadCommunity = "";
    public String sWriteCommunity = "";
}
