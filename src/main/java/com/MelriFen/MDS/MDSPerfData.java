/*
 * Serializable holder of one radio sample: its collection time as text and seven double readings.
 */
package com.MelriFen.MDS;

import java.io.Serializable;

// One stored performance sample of a radio.
public class MDSPerfData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String CollectionTime;
    public double RSSI;
    public double SNR;
    public double TxPower;
    public double Temperature;
    public double SupplyV;
    public double RegV;
    public double AnalogIn;
}
