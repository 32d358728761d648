package com.MelriFen.MDS;

import java.io.Serializable;

// A map record, or the placement of a node or link on a map: map id, element type, save
// command, label, position (a map's backdrop size), backdrop, icon and link routing.
public class MDSMapElement implements Serializable {
    /**
     * Fixed, because elements cross between the client and the server serialized.
     */
    private static final long serialVersionUID = 1L;

    public long nMapID;
    public int nElementType;
    public int nCommand;
    public String sDisplayName;
    public int X;
    public int Y;
    public String sBackdropFile;
    public String sIconFile;
    public String sFlexPoints;
    public boolean bRightAngle;
}
