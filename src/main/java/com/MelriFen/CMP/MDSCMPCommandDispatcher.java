package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSCommandAttributes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.Socket;

/**
 * Routes each request to one service channel by port number. Timeout and server address are static
 * in MDSCommandDispatcher, so every instance shares them.
 */
public class MDSCMPCommandDispatcher
{
	
    MDSCommDispTopology topologyComm;
    MDSCommDispFileServer fileServerComm; 
    MDSCommDispNodeDiscovery nodeDiscoveryComm;
    MDSCommDispPerformance performanceComm;
    MDSCommDispUserService userServiceComm;
    MDSCommDispLogin loginComm;

    /**
     * @return Returns the Port number for Topology Services for default server
     */

    public int getTopologyPort() {
        return topologyComm.getPort();
    }

    /**
     * @return Returns the Port number for File Services for default server
     */

    public int getFileServerPort() {
        return fileServerComm.getPort();
    }

    /**
     * @return Returns the Port number for NodeDiscovery Services for default server
     */

    public int getNodeDiscoveryPort() {
        return nodeDiscoveryComm.getPort();
    }

    /**
     * @return Returns the Port number for Performance services for default server
     */

    public int getPerformancePort() {
        return performanceComm.getPort();
    }

    /**
     * @return Returns the Port number for User services for default server
     */

    public int getUserServicePort() {
        return userServiceComm.getPort();
    }


/**
   *  Returns the socket timeout for default server
   */
    int getTimeOut() {
        // Comes from the static MDSCommandDispatcher setting, not from one channel, so all
        // channels share one value.
        return MDSCommandDispatcher.getTimeOut();
    }
/**
   *  Returns the address of the default server
   */

    String getAppServerAddress() {
        return MDSCommandDispatcher.getAppServerAddress();
    }

    /**
     * This returns the server address, exactly as getAppServerAddress does.
     */
    public String getServerName() {
        return MDSCommandDispatcher.getAppServerAddress();
    }

/**
   *  Sets the address of the default server
   */
    public void  setAppServerAddress(String s) {
        MDSCommandDispatcher.setAppServerAddress(s);
    }

    /**
     * Every channel is built here from the applet. The port getters and the routing methods rely
     * on these fields being non-null.
     */
    MDSCMPCommandDispatcher(MDSCMPGraphApplet App) {
        topologyComm = new MDSCommDispTopology(App);
        fileServerComm = new MDSCommDispFileServer(App);
        nodeDiscoveryComm = new MDSCommDispNodeDiscovery(App);
        performanceComm = new MDSCommDispPerformance(App);
        userServiceComm = new MDSCommDispUserService(App);
        loginComm = new MDSCommDispLogin(App);
    }
/**
   *  Method which sends out a message to remote server via
   *  the port passed and returns the response as an input stream
   *
   *  @param  bstream  outbound data sent out via ouput stream
   *  @param  nPort    port to send the message to
   */
    public ByteArrayInputStream sendRequest(ByteArrayOutputStream bstream, int nPort) {
        // The ports are checked in a fixed order and the first match wins. If two channels report
        // the same port, the earlier one in this list always gets the request.
        if (nPort==topologyComm.getPort()) 
            return topologyComm.sendRequest(bstream,nPort); 
        if (nPort==fileServerComm.getPort()) 
            return fileServerComm.sendRequest(bstream,nPort);
        if (nPort==nodeDiscoveryComm.getPort()) 
            return nodeDiscoveryComm.sendRequest(bstream,nPort);
        if (nPort==performanceComm.getPort()) 
            return performanceComm.sendRequest(bstream,nPort);
        if (nPort==userServiceComm.getPort()) 
            return userServiceComm.sendRequest(bstream,nPort);
        if (nPort == loginComm.getPort())
            return loginComm.sendRequest(bstream, nPort);

        // A port that no channel owns still goes out through the topology channel, with nPort
        // passed through unchanged.
        return topologyComm.sendRequest(bstream,nPort); 
    }
    
 /**
   *  Method which sends out a message to remote server via
   *  the port passed and returns the response as an input stream
   *  after setting the timeout of the channel
   *
   *  @param  bstream  outbound data sent out via ouput stream
   *  @param  nPort    port to send the message to
   *  @param  sockTimeout timeout value for socket
   */
    public ByteArrayInputStream sendRequest(ByteArrayOutputStream bstream, int nPort,int sockTimeout) {
        // This must stay in step with the routing order of the overload without a timeout.
        // Otherwise the same port could reach different channels depending on which overload is
        // called.
        if (nPort==topologyComm.getPort()) 
            return topologyComm.sendRequest(bstream,nPort,sockTimeout); 
        if (nPort==fileServerComm.getPort()) 
            return fileServerComm.sendRequest(bstream,nPort,sockTimeout);
        if (nPort==nodeDiscoveryComm.getPort()) 
            return nodeDiscoveryComm.sendRequest(bstream,nPort,sockTimeout);
        if (nPort==performanceComm.getPort()) 
            return performanceComm.sendRequest(bstream,nPort,sockTimeout);
        if (nPort==userServiceComm.getPort()) 
            return userServiceComm.sendRequest(bstream,nPort,sockTimeout);
        if (nPort == loginComm.getPort())
            return loginComm.sendRequest(bstream, nPort, sockTimeout);
        
        return topologyComm.sendRequest(bstream,nPort,sockTimeout);
        
    }
    
/**
   *  Checks the given socket's connection via the topology channel
   *
   *  @param  s  socket to check
   */
    boolean checkConnection(Socket s) {
        // The topology channel always does the check, whatever service the socket belongs to.
        return topologyComm.checkConnection(s);
    }
    
/**
   *  Method which dispatches the command to remote server via
   *  the port
   *
   *  @param  attrib  outbound data sent out via ouput stream
   *  @param  nPort    port to send the message to
   */ 
    public MDSCommandAttributes dispatchCommand(MDSCommandAttributes attrib, int nPort) {
       
        // Same routing order and topology fallback as sendRequest, so a port resolves to the same
        // channel for commands and raw requests.
        if (nPort==topologyComm.getPort()) 
            return topologyComm.dispatchCommand(attrib, nPort); 
        if (nPort==fileServerComm.getPort()) 
            return fileServerComm.dispatchCommand(attrib, nPort);
        if (nPort==nodeDiscoveryComm.getPort()) 
            return nodeDiscoveryComm.dispatchCommand(attrib, nPort);
        if (nPort==performanceComm.getPort()) 
            return performanceComm.dispatchCommand(attrib,nPort);
        if (nPort==userServiceComm.getPort()) 
            return userServiceComm.dispatchCommand(attrib, nPort);
        if (nPort == loginComm.getPort())
            return loginComm.dispatchCommand(attrib, nPort);
        
        return topologyComm.dispatchCommand(attrib,nPort); 
    }
    
/**
   *  Method which dispatches the command to remote server via
   *  the port passed and returns the response as an input stream
   *  after setting the timeout of the channel
   *
   *  @param  attrib  outbound data sent out via ouput stream
   *  @param  nPort    port to send the message to
   *  @param  sockTimeout timeout value for socket
   */
    public MDSCommandAttributes dispatchCommand(MDSCommandAttributes attrib, int nPort,int sockTimeout) {
        
        if (nPort==topologyComm.getPort()) 
            return topologyComm.dispatchCommand(attrib, nPort,sockTimeout); 
        if (nPort==fileServerComm.getPort()) 
            return fileServerComm.dispatchCommand(attrib, nPort,sockTimeout);
        if (nPort==nodeDiscoveryComm.getPort()) 
            return nodeDiscoveryComm.dispatchCommand(attrib,nPort,sockTimeout);
        if (nPort==performanceComm.getPort()) 
            return performanceComm.dispatchCommand(attrib, nPort,sockTimeout); 
        if (nPort==userServiceComm.getPort()) 
            return userServiceComm.dispatchCommand(attrib, nPort,sockTimeout);
        if (nPort == loginComm.getPort())
            return loginComm.dispatchCommand(attrib, nPort, sockTimeout);

        return topologyComm.dispatchCommand(attrib,nPort,sockTimeout); 
    }

    /** method for suspending execution of current thread */
    void halt(long lTime) {
        MDSCommandDispatcher.halt(lTime);  
    }
    
    /** method converts a numerical string to an int */
    int getIntValue(String sValue) {
        return  MDSCommandDispatcher.getIntValue(sValue);

    }
    
} // end class MDSCMPCommandDispatcher
