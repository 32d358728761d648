// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import org.snmp4j.smi.OID;

public class Oid extends smi {
    /** @throws IllegalArgumentException when the text is not a dotted OID such as 1.3.6.1 */
    public Oid(String oid) {
        if (oid == null || !oid.matches("[0-2](\\.\\d+)+")) {
            throw new IllegalArgumentException("malformed OID: " + oid);
        }
        value = new OID(oid);
    }
}
