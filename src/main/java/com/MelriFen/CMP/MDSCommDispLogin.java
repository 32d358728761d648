package com.MelriFen.CMP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Command dispatcher for login with the application server
 */
public class MDSCommDispLogin
	extends MDSCommandDispatcher
{
	public MDSCommDispLogin(MDSCMPGraphApplet app)
	{
		super(app);
		// This default is kept only if reading the properties file fails; once the file loads, the
		// login port is set to 34000 regardless of its contents.
		port = 28000;		// default port to communicate with application server
		try (FileInputStream fin = new FileInputStream(System.getProperty("user.dir")+File.separator+"mdscmp.Properties")) { //$NON-NLS-1$ //$NON-NLS-2$
			 		Properties p = new Properties();
			 		p.load(fin);
			 		appServerAddr = p.getProperty("MDSServer");
			 		// Login does not use the file's port entries; the server address and timeout
			 		// still come from the file.
			 		port =  34000; // fixed login port, not read from the properties file
			 		nTimeOut =  getIntValue(p.getProperty("TimeOut", String.valueOf(nTimeOut))); //$NON-NLS-1$
			 		p.clear();
		}	
		catch(IOException ie){System.out.println(ie.getMessage());}
	}
}
