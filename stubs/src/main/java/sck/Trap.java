// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/** An SNMPv1 Trap-PDU; a null field keeps snmp4j's default (empty OID, 0.0.0.0, 0). */
public class Trap {
    final PDUv1 pdu = new PDUv1();

    public Trap(Oid enterprise, IpAddress agent, Integer generic, Integer specific, Timeticks time, VarList vars) {
        pdu.setType(PDU.V1TRAP);
        if (enterprise != null) pdu.setEnterprise((OID) enterprise.value);
        if (agent != null) pdu.setAgentAddress((org.snmp4j.smi.IpAddress) agent.value);
        if (generic != null) pdu.setGenericTrap(((Integer32) generic.value).getValue());
        if (specific != null) pdu.setSpecificTrap(((Integer32) specific.value).getValue());
        if (time != null) pdu.setTimestamp(((TimeTicks) time.value).getValue());
        if (vars != null) {
            for (Object var : vars.vars) {
                pdu.add(((Var) var).binding);
            }
        }
    }
}
