package com.MelriFen.MDS;

import java.io.Serializable;

// A row of the map tree with the alarm state of a map or device.
public class MDSHierarchyNode implements Serializable {
    /**
     * Fixed, so rows sent by the server deserialize on the client.
     */
    private static final long serialVersionUID = 1L;

    public long nElementId;
    public long nParentId;
    public int nElementType;
    public int nSeverity;
    public int nAlarmState;
    public int RSSI;
    public boolean bAcknowledged;
    public boolean bChanged;
    public String sIpAddress = "";
    public String sTrapDetails = "";
}
