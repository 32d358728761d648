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
		// This default is kept only if the properties file cannot be read; otherwise the
		// PerformancePort entry replaces it.
		port = 22000;		// default port to communicate with application server
		try{			      
			 		Properties p = new Properties();
			 		FileInputStream fin = new FileInputStream(System.getProperty("user.dir")+File.separator+"mdscmp.Properties"); //$NON-NLS-1$ //$NON-NLS-2$
			 		p.load(fin);
			 		appServerAddr = p.getProperty("MDSServer");
			 		// The value comes from getIntValue, including when this key is absent from the
			 		// file.
			 		port = getIntValue(p.getProperty("PerformancePort"));
			 		nTimeOut =  getIntValue(p.getProperty("TimeOut")); //$NON-NLS-1$
			 		fin.close();
			 		p.clear();
		}	
		catch(IOException ie){System.out.println(ie.getMessage());}
	}
	
}
