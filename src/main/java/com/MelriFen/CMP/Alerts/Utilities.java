package com.MelriFen.CMP.Alerts;

import java.io.File;

public class Utilities
{
	/**
	 * Returns the lower-cased text after the last '.' of the file name, or null when there is
	 * none or the dot is the first or last character.
	 */
	public static String getExtension(File f)
	{
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// i > 0 means ".wav" has no extension, and "ring.WAV" gives "wav".
		if (i > 0 && i < s.length() - 1)
			ext = s.substring(i + 1).toLowerCase();
		return ext;
	}
}
