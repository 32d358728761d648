// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.snmp4j.smi.Variable;

/** An SNMP value or message; codeBer() gives its BER encoding. */
public abstract class smi {
    /** the snmp4j value this one stands for; null for a message */
    Variable value;

    public byte[] codeBer() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            encode(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    void encode(OutputStream out) throws IOException {
        value.encodeBER(out);
    }
}
