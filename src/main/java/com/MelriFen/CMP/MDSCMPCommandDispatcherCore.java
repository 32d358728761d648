package com.MelriFen.CMP;

/*-----------------------------------------------
   MDSCMPCommandDispatcherCore
   
   This is the simplest form of this
   dispatcher.
   
   This works on the client side of the Client-Server comm.
  
  ----------------------------------------------*/

public class MDSCMPCommandDispatcherCore extends MDSCommandDispatcher
{

/**
   * Constructor takes the applet as a parameter and pass it
   * down the hierarchy to super class
   *
   * @param App parent application
 */
    MDSCMPCommandDispatcherCore(MDSCMPGraphApplet App) {
        // Adds no behaviour of its own. Everything comes from MDSCommandDispatcher, which is given
        // the applet.
        super(App);
    }

} // end class MDSCMPCommandDispatcherCore
