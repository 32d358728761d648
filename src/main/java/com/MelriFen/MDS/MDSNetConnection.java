package com.MelriFen.MDS;

import java.io.Serializable;

// A link between two nodes: its map placement, both ends (equipment id and activity type),
// link type and line settings.
public class MDSNetConnection implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Created with each instance, so a connection always has a placement to fill in.
     */
    public MDSMapElement mapAttributes = new MDSMapElement();
    public long nFromId;
    public long nToId;
    /**
     * Byte-sized activity types for each end.
     */
    public byte nFromType;
    public byte nToType;
    public int nConnectionType;
    public int nCommand;
    public String sName;
    public String sProtocol;
    public String sLineSpeed = "";
    public long lSpeed;
    public boolean bRouteTable;
}
