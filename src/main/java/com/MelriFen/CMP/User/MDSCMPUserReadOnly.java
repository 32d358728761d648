package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPController;
import com.MelriFen.CMP.MDSCommDispUserService;

/**
*	A read-only user.
**/
public class MDSCMPUserReadOnly extends MDSCMPUser
{
	/**
	* 	Instantiates a read only user and loads its groups and map list.
	* 	@param sUser the current user name
	* 	@param sPassword the current user password
	**/
	public MDSCMPUserReadOnly(MDSCMPController cont, String sUser,
                            String sPassword)
	{
		controller = cont;
		userName = sUser;
		password = sPassword;
		// Level 2 marks a read-only user; operator uses 1.
		nUserLevel = 2;
		userService = new MDSCommDispUserService(controller.getApp());
  	loadUserGroups();
  	loadMapList();
	}
	/**
	* 	Override the method to return a maintenance dialog for operator level.
	* 	@return a MDSCMPUserMaintenanceDlg
	**/
  public MDSCMPUserMaintenanceDlg newUserDlg()
  {
    // Read-only users get the same operator maintenance dialog.
    return new MDSCMPOperatorMaintenanceDlg(this,controller);
  }
}
