/*
 * Builds a fixed-size modal About box entirely in its constructor: a top panel lays out a scaled
 * icon, a read-only contact text area and an OK button in one GridBag row, and a lower panel holds
 * a titled read-only text area with the product string. The box is centered on the screen and
 * closed by OK or Enter.
 */
package com.MelriFen.CMP;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Modal About dialog, centered on the screen, showing the company contact
 * details and the product version.
 *
 */
public class MDSCMPAboutDialog extends JDialog  {
  /**
   * Also used for centering, so the size set here and the position computed below stay consistent.
   */
  final int winWidth     = 400;
  final int winHeight    = 275;
  private static final String sCompany     = "Example Radio Company";
  private static final char sBlank         = ' ';
  private static final String sSystem      = "MDS NETview 4.0.0";
  private static final String sLink        = "www.vendor.example";
  private static final String sEmail       = "support@vendor.example";

  /**
   * Constructor
   * 
   * @param Owner
   *          Frame for which this Dialog is Modal
   */
  public MDSCMPAboutDialog(Frame Owner)  {
    super(Owner, "About MDS NETview", true);
    this.setSize(winWidth, winHeight);
    JLabel lblIcon = new JLabel();
    //Display the icon.
    if (MDSCMPConstants.nIconMicrowave != null) {
      lblIcon.setIcon(new ImageIcon(MDSCMPConstants.nIconMicrowave.getImage().getScaledInstance(80,64,Image.SCALE_DEFAULT)));
    }

    GridBagLayout gbl1 = new GridBagLayout();
    GridBagLayout gbl2 = new GridBagLayout();
    JPanel Panel1 = new JPanel(gbl1);
    JPanel Panel2 = new JPanel(gbl2);
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.gridheight = 2;
    c.gridwidth = 3;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(4, 4, 4, 4);
    c.weightx = 1.0;
    c.weighty = 1.0;
    gbl1.setConstraints(lblIcon, c);
    Panel1.add(lblIcon);

    // One constraints object is reused for every component; GridBagLayout copies it on each
    // setConstraints call, so later changes do not move components already placed.
    c.fill = GridBagConstraints.BOTH;
    c.gridheight = 2;
    c.gridwidth = 3;
    c.gridx = 4;
    c.gridy = 0;
    c.insets = new Insets(4, 4, 4, 4);
    c.weightx = 0.0;
    c.weighty = 0.0;

    JTextArea jtaCompany = new JTextArea(3, 30);
    jtaCompany.setText(sCompany+"\n"+sLink+"\n"+sEmail);
    // Matching the panel background makes the read-only text area look like a label.
    jtaCompany.setBackground(Panel1.getBackground());
    jtaCompany.setEditable(false);
    gbl1.setConstraints(jtaCompany, c);
    Panel1.add(jtaCompany);

    JPanel Panel11 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    JButton jbtnOK = new JButton("OK");
    jbtnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    Panel11.add(jbtnOK);
    // Column 7 places the OK button just past the text area's columns 4 to 6.
    c.gridx = 7;
    c.gridwidth = 2;
    c.gridheight = 2;
    c.weightx = 0.0;
    c.weighty = 0.0;
    gbl1.setConstraints(Panel11, c);
    Panel1.add(Panel11);

    TitledBorder titledBorder = new TitledBorder(sCompany);
    JTextArea jtaInfo = new JTextArea(3, 50);
    jtaInfo.setBorder(titledBorder);
    jtaInfo.setBackground(Panel2.getBackground());
    jtaInfo.setText(sSystem);
    jtaInfo.setEditable(false);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 5;
    c.gridheight = 3;
    c.weightx = 1.0;
    c.weighty = 0.0;
    gbl2.setConstraints(jtaInfo, c);
    Panel2.add(jtaInfo);

    Container thePane = getContentPane();
    thePane.add(Panel1, BorderLayout.NORTH);
    thePane.add(Panel2);

    Dimension dC = Toolkit.getDefaultToolkit().getScreenSize ();
    // Centers the window; on a 1920 × 1080 screen the corner goes to (760, 402).
    setLocation((dC.width  - winWidth)/2 , (dC.height - winHeight)/2 );
    setResizable(false); 
    // Enter activates OK and so closes the dialog.
    getRootPane().setDefaultButton(jbtnOK);
  }

}
