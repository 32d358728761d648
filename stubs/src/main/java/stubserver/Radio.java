// Stand-in for the client's network-management server (not part of this project), written from the
// client's requests: one simulated radio of the seed file and what the stand-in records for it.
package stubserver;

import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSNetworkNode;
import com.MelriFen.MDS.MDSPerfData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/** A radio of the seed file: identity, figures, firmware images, event log, interfaces. */
class Radio {
    final String key, addr, name, model, community, ap, serial;
    final int cat, role, net;
    /** A transparent radio with no perf values in the seed does not answer. */
    final boolean silent;
    final long unit;
    /** RSSI, SNR, TxPower, Temperature, SupplyV, RegV, AnalogIn. */
    final double[] perf = new double[7];
    /** Per interface: description, in and out octets per second, in and out errors per hour. */
    final List<String[]> ifs = new ArrayList<>();
    /** Versions held in firmware images 1 and 2 (comma-separated), and the active one. */
    final String[] image = {"", "", ""};
    int active = 1, download = 1;
    final List<String> log = new ArrayList<>();
    long purged;

    Radio(Properties p, String key, long start) {
        this.key = key;
        String k = "radio." + key + ".";
        addr = p.getProperty(k + "address");
        cat = Integer.parseInt(p.getProperty(k + "category", "0"));
        role = Integer.parseInt(p.getProperty(k + "role", "0"));
        net = Integer.parseInt(p.getProperty(k + "net", "0"));
        unit = Long.parseLong(p.getProperty(k + "unit", "0"));
        model = p.getProperty(k + "model", MDSConstants.sModels[cat]);
        name = p.getProperty(k + "name", key);
        community = p.getProperty(k + "community", "public");
        ap = p.getProperty(k + "ap", "");
        serial = p.getProperty(k + "serial", "");
        silent = cat == 5 && p.getProperty(k + "perf") == null;
        String[] f = p.getProperty(k + "perf", "").trim().split("\\s+");
        for (int i = 0; i < f.length && !f[i].isEmpty(); i++) perf[i] = Double.parseDouble(f[i]);
        for (String s : p.getProperty(k + "ifs", "").split(",")) if (!s.isBlank()) ifs.add(s.trim().split(":"));
        String[] im = p.getProperty(k + "images", "1;;").split(";", -1);
        active = Integer.parseInt(im[0]);
        image[1] = im[1];
        image[2] = im[2];
        for (String s : p.getProperty(k + "log", "").split("\\|")) if (!s.isBlank()) log.add(s.trim());
        purged = start;
    }

    /** The device record discovery gives for this radio. */
    MDSNetworkNode node(long id) {
        MDSNetworkNode n = new MDSNetworkNode();
        n.mapAttributes = Store.el(0, 0, name, 0, 0);
        n.nEquipmentID = id;
        n.nCategory = cat;
        n.nRole = role;
        n.lUnitId = unit;
        n.sName = name;
        n.sModel = model;
        n.sIPAddress = addr;
        n.sReadCommunity = community;
        n.sMACAddress = n.sWriteCommunity = n.sPartnerID = n.sInterfaceType = n.sBandWidth = "";
        n.sSerialNumber = serial;
        n.sSoftwareVersion = image[active].split(",")[0];
        n.sOperatingState = n.sAdministrativeState = "InService";
        n.bSnmpEnabled = n.bKeepAlivePoll = n.bPerformancePoll = true;
        return n;
    }

    /** What a radio that does not answer SNMP looks like: a generic IP node with the community it was asked with. */
    MDSNetworkNode generic(long id, String askedCommunity) {
        MDSNetworkNode n = node(id);
        n.sReadCommunity = askedCommunity;
        n.nCategory = n.nRole = 0;
        n.sModel = MDSConstants.sModels[0];
        n.sName = n.sSerialNumber = n.sSoftwareVersion = "";
        n.mapAttributes.sDisplayName = addr;
        n.bSnmpEnabled = false;
        return n;
    }

    /** Figure i of the seed at time t, varying a little around the seed's value. */
    double fig(int i, long t) {
        double b = perf[i];
        return Math.round(10 * (b + Math.abs(b) / 20 * Math.sin(t / 300000.0 + i + key.length()))) / 10.0;
    }

    /** Ping time in ms: longer for a weaker signal. */
    long ms() {
        return Math.max(1, Math.round(-perf[0] / 20));
    }

    /** One live sample in the columns the statistics dialog shows for the category. */
    String[] sample(int category, long t) {
        int[] cols = category == 1 ? new int[] {0, 1, 2, 3} : category == 10 ? new int[] {0, 2} : new int[] {0, 1, 2};
        String[] s = new String[cols.length];
        for (int i = 0; i < cols.length; i++) s[i] = "" + fig(cols[i], t);
        return s;
    }

    /** Diagnostic records of a legacy radio kept at its gateway since the last purge: one column per value, voltages in tenths. */
    Object[] diagnostics(long now, long step) {
        long from = Math.max(purged, now - 99 * step);
        int n = (int) ((now - from) / step + 1);
        Object[] cols = new Object[MDSConstants.legacyPerfStatOids.length];
        for (int c = 0; c < cols.length; c++) {
            String[] v = new String[n];
            for (int r = 0; r < n; r++) {
                double x = fig(c, from + r * step);
                v[r] = c >= 4 ? "" + Math.round(x * 10) : "" + x;
            }
            cols[c] = v;
        }
        return cols;
    }

    /** Stored performance samples from 'from' to 'to', one per step, at most the last 1024. */
    MDSPerfData[] history(long from, long to, long step) {
        List<MDSPerfData> l = new ArrayList<>();
        for (long t = Math.max(from, to - 1023 * step); t <= to; t += step) {
            MDSPerfData d = new MDSPerfData();
            d.CollectionTime = stamp(t, "yyyy-MM-dd HH:mm:ss");
            d.RSSI = fig(0, t);
            d.SNR = fig(1, t);
            d.TxPower = fig(2, t);
            d.Temperature = fig(3, t);
            d.SupplyV = fig(4, t);
            d.RegV = fig(5, t);
            d.AnalogIn = fig(6, t);
            l.add(d);
        }
        return l.toArray(new MDSPerfData[0]);
    }

    /** Active image, then the versions of image 1 and of image 2 (five each for LEDR, else one). */
    String[] versions() {
        int k = cat == 1 ? 5 : 1;
        String[] v = new String[2 * k + 1];
        v[0] = "" + active;
        for (int i = 1; i <= 2; i++) {
            String[] s = image[i].split(",");
            for (int j = 0; j < k; j++) v[(i - 1) * k + j + 1] = j < s.length ? s[j].trim() : "";
        }
        return v;
    }

    /** Interface counter rows {index, description, status, inOctets, outOctets, inErrors, outErrors} after 'up' ms of service. */
    String[][] counters(long up, int index, boolean down) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < ifs.size(); i++) {
            if (index != -1 && index != i + 1) continue;
            String[] f = ifs.get(i);
            long s = up / 1000;
            rows.add(new String[] {"" + (i + 1), f[0], down ? "down" : "up", "" + Long.parseLong(f[1]) * s,
                "" + Long.parseLong(f[2]) * s, "" + Long.parseLong(f[3]) * s / 3600, "" + Long.parseLong(f[4]) * s / 3600});
        }
        return rows.toArray(new String[0][]);
    }

    void log(String text) {
        log.add(stamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm") + " " + text);
    }

    static String stamp(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }
}
