package com.MelriFen.CMP;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

class PrintAvailPainter implements Printable
{
	private Font fnt            = null;
	private int  prevPageIndex  = -1;
	private boolean rememberedEOF = false;
	private String[] mText = null;
	
	public PrintAvailPainter(String text)
	{
		super();
		fnt = new Font("Courier", Font.BOLD, 10);
		// Null or empty text leaves mText null, and print then reports no pages.
		if (text != null && text.length()> 0)
		{
			int i = 0;
			int offset = 0;
			int newlineAt = 0;
			Vector texVec = new Vector();
			// Splits on '\n' only. Empty lines in the middle are kept, a trailing newline adds no
			// empty line, and '\r' stays in the text.
			while ( (newlineAt = text.indexOf('\n', offset)) >= 0)
			{
				String nextLine = text.substring(offset, newlineAt);
				texVec.add(nextLine);
				offset = newlineAt + 1;
				if (offset >= text.length())
					break;
			}
			if (offset < text.length())
				texVec.add(text.substring(offset));	// last line without a newline
			mText = new String[texVec.size()];
			for (i = 0; i < texVec.size(); i++)
			{
				mText[i] = (String)texVec.get(i);
			}
		}
	}
	
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
		// Lines are 12 points apart, so a 720-point imageable height gives 60 lines per page.
		int lpp = (int)pf.getImageableHeight() / 12;
		int skipLines = 0;

		if (mText == null || mText.length == 0)
			return NO_SUCH_PAGE;

		if (pageIndex * lpp >= mText.length)
			return NO_SUCH_PAGE;
		
		try
		{
			// Remember we're already past end of data. We need to do this because PrinterJob()
			// insists on re-doing the last page of data, even if the last page drew succesfully.
			if (pageIndex != prevPageIndex)
			{
				prevPageIndex = pageIndex;
				// rememberedEOF is never cleared, so reusing an instance for another job can end
				// that job early.
				if (rememberedEOF == true)
					return NO_SUCH_PAGE;
			}
		
			// We have to paint this guy a line at a time, but it doesn't do that for you automagically.
			// You have to do it yourself. In other words, the base class is NOT to blame for this problem,
			// and the trick involves putting a loop here and doing a separate x, y calc for each line
			// we print (versus each "page" that results).
			int i = 0;
	
			// Paint once per entry into this method
			g.setColor(Color.black);
			// Page 0 prints its first three lines bold and the rest plain. Later pages are all
			// plain.
			if (pageIndex == 0)
				g.setFont(new Font("Courier", Font.BOLD, 10));
			else
				g.setFont(new Font("Courier", Font.PLAIN, 10));
		
			skipLines = pageIndex * lpp;
			
			// Left margin = 10 points (10 / 72 = .15 inch)
			int x = (int)pf.getImageableX() + 10;	

			// First baseline 12 points below top of imageable area
			int y = (int)pf.getImageableY() + 12;
		
			for (i = 0; i < lpp; i++)
			{
				if ((skipLines + i) >= mText.length)
				{   
					// Tell method NOT to do this to us again
					rememberedEOF = true;
					return PAGE_EXISTS;
				}
	
				// Emboldened this stuff has to happen inside loop in case all on one page
				if (pageIndex == 0 && i == 3)
					g.setFont(new Font("Courier", Font.PLAIN, 10));
	
				g.drawString(mText[skipLines + i], x, y);
				y += 12;
			}
			return PAGE_EXISTS;
		}
		catch (Exception e) 
		{
	    	// Any drawing error ends the job silently instead of raising PrinterException.
	    	return NO_SUCH_PAGE;
	    }
	}
}
