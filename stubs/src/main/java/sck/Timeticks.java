// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import org.snmp4j.smi.TimeTicks;

/** SNMP TimeTicks: unsigned 32 bits, so only the low 32 bits of the given value are kept. */
public class Timeticks extends smi {
    public Timeticks(long ticks) {
        value = new TimeTicks(ticks & 0xFFFFFFFFL);
    }
}
