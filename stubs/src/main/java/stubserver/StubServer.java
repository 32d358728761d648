// Stand-in for the client's network-management server (not part of this project), written from the
// client's requests: the transport (UDP requests, TCP replies, keep-alives, SNMPv1 traps) and main.
package stubserver;

import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSTrapInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Starts with {@code new StubServer(seedFile).start()}, ends with {@code stop()}. Each request is one
 * datagram (a serialized request stream) on the base or command port; the reply stream goes back by
 * TCP to the datagram's source address and port. Binds the seed's "host", by default the loopback.
 */
public class StubServer {
    final Commands cmd;
    final InetAddress host;
    final List<Closeable> open = new ArrayList<>();
    final List<Thread> threads = new ArrayList<>();
    volatile boolean running;

    public StubServer(File seed) throws IOException {
        cmd = new Commands(seed);
        String h = cmd.seed.getProperty("host", "").trim();
        host = h.isEmpty() ? InetAddress.getLoopbackAddress() : InetAddress.getByName(h);
    }

    /** args[0]: the seed file (default stubs/stubserver/seed.properties). */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(new File(args.length > 0 ? args[0] : "stubs/stubserver/seed.properties"));
        s.start();
        System.out.println("Stand-in server on " + s.host.getHostAddress() + ", ports " + s.cmd.num("basePort", 33000)
            + " and " + s.cmd.num("commandPort", 33500) + ", traps on " + s.cmd.num("trapPort", 1162));
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        running = true;
        for (DatagramSocket s : new DatagramSocket[] {udp(cmd.num("basePort", 33000)), udp(cmd.num("commandPort", 33500))})
            loop(() -> reply(receive(s)));
        DatagramSocket traps = udp(cmd.num("trapPort", 1162));
        loop(() -> trap(receive(traps), traps));
        // Keep-alives leave from the port where the client's TCP echo is accepted.
        ServerSocket echo = new ServerSocket(0, 50, host);
        open.add(echo);
        DatagramSocket alive = udp(echo.getLocalPort());
        loop(() -> {
            try (Socket c = echo.accept()) {
                c.getInputStream().readAllBytes();
            }
        });
        loop(() -> {
            Thread.sleep(cmd.num("keepAliveSeconds", 30) * 1000L);
            push(alive, new MDSCommandAttributes(), cmd.num("keepAlivePort", 34200));
        });
    }

    public void stop() {
        running = false;
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
        threads.forEach(Thread::interrupt);
        open.clear();
        threads.clear();
    }

    interface Step {
        void run() throws Exception;
    }

    void loop(Step step) {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    step.run();
                } catch (Exception e) {
                    if (running) e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    DatagramSocket udp(int port) throws IOException {
        DatagramSocket s = new DatagramSocket(new InetSocketAddress(host, port));
        open.add(s);
        return s;
    }

    static DatagramPacket receive(DatagramSocket s) throws IOException {
        DatagramPacket p = new DatagramPacket(new byte[65535], 65535);
        s.receive(p);
        return p;
    }

    void reply(DatagramPacket p) throws Exception {
        byte[] out = cmd.handle(Arrays.copyOf(p.getData(), p.getLength()), p.getAddress());
        try (Socket c = new Socket()) {
            c.connect(new InetSocketAddress(p.getAddress(), p.getPort()), 5000);
            c.getOutputStream().write(out);
        }
    }

    /** Records an SNMPv1 trap (agent address, else the sender's) and relays it to the clients as an MDSTrapInfo. */
    void trap(DatagramPacket p, DatagramSocket s) throws IOException {
        BERInputStream in = new BERInputStream(ByteBuffer.wrap(p.getData(), 0, p.getLength()));
        BER.decodeHeader(in, new BER.MutableByte());
        new Integer32().decodeBER(in);
        new OctetString().decodeBER(in);
        PDUv1 pdu = new PDUv1();
        pdu.decodeBER(in);
        InetAddress agent = pdu.getAgentAddress().getInetAddress();
        StringBuilder vars = new StringBuilder();
        for (VariableBinding v : pdu.getVariableBindings()) vars.append("; ").append(v);
        MDSTrapInfo t = new MDSTrapInfo();
        t.sAgentAddress = (agent.isAnyLocalAddress() ? p.getAddress() : agent).getHostAddress();
        cmd.trap(t, "" + pdu.getEnterprise(), pdu.getGenericTrap(), pdu.getSpecificTrap(), vars.toString());
        push(s, t, cmd.num("clientTrapPort", 34150));
    }

    /** Sends one serialized object to every registered client. */
    void push(DatagramSocket s, Object o, int port) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(o);
        }
        for (InetAddress c : cmd.clients) s.send(new DatagramPacket(b.toByteArray(), b.size(), c, port));
    }
}
