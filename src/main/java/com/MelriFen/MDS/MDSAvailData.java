package com.MelriFen.MDS;

import java.io.Serializable;

// Availability of a radio or network, and whether it is left out of the totals.
public class MDSAvailData implements Serializable {
    /**
     * Fixed, so the client and the server read each other's serialized objects.
     */
    private static final long serialVersionUID = 1L;

    public String sName;
    public String sIPAddress;
    public double availability;
    public double trueAvail;
    private boolean excluded;

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }
}
