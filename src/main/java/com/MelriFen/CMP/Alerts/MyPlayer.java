package com.MelriFen.CMP.Alerts;

import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JOptionPane;

/**
 * Plays a sound file (.wav, .au, .aiff) the given number of times on its own thread.
 */
public class MyPlayer extends Thread
{
	private File file;
	private String sTimes;

	public MyPlayer(File f, String noTimes)
	{
		file = f;
		sTimes = noTimes;
		// The constructor starts the thread itself, so playback begins as soon as the object is
		// built and callers must not call start() again.
		start();
	}

	public void run()
	{
		try
		{
			// A count that is not a number throws NumberFormatException, which is caught below and
			// shown as an error dialog.
			int nTimes = Integer.parseInt(sTimes.trim());
			final Clip clip = AudioSystem.getClip();
			clip.addLineListener(new LineListener()
			{
				public void update(LineEvent e)
				{
					// STOP comes after the last repeat, and closing the clip then gives its line
					// back.
					if (e.getType() == LineEvent.Type.STOP) clip.close();
				}
			});
			clip.open(AudioSystem.getAudioInputStream(file));
			// loop(n) plays the clip once and then repeats it n more times; loop(-1) would never stop
			clip.loop(Math.max(nTimes, 1) - 1);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Error:  Cannot play " + file.getName() + ": " + e.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
