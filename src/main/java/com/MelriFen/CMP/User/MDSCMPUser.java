/*
 * The shared base of the client's user types: it holds one user's name, password, level, groups
 * and maps, and turns each user action into a numbered command sent through the user service.
 * Every operation fills an MDSCommandAttributes with a command ID, sends it with dispatchCommand
 * on the service's port, and treats a reply nReturnID of 1 as success. Group and map lists are
 * cached in Vectors; loadMapList reads the cached groups, so it must run after loadUserGroups.
 * Subclasses must set controller and userService before any command is sent, and newUserDlg lets
 * each subclass choose its maintenance dialog.
 */
package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPController;
import com.MelriFen.CMP.MDSCMPGraphApplet;
import com.MelriFen.CMP.MDSCommDispUserService;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSMapElement;

import java.util.Vector;
import javax.swing.JOptionPane;

public abstract class MDSCMPUser {
  protected MDSCMPController controller;
  protected String userName; // user name
  protected String password; // user password
  /**
   * Holds group names as Strings; refilled only by a successful loadUserGroups.
   */
  protected Vector vUserGroup = new Vector(); // user group
  /**
   * Map names gathered from every group, each name kept once.
   */
  protected Vector vMapList = new Vector();// list of maps for this user across all of his user groups
  protected int nUserLevel; //user level
  /**
   * This field is not read or written in this class.
   */
  protected MDSCMPUserDlg userDlg;
  /**
   * Every command goes through this service; a null value makes every operation here fail.
   */
  protected MDSCommDispUserService userService;

  // /////////////////
  // accessors  //
  // ////////////////
  public String getUserName(){return userName;}
  public String getPassword() {return password;}
  public Vector getUserGroup() {return vUserGroup;}
  public Vector getMapList() {return vMapList;}
  public int getUserLevel() {return nUserLevel;}
  
  public void setUserName(String sName) {userName = sName;}
  public void setPassword(String sPassword) {password = sPassword;}
  public void setUserLevel(int newUserLevel) {nUserLevel = newUserLevel;}
  
  // ///////////////
  // operations   //
  // /////////////////
  // user's own password change
  public void modifyPassword(String sPassword) {
    // Command 10 changes this user's own password; the user level travels in nSubCommand.
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 10;
    cmd.sIO = null;
    cmd.sUser = userName;
    cmd.sPassword = sPassword;
    cmd.sMessage = "";
    cmd.nSubCommand = nUserLevel;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    // The cached password is replaced only when the server confirms, so a failed change keeps the
    // old value.
    if (reply.nReturnID == 1) {
      password = sPassword;
      MDSCMPGraphApplet.showMessageDialog("User record has been updated",
                                        "Password changed!", JOptionPane.INFORMATION_MESSAGE);
     }
     else MDSCMPGraphApplet.showMessageDialog("Update failed: status " + reply.nReturnID +
                                             ", message: " + reply.sMessage,
                                             "MDS NETview Server Error!", JOptionPane.ERROR_MESSAGE); 
  }
  // load user groups
  public void loadUserGroups() {
    // This default is never returned; on a failed reply the group list is just left as it was.
    String[] retVal = {"Error Loading User List"};
    // get userGroup information from the server
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 33;
    cmd.sUser = userName;
    cmd.sPassword = "";
    cmd.sMessage = "";
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    if (reply.nReturnID == 1) {
      retVal = (String[]) reply.sIO;
      // The Vector is cleared only after a successful reply, so a server error keeps the previous
      // groups instead of emptying them.
      vUserGroup.clear();
      for(int i=0; i<retVal.length; i++) vUserGroup.addElement(retVal[i]);
    }
  }
  
  // load all maps associated with a user
  public void loadMapList() {
    String[] sMaps = new String[0];
    // The list is rebuilt from scratch each call, so maps dropped from every group disappear.
    vMapList.clear();
    for (int i=0; i<vUserGroup.size(); i++) {
      MDSCommandAttributes cmd = new MDSCommandAttributes();
      // Command 31 asks for one group's maps, with the group name sent in sUser.
      cmd.nCommandID = 31;
      cmd.sUser = (String) vUserGroup.get(i);
      cmd.sPassword = "";
      cmd.sMessage = "";
      cmd.nReturnID = 1;
      MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());
      // On a failed reply sMaps still holds the previous group's result (or the empty start
      // array), whose names are already present, so nothing new is added.
      if(reply.nReturnID == 1)
        sMaps  = (String[]) reply.sIO;
      // The contains check removes duplicates: groups returning [m1,m2] and [m2,m3] give
      // [m1,m2,m3].
      for(int j=0;j<sMaps.length; j++)
        if (!vMapList.contains(sMaps[j])) vMapList.addElement(sMaps[j]);
    }
  }
  
  // modify this user's double click 
  public void modifyDoubleClick(int newAction) {
    
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 13;
    cmd.sUser = userName;
    cmd.sPassword = password;

    MDSMapElement element = new MDSMapElement(); // initialize this element
    // The request names the view's default map as the map the change applies to.
    element.nMapID = controller.getView().nDefaultMapId;
    cmd.sIO = element;
    // The new action index is sent in the nDbError field.
    cmd.nDbError = newAction;
    cmd = userService.dispatchCommand(cmd, userService.getPort());

    // The view's double-click index is changed only after the server accepts, keeping client and
    // server in step.
    if (cmd.nReturnID == 1) {
      controller.getView().nDoubleClickActionIndex = newAction;
      MDSCMPGraphApplet.showMessageDialog("Double Click Modified Successfully",
                                          "Modify Double Click!", JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      MDSCMPGraphApplet.showMessageDialog(cmd.sMessage, "Double Click Action Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  // get the list of users from the MDSCMPServer
  public String[] getUserList() {
    // On failure callers get a one-element array holding this message rather than null, so a list
    // built from it still shows something.
    String[] retVal = {"Unable to load User List"};
    Object[] sValTable = null;
    String[] sValues = null;
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 26;
    cmd.sUser = "";
    cmd.sPassword = "";
    cmd.sMessage = "";
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    // Command 26 returns all user names in sIO as a String array.
    if (reply.nReturnID == 1) retVal = (String[]) reply.sIO;

    return retVal;
  }

  // get the list of groups from the MDSCMP server
  public String[] getGroupList() {
    // As with getUserList, failure yields a one-element message array instead of null.
    String[] retVal = {"Unable to load Group List"};

    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 28;
    cmd.sUser = "";
    cmd.sPassword = "";
    cmd.sMessage = "";
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    // Command 28 returns all group names in sIO.
    if (reply.nReturnID == 1) retVal = (String[]) reply.sIO;

    return retVal;
  }

  /**
   * Each subclass supplies the maintenance dialog that fits its privileges.
   */
  public abstract MDSCMPUserMaintenanceDlg newUserDlg();
}
