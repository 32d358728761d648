package com.MelriFen.CMP.User;

import com.MelriFen.CMP.MDSCMPController;
import com.MelriFen.CMP.MDSCommDispUserService;

/**
*	An operator level user.
**/
public class MDSCMPUserOperator extends MDSCMPUser
{
	/**
	* 	Instantiates an operator-level user and loads its groups and map list.
	* 	@param sUser the current user name
	* 	@param sPassword the current user password
	**/
	public MDSCMPUserOperator(MDSCMPController cont, String sUser,
                            String sPassword)
	{
		controller = cont;
		userName = sUser;
		password = sPassword;
		// Level 1 marks an operator; MDSCMPUserReadOnly uses 2.
		nUserLevel = 1;
		// userService must be set before the two loads below, which may use it.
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
    return new MDSCMPOperatorMaintenanceDlg(this,controller);
  }
}
