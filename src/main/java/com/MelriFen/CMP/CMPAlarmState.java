/*
 * Shows a read-only dialog with a network node's alarm bit mask, RSSI value and the start of its
 * trap details. The constructor copies these values from the node and cuts the trap text down to
 * its first three lines. It then calls jbInit, which lays out the labels, the trap pane, 32 alarm
 * checkboxes and an OK button on a grid and centres the window. Set alarm bits appear as selected
 * checkboxes in bold red. The mouse handlers use that red colour to put each checkbox back to its
 * shown state after a click.
 */
package com.MelriFen.CMP;

import com.MelriFen.MDS.MDSHierarchyNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;

public class CMPAlarmState extends JDialog {

	/**
	 * Used for the initial setSize and again in jbInit to centre the window; pack later resizes
	 * the window to its preferred size.
	 */
	final int winWidth=720;
	final int winHeight=800;
	private long mAlarmState=0;  //alarm bit mask, one checkbox for each of the 32 bits.
	private double mRSSI=00.0;
	private String mTrapText="No recent traps.";
	JLabel lblRSSI = new JLabel();
	JLabel lblMajor = new JLabel("MAJOR Alarms ------------------------------------------");
	JLabel lblMinor = new JLabel("MINOR Alarms ------------------------------------------");
	JButton btnOK = new JButton("OK");
	JTextPane txtTrap = new JTextPane();
	GridBagLayout gridBagLayout1 = new GridBagLayout();


	  /**
	   * Checkbox labels, where entry i shows bit 31-i of the alarm mask: entry 0 is bit 31 and the
	   * last entry, "temperature out-of-range", is bit 0. Entries 0 to 15 go under the MAJOR label
	   * and 16 to 31 under the MINOR label, and the loop in jbInit reads exactly 32 entries.
	   */
	  private String[] alarmText = new String[] {
		    "no_network_addr","hardware_mismatch",
		    "no_model", "authorization_fault",
		    "out_of_lock", "<reserved>", "atod_latchup",
		    "v_regulator_fault", "not_calibrated", "dsp_dload_fault", 
		    "eeprom_fault", "chksum_fault", "rx_timeout", "tx_timeout", "<reserved>",
		    "major output_pwr_fault", "no_unit_addr", 
		    "data_parity", "data_framing", 
		    "<reserved>", "configuration_error", "running_on_battery", 
		    "stby_unit_missing", "stby_unit_fault", "minor output_pwr_fault", "pwr_10_v (X790) / pwr_6_v (X710)", 
		    "pwr_DC_in", "lna_current_fault", "total_current_fault", 
		    "rf_pwr_output", "Low RSSI",
		    "temperature out-of-range"};

	/** Shows the alarm state of a node.
	 *  ...Each bit of the alarm state is shown as a read-only checkbox, together with the RSSI
	 *  and the most recent trap.
	 */
	  public CMPAlarmState(Frame Owner, String title, MDSHierarchyNode node) {
		    super(Owner, title, false);
		    setSize(winWidth,winHeight);
		    mAlarmState = node.nAlarmState;
		    mRSSI = node.RSSI;
		    
		    //try to get most recent trap (first three lines of the trap details)
		    int newlineAt=node.sTrapDetails.indexOf(10);
		    if (newlineAt>=0 && node.sTrapDetails.length()>newlineAt)
		    	//extend to the end of the next line
		    	newlineAt=node.sTrapDetails.indexOf(10, newlineAt+1);
		    if (newlineAt>=0 && node.sTrapDetails.length()>newlineAt)
		    	//extend to the end of the next line
		    	newlineAt=node.sTrapDetails.indexOf(10, newlineAt+1);
		    // With fewer than three newlines the whole text is shown; only an empty text keeps
		    // "No recent traps.".
		    if (newlineAt<0)	newlineAt=node.sTrapDetails.length();
		    if (newlineAt>0)	    	mTrapText="MOST RECENT TRAP:\n"+node.sTrapDetails.substring(0,newlineAt);
		    
		    // An exception during layout is printed, and the dialog is still shown.
		    try {
		      jbInit();
		      pack();
		    }
		    catch(Exception e){
		      e.printStackTrace();
		    }
		    btnOK.setDefaultCapable(true);
		    show();
		    setModal(true);
		  }

	  private void jbInit() throws Exception {
			lblRSSI.setMaximumSize(new Dimension(200, 25));
			lblRSSI.setMinimumSize(new Dimension(200, 25));
			lblRSSI.setPreferredSize(new Dimension(200, 25));
			lblRSSI.setFont(new Font("Times New Roman", Font.BOLD, 16));
			// Double.toString gives, for example, "RSSI:  -72.5" for an RSSI of -72.5.
			lblRSSI.setText("RSSI:  "+Double.toString(mRSSI));
			lblMajor.setFont(new Font("Times New Roman", Font.ITALIC, 16));
			lblMinor.setFont(new Font("Times New Roman", Font.ITALIC, 16));
			this.getContentPane().setBackground(new Color(144, 144, 210));
			this.getContentPane().setLayout(gridBagLayout1);
			txtTrap.setMaximumSize(new Dimension(400, 300));
			txtTrap.setMinimumSize(new Dimension(300, 30));
			txtTrap.setPreferredSize(new Dimension(300, 100));
			txtTrap.setBackground(Color.lightGray);
			txtTrap.setText(mTrapText);
		     
		     // Grid rows: 0 RSSI, 1 trap text, 2 MAJOR label, 3 to 6 major checkboxes, 7 MINOR
		     // label, 8 to 11 minor checkboxes, 12 OK button. The checkboxes use columns 0 to 3.
		     getContentPane().add(lblRSSI,    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		     getContentPane().add(lblMajor, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		     getContentPane().add(lblMinor, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		     getContentPane().add(txtTrap,    new GridBagConstraints(0, 1, 4, 1, 0.0, 0.25, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(8, 8, 8, 8), 0, 0));
		     // Counts down, so checkboxes are created from the last label to the first; each grid
		     // cell comes from i, not from the order of creation.
		     for (int i=31; i>=0; i--) {
		         JCheckBox jcbAlarm = new JCheckBox(alarmText[i]);
		         jcbAlarm.setSelected(false);
		         jcbAlarm.setMaximumSize(new Dimension(120, 20));
		         // Both press-release events put the selection back, and mouseClicked arrives
		         // after the release, so a mouse click ends with the checkbox matching its alarm
		         // bit.
		         jcbAlarm.addMouseListener(new MouseAdapter() {
			         public void mouseClicked(MouseEvent e) {
	        		  ckbox_mouseClicked(e);
	        		 }
	        		  
		        	 public void mouseReleased(MouseEvent e) {
		        		  ckbox_mouseReleased(e);
		        		 }
		         });
		         jcbAlarm.addKeyListener(new KeyAdapter() {
		          public void keyPressed(KeyEvent e) {
		            ckbox_keyPressed(e);
		          }
		        });
		         jcbAlarm.setRolloverEnabled(false);
		         // 1<<(31-i) is an int shift. For i=31 it is 1, bit 0. For i=0 it is 1<<31, which
		         // is negative and widens to a long mask covering bits 31 to 63. Example: an alarm
		         // state of 5 sets bits 0 and 2, so entries 31 and 29 are shown selected in red.
		         if (   ( mAlarmState & (1<<(31-i)) ) > 0)  { //alarm bit set for this checkbox
			         jcbAlarm.setFont(new Font("Helvetica", Font.BOLD, 12));
			         jcbAlarm.setForeground(Color.red);      
			         jcbAlarm.setSelected(true);
		         }
		         // Four checkboxes per row, and rows past 6 move down one to leave row 7 for the
		         // MINOR label. Example: i=15 gives column 3, row 6, the last major cell; i=16
		         // gives row 7, which moves to 8.
		         int col=i%4;
		         int row=3+i/4;
		         if (row>6) row++;
		         getContentPane().add(jcbAlarm, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		       }
		    getContentPane().add(btnOK,       new GridBagConstraints(0, 12, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
		    btnOK.addActionListener(new ActionListener() {
		         public void actionPerformed(ActionEvent e)
		         {
		        	 //close dialog. User can read only, no modifications allowed here.
		        	 dispose();
		         }}); 
		    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    // Centres the window using winWidth and winHeight, not the size that pack produces
		    // afterwards.
		    this.setLocation((screenSize.width-winWidth)/2,(screenSize.height-winHeight)/2);
	  		this.setResizable(false);
	  }

	  /**
	   * Red foreground, which only set alarm bits receive, means selected. getRGB compares the
	   * packed colour values rather than the Color objects.
	   */
	  void ckbox_mouseClicked(MouseEvent e) {
		  JCheckBox x = (JCheckBox) e.getComponent();
		  if (x.getForeground().getRGB() == Color.red.getRGB()) 
			  x.setSelected(true);
		  else
			  x.setSelected(false);
	  }
		   void ckbox_mouseReleased(MouseEvent e) {
			   JCheckBox x = (JCheckBox) e.getComponent();
			   if (x.getForeground().getRGB() == Color.red.getRGB()) 
				   x.setSelected(true);
			   else
				   x.setSelected(false);
		   }

		   /**
		    * Inverts the selection when the space key is pressed. Unlike the mouse handlers, it
		    * does not look at the foreground colour.
		    */
		   void ckbox_keyPressed(KeyEvent e) {
			   JCheckBox x = (JCheckBox) e.getComponent();
			   if (e.getKeyChar() == ' ')
				   x.setSelected(!x.isSelected());
		   }
}
