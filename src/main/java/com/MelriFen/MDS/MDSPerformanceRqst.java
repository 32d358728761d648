package com.MelriFen.MDS;

import java.io.Serializable;

// A live statistics request: device address and category.
public class MDSPerformanceRqst implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ipAddr;
    /**
     * Carries the device's category.
     */
    public int index;
}
