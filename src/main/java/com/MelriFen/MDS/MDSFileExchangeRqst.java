package com.MelriFen.MDS;

import java.io.Serializable;

// A firmware, configuration file or event log request for one radio.
public class MDSFileExchangeRqst implements Serializable {
    /**
     * Fixed, so the request keeps deserializing on the other side after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    public long appType;
    public String ipAddr;
    public int category;
    public String model;
    public String fileName;
    public int fwImage;
    public int x;
    public boolean radioSpecific;
}
