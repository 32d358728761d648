// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import org.snmp4j.smi.Integer32;

public class Integer extends smi {
    public Integer(int number) {
        value = new Integer32(number);
    }
}
