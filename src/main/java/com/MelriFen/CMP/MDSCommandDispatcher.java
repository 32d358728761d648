package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

/**
 * Sends a serialized MDSCommandAttributes to the app server as one UDP datagram and reads the
 * reply from a TCP connection the server opens back to the sender's port.
 */
public class MDSCommandDispatcher
{
//  the cmpapplet handle
  MDSCMPGraphApplet gApp;

//  name of the app server. Can be in the defined format or IP address
  static String appServerAddr =  "localhost"; //  app server address
  int	nMAXBUFFERSIZE = 32678;
  /**
   * Upper bound in ms for every request wait, shared by all instances.
   */
  static int	nTimeOut = 20000; //  20 seconds
  int port; //  port MDS app listens to for connections

  MDSCommandDispatcher(MDSCMPGraphApplet app)
  {
    gApp = app;
  }

  static int getTimeOut()
  {
    return(nTimeOut);
  }
  
  static String getAppServerAddress()
  {
    return(appServerAddr);
  }
  
  public int getPort()
  {
    return(port);
  }
  
  /**
   * This is static, so it applies to every dispatcher; the name is resolved again on each request.
   */
  static void setAppServerAddress(String address)
  {
    appServerAddr = address;
  }

  /* ----------------------------------------------------------------
    Method sendRequest(ByteArrayOutputStream bstream, int nPort):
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
    return(sendRequest(bstream, nPort, nTimeOut));
  }
  
  public ByteArrayInputStream sendRequest(ByteArrayOutputStream bstream, int nPort, int sockTimeout)
  {
    // Only port 33000 is kept as passed; any other value is replaced by the controller's
    // nSVRCommandPort.
    if (nPort != 33000)
      nPort = gApp.getController().nSVRCommandPort;

    System.out.println("Trying to send message to Port: " + nPort);

  
    ByteArrayInputStream istream = null;
    ServerSocket recvSocket = null;
    DatagramSocket SendSocket = null;
    String sMessage = "";
    
    //Check the sockTimeout is within bounds. If it isn't 
    //set it to the default value.
    if (sockTimeout > nTimeOut) {
      // Only the upper bound is enforced; zero or negative values pass through and still get one
      // accept.
      sockTimeout = nTimeOut;
    }

    try
    {
      // The TCP listening port is chosen first so the datagram socket can bind the same number,
      // since the server answers by connecting back to the request's source port. TCP and UDP port
      // spaces are separate, so both binds succeed.
      recvSocket = new ServerSocket(0); //  wildcard, any available socket
      // The 2000 ms accept timeout is the loop step. With sockTimeout 5000, accepts start at i =
      // 0, 2000 and 4000, about 6 seconds in all.
      recvSocket.setSoTimeout(2000);
      int nListeningPort = recvSocket.getLocalPort();

      InetAddress inetAddr = InetAddress.getByName(appServerAddr);

      // Only the first resolved address is kept in the view; later address changes do not replace
      // it.
      if (this.gApp.getView().serverAddr == null)
        this.gApp.getView().serverAddr = inetAddr;
/*
  IMPORTANT: The inetAddr MUST be the same address returned by MDSMassViewerServer
  when it responds to the MDSClient. Otherwise there will be a socket conn failure.
*/

      SendSocket = new DatagramSocket(nListeningPort);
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
      //  (one accept at least, also for a time-out of zero or less); the cursors change on the
      //  event thread only: a statistics poll thread comes here holding its window's lock
      for (i = 0; i == 0 || i < sockTimeout; i += 2000)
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
	else if (EventQueue.isDispatchThread())
        {
          gApp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          gApp.getView().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
      }

      if(sSocket==null)
      {
        // This is reached only when every accept timed out, so the last timeout is rethrown into
        // the InterruptedIOException handler below.
        throw iioe;
      }


      //  set the receive buffer size for efficiency
      sSocket.setReceiveBufferSize(nMAXBUFFERSIZE);
      // The buffer is sized from what the system granted, which may differ from nMAXBUFFERSIZE.
      request = new byte[sSocket.getReceiveBufferSize()];

      //  read while there is something to read from the input socket
      while (bContinue)
      {
        // Reads until the server closes the connection; the response is everything received before
        // end of stream.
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
      // A connection closed without any bytes leaves istream null and takes the -1 path below.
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
	e.printStackTrace();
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

	    // The caller's own request comes back with nReturnID -1 and the failure message, so
	    // callers still get an MDSCommandAttributes. This needs bstream to hold exactly one
	    // serialized MDSCommandAttributes; if this step fails too, a dialog is shown and null is
	    // returned.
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
    
    // Resets the wait cursor, which is only set on the event thread.
    if (EventQueue.isDispatchThread())
    {
      gApp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      gApp.getView().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    return(istream);
  }


  /**
   * True only means one zero byte was written without an exception, not that the peer read it.
   */
  boolean checkConnection(Socket s)
  {
	  try
	  {
		s.getOutputStream().write(0);
		s.getOutputStream().flush();
		return(true);
	  }
	  catch(IOException e)
	  {
        	System.out.println(e.getMessage());
		return(false);
	  }
  }
 

   
  /* ----------------------------------------------------------------
    Method dispatchCommand(MDSCommandAttributes attrib, int nPort):
      Sends the input MDSCommand object over the socket to the MDSServer
    Returns:
      a MDSCommandAttributes object
 -----------------------------------------------------------------*/
  public MDSCommandAttributes dispatchCommand(MDSCommandAttributes attrib, int nPort) {
	  return(dispatchCommand(attrib, nPort, nTimeOut));
  }
  
  /**
   * Errors are written into the passed-in object, which is then returned: -2 when the reply's
   * class is unknown, -1 on I/O failure. On success the deserialized reply is returned instead of
   * attrib.
   */
  public MDSCommandAttributes dispatchCommand(MDSCommandAttributes attrib, int nPort, int sockTimeout) 
  {
    //Check the sockTimeout is within bounds. If it isn't 
    //set it to the default value.
    if (sockTimeout > nTimeOut) {
      sockTimeout = nTimeOut;
    }
    
    try
    {
      ByteArrayOutputStream bstream = new ByteArrayOutputStream();
      ObjectOutputStream objstream = new ObjectOutputStream(bstream);

      objstream.writeObject(attrib);  //  serialize obj and write
      objstream.flush();
      objstream.close();

      ByteArrayInputStream istream = sendRequest(bstream, nPort, sockTimeout); //  send request to socket and read response
      ObjectInputStream objinstream = new ObjectInputStream(istream);
      attrib = (MDSCommandAttributes)objinstream.readObject();

      objinstream.close();
      bstream.close();
    }
    catch (ClassNotFoundException e)
    {
      attrib.nReturnID = -2;
      attrib.sMessage = e.getMessage();
    }
    catch (IOException e)
    {
      attrib.nReturnID = -1;
      attrib.sMessage = e.getMessage();
    }

    System.out.println("Returned: " + attrib.nReturnID + " " + attrib.sMessage);
    return attrib;
  }
  
  static void halt(long l){
    try {
      Thread.currentThread().sleep(l);
     }
    catch(InterruptedException e){
    }
  }
  
  /**
   * Returns -1 for null or non-numeric input, which cannot be told apart from a parsed "-1".
   */
  static int getIntValue(String s) {
    int nResult = -1;
    
    try {
      nResult = Integer.parseInt(s);
    }
    catch(NumberFormatException e) {
    }
    return(nResult);
  }
}
