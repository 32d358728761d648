/*
 * Lets the user pick a new icon for a network node from a list of image file names, alternative
 * icons and a default entry, and shows a preview of the choice. Constructing the panel builds and
 * shows its own frame. Choosing a list entry calls setIcon, which turns [DEFAULT] into the node's
 * default image file, looks up the image through the graph view, and shows a scaled preview with
 * the name. OK disposes the frame and passes the stored name and the node to the graph view's
 * changeNodeIcon. Cancel, or closing the window, only disposes the frame.
 */
package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPNetNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.DebugGraphics;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

public class CMPChangeIcon extends JPanel {
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel selectio_ok = new JPanel();
  JButton OK = new JButton();
  JButton btnCancel = new JButton("Cancel");
  JScrollPane jScrollPane1 = new JScrollPane();
  JList Icon_choices = new JList<>();
  JFrame frame = new JFrame("Change Icon");
  /**
   * Stays null until a list entry is chosen. After a [DEFAULT] choice it holds the node's default
   * image file name, not the literal entry.
   */
  String selectedIcon =null;
  JLabel lblIcon = new JLabel();
  boolean isOK=false;
  MDSCMPGraphView mdscmpGraph ;
  MDSCMPNetNode node;
  JButton help = new JButton();
  String[] fileList;
  

  /**
   * Building the panel also builds and shows the Change Icon frame; only jPanel1 is added to that
   * frame, not this panel.
   */
  public CMPChangeIcon(MDSCMPGraphView graphView, MDSCMPNetNode netNode, String[] file_list) {
	fileList=file_list;
    mdscmpGraph=graphView;
    node=netNode;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jPanel1.setLayout(borderLayout1);
    OK.setBackground(SystemColor.window);
    OK.setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 12));
    OK.setPreferredSize(new Dimension(61, 37));
    OK.setText("OK");
    OK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        OK_actionPerformed(e);
      }
    });
    btnCancel.setBackground(SystemColor.window);
    btnCancel.setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 12));
    btnCancel.setPreferredSize(new Dimension(88, 37));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e)  {
            cancelAction();
          }
        });
    jPanel1.setBackground(SystemColor.menu);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.getViewport().setBackground(Color.white);
    jScrollPane1.setAutoscrolls(true);
    lblIcon.setBackground(Color.gray);
    lblIcon.setDebugGraphicsOptions(DebugGraphics.BUFFERED_OPTION);
    lblIcon.setMaximumSize(new Dimension(53, 37));
    lblIcon.setMinimumSize(new Dimension(53, 37));
    lblIcon.setPreferredSize(new Dimension(60, 60));
    lblIcon.setRequestFocusEnabled(false);
    lblIcon.setToolTipText("");
    lblIcon.setText("           ");
    setMinimumSize(new Dimension(100, 100));
    setPreferredSize(new Dimension(100, 100));
    help.setBackground(Color.white);
    help.setFont(new java.awt.Font("Serif", java.awt.Font.BOLD, 12));
    help.setPreferredSize(new Dimension(77, 37));
    help.setText("HELP");
    help.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        help_actionPerformed(e);
      }
    });
    jPanel1.add(selectio_ok, BorderLayout.SOUTH);
    selectio_ok.add(lblIcon, null);
    selectio_ok.add(OK, null);
    selectio_ok.add(help, null);
    selectio_ok.add(btnCancel, null);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(Icon_choices, null);
    // If fileList or altIcons is null, a NullPointerException is thrown here. It is caught and its
    // message printed, and the list stays empty.
    try{
        // list the image files, the alternative icons and the default entry
        String[] allFilesDirs=new String[fileList.length+MDSCMPConstants.altIcons.length+1];
        for (int i=0; i<fileList.length; i++) 
          allFilesDirs[i]=fileList[i];
        for (int i=0; i<MDSCMPConstants.altIcons.length; i++) 
            allFilesDirs[fileList.length+i]=MDSCMPConstants.altIcons[i];
      		allFilesDirs[allFilesDirs.length-1]="[DEFAULT]";
        Icon_choices.setListData(allFilesDirs);
        jScrollPane1.getViewport().setView(Icon_choices);
    } catch( NullPointerException e){ System.out.println(e.getMessage());}
    Icon_choices.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
          public void valueChanged(ListSelectionEvent event) {
            // Acts only on the final selection event, so setIcon runs once per change and not at
            // each adjusting step.
            if(!event.getValueIsAdjusting()){
              String selection = Icon_choices.getSelectedValue().toString();
              setIcon(selection);
            }
          }
        });

    // Closing the window disposes it without calling OK_actionPerformed, so it behaves like
    // Cancel.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(jPanel1);
    frame.setSize(500,550);
    frame.setVisible(true);
  }

 
  void OK_actionPerformed(ActionEvent e) {
    frame.dispose();
    // The frame is disposed before the chosen name is passed on; if nothing was selected, getIcon
    // returns null.
    mdscmpGraph.changeNodeIcon(this.getIcon(),node);
  }

  /**
   * [DEFAULT] is matched ignoring case and replaced by the node's default image file. A found
   * image is scaled to the label's current width and height; otherwise the preview is cleared. The
   * label text shows the resolved name in either case.
   */
  public void setIcon(String icon) {
	if (icon.equalsIgnoreCase("[DEFAULT]"))
		icon=node.getDefaultImageFile();
    selectedIcon=icon;
    ImageIcon ico = mdscmpGraph.getImageByName(icon);
    if (ico != null) {
        	ico = new ImageIcon(ico.getImage().getScaledInstance(lblIcon.getWidth(), lblIcon.getHeight(), Image.SCALE_DEFAULT));        	    	
    		lblIcon.setIcon(ico);
    	}
    else
        lblIcon.setIcon(null);
    lblIcon.setText(selectedIcon);
  }

  /**
   * Returns the last name stored by setIcon, or null if no entry has been chosen.
   */
  public String getIcon() {
   return selectedIcon;
  }

  void help_actionPerformed(ActionEvent e) {
    MDSCMPGraphView.helpItem("-iChange_Icon mainscreen.hlp");
  }
  
  void cancelAction(){
	  // Cancel disposes the frame without calling changeNodeIcon, so the node icon is left unchanged.
	  frame.dispose();
  }
}
