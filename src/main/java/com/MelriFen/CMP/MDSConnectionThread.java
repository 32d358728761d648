package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.swing.JOptionPane;

/**
 * Daemon thread that answers the server's connection checks. It waits on UDP port 34200 for an
 * MDSCommandAttributes and replies over TCP. After 35 s of silence it marks the view's TTW state
 * false and dispatches command 42 to port 33000.
 */
public class MDSConnectionThread extends Thread{
  MDSCMPGraphView gView;
  String serverName;
  int nConnectionPort;
  int nMAXBUFFERSIZE = 32678;
  static int nTimeout = 20000;
  DatagramSocket sock;

  /**
   * Fixed port, so a second instance on the same host fails to bind and its run ends at once.
   */
  int nListeningPort = 34200; //port which TTW listens for connections
  long lastConnectionCheck = System.currentTimeMillis();
  long connectionDelay = 45000; //45seconds

  
  public MDSConnectionThread(String server, int connectionPort, MDSCMPGraphView gv){
    setDaemon(true);
    gView = gv;
    serverName = server;
    setPriority(Thread.MIN_PRIORITY);
    // A non-positive port leaves nConnectionPort at 0.
    if(connectionPort > 0)
      nConnectionPort = connectionPort;
  }
  
  public void run(){

    try{

      sock = new DatagramSocket(nListeningPort);
      byte b[] = new byte[nMAXBUFFERSIZE];

      while(true){
	// A fresh packet on each pass restores the full buffer length, since receive shrinks it to the
	// last datagram's size.
	DatagramPacket p = new DatagramPacket(b, 0, b.length);
	sock.setSoTimeout(35000);
	try {
      	  sock.receive(p);
	  // The stream covers the whole buffer, not just p.getLength(). readObject stops at the end of
	  // one object, so bytes left over from longer earlier datagrams are not read.
	  ByteArrayInputStream istream = new ByteArrayInputStream(b);
	  ObjectInputStream objinstream = new ObjectInputStream(istream);
	  // The server's connection checks carry an MDSCommandAttributes alone: no other class is read
	  objinstream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.MelriFen.MDS.MDSCommandAttributes;!*"));
		
	  MDSCommandAttributes obj = (MDSCommandAttributes)objinstream.readObject();

	  lastConnectionCheck = System.currentTimeMillis();
	  System.err.println("CHECKING CONNECTION... GOOD!");
	  gView.setTTWstate(true);
	  // nReturnID 1 marks the echo as an acknowledged check; it goes back to the datagram's source
	  // address and port.
	  obj.nReturnID = 1;
	  
	  sendResponse(obj,  p);

	  istream.close();
	  objinstream.close();
	}
	catch (SocketTimeoutException e){
	  System.err.println("Server did not check for connection");
	  gView.setTTWstate(false);

	  // Command 42 carries the view's current user and password.
	  MDSCommandAttributes obj = new MDSCommandAttributes();
	  obj.nCommandID =42;
	  obj.sUser = gView.getUser();
	  obj.sPassword = gView.getPassword();

	  MDSCMPCommandDispatcher mdc = gView.getCommandDispatcher();
	  // Blocking call: the next receive waits until it returns.
	  mdc.dispatchCommand(obj, 33000);
	}
        catch (ClassNotFoundException | ClassCastException | ObjectStreamException e){

        }
	// Zeroes the first two bytes, where an object stream's magic number sits, so the buffer holds
	// no valid stream header until the next datagram overwrites it.
	b[0]= 0;
	
	b[1]= 0;
      }
    }
    catch(SocketException e){
    }
    catch(IOException e){
    }

    // Reached only when binding or receiving fails with an error other than a timeout.
    if(sock != null)
      sock.close();


  }
  
  /**
   * Serializes Obj and connects back over TCP to the address and port the datagram came from.
   * Closing the object stream closes out too, which for a ByteArrayOutputStream keeps toByteArray
   * usable.
   */
  public void sendResponse(MDSCommandAttributes Obj, DatagramPacket packet){
    //  create response stream, write and send it
    ByteArrayOutputStream out = null;
    ObjectOutputStream objoutstream = null;

    try
    {
      out = new ByteArrayOutputStream();
      objoutstream = new ObjectOutputStream(out);

      writeObjectToStream(objoutstream, Obj, true);

      sendResponse(out, packet.getAddress(),  packet.getPort());
    }
    catch (IOException  e)
    {
      System.out.println(e.getMessage());
    }
  }


  void sendResponse(ByteArrayOutputStream bstream, InetAddress inetClientAddr, int nClientPort)
  {
    Socket SendSocket = null;

    try
    {
	//  open the socket and send the response, trying up to three times
	int nCount = 1;
	
	// Makes up to three connect attempts with no pause between them; a successful connect ends the
	// loop.
	while(nCount <= 3){
	    try{
		SendSocket = new Socket(inetClientAddr, nClientPort);
	    }
	    catch(IOException e){
		System.out.println("Connection Error: An Error occurred while sending response to " +                        inetClientAddr.getHostAddress() + " at port " + nClientPort + " :\n" +                                 e.getMessage());

	    nCount++;
	}
	if(SendSocket != null)
	    break;
    }
    
    // After three failures the response is dropped, and only the log shows it.
    if(SendSocket == null){
	bstream.close();
	return;
    }

    SendSocket.setSendBufferSize(nMAXBUFFERSIZE);
	
    byte buffer[] = bstream.toByteArray();
    int nBufferSize = buffer.length;
    int nOffset = 0;
	
    //Break up the array into chunks measured by the nSendBufferSize
    int nSendBufferSize = 0;
    // Chunks follow the granted send buffer. For example, 70000 bytes with a 32768-byte buffer go
    // out as 32768, 32768 and 4464.
    int nSend = nSendBufferSize = SendSocket.getSendBufferSize();

    if(nBufferSize > nSendBufferSize){
	while(nBufferSize > 0)
	{
	    SendSocket.getOutputStream().write(buffer, nOffset, nSend);
	    SendSocket.getOutputStream().flush();
	    nOffset += nSend;
	    nBufferSize -= nSend;
	    nSend = nBufferSize;
	    nSendBufferSize = SendSocket.getSendBufferSize();
	    if(nBufferSize >= nSendBufferSize)
		nSend = nSendBufferSize;
	}
    }
    else
      {
	SendSocket.getOutputStream().write(buffer);
	SendSocket.getOutputStream().flush();
      }
    
    bstream.close();
    SendSocket.close();
}

    catch (IOException  e)
    {
      System.out.println("Send Error: client=" +
			 inetClientAddr.getHostAddress() + ":" + nClientPort);
      System.out.println(e.getMessage());
    }
}

 

  /**
   * Write errors are only logged; the caller still sends whatever bytes reached the stream.
   */
  void writeObjectToStream(ObjectOutputStream out, Object obj, boolean bClose)
    {
      try
      {
	out.writeObject(obj);
	out.flush(); //  write everything in the buffer

	if (bClose)  //  if specified
	  out.close(); //  flushes the buffer, releases resources and closes stream
      }
      catch (IOException e)
      {
	System.out.println("An error occurred writing an object to the response stream: " +
			   e.getMessage());
      }
    }


  /* ----------------------------------------------------------------
    Method sendRequest(ByteArrayOutputStream, int):
      1) Activates the ServerSocket and waits for a receive response on this socket.
         This is done because the client MUST listen for the response on the same
         port as the port it sent the request on. Otherwise UDP packets
         coming from the Server will never be received. Then, an abstract
         DatagramSocket is activated and used for sending/writing the request stream
         to the MDSServer on the specified port (nPort).
       2) Return the input stream obtained from the socket.

    Arguments:
      bstream: input byte array stream object to be sent to server through MDSClient
    Returns:
      object stream if the same has been read from server. If an
      exception has occured, a stream holding the request command with
      a return ID of -1 is returned.
   ---------------------------------------------------------------- */
  public ByteArrayInputStream sendRequest(ByteArrayOutputStream bstream, int nPort)
  {
    ByteArrayInputStream istream = null;
    ServerSocket recvSocket = null;
    DatagramSocket SendSocket = null;
    String sMessage = "";

    try
    {
      recvSocket = new ServerSocket(0); //  wildcard, any available socket
      // A 2000 ms accept step against nTimeout 20000 gives at most ten accepts, about 20 seconds.
      recvSocket.setSoTimeout(2000);

      int nListeningPort = recvSocket.getLocalPort();
      // Resolves serverName from the constructor, not the dispatcher's static address.
      InetAddress inetAddr = InetAddress.getByName(serverName);

      if (gView.serverAddr == null)
        gView.serverAddr = inetAddr;

      SendSocket = new DatagramSocket(nListeningPort);
      // nPort is used exactly as passed here, with no port substitution.
      SendSocket.connect(inetAddr, nPort);
      byte request[] = bstream.toByteArray(); //  send the request
      DatagramPacket pData = new DatagramPacket(request, request.length,
                                                inetAddr, nPort);

      SendSocket.send(pData);
      SendSocket.disconnect();
      SendSocket.close();
      SendSocket = null;


      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      boolean bContinue = true;
      Socket sSocket = null;
      InterruptedIOException iioe = null;
      int i;
      //  get the socket connection, loop until socket is obtained or timeout
      for (i = 0; i < nTimeout; i += 2000)
      {
	try
	{
	  //  returns after 2 secs if there is no connection
	  sSocket = recvSocket.accept();
	}
	catch (InterruptedIOException e) {
	  iioe = e;
	}

	if (sSocket != null)
	  break;
	else
	{
          gView.getApp().setCursor(new Cursor(Cursor.WAIT_CURSOR));
          gView.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}
      }

      if(sSocket==null)
      {
	// Reached only when every accept timed out; the last timeout goes to the
	// InterruptedIOException handler.
	throw iioe;
      }

      //  set the receive buffer size for efficiency
      sSocket.setReceiveBufferSize(nMAXBUFFERSIZE);
      request = new byte[sSocket.getReceiveBufferSize()];

      //  read while there is something to read from the input socket
      while (bContinue)
      {
	int bytes_readwrite = sSocket.getInputStream().read(request);

	if (bytes_readwrite > 0)
	{
	  outStream.write(request, 0, bytes_readwrite);
	  outStream.flush();
	}
	else
	  bContinue = false;
      }


      sSocket.close();
      sSocket = null;
      // An empty reply takes the -1 path below.
      if (outStream.size() > 0)
        istream = new ByteArrayInputStream(outStream.toByteArray());

      outStream.close();

      if (SendSocket != null)
        SendSocket.close();
      if (recvSocket != null)
	recvSocket.close();

    }
    catch (IllegalArgumentException e) {
      sMessage = "Unable to connect to MDSServer. Check host or port number";
      if(istream != null){
	  try{
	      istream.close();
	  }
	  catch(IOException ex){
	  }
      }
      istream = null;
    }
    catch(InterruptedIOException e){
	sMessage = "MDSServer connection has been interrupted. " + e.getMessage();
      if(istream != null){
	  try{
	      istream.close();
	  }
	  catch(IOException ex){
	  }
      }
      istream = null;
    }
    catch (IOException e)
    {
        sMessage = "MDSServer failed to respond. " + e.getMessage();
      if(istream != null){
	  try{
	      istream.close();
	  }
	  catch(IOException ex){
	  }
      }
      istream = null;
    }

    //  If the input byte array stream is empty then create a new input stream
    //  with a command attributes object which will have a return ID of -1
    //  to indicate that an error occurred while sending the request.
    if (istream == null){
	//send is null so give error
	try{

	    // Rebuilds the caller's request with nReturnID -1 and the message. If that fails too, a
	    // dialog is shown and null is returned.
	    istream = new ByteArrayInputStream(bstream.toByteArray());
	    ObjectInputStream objinStream = new ObjectInputStream(istream);  //deserialize obj

	    MDSCommandAttributes mdsCommand = (MDSCommandAttributes)objinStream.readObject();

	    mdsCommand.nReturnID = -1;
	    mdsCommand.sMessage = sMessage;

	    objinStream.close();
	    istream.close();


	    bstream.close();

	    bstream = new ByteArrayOutputStream();
	    ObjectOutputStream objStream = new ObjectOutputStream(bstream);

	    objStream.writeObject(mdsCommand);
	    objStream.flush();
	    objStream.close();

	    istream = new ByteArrayInputStream(bstream.toByteArray());

	    bstream.close();

	}
	catch (ClassNotFoundException e)
	{
	    MDSCMPGraphApplet.showMessageDialog(e.getMessage(),  "Send Error: Class not found",
					   JOptionPane.ERROR_MESSAGE);
	    istream = null;
	}
	catch (IOException e)
	{
	    MDSCMPGraphApplet.showMessageDialog(e.getMessage(),  "I/O Error while sending request",
					   JOptionPane.ERROR_MESSAGE);

	    istream = null;
	}
    }

    gView.getApp().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    gView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    return(istream);
  }
}
