/*
 * Runs a polling loop for one of two statistics dialogs, chosen by the caller's runtime type. Each
 * cycle locks the dialog, asks it to update interface statistics for the stored index, and warns
 * on the label if that fails. It then counts down the interval one second at a time on the label.
 * The loop stops when the dialog's polling status turns false, checked before each cycle and after
 * each second, or when the thread is interrupted.
 */
package com.MelriFen.CMP;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class CMPStatsPollThread extends Thread
{ private JFrame dlg;
  private JLabel timeLbl;
  private int intvl;
  private int ifIdx = 1;

  public CMPStatsPollThread (CMPIfStatsDialog caller, JLabel tmLbl, int index, int seconds)
  { dlg = caller;
    timeLbl = tmLbl;
    intvl = seconds;
    ifIdx = index;	
  }

  public CMPStatsPollThread (MDSCMPPerfStatsDlg caller, JLabel tmLbl, int index, int seconds)
  { dlg = caller;
    timeLbl = tmLbl;
    intvl = seconds;
    ifIdx = index;	
  }

  public void run()
  { boolean bRet;

    // Intervals outside 5 to 300 seconds fall back to 60: 2 becomes 60, while 300 is kept.
    if (intvl > 300 || intvl < 5) intvl = 60;
  
    for ( ; this.getPollingStatus(); )
    {
        synchronized (dlg)
	    { bRet = this.updateStats(ifIdx);
        }

      if (!bRet) synchronized (timeLbl)
      { timeLbl.setText("WARNING: Could not get MIB-2 Interface Stats");
      }
     
      for (int i = intvl; i > 0; i--)
      { synchronized (timeLbl)
        { timeLbl.setText("Next poll in " + i + " seconds ...");
        }

	    try	{ Thread.sleep(1000); }
        catch (InterruptedException irupt)
        { return;
        }

        if (!this.getPollingStatus()) return;
      }
    }
  }

  /**
   * Any caller that is not a CMPIfStatsDialog is cast to MDSCMPPerfStatsDlg, matching the two
   * constructors.
   */
  private boolean getPollingStatus()
  { if (dlg instanceof CMPIfStatsDialog)
    { return ((CMPIfStatsDialog) dlg).getPollingStatus();
    }
    return ((MDSCMPPerfStatsDlg) dlg).getPollingStatus();
  }

   private boolean updateStats (int nIndex)
  { if (dlg instanceof CMPIfStatsDialog)
    { return ((CMPIfStatsDialog) dlg).updateStats (ifIdx);
    }
    return ((MDSCMPPerfStatsDlg) dlg).updateStats (ifIdx);
  }

}
