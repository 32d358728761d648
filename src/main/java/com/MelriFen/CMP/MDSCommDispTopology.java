package com.MelriFen.CMP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Handles topology setup and update for the Java CMP
 *
 */
public class MDSCommDispTopology
	extends MDSCommandDispatcher
{
	public MDSCommDispTopology(MDSCMPGraphApplet app)
	{
		super(app);
		// This default is kept unless the properties file has a TopologyPort entry.
		port = 37000;		// default port to communicate with Topology Server
		try (FileInputStream fin = new FileInputStream(System.getProperty("user.dir")+File.separator+"mdscmp.Properties")) { //$NON-NLS-1$ //$NON-NLS-2$
			 		Properties p = new Properties();
			 		p.load(fin);
			 		appServerAddr = p.getProperty("MDSServer");
			 		port = getIntValue(p.getProperty("TopologyPort", String.valueOf(port)));
			 		nTimeOut =  getIntValue(p.getProperty("TimeOut", String.valueOf(nTimeOut))); //$NON-NLS-1$
			 		p.clear();
		}	
		catch(IOException ie){System.out.println(ie.getMessage());}
	}
}
