// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

public class OctetString extends smi {
    public OctetString(String text) {
        value = new org.snmp4j.smi.OctetString(text);
    }
}
