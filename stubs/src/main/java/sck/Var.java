// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import org.snmp4j.smi.VariableBinding;

/** One variable binding: an OID and its value. */
public class Var {
    final VariableBinding binding;

    public Var(Oid oid, smi val) {
        binding = new VariableBinding((org.snmp4j.smi.OID) oid.value, val.value);
    }
}
