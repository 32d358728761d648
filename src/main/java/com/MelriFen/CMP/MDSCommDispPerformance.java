package com.MelriFen.CMP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Command dispatcher for performance data
 */
public class MDSCommDispPerformance
	extends MDSCommandDispatcher
{
	public MDSCommDispPerformance(MDSCMPGraphApplet app)
	{
		super(app);
		// This default is kept unless the properties file has a PerformancePort entry.
		port = 22000;		// default port to communicate with application server
		try (FileInputStream fin = new FileInputStream(System.getProperty("user.dir")+File.separator+"mdscmp.Properties")) { //$NON-NLS-1$ //$NON-NLS-2$
			 		Properties p = new Properties();
			 		p.load(fin);
			 		appServerAddr = p.getProperty("MDSServer");
			 		port = getIntValue(p.getProperty("PerformancePort", String.valueOf(port)));
			 		nTimeOut =  getIntValue(p.getProperty("TimeOut", String.valueOf(nTimeOut))); //$NON-NLS-1$
			 		p.clear();
		}	
		catch(IOException ie){System.out.println(ie.getMessage());}
	}
	
}
