/*
 * Sends one trap from MDSTrap to a UDP socket on the loopback address, then decodes the datagram
 * with SNMP4J's BER reader and checks every field of the SNMPv1 message against what the setters
 * were given. Setters given a malformed OID or address return false. A send to a host name that
 * cannot be resolved also returns false.
 */
package com.MelriFen.MDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

public class MDSTrapTest {

    @Test
    public void sendsAnSnmpV1TrapWithItsBindings() throws Exception {
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(5000);
            MDSTrap trap = new MDSTrap();
            trap.setEntOid("1.3.6.1.4.1.4130");
            trap.setSrcIpAddress("10.1.2.3");
            trap.setGenericValue(6);
            trap.setSpecificValue(17);
            assertTrue(trap.setVarBind("1.3.6.1.4.1.4130.1.1", "link down"));
            assertTrue(trap.setVarBind("1.3.6.1.4.1.4130.1.2", 42));
            // A rejected binding adds nothing: the decoded PDU holds only the two bindings above.
            assertEquals(false, trap.setVarBind("not an oid", 1));
            assertEquals(false, trap.setEntOid("1.3.6.x"));
            assertEquals(false, trap.setSrcIpAddress("10.1.2"));

            // Both readings keep only the low 32 bits of the millisecond clock, the range the
            // decoded timestamp is compared in, so the trap's timestamp must fall between them.
            long before = System.currentTimeMillis() & 0xFFFFFFFFL;
            assertTrue(trap.send("127.0.0.1", receiver.getLocalPort(), "public"));
            long after = System.currentTimeMillis() & 0xFFFFFFFFL;

            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            receiver.receive(packet);
            BERInputStream in = new BERInputStream(ByteBuffer.wrap(packet.getData(), 0, packet.getLength()));
            // The message is a SEQUENCE of version, community and PDU; skipping its outer header
            // lets the three fields decode in that order.
            BER.decodeHeader(in, new BER.MutableByte());
            Integer32 version = new Integer32();
            version.decodeBER(in);
            OctetString community = new OctetString();
            community.decodeBER(in);
            PDUv1 pdu = new PDUv1();
            pdu.decodeBER(in);

            // SNMPv1 carries version number 0 on the wire.
            assertEquals(0, version.getValue());
            assertEquals("public", community.toString());
            assertEquals(PDU.V1TRAP, pdu.getType());
            assertEquals("1.3.6.1.4.1.4130", pdu.getEnterprise().toDottedString());
            assertEquals("10.1.2.3", pdu.getAgentAddress().toString());
            assertEquals(6, pdu.getGenericTrap());
            assertEquals(17, pdu.getSpecificTrap());
            assertTrue(before <= pdu.getTimestamp() && pdu.getTimestamp() <= after);
            assertEquals(2, pdu.size());
            assertEquals("1.3.6.1.4.1.4130.1.1", pdu.get(0).getOid().toDottedString());
            assertEquals("link down", pdu.get(0).getVariable().toString());
            assertEquals(42, pdu.get(1).getVariable().toInt());
        }
    }

    @Test
    public void sendReturnsFalseForAnUnknownHost() {
        // The .invalid top-level domain is reserved, so this name never resolves.
        assertEquals(false, new MDSTrap().send("no.such.host.invalid", 162, "public"));
    }
}
