package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSTrapInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MDSTrapThread extends Thread
{
    private MDSCMPGraphView gView;

    protected int nListeningPort = 34150;

    protected static int nTimeOut = 5000;     

    protected DatagramSocket sock;

    protected String sMDSServerThread = "MDS Server Thread";

    protected DatagramPacket dPacket;

    protected static int nStrCmdSize = 32768;

    public static int recv_port = 34100;

    public static int fiveSeconds = 5000;

    static String recvAddress;

    String hostAddress;

    String address;

    static DatagramSocket trap_sock;

    private InetAddress inetAddr = null;

    String serverName = "localhost";

    public MDSTrapThread(String trapServer, int trapPort, MDSCMPGraphView gv)
    {
            // As a daemon this thread does not keep the JVM alive on its own.
            setDaemon(true);
            gView = gv;

            // Run at maximum priority
            this.setPriority(Thread.MAX_PRIORITY);
            serverName = trapServer;

            // recv_port is static, so a positive port here changes it for every instance. Zero or
            // a negative port keeps the current value.
            if (trapPort > 0)
                    recv_port = trapPort;
    }

    public void run()
    {
            DatagramPacket p = null;
            // One buffer is reused for every datagram. receive cuts any datagram longer than 32768
            // bytes down to that length.
            byte[] b = new byte[nStrCmdSize];

            // Create our UDP listener socket and listen on the socket port #
            try
            {
                    System.out.println("TrapThread Listening on Port " + nListeningPort);
                    sock = new DatagramSocket(nListeningPort);

					while (true)
					{
						// Set up our UDP Packet for Datagram collection
						try
						{
                                        
								p = new DatagramPacket(b, 0, b.length);

								// We have a valid UDP Datagram socket - listening 
								// All of the indefinite waits are held in here!
								sock.receive(p);
                                
								// I am sending this out to System.err instead so it's not 
								// screwed with if they are having console issues with the System.out
								System.err.println("Something From " + p.getPort( ) + " to " + sock.getLocalPort());
								// This reads the whole buffer rather than p.getLength() bytes.
								// Bytes past this packet may be left over from earlier ones.
								ByteArrayInputStream istream = new ByteArrayInputStream(b);
								ObjectInputStream objinstream = new ObjectInputStream(istream);
								// The server's traps carry an MDSTrapInfo alone: no other class is read
								objinstream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.MelriFen.MDS.MDSTrapInfo;!*"));
        
								// A class the filter rejects raises InvalidClassException, which
								// is an IOException, so the packet is logged below and the loop
								// goes on.
								MDSTrapInfo obj = (MDSTrapInfo) objinstream.readObject();                                                                        

								// Any runtime exception from here other than ClassCastException
								// reaches the outer catch, which closes the socket and ends the
								// thread.
								processTrap( obj );                                

								objinstream.close();
								istream.close();                                         

						}
						catch (java.net.SocketException e)
						{
								// SocketException is an IOException, so this catch has to stay
								// ahead of the next one.
								System.out.println("MDSTrapThread:" + e.getMessage());
						}
						catch (IOException | ClassNotFoundException | ClassCastException e)
						{
								if (sock != null)
								{
										System.out.println("MDSTrapThread:" + e.getMessage());
										e.printStackTrace();
								}
						}
						// Clearing the stream header makes a later zero-length datagram fail on a
						// bad header instead of replaying this trap.
						b[0] = 0;
						b[1] = 0;
					}
            }
            catch (Exception e)
            {
                    // Reached when the socket cannot be opened or a runtime error escapes the
                    // loop. The thread then stops for good.
                    System.out.println("MDSTrapThread:" + e.getMessage());
                    if (sock != null)
                    	sock.close();
                    return;
            }
    }

    private void processTrap(MDSTrapInfo trap_info)
    {
        // Locks the view so that trap updates do not interleave with other code synchronized on
        // it.
        synchronized (gView)
		{
			if (! isValidIPAddr(trap_info.sAgentAddress))
			{
			    System.out.println("WARNING: AGENT IP address is invalid; skipping this trap.");
			
				return;
			}
		
			// First see if the node/unit generating the trap is in our tree
			if (gView.isInHierarchy(trap_info.sAgentAddress))
			{
			   boolean bRefresh = false;            
			   gView.setTTWstate(true);
	
			   int sev = trap_info.nTrapSev;
			   
			   String sTrapDescr = "SEVERITY:  ";
			   if (sev < MDSConstants.sSeverity.length)
			   	 sTrapDescr += MDSConstants.sSeverity[sev] + '\n';
			   else
			   	 sTrapDescr += "Clear\n";
			
			   sTrapDescr += trap_info.toString();
			   // The units digit is the alarm level and the tens are passed as a flag. Severity 13
			   // gives level 3 with the flag set, and 3 gives level 3 with it clear.
			   gView.setAlarmLevel(trap_info.sAgentAddress, sev % 10, sev >= 10, sTrapDescr, bRefresh);
			}
		 }
    }

    public boolean isValidIPAddr(String addr)
    {
		boolean isAGoodAddress = true;
		if ( addr == null || addr.length() < 7 || addr.equalsIgnoreCase("0.0.0.0") )
			isAGoodAddress = false;
		return isAGoodAddress;
    }

    private int getGenericTrapNum(String s)
    {
        String[] genTrapStrings =
        { "coldStart", "warmStart", "linkDown", "linkUp", "authFail", "egpNeighborLoss",
                "enterpriseSpecific" };

        for (int i = 0; i < genTrapStrings.length; i++)
        {
            if (s.indexOf(genTrapStrings[i]) > 0)
            {
                return i;
            }
        }

        //something else, maybe jdmk does the name differently 'authenticationFailure'
        if (s.indexOf("authenticationFailure") > 0)
            return 4;

        //dunno what this might really be, lets just assign it as an enterprise specific thing
        return 6;
    }

}
