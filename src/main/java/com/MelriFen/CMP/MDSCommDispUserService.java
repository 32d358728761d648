package com.MelriFen.CMP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Command dispatcher for the user service
 */
public class MDSCommDispUserService
	extends MDSCommandDispatcher
{
	public MDSCommDispUserService(MDSCMPGraphApplet app)
	{
		super(app);
		// The topology dispatcher uses the same default. It is kept unless the properties file
		// has a UserServicePort entry.
		port = 37000;		// default port to communicate with application server
		try (FileInputStream fin = new FileInputStream(System.getProperty("user.dir")+File.separator+"mdscmp.Properties")) { //$NON-NLS-1$ //$NON-NLS-2$
			 		Properties p = new Properties();
			 		p.load(fin);
			 		appServerAddr = p.getProperty("MDSServer");
			 		port = getIntValue(p.getProperty("UserServicePort", String.valueOf(port)));
			 		nTimeOut =  getIntValue(p.getProperty("TimeOut", String.valueOf(nTimeOut))); //$NON-NLS-1$
			 		p.clear();
		}	
		catch(IOException ie){System.out.println(ie.getMessage());}
	}
	
}
