// Stand-in for the SNMP kit "sck" used by com.MelriFen.MDS.MDSTrap (not served by any registry):
// written from MDSTrap's calls; the BER encoding is handed on to snmp4j.
package sck;

public class IpAddress extends smi {
    /** @throws IllegalArgumentException when the text is not a dotted IPv4 address */
    public IpAddress(String address) {
        String[] parts = address == null ? new String[0] : address.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("malformed IP address: " + address);
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || java.lang.Integer.parseInt(part) > 255) {
                throw new IllegalArgumentException("malformed IP address: " + address);
            }
        }
        value = new org.snmp4j.smi.IpAddress(address);
    }
}
