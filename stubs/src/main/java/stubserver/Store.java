// Stand-in for the client's network-management server (not part of this project), written from the
// client's requests: the state it keeps in memory, loaded from the seed file.
package stubserver;

import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSHierarchyNode;
import com.MelriFen.MDS.MDSMapElement;
import com.MelriFen.MDS.MDSNetConnection;
import com.MelriFen.MDS.MDSNetworkNode;
import com.MelriFen.MDS.MDSTrapInfo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** Users, groups, maps, devices, radios, alarms, alerts and server properties. */
class Store {
    /** A user: password, level (0 admin, 1 operator, 2 read-only), default map, double-click action, groups. */
    static class User {
        String password;
        int level, action;
        long map;
        final Set<String> groups = new TreeSet<>();
    }

    /** A map: its record, the placements of its nodes by node id, its links by end ids. */
    static class MapRec {
        MDSMapElement map;
        final Map<Long, MDSMapElement> places = new LinkedHashMap<>();
        final Map<String, MDSNetConnection> links = new LinkedHashMap<>();
    }

    /** Alarm state of an address: severity, last trap, and time spent in alarm. */
    static class Alarm {
        int sev;
        long since, any, major;
        String details = "";

        Alarm(long start) {
            since = start;
        }

        void set(int s, long now) {
            if (sev > 0) any += now - since;
            if (sev >= 4) major += now - since;
            sev = s;
            since = now;
        }

        /** Time spent at or above the level (1 any alarm, 4 major or critical). */
        long down(int level, long now) {
            return (level >= 4 ? major : any) + (sev >= level ? now - since : 0);
        }
    }

    record Trap(String addr, long time, int code, String text) {}

    static final String[] GENERIC = {"coldStart", "warmStart", "linkDown", "linkUp", "authenticationFailure", "egpNeighborLoss"};
    static final int[] GENERIC_SEV = {1, 1, 4, 14, 2, 3};

    final Properties seed = new Properties();
    final File dir;
    final long start = System.currentTimeMillis();
    long nextId;
    final Map<String, User> users = new TreeMap<>();
    final Map<String, Set<Long>> groups = new TreeMap<>();
    final Map<Long, MapRec> maps = new TreeMap<>();
    /** Device, submap and junction records by id (maps and devices share one id range). */
    final Map<Long, MDSNetworkNode> nodes = new HashMap<>();
    final Map<String, Radio> radios = new LinkedHashMap<>();
    final Map<String, Alarm> alarms = new HashMap<>();
    final List<Trap> traps = new ArrayList<>();
    final Properties props = new Properties();
    final Map<Object, Vector<?>> masters = new LinkedHashMap<>(), emails = new HashMap<>(), sounds = new HashMap<>(), filters = new HashMap<>();
    final Set<String> uploads = new TreeSet<>();
    /** Clients that sent command 42: they get keep-alives and traps. */
    final Set<InetAddress> clients = ConcurrentHashMap.newKeySet();

    Store(File file) throws IOException {
        try (Reader r = new FileReader(file)) {
            seed.load(r);
        }
        dir = file.getAbsoluteFile().getParentFile();
        for (String k : keys("radio.")) radios.put(k, new Radio(seed, k, start));
        for (String k : keys("prop.")) props.setProperty(k, seed.getProperty("prop." + k));
        for (String k : keys("map.")) {
            String[] d = (seed.getProperty("map." + k) + ";;").split(";");
            newMap(++nextId, k, Integer.parseInt(d[0]), Integer.parseInt(d[1]), d.length > 2 ? d[2] : "");
        }
        for (String k : keys("group.")) {
            Set<Long> g = group(k);
            for (String m : seed.getProperty("group." + k).split(",")) g.add(mapId(m.trim()));
        }
        for (String k : keys("user.")) {
            String[] d = seed.getProperty("user." + k).split(";", -1);
            User u = new User();
            u.password = d[0];
            u.level = Integer.parseInt(d[1]);
            for (String g : d[2].split(",")) {
                if (g.isBlank()) continue;
                group(g.trim());
                u.groups.add(g.trim());
            }
            u.map = mapId(d[3]);
            u.action = Integer.parseInt(d[4]);
            users.put(k, u);
        }
        for (String k : keys("map.")) {
            MapRec m = maps.get(mapId(k));
            for (String t : seed.getProperty("map." + k + ".nodes", "").trim().split("\\s+")) {
                if (t.isEmpty()) continue;
                String[] w = t.split("[@,]");
                long id = seedNode(w[0]);
                m.places.put(id, el(m.map.nMapID, radios.containsKey(w[0]) ? 0 : 2, nodes.get(id).sName,
                    Integer.parseInt(w[1]), Integer.parseInt(w[2])));
            }
            for (String t : seed.getProperty("map." + k + ".links", "").trim().split("\\s+")) {
                if (t.isEmpty()) continue;
                String[] w = t.split("[-:]");
                MDSNetConnection c = new MDSNetConnection();
                c.nFromId = seedNode(w[0]);
                c.nToId = seedNode(w[1]);
                c.nFromType = type(w[0]);
                c.nToType = type(w[1]);
                c.nConnectionType = Integer.parseInt(w[2]);
                c.sName = nodes.get(c.nFromId).sName + "-" + nodes.get(c.nToId).sName;
                c.sProtocol = "";
                c.mapAttributes = el(m.map.nMapID, 1, c.nConnectionType == 27 ? "Air" : "LAN", 0, 0);
                c.mapAttributes.bRightAngle = true;   // the client takes a right-angle link's points from the link itself
                m.links.put(c.nFromId + "-" + c.nToId, c);
            }
        }
    }

    /** Id of a seed radio's device record or of a submap's node record, made on first use. */
    long seedNode(String name) {
        Radio r = radios.get(name);
        if (r == null) {
            long id = mapId(name);
            MDSNetworkNode n = new MDSNetworkNode();
            n.nEquipmentID = id;
            n.sName = name;
            n.mapAttributes = el(0, 2, name, 0, 0);
            nodes.putIfAbsent(id, n);
            return id;
        }
        MDSNetworkNode n = device(r.addr);
        if (n == null) {
            n = r.node(++nextId);
            nodes.put(nextId, n);
        }
        return n.nEquipmentID;
    }

    /** The client's node type of a seed radio or submap (as getNodeType gives it), kept on saved links. */
    byte type(String name) {
        Radio r = radios.get(name);
        if (r == null) return 5;
        int[] t = {0, 1, r.role == 5 ? 2 : 3, 4, 6, 7, 9, 10, 11, 12, r.role == 5 ? 13 : r.role == 4 ? 15 : 14};
        return (byte) (r.cat < t.length ? t[r.cat] : 0);
    }

    /** Sorted names x of the seed keys prefix + x [+ "." + ...]. */
    Set<String> keys(String prefix) {
        Set<String> s = new TreeSet<>();
        for (String k : seed.stringPropertyNames())
            if (k.startsWith(prefix)) s.add(k.substring(prefix.length()).split("\\.")[0]);
        return s;
    }

    int num(String key, int def) {
        return Integer.parseInt(seed.getProperty(key, "" + def).trim());
    }

    File folder(String setting) {
        return new File(dir, seed.getProperty(setting, setting));
    }

    /** Sorted names of the files in the folder named by a setting. */
    String[] files(String setting) {
        File[] f = folder(setting).listFiles(File::isFile);
        return f == null ? new String[0] : Arrays.stream(f).map(File::getName).sorted().toArray(String[]::new);
    }

    Set<Long> group(String name) {
        return groups.computeIfAbsent(name, g -> new LinkedHashSet<>());
    }

    MapRec newMap(long id, String name, int x, int y, String backdrop) {
        MapRec m = new MapRec();
        m.map = el(id, 0, name, x, y);
        m.map.sBackdropFile = backdrop == null ? "" : backdrop;
        maps.put(id, m);
        nextId = Math.max(nextId, id);
        return m;
    }

    static MDSMapElement el(long map, int type, String name, int x, int y) {
        MDSMapElement e = new MDSMapElement();
        e.nMapID = map;
        e.nElementType = type;
        e.nCommand = 2;
        e.sDisplayName = name;
        e.X = x;
        e.Y = y;
        e.sBackdropFile = e.sIconFile = e.sFlexPoints = "";
        return e;
    }

    /** Id of the map given by id or by name, 0 if none. */
    long mapId(String s) {
        for (MapRec m : maps.values())
            if (s.equals("" + m.map.nMapID) || s.equalsIgnoreCase(m.map.sDisplayName)) return m.map.nMapID;
        return 0;
    }

    /** The stored device record with this address. */
    MDSNetworkNode device(String addr) {
        for (MDSNetworkNode n : nodes.values())
            if (n.mapAttributes.nElementType == 0 && addr.equals(n.sIPAddress)) return n;
        return null;
    }

    /** The seed radio at an address: its own, or "access point::unit" for an entraNET remote. */
    Radio radio(Object addr) {
        for (Radio r : radios.values())
            if (r.addr.equals(addr) || (r.ap + "::" + r.unit).equals(addr)) return r;
        return null;
    }

    int sev(String addr) {
        Alarm a = alarms.get(addr);
        return a == null ? 0 : a.sev;
    }

    /** Time since start spent at or above the alarm level. */
    long down(String addr, int level, long now) {
        Alarm a = alarms.get(addr);
        return a == null ? 0 : a.down(level, now);
    }

    /** Percent of the time since start not spent at or above the alarm level. */
    double availability(String addr, int level, long now) {
        long t = now - start;
        return t <= 0 ? 100 : Math.round(10000.0 * (t - down(addr, level, now)) / t) / 100.0;
    }

    MDSHierarchyNode hnode(long id, long parent, int type, String addr, long now) {
        MDSHierarchyNode h = new MDSHierarchyNode();
        h.nElementId = id;
        h.nParentId = parent;
        h.nElementType = type;
        h.sIpAddress = addr;
        Alarm a = alarms.get(addr);
        if (a != null) {
            h.nSeverity = a.sev;
            h.sTrapDetails = a.details;
            h.nAlarmState = a.sev >= 4 ? 0x10000 : a.sev > 0 ? 1 : 0;
        }
        Radio r = radio(addr);
        if (r != null) h.RSSI = (int) Math.round(r.fig(0, now));
        return h;
    }

    static String sevName(int code) {
        return code < MDSConstants.sSeverity.length ? MDSConstants.sSeverity[code] : "Clear";
    }

    /**
     * Records an SNMPv1 trap of info's agent and sets its text and severity code (level, or level + 10
     * to clear): generic traps by GENERIC_SEV, enterprise-specific ones by the seed's trap list of
     * their enterprise.
     */
    synchronized void trap(MDSTrapInfo info, String enterprise, int generic, int specific, String vars) {
        String addr = info.sAgentAddress;
        String name = "specific trap " + specific;
        int code = 1;
        if (generic >= 0 && generic < GENERIC.length) {
            name = GENERIC[generic];
            code = GENERIC_SEV[generic];
        } else for (String e : keys("enterprise.")) {
            if (!enterprise.equals(seed.getProperty("enterprise." + e))) continue;
            String[] t = seed.getProperty("enterprise." + e + ".traps", "").split(",");
            if (specific >= 1 && specific <= t.length) {
                name = t[specific - 1].split(":")[0];
                code = Integer.parseInt(t[specific - 1].split(":")[1]);
            }
            name = e + " " + name;
        }
        long now = System.currentTimeMillis();
        String text = name + " (enterprise " + enterprise + ")" + vars;
        traps.add(new Trap(addr, now, code, info.sTrapText = text));
        Alarm a = alarms.computeIfAbsent(addr, k -> new Alarm(start));
        int level = code % 10;
        if (code >= 10 ? a.sev != 0 && a.sev <= level : a.sev < level) a.set(code >= 10 ? 0 : level, now);
        a.details = "SEVERITY:  " + sevName(code) + "\nAGENT:  " + addr + "\nTRAP:  " + text;
        info.nTrapSev = code;
    }
}
