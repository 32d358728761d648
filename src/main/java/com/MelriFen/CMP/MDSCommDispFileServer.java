package com.MelriFen.CMP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Command dispatcher for the file server
 */
public class MDSCommDispFileServer
	extends MDSCommandDispatcher
{
	public MDSCommDispFileServer(MDSCMPGraphApplet app)
	{
		super(app);
		// This default stays unless the properties file has a FileServerPort entry.
		port = 28000;		// default port to communicate with application server
		try (FileInputStream fin = new FileInputStream(System.getProperty("user.dir")+File.separator+"mdscmp.Properties")) { //$NON-NLS-1$ //$NON-NLS-2$
			 		Properties p = new Properties();
			 		p.load(fin);
			 		appServerAddr = p.getProperty("MDSServer");
			 		// An IOException thrown at any point skips the remaining lines and leaves the
			 		// defaults in place; the file is closed either way.
			 		port = getIntValue(p.getProperty("FileServerPort", String.valueOf(port))); //$NON-NLS-1$
			 		nTimeOut =  getIntValue(p.getProperty("TimeOut", String.valueOf(nTimeOut))); //$NON-NLS-1$
			 		p.clear();
		}	
		catch(IOException ie){System.out.println(ie.getMessage());}
	}
}
