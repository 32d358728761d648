/*
 * Disposes the given alerts window when the user closes its frame, matching what the Close button
 * does.
 */
package com.MelriFen.CMP.Alerts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AlertsWindowCloser extends WindowAdapter
{
   private final AlertsManager alertsManager;
   
   AlertsWindowCloser( AlertsManager manager )
   {
      alertsManager = manager;
   }
   
   public void windowClosing( WindowEvent e ) 
   {
      alertsManager.dispose();
   }
}
