// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.snmp4j.asn1.BER;
import org.snmp4j.smi.Integer32;

/** An SNMPv1 message: SEQUENCE { version 0, community, PDU }. */
public class Message extends smi {
    final OctetString community;
    final Trap trap;

    public Message(OctetString community, Trap trap) {
        this.community = community;
        this.trap = trap;
    }

    void encode(OutputStream out) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new Integer32(0).encodeBER(body);
        community.value.encodeBER(body);
        trap.pdu.encodeBER(body);
        BER.encodeHeader(out, BER.SEQUENCE, body.size());
        body.writeTo(out);
    }
}
