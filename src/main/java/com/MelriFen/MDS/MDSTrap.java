/*
 * Collects trap fields and variable bindings through setter calls; send then builds a trap from
 * whatever is set at that moment, wraps it with a community string, and transmits the encoded
 * bytes as one UDP datagram. Bindings accumulate in the order added until reset replaces the list,
 * and send clears nothing, so repeated sends carry the same bindings.
 */
package com.MelriFen.MDS;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

import sck.IpAddress;
import sck.Message;
import sck.OctetString;
import sck.Oid;
import sck.Timeticks;
import sck.Trap;
import sck.Var;
import sck.VarList;

public class MDSTrap {

    int waitPeriodMillis = 1000;
    Oid entOid;
    IpAddress srcIpAddr;
    sck.Integer specificId;
    sck.Integer genericId;
    Vector varBinds = new Vector();

    /**
     * Returns false only for failures inside the socket block, such as an unresolvable host or a
     * send error; anything thrown while building or encoding the message before that block reaches
     * the caller.
     */
    public boolean send(String destIpAddr, int destPort, String commString) {

        // Trap object fields from elements of MIB
        long currentTime = new Date().getTime();
        Timeticks trapTicks = new Timeticks(currentTime);
        // The list is built from varBinds on each call, so bindings added since an earlier send
        // are included.
        VarList varList = new VarList(varBinds);
        
        Trap trapPdu = new Trap(entOid, srcIpAddr, genericId, specificId, trapTicks, varList);

        // Message construction
        OctetString community = new OctetString(commString);
        Message trapMsg = new Message(community,trapPdu);
        byte[] msgInBytes = trapMsg.codeBer();

        try (DatagramSocket sock = new DatagramSocket()) {
            sock.setSoTimeout(waitPeriodMillis);

            // getByName resolves names too, so destIpAddr may be a hostname as well as a literal
            // address.
            InetAddress inetAddr = InetAddress.getByName(destIpAddr);

            // Set packet's destination to target address and port
            DatagramPacket dgram = new DatagramPacket(msgInBytes, msgInBytes.length, inetAddr, destPort);

            sock.send(dgram);
        }
        catch(Exception e) { e.printStackTrace(); return false; }
        return true;
    }

    // A malformed OID returns false and leaves entOid as it was (null if never set)
    public boolean setEntOid(String EnterpriseOid) {
        try {
            this.entOid = new Oid(EnterpriseOid);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    public boolean setSrcIpAddress(String ipAddress) {
        try {
            this.srcIpAddr = new IpAddress(ipAddress);
        } catch (Exception e) {
            // A bad address returns false the same way, leaving the earlier srcIpAddr in place.
            return false;
        }
        return true;
    }
    public boolean setGenericValue(int genericTrapId) {
        this.genericId = new sck.Integer(genericTrapId);
        return true;
    }
    public boolean setSpecificValue(int specificTrapId) {
        this.specificId = new sck.Integer(specificTrapId);
        return true;
    }
    /**
     * Returns false and adds nothing if the OID or value cannot be built, leaving earlier bindings
     * untouched.
     */
    public boolean setVarBind(String oidstr, String varstr){
        try {
            Oid oid = new Oid(oidstr);
            OctetString octstr = new OctetString(varstr);
            Var v = new Var(oid, octstr);
            this.varBinds.add(v);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public boolean setVarBind(String oidstr, int varint){
        try {
            Oid oid = new Oid(oidstr);
            sck.Integer intval = new sck.Integer(varint);
            Var v = new Var(oid, intval);
            this.varBinds.add(v);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Only the bindings are cleared; the enterprise OID, source address and trap ids stay set for
     * the next send.
     */
    public void reset(){
        varBinds = new Vector();
    }
}
