package com.MelriFen.CMP;

import com.MelriFen.CMP.User.MDSCMPUser;
import com.MelriFen.CMP.User.MDSCMPUserAdmin;
import com.MelriFen.CMP.User.MDSCMPUserDlg;
import com.MelriFen.CMP.User.MDSCMPUserOperator;
import com.MelriFen.CMP.User.MDSCMPUserReadOnly;
import com.MelriFen.MDS.MDSCommandAttributes;

import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*-----------------------------------------------------
   MDSCMPController
This is the class that the front end control
has to access in order to ask for actions in the back
end or in other MDSCMPController objects based on the user.

   The MDSCMPGraphApplet should be able to request this
object to perform actions on the CMP system without
specific knowledge of the user type.
   
--------------------------------------------------*/

public class MDSCMPController
{
  MDSCMPUser user;
  MDSCMPGraphView gView;
  MDSCMPGraphApplet gApp;
  /**
   * Default command port, kept unless loginToServer gets a reply with nReturnID 1.
   */
  int nSVRCommandPort = 33500;

  public MDSCMPController(MDSCMPGraphApplet app, MDSCMPGraphView view) {
      super();
      gView = view;
      gApp = app;
  }
  
  public MDSCMPUser getUser() {
      return user;
  }

  public MDSCMPGraphView getView() {
      return gView;
  }

  public MDSCMPGraphApplet getApp() {
      return gApp;
  }

  /**
   * Standard function to get up popup a window and ask for
   * the user name and password. Can only try 3 times
   * and upon a third failure it will drop out
   * without logging in.
   * @return  error code indicating status of action
   *
   */
  protected int login() {
      String sUser = "";
      String sPassword = "";
      int nResult = -1;
      int userTimeout = 5000;
      int nCommand;
 
      // With no known server address, command 15 is used. The dialog then also supplies the
      // server, which is stored as the MDSServer client property.
      if((gApp.getCommandDispatcher().getAppServerAddress() != null) &&
      !(gApp.getCommandDispatcher().getAppServerAddress().equalsIgnoreCase("")))
          nCommand = 6;

      else 
          nCommand = 15;
      
      Properties p = gView.loadProperties(0);
      if (p != null) {
          if (p.getProperty("LastUser") == null)
              sUser = "";
          else
              sUser = p.getProperty("LastUser");
      }
      
      int i;
      // At most three attempts. i stays below 3 only when a map load succeeds and the loop breaks.
      for(i = 0; i < 3; i++) {
          MDSCMPUserDlg dlgUser = new MDSCMPUserDlg(gView.getApp().getParentFrame(), gView,
          "Login", sUser, sPassword, nCommand);
          gView.showDialog(dlgUser);

          // Cancelling exits the application and returns -2 right away, without using up the
          // remaining attempts.
          if(dlgUser.bCancel) {
              gView.getApp().exit();
              return -2;
          }
          sUser = dlgUser.getUser();
          sPassword = dlgUser.getPassword();

           if (nCommand == 15) 
              gApp.setClientProperty("MDSServer", dlgUser.getServer());
          
          // An empty user name counts as a failed attempt and clears the password.
          if(sUser.equalsIgnoreCase("")) {
              gView.getApp().showMessageDialog("Please enter a valid user name and password.",
              "Login failed", JOptionPane.WARNING_MESSAGE);
              sPassword = "";
          } else {
              // The result is ignored. The call only matters for updating nSVRCommandPort.
              loginToServer();
              int userType = loginFindUserType(sUser);
              if(userType == 0)
                user = new MDSCMPUserAdmin(this, sUser, sPassword);
              else if(userType == 1)
                user = new MDSCMPUserOperator(this, sUser, sPassword);
              else
                  // any other user type is treated as read-only
                user = new MDSCMPUserReadOnly(this, sUser, sPassword);
              nResult = gView.loadMapForLoggedUser(userTimeout);
              // A result of -1 switches to command 15, so the next dialog also asks for a server.
              // Each failure adds 2000 ms to the load timeout: 5000, 7000, then 9000.
              if(nResult == -1 || nResult == 0) {// sending or receiving  the map has failed
                  if (nResult == -1) {
                      nCommand = 15;
                  } 
                  userTimeout = userTimeout + 2000;
                  sPassword = "";
              } else {
                break;  
              }
          }
      }
      // Reached only when all three attempts failed. The application exits and -2 is returned.
      if(i>=3) {
          gView.getApp().exit();
          return -2;
      }
      gView.getApp().setClientProperty("LastUser", sUser);   // save last logged in user
      checkVersions();
      return nResult;
  }


 
  private void checkVersions() {
      
      String sSvrVersion = getSvrVersion();
      String sCltVersion = "4.0.0";

      // Keeps the text up to the last dot and compares it as a float: "4.0.0" becomes "4.0", which
      // is 4.0. The part after the first dot is read as a decimal fraction, so "4.10" compares as
      // 4.1.
      sSvrVersion = sSvrVersion.substring(0, sSvrVersion.lastIndexOf("."));
      float fSvrVersion = Float.valueOf(sSvrVersion).floatValue();
      sCltVersion = sCltVersion.substring(0, sCltVersion.lastIndexOf("."));
      float fCltVersion = Float.valueOf(sCltVersion).floatValue();

          // Check Versions
  if (fCltVersion > fSvrVersion) {
      showMessage("MDS NETview Server needs to be upgraded to version 4.0.0;  You may experience problems.",
      "Warning", JOptionPane.ERROR_MESSAGE);
  }
  if (fCltVersion < fSvrVersion) {
      showMessage("MDS NETview Client can be upgraded to version " + sSvrVersion,
      "Warning", JOptionPane.INFORMATION_MESSAGE);
  }
}

private void  showMessage(String sMsg, String sTitle, int nStyle) {

    // A throwaway frame owns the modal dialog. Both are disposed once the user closes it.
    JFrame frame = new JFrame();
   JOptionPane pane = new JOptionPane(sMsg, nStyle);
    JDialog err = pane.createDialog(frame, sTitle);
   err.setModal(true);
   err.show();
   err.dispose();
   frame.dispose();
   frame = null;

}

private int loginToServer() {

        MDSCommandAttributes cmd = new MDSCommandAttributes();
        // Command 42 always goes to port 33000. On a reply of 1, nSubCommand becomes the server
        // command port.
        cmd.nCommandID = 42;
        cmd.nReturnID= 1;
        MDSCommandAttributes reply = gApp.getCommandDispatcher().dispatchCommand(cmd, 33000);
        

        if(reply.nReturnID == 1) {
            nSVRCommandPort = Integer.parseInt("" + reply.nSubCommand);
        }

    System.out.println("Logged into Server, on port " + nSVRCommandPort);

    return reply.nReturnID;
}

private String getSvrVersion() {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 41;
    cmd.nReturnID= 1;
    MDSCommandAttributes reply = 
            gApp.getCommandDispatcher().dispatchCommand(cmd, gApp.getCommandDispatcher().getTopologyPort());
	    
    if(reply.nReturnID == 1) {
        return (String)reply.sIO;
    } else {
        // Falling back to the client's own version makes checkVersions show no message.
        return "4.0.0";
   
	}
    
}

  /**
   * Saves the map (the user may cancel) and reinitializes the view; the next login replaces the
   * user.
   *
   */
  protected void logout() {
      // Cancelling the save prompt aborts the logout and leaves the view as it is.
      if (gView.save(true) == JOptionPane.CANCEL_OPTION)
          return;
      gView.initialize();
  }
/**
   * Function to request the type of user about to be loged in.
   * @param sUser name of user being checked
   * @return int type of user
   *
   * */
  private int loginFindUserType(String sUser) {
   
  	int nRetVal = 0;
  	String[] retVal = new String[0];
  	MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 27;
 	cmd.sUser = sUser;
  	cmd.sPassword = "";
  	cmd.nReturnID = 1;
	// 2 (read-only) is returned on a failed reply or any exception. On success, element 1 of the
	// reply array holds the user type.
	nRetVal = 2;
	try {
		MDSCommandAttributes reply = gApp.getCommandDispatcher().dispatchCommand(cmd, gApp.getCommandDispatcher().getUserServicePort());
		if(reply.nReturnID != 1) {
	  	    return nRetVal; // return read-only if failed to find the user
		} else {
			retVal = (String[]) reply.sIO;
			nRetVal = Integer.parseInt(retVal[1]);
		}
	} catch(Exception e) {
	  	nRetVal = 2;
	}
  	return nRetVal;
}

}
