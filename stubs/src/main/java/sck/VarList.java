// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import java.util.Vector;

/** The variable bindings of a PDU, in the order of the given Vector of Var. */
public class VarList {
    final Vector vars;

    public VarList(Vector vars) {
        this.vars = vars;
    }
}
