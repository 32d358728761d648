/*
 * The administrator form of the user, which adds creating, changing and deleting users and groups
 * and resetting other users' passwords. Each action sends one or two numbered commands through the
 * shared user service and shows a success or error dialog from the reply's nReturnID. Two-step
 * edits, such as a user's settings and groups or a group's maps and users, stop after the first
 * failed step, so later parts are sent only when earlier ones succeed. Building an instance loads
 * its groups and then its maps straight from the server.
 */
package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPController;
import com.MelriFen.CMP.MDSCMPGraphApplet;
import com.MelriFen.CMP.MDSCommDispUserService;
import com.MelriFen.MDS.MDSCommandAttributes;

import javax.swing.JOptionPane;

/***
 * <p><strong>Title:</strong> MDSCMPUserAdmin.java</p> 
 * <p><strong>Description:</strong> This is the User Admin class.  It contains handlers for MDS user and group maintenance messages.</p> 
  */
public class MDSCMPUserAdmin extends MDSCMPUser {

  // /////////////////
  // construction  //
  // //////////////////
  public MDSCMPUserAdmin(MDSCMPController cont, String sUserName, String sPassword) {
    controller = cont;
    userName = sUserName;
    password = sPassword;
    // The service is built here, before any command is sent, because every operation depends on
    // it.
    userService = new MDSCommDispUserService(controller.getApp());
    // Level 0 is the level this class assigns to an administrator; it is later sent as nSubCommand
    // by resetPassword.
    nUserLevel = 0;
    // Groups must load first because loadMapList walks the group list; reversing these two calls
    // would leave the map list empty.
    loadUserGroups();
    loadMapList();
  }

  public void createUser(String sUser, String sPassword, int userLevel) {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    // Command 9 creates a user, with the new user's level carried in nSubCommand.
    cmd.nCommandID = 9;
    cmd.sIO = null;
    cmd.sUser = sUser;
    cmd.sPassword = sPassword;
    cmd.sMessage = "";
    cmd.nSubCommand = userLevel;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    if (reply.nReturnID == 1)
      MDSCMPGraphApplet.showMessageDialog(sUser + " has been added to the list of MDS NETview users",
                                        "Add User!", JOptionPane.INFORMATION_MESSAGE);
    else MDSCMPGraphApplet.showMessageDialog("Update failed: status " + reply.nReturnID +
                                           ", message: " + reply.sMessage,
                                           "MDS NETview Server Error!", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Sends two commands in order: first the default map and level, then the group membership.
   */
  public void modifyUser(String sUser, String defaultMap, String[] sGroups, String userLevel) {
    // modify default map and user level
    String[] info = new String[2];
    // The server reads this array by position: index 0 is the default map and index 1 is the
    // level, sent as text.
    info[0] = defaultMap;
    info[1] = userLevel;
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 36;
    cmd.sUser = sUser;
    cmd.sIO = info;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());
    // If the first step fails the groups are left unchanged, so a partial update only ever changes
    // map and level.
    if (reply.nReturnID != 1) {
      MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSCMPServer Error!", JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    // modify user groups
    cmd.nCommandID = 40;
    cmd.sUser = sUser;
    cmd.sIO = sGroups;
    cmd.nReturnID = 1;
    reply = userService.dispatchCommand(cmd, userService.getPort());
    if (reply.nReturnID == 1) {
      // cmd.sUser still holds the edited user's name, so the message names that user.
      MDSCMPGraphApplet.showMessageDialog(cmd.sUser + " was successfully modified in the list of MDS NETview users",
                                        "Modify User!", JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSCMPServer Error!", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void deleteUser(String delUser) {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    // Command 11 deletes the user whose name is in sUser.
    cmd.nCommandID = 11;
    cmd.sUser = delUser;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());
    if (reply.nReturnID == 1) {
      MDSCMPGraphApplet.showMessageDialog(cmd.sUser + " was successfully deleted from the list of MDS NETview users",
                                        "Delete User!", JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSCMPServer Error!", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void createUserGroup(String sGroupName) {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    // Group commands reuse sUser to carry the group name.
    cmd.nCommandID = 34;
    cmd.sUser = sGroupName;
    cmd.sPassword = "";
    cmd.sMessage = "";
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    if (reply.nReturnID == 1) {
      MDSCMPGraphApplet.showMessageDialog(cmd.sUser + " was successfully added from the list of MDS NETview groups",
                                        "Add Group!", JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSCMPServer Error!", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Sends two commands in order: the group's map list first, then its member list.
   */
  public void modifyUserGroup(String sGroupName, String[] sMaps, String[] sUsers) {
    // modify maps
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 37;
    cmd.sUser = sGroupName;
    cmd.sIO = sMaps;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());
    // A failed map update stops here, so members are changed only after the maps succeed.
    if (reply.nReturnID != 1) {
      MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSCMPServer Error!", JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    // modify users
    cmd.nCommandID = 35;
    cmd.sUser = sGroupName;
    cmd.sIO = sUsers;
    cmd.nReturnID = 1;
    reply = userService.dispatchCommand(cmd, userService.getPort());

    if (reply.nReturnID == 1) {
      MDSCMPGraphApplet.showMessageDialog(cmd.sUser + " was successfully modified in the list of MDS NETview groups",
                                        "Modify Group!", JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSCMPServer Error!", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void deleteUserGroup(String sGroupName) {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    // Command 38 deletes the group named in sUser.
    cmd.nCommandID = 38;
    cmd.sUser = sGroupName;
    cmd.sPassword = "";
    cmd.sMessage = "";
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    if (reply.nReturnID == 1){
      MDSCMPGraphApplet.showMessageDialog(sGroupName +
                                        " was successfully deleted from the list of MDS NETview groups",
                                        "Delete Group!", JOptionPane.INFORMATION_MESSAGE);
    }
    else  {
      MDSCMPGraphApplet.showMessageDialog(reply.sMessage, "MDSCMPServer Error!", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void resetPassword(String sUser, String sPassword) {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    // Command 12 sets another user's password; unlike modifyPassword it leaves this object's
    // cached password alone.
    cmd.nCommandID = 12;
    cmd.sIO = null;
    cmd.sUser = sUser;
    cmd.sPassword = sPassword;
    cmd.sMessage = "";
    // The level sent is the administrator's own, not the target user's.
    cmd.nSubCommand = nUserLevel;
    cmd.nReturnID = 1;
    MDSCommandAttributes reply = userService.dispatchCommand(cmd, userService.getPort());

    if (reply.nReturnID == 1)
      MDSCMPGraphApplet.showMessageDialog("User record has been updated",
                                        "Password change!", JOptionPane.INFORMATION_MESSAGE);
    else MDSCMPGraphApplet.showMessageDialog("Update failed: status " + reply.nReturnID +
                                           ", message: " + reply.sMessage,
                                           "MDS NETview Server Error!", JOptionPane.ERROR_MESSAGE);
  }

  public MDSCMPUserMaintenanceDlg newUserDlg() {
    // Administrators get the admin dialog, which receives this object and the controller.
    return new MDSCMPAdminMaintenanceDlg(this, controller);
  }
}
