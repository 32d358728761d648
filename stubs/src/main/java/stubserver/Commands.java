// Stand-in for the client's network-management server (not part of this project), written from the
// client's requests: the answer to each command id, computed from the request and the stored state.
package stubserver;

import com.MelriFen.MDS.*;

import java.io.*;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.swing.ImageIcon;

/** Answers requests; each reply starts from the request, with nReturnID 1 on success. */
class Commands extends Store {
    long now;

    Commands(File seed) throws IOException {
        super(seed);
    }

    /** Reads one request stream and returns the reply stream. */
    synchronized byte[] handle(byte[] data, InetAddress from) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        MDSCommandAttributes a = (MDSCommandAttributes) in.readObject();
        List<Object> more = new ArrayList<>();
        String text = a.sMessage;
        a.nReturnID = 1;
        a.sMessage = "";
        now = System.currentTimeMillis();
        try {
            answer(a, in, from, text == null ? "" : text, more);
        } catch (Exception e) {
            fail(a, -1, "Stand-in server error: " + e);
            more.clear();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(a);
            // What follows the attributes in commands 1 and 4; an Integer is a count (writeInt).
            for (Object o : more) {
                if (o instanceof Integer n) out.writeInt(n);
                else out.writeObject(o);
            }
        }
        return bytes.toByteArray();
    }

    static void fail(MDSCommandAttributes a, int code, String message) {
        a.nReturnID = code;
        a.sMessage = message;
    }

    void answer(MDSCommandAttributes a, ObjectInputStream in, InetAddress from, String text, List<Object> more) throws Exception {
        Object io = a.sIO;
        User u = a.sUser == null ? null : users.get(a.sUser);
        String nouser = "Unknown user " + a.sUser;
        MDSFileExchangeRqst f = io instanceof MDSFileExchangeRqst x ? x : null;
        Radio r;
        switch (a.nCommandID) {
            case 1 -> load(a, u, more);
            case 2 -> save(in);
            case 3 -> a.sIO = link((MDSNetConnection) io);
            case 4 -> {
                if (maps.isEmpty()) fail(a, 0, "No maps found on MDSServer");
                else {
                    more.add(maps.size());
                    more.add(maps.values().stream().map(m -> m.map.sDisplayName).toArray(String[]::new));
                    more.add(maps.keySet().stream().mapToLong(Long::longValue).toArray());
                }
            }
            case 5 -> {
                MDSNetworkNode n = (MDSNetworkNode) io, old = device(n.sIPAddress);
                n.nEquipmentID = old != null ? old.nEquipmentID : ++nextId;
                nodes.put(n.nEquipmentID, n);
                a.sIO = n.nEquipmentID;
            }
            case 6 -> {
                if (u == null || !u.password.equals(a.sPassword)) fail(a, 0, "Invalid user name or password");
                else {
                    a.nSubCommand = u.level;
                    a.nDbError = u.action;
                    if (maps.containsKey(u.map)) a.sIO = u.map;
                    else fail(a, -3, "This user has no default map to load.");
                }
            }
            case 7 -> {
                MDSMapElement m = (MDSMapElement) io;
                if (mapId(m.sDisplayName) != 0) fail(a, 0, "A map named " + m.sDisplayName + " already exists");
                else {
                    m.nMapID = newMap(++nextId, m.sDisplayName, m.X, m.Y, m.sBackdropFile).map.nMapID;
                    if (u != null) for (String g : u.groups) group(g).add(m.nMapID);
                }
            }
            case 8 -> deleteMap(a, (Long) io);
            case 9 -> {
                if (u != null) fail(a, 0, "User " + a.sUser + " already exists");
                else {
                    u = new User();
                    u.password = a.sPassword;
                    u.level = (int) a.nSubCommand;
                    users.put(a.sUser, u);
                }
            }
            case 10, 12 -> {
                if (u == null) fail(a, 0, nouser);
                else u.password = a.sPassword;
            }
            case 11 -> {
                if (users.remove(a.sUser) == null) fail(a, 0, nouser);
            }
            case 13 -> {
                if (u == null) fail(a, 0, nouser);
                else u.action = a.nDbError;
            }
            case 14 -> a.sIO = hierarchy(a.nSubCommand);
            case 16 -> a.sIO = props;
            case 17 -> {
                props.clear();
                props.putAll((Properties) io);
            }
            case 18 -> ((MDSMapElement) io).nMapID = ++nextId;
            case 19 -> a.sIO = files(a.nSubCommand == 1 ? "icons" : "backdrops");
            case 20 -> {
                File img = new File(folder(a.nSubCommand == 1 ? "icons" : "backdrops"), text);
                if (img.isFile()) a.sIO = new ImageIcon(img.getPath());
                else fail(a, 0, "No image " + text);
            }
            case 26 -> a.sIO = users.keySet().toArray(new String[0]);
            case 27 -> {
                if (u == null) fail(a, 0, nouser);
                else a.sIO = new String[] {"" + u.map, "" + u.level};
            }
            case 28 -> a.sIO = groups.keySet().toArray(new String[0]);
            case 31 -> {
                Set<Long> g = groups.get(a.sUser);
                if (g == null) fail(a, 0, "Unknown group " + a.sUser);
                else a.sIO = g.stream().map(String::valueOf).toArray(String[]::new);
            }
            case 32 -> a.sIO = users.keySet().stream().filter(n -> users.get(n).groups.contains(a.sUser)).toArray(String[]::new);
            case 33 -> {
                if (u == null) fail(a, 0, nouser);
                else a.sIO = u.groups.toArray(new String[0]);
            }
            case 34 -> {
                if (groups.containsKey(a.sUser)) fail(a, 0, "Group " + a.sUser + " already exists");
                else group(a.sUser);
            }
            case 35 -> {
                List<String> l = Arrays.asList((String[]) io);
                users.forEach((n, x) -> {
                    if (l.contains(n)) x.groups.add(a.sUser);
                    else x.groups.remove(a.sUser);
                });
            }
            case 36 -> {
                String[] s = (String[]) io;
                if (u == null) fail(a, 0, nouser);
                else {
                    u.map = mapId(s[0]);
                    u.level = Integer.parseInt(s[1]);
                }
            }
            case 37 -> {
                Set<Long> g = groups.get(a.sUser);
                if (g == null) fail(a, 0, "Unknown group " + a.sUser);
                else {
                    g.clear();
                    for (String s : (String[]) io) if (mapId(s) != 0) g.add(mapId(s));
                }
            }
            case 38 -> {
                groups.remove(a.sUser);
                users.values().forEach(x -> x.groups.remove(a.sUser));
            }
            case 39 -> a.sIO = maps.values().stream().map(m -> new String[] {"" + m.map.nMapID, m.map.sDisplayName}).toArray(String[][]::new);
            case 40 -> {
                if (u == null) fail(a, 0, nouser);
                else {
                    u.groups.clear();
                    for (String g : (String[]) io) if (groups.containsKey(g)) u.groups.add(g);
                }
            }
            case 41 -> a.sIO = seed.getProperty("version", "4.0.0");
            case 42 -> {
                clients.add(from);
                a.nSubCommand = num("commandPort", 33500);
            }
            case 44 -> discover(a, (String) io);
            case 45, 46 -> {
                r = radio(io);
                if (r == null || r.silent || a.nCommandID == 46 && !r.community.equals(a.sReadCommunity)) fail(a, -6, "No response from " + io);
                else a.nSubCommand = r.ms();
            }
            case 49 -> {
                if ((r = snmp(a, io)) == null) break;
                Object[] rows = behind(r).stream().filter(x -> a.nDbError == 0 || x.net == a.nDbError).map(x -> new String[] {
                    "" + x.net, "" + x.unit, x.name, "1", sev(x.addr) >= 4 || x.silent ? "1" : "0", "0"}).toArray();
                if (rows.length == 0) fail(a, 0, "No radios found behind " + r.addr);
                else a.sIO = rows;
            }
            case 50 -> {
                if ((r = snmp(a, io)) == null) break;
                Map<Integer, Integer> nets = new TreeMap<>();
                for (Radio x : behind(r)) nets.merge(x.net, 1, Integer::sum);
                a.sIO = nets.entrySet().stream().map(e -> new String[] {"" + e.getKey(), "" + e.getValue(), "1", "" + e.getKey(), "0", "1"}).toArray();
            }
            case 51 -> {
                r = radio(io);
                a.sIO = (r == null ? List.<Radio>of() : behind(r)).stream().map(x -> hnode(0, 0, 0, x.addr, now)).toArray(MDSHierarchyNode[]::new);
            }
            case 52 -> {
                if ((r = snmp(a, io)) == null) break;
                String ap = r.addr;
                a.sIO = radios.values().stream().filter(x -> x.ap.equals(ap)).map(x -> new String[] {"" + x.unit, x.addr, x.name}).toArray();
            }
            case 54 -> {
                MDSPerformanceRqst q = (MDSPerformanceRqst) io;
                if ((r = snmp(a, q.ipAddr)) == null) break;
                if (q.index != 5) a.sIO = r.sample(q.index, now);
                else {
                    a.sIO = r.diagnostics(now, num("gatewayPollSeconds", 60) * 1000L);
                    a.nSubCommand = num("gatewayPollSeconds", 60);
                    if (a.nDbError == 1) r.purged = now;
                }
            }
            case 56 -> { // stored history: no SNMP request; a silent radio has none
                if ((r = radio(a.sUser)) == null) {
                    fail(a, 0, "No radio " + a.sUser);
                    break;
                }
                String[] d = (String[]) io;
                long to = d[1].isEmpty() ? now : Math.min(now, time(d[1], "yyyy-MM-dd") + 86399999);
                MDSPerfData[] h = r.silent ? new MDSPerfData[0] : r.history(time(d[0], "yyyy-MM-dd"), to, num("historyMinutes", 15) * 60000L);
                if (h.length == 0) fail(a, 0, "No performance data for " + r.addr + " in this period");
                else a.sIO = h;
            }
            case 57 -> a.sIO = Arrays.stream((String[]) io).map(this::radio).map(x -> x == null ? 0 : (int) Math.round(x.fig(0, now))).toArray(Integer[]::new);
            case 58 -> {
                Set<String> l = new TreeSet<>(Arrays.asList(files(f.appType == 0 ? "firmware" : "config")));
                if (f.appType == 1) l.addAll(uploads);
                a.sIO = l.toArray(new String[0]);
            }
            case 59 -> {
                if ((r = snmp(a, f.ipAddr)) != null) a.sIO = r.versions();
            }
            case 60 -> {
                if ((r = snmp(a, f.ipAddr)) == null) break;
                if (f.appType == 2) a.sIO = r.log.subList(Math.max(0, r.log.size() - f.x), r.log.size()).toArray(new String[0]);
                else {
                    uploads.add(f.fileName);
                    r.log("Configuration uploaded to file " + f.fileName);
                }
            }
            case 61 -> {
                if ((r = snmp(a, f.ipAddr)) == null) break;
                File file = new File(folder(f.appType == 0 ? "firmware" : "config"), f.fileName);
                if (f.appType == 1) {
                    if (!file.isFile() && !uploads.contains(f.fileName)) fail(a, -1, "No configuration file " + f.fileName);
                    else r.log("Configuration file " + f.fileName + " downloaded" + (f.radioSpecific ? " with radio-specific parameters" : ""));
                } else if (!file.isFile()) {
                    r.download = 3;
                    fail(a, -1, "No firmware file " + f.fileName);
                } else {
                    int img = f.fwImage == 1 || f.fwImage == 2 ? f.fwImage : 3 - r.active;
                    r.image[img] = Files.readString(file.toPath()).trim();
                    r.download = 4;
                    r.log("Firmware " + f.fileName + " downloaded into image " + img);
                }
            }
            case 62 -> {
                if ((r = snmp(a, f.ipAddr)) == null) break;
                if (f.fwImage != 1 && f.fwImage != 2) fail(a, -1, "No firmware image " + f.fwImage);
                else {
                    r.active = f.fwImage;
                    r.log("Rebooted into firmware image " + f.fwImage);
                }
            }
            case 63 -> {
                if ((r = snmp(a, f.ipAddr)) != null) a.nSubCommand = r.download;
            }
            case 64 -> emails.put(((Vector<?>) io).get(0), (Vector<?>) io);
            case 65 -> { // stored as a table row: the play count comes back as text, as the client reads it
                Vector<Object> row = new Vector<>((Vector<?>) io);
                row.set(2, String.valueOf(row.get(2)));
                sounds.put(row.get(0), row);
            }
            case 66 -> masters.put(((Vector<?>) io).get(0), (Vector<?>) io);
            case 71 -> filters.put(((Vector<?>) io).get(0), (Vector<?>) io);
            case 67 -> {
                masters.remove(((Vector<?>) io).get(0));
                filters.remove(((Vector<?>) io).get(0));
            }
            case 69 -> sounds.remove(((Vector<?>) io).get(0));
            case 70 -> emails.remove(((Vector<?>) io).get(0));
            case 68 -> {
                Vector<Object> v = new Vector<>();
                for (Vector<?> m : masters.values()) v.addAll(m.subList(0, 3));
                a.sIO = v;
            }
            case 72 -> a.sIO = alert(a, filters, ((Vector<?>) io).get(0));
            // The client asks for both actions of an alert; one it does not have is an empty record.
            case 76 -> a.sIO = emails.getOrDefault(a.sUser, new Vector<>());
            case 77 -> a.sIO = sounds.getOrDefault(a.sUser, new Vector<>());
            case 74 -> a.sIO = keys("enterprise.").toArray(new String[0]);
            case 75 -> a.sIO = Arrays.stream(seed.getProperty("enterprise." + a.sUser + ".traps", "").split(","))
                .filter(t -> !t.isBlank()).map(t -> t.split(":")[0]).toArray(String[]::new);
            case 78 -> {
                if ((r = snmp(a, io)) != null)
                    a.sIO = r.counters(now - start - down(r.addr, 4, now), (int) a.nSubCommand, sev(r.addr) >= 4);
            }
            case 79 -> a.sIO = radios.values().stream().map(x -> {
                MDSAvailData d = new MDSAvailData();
                d.sName = x.name;
                d.sIPAddress = x.addr;
                d.availability = x.silent ? 0 : availability(x.addr, 4, now);   // a silent radio is down throughout
                d.trueAvail = x.silent ? 0 : availability(x.addr, 1, now);
                return d;
            }).toArray(MDSAvailData[]::new);
            case 80 -> {
                String[] b = (text + ";").split(";", -1);
                long begin = b[0].isBlank() ? 0 : time(b[0], "yyyy-MM-dd HH:mm");
                long end = b[1].isBlank() ? Long.MAX_VALUE : time(b[1], "yyyy-MM-dd HH:mm") + 59999;
                a.sIO = traps.stream().filter(t -> t.addr().equals(io) && t.time() >= begin && t.time() <= end)
                    .map(t -> new String[] {Radio.stamp(t.time(), "yyyy-MM-dd HH:mm:ss"), sevName(t.code()), t.text()}).toArray(String[][]::new);
            }
            default -> fail(a, -1, "Unknown command " + a.nCommandID);
        }
    }

    static long time(String s, String pattern) throws Exception {
        return new SimpleDateFormat(pattern).parse(s.trim()).getTime();
    }

    /** The radio answering SNMP at the address with the request's read community, or null after a "no response" reply. */
    Radio snmp(MDSCommandAttributes a, Object addr) {
        Radio r = radio(addr);
        if (r != null && !r.silent && r.community.equals(a.sReadCommunity)) return r;
        fail(a, -6, "No SNMP response from " + addr);
        return null;
    }

    /** Transparent radios behind a GateNET: their addresses are "gateway:net:unit". */
    List<Radio> behind(Radio gateway) {
        return radios.values().stream().filter(x -> x.addr.startsWith(gateway.addr + ":")).toList();
    }

    Vector<?> alert(MDSCommandAttributes a, Map<Object, Vector<?>> table, Object desc) {
        Vector<?> v = table.get(desc);
        if (v != null) return v;
        fail(a, 0, "No alert record for " + desc);
        return new Vector<>();
    }

    /** Command 44: the device record of a seed radio, generic when the community is wrong. */
    void discover(MDSCommandAttributes a, String addr) {
        Radio r = radio(addr);
        if (r == null) {
            fail(a, 0, "No response from " + addr);
            return;
        }
        MDSNetworkNode old = device(r.addr);
        long id = old != null ? old.nEquipmentID : ++nextId;
        if (!r.community.equals(a.sReadCommunity)) a.sIO = r.generic(id, a.sReadCommunity);
        else if (old != null && a.nDbError != 1) a.sIO = old;
        else {
            MDSNetworkNode n = r.node(id);
            nodes.put(id, n);
            a.sIO = n;
        }
    }

    /** Command 1: the map's nodes, then its links, then its own record, then null. */
    void load(MDSCommandAttributes a, User u, List<Object> more) {
        long id = (Long) a.sIO;
        MapRec m = maps.get(id);
        if (m == null) {
            fail(a, 0, "Map " + id + " does not exist");
            return;
        }
        if (a.nSubCommand == -1 && u != null) u.map = id;
        m.places.forEach((k, e) -> {
            MDSNetworkNode n = nodes.get(k);
            if (n == null) return;
            n.mapAttributes = e;
            more.add(n);
        });
        more.addAll(m.links.values());
        more.add(m.map);
        more.add(null);
    }

    /**
     * Command 2: the map record, then nodes and links with their codes (mapAttributes.nCommand):
     * 1 add, 2 keep or modify, 4 remove from this map, 6 (links also 0) remove from all maps.
     */
    void save(ObjectInputStream in) throws Exception {
        MDSMapElement mm = (MDSMapElement) in.readObject();
        MapRec cur = maps.get(mm.nMapID);
        if (cur == null) cur = newMap(mm.nMapID, mm.sDisplayName, mm.X, mm.Y, mm.sBackdropFile);
        cur.map.sDisplayName = mm.sDisplayName;
        cur.map.sBackdropFile = mm.sBackdropFile;
        cur.map.X = mm.X;
        cur.map.Y = mm.Y;
        while (true) {
            Object o;
            try {
                o = in.readObject();
            } catch (EOFException e) {
                return;
            }
            if (o instanceof MDSNetworkNode n) {
                MapRec m = maps.getOrDefault(n.mapAttributes.nMapID, cur);
                int c = n.mapAttributes.nCommand;
                if (c == 4) m.places.remove(n.nEquipmentID);
                else if (c == 6) {
                    maps.values().forEach(x -> x.places.remove(n.nEquipmentID));
                    nodes.remove(n.nEquipmentID);
                } else {
                    n.nCommand = n.mapAttributes.nCommand = 2; // stored: the client keeps or modifies it from now on
                    nodes.put(n.nEquipmentID, n);
                    m.places.put(n.nEquipmentID, n.mapAttributes);
                }
            } else if (o instanceof MDSNetConnection l) {
                MapRec m = maps.getOrDefault(l.mapAttributes.nMapID, cur);
                int c = l.mapAttributes.nCommand;
                String k = l.nFromId + "-" + l.nToId;
                if (c == 4) m.links.remove(k);
                else if (c == 0 || c == 6) maps.values().forEach(x -> x.links.remove(k));
                else {
                    l.nCommand = l.mapAttributes.nCommand = 2;
                    m.links.put(k, l);
                }
            }
        }
    }

    /** Command 3: the stored link between the two devices (either way round), else the requested one. */
    MDSNetConnection link(MDSNetConnection c) {
        for (MapRec m : maps.values())
            for (MDSNetConnection l : m.links.values())
                if (l.nFromId == c.nFromId && l.nToId == c.nToId || l.nFromId == c.nToId && l.nToId == c.nFromId) return l;
        return c;
    }

    /** Command 8: the map goes, and with it its submap nodes, links and group entries. */
    void deleteMap(MDSCommandAttributes a, long id) {
        if (maps.remove(id) == null) {
            fail(a, 0, "Map " + id + " does not exist");
            return;
        }
        groups.values().forEach(g -> g.remove(id));
        for (MapRec m : maps.values()) {
            m.places.remove(id);
            m.links.values().removeIf(l -> l.nFromId == id || l.nToId == id);
        }
        nodes.remove(id);
    }

    /** Command 14: the root map, then every device and submap below it with its alarm state. */
    Vector<MDSHierarchyNode> hierarchy(long root) {
        Vector<MDSHierarchyNode> v = new Vector<>();
        v.add(hnode(root, 0, 2, "", now));
        Deque<Long> todo = new ArrayDeque<>(List.of(root));
        Set<Long> seen = new HashSet<>(todo);
        while (!todo.isEmpty()) {
            long id = todo.poll();
            MapRec m = maps.get(id);
            if (m == null) continue;
            m.places.forEach((k, e) -> {
                MDSNetworkNode n = nodes.get(k);
                if (e.nElementType == 2) {
                    v.add(hnode(k, id, 2, "", now));
                    if (seen.add(k)) todo.add(k);
                } else if (e.nElementType == 0 && n != null) v.add(hnode(k, id, 0, n.sIPAddress, now));
            });
        }
        return v;
    }
}
