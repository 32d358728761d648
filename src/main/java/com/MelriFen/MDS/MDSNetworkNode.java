/*
 * Serializable record of one device, submap or junction, holding its map placement, identity, SNMP
 * settings and state.
 */
package com.MelriFen.MDS;

import java.io.Serializable;

// A device, submap or junction record with its map placement, identity, SNMP settings and
// state.
public class MDSNetworkNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Created with the record, so a new node never has null map attributes.
     */
    public MDSMapElement mapAttributes = new MDSMapElement();
    public long nEquipmentID;
    public int nCommand;
    public int nCategory;
    public int nRole;
    public long lUnitId;
    public String sName;
    /**
     * This field, the address, the communities and the administrative state start empty; the other
     * strings start null.
     */
    public String sModel = "";
    public String sIPAddress = "";
    public String sMACAddress;
    public String sReadCommunity = "";
    public String sWriteCommunity = "";
    public String sPartnerID;
    public String sSerialNumber;
    public String sSoftwareVersion;
    public String sOperatingState;
    public String sAdministrativeState = "";
    public String sInterfaceType;
    public String sBandWidth;
    public boolean bSnmpEnabled;
    public boolean bKeepAlivePoll;
    public boolean bPerformancePoll;
}
