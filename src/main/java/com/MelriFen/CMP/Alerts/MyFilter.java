/*
 * File chooser filter that shows every directory plus files whose extension from
 * Utilities.getExtension equals wav, au or aiff exactly; files without an extension are hidden.
 */
package com.MelriFen.CMP.Alerts;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MyFilter extends javax.swing.filechooser.FileFilter
{
    public boolean accept(File file) 
	{

      if (file.isDirectory()) return true;
		
      String extension = Utilities.getExtension(file);
      if (extension != null) 
	  {
        if (extension.equals("wav")) 
		  return true;
        else if (extension.equals("au"))
		  return true;
        else if (extension.equals("aiff"))
		  return true;
        else return false;
      }

      return false;
    }

    public String getDescription() 
	{
      return "Audio Files (*.wav, *.au, *.aiff)";
    }
}
