/*
 * Shows a modal list of map names from which the user loads a map, names a new one, refreshes the
 * list or deletes a map, and keeps the outcome in fields the caller reads through getters once the
 * dialog is disposed. The constructor takes the initial names and the graph view, and jbInit
 * builds the layout and wires each button, the list double click and the window close to a
 * handler. Load, a double click and an accepted new name clear bRet and close the dialog, while
 * Close and the window's close box leave it as it is. Refresh and Delete rebuild sListMaps from
 * the graph view. A Delete that removes the current main map marks that map and all its nodes and
 * links for adding again.
 */
package com.MelriFen.CMP;

import com.MelriFen.CMP.Nodes.MDSCMPLink;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class MDSCMPLoadMapDlg extends JDialog 
{
   /**
    * Shared by all instances; supplies the heading, the Load, New and Refresh labels and tooltips,
    * the font name and the title, while Close, Delete, Help and the checkbox use fixed English
    * text.
    */
   static ResourceBundle res=ResourceBundle.getBundle("com.MelriFen.CMP.MDSCMPRes");
   JList jlistMaps = new JList();
   JScrollPane mapPane = new JScrollPane(jlistMaps);
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JLabel jlblHeading = new JLabel();
   JButton jbtnNew = new JButton();
   JButton jbtnLoad = new JButton();
   JButton jbtnRefresh = new JButton();
   /**
    * Names shown in the list, row i matching entry i; null when no maps are known.
    */
   String[] sListMaps;
   private int nWidth = 300;
   private int nHeight = 380;
   /**
    * True means the caller has no map to open: it starts true, only OnLoad, OnNewMap and a list
    * double click set it false, and OnDelete sets it back to true when the main map is deleted.
    */
   private boolean bRet = true;
   private boolean bNewMap = false;
   private boolean bMakeDefault = false;
   /**
    * Starts at 0, so the constructor selects the first row; handlers copy the list selection here,
    * where -1 means none.
    */
   private int nSelectedMapIndex;
   private String sNewMap;
   private MDSCMPGraphView graphView;
   JButton jbtnClose = new JButton();
   JButton jbtnDelete = new JButton();
   JButton jbtnHelp = new JButton();
   JCheckBox jcbDefaultMap = new JCheckBox();

   public MDSCMPLoadMapDlg(Frame owner, MDSCMPGraphView gView, String[] sList, boolean showDfltBox)
   {
      super(owner);
      this.sListMaps   = sList;
      // Must be set before jbInit, which calls graphView.userIsAdmin() to enable New and Delete;
      // otherwise that call would throw a NullPointerException.
      this.graphView  = gView;
		  
      if (!showDfltBox)
         this.jcbDefaultMap.setVisible(false);

      setSize(nWidth, nHeight);

      // A failure while building components is only printed, so the dialog can still open with
      // part of its controls.
      try
      {
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      
      // Enter triggers Load, so pressing it with nothing selected shows the selection warning.
      this.getRootPane().setDefaultButton(this.jbtnLoad);
      
      // With a null or empty list the JList stays empty and nSelectedMapIndex keeps 0.
      if (sListMaps != null && sListMaps.length > 0)
      {
      	this.jlistMaps.setListData(sListMaps);
      	this.jlistMaps.setSelectedIndex(nSelectedMapIndex);
      }
   }
   /**
    * The map list fills column 0 over rows 7 to 22 (gridheight 16) with 202 by 235 pixels of
    * internal padding, the buttons stack in column 1 at rows 14, 18, 19, 20, 21 and 22, and the
    * checkbox spans both columns on row 23; rows holding no component take no height.
    */
   private void jbInit() throws Exception
   {
      this.getContentPane().setLayout(gridBagLayout1);
      jlblHeading.setText(res.getString("LoadMap_lblHeading_Text"));
      jlistMaps.setBorder(BorderFactory.createEtchedBorder());
      jlistMaps.setDoubleBuffered(true);
      jlistMaps.setToolTipText(res.getString("LoadMap_listMaps_ToolTipText"));
      jlistMaps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jlistMaps.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            jlistMaps_mouseClicked(e);
         }
      });
      jbtnNew.setToolTipText(res.getString("LoadMap_btnNew_ToolTipText"));
      jbtnNew.setText(res.getString("LoadMap_btnNew_Text"));
      jbtnNew.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OnNewMap(e);
         }
      });
      // Only administrators can create maps from the start; OnRefresh enables New again when no
      // maps come back.
      jbtnNew.setEnabled(graphView.userIsAdmin());
      jbtnLoad.setMaximumSize(new Dimension(85, 27));
      jbtnLoad.setMinimumSize(new Dimension(85, 27));
      jbtnLoad.setPreferredSize(new Dimension(85, 27));
      jbtnLoad.setToolTipText(res.getString("LoadMap_btnLoad_ToolTipText"));
      jbtnLoad.setText(res.getString("LoadMap_btnLoad_Text"));
      jbtnLoad.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OnLoad(e);
         }
      });
      jbtnRefresh.setMaximumSize(new Dimension(85, 27));
      jbtnRefresh.setMinimumSize(new Dimension(85, 27));
      jbtnRefresh.setPreferredSize(new Dimension(85, 27));
      jbtnRefresh.setToolTipText(res.getString("LoadMap_btnRefresh_ToolTipText"));
      jbtnRefresh.setText(res.getString("LoadMap_btnRefresh_Text"));
      jbtnRefresh.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OnRefresh(e);
         }
      });
      this.setFont(new java.awt.Font(res.getString("LoadMap_Font"), Font.PLAIN, 12));
      // Modal, so the caller's setVisible(true) blocks until a handler calls dispose, after which
      // the getters hold the outcome.
      this.setModal(true);
      this.setTitle(res.getString("LoadMap_Title"));
      // The window frame's close goes to OnClose, which disposes without touching bRet, so it
      // counts as a cancel.
      this.addWindowListener(new java.awt.event.WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            OnClose(e);
         }
      });
      jbtnClose.setMaximumSize(new Dimension(85, 27));
      jbtnClose.setMinimumSize(new Dimension(85, 27));
      jbtnClose.setPreferredSize(new Dimension(85, 27));
      jbtnClose.setToolTipText("Click to close the dialog");
      jbtnClose.setMnemonic('0');
      jbtnClose.setText("Close");
      jbtnClose.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OnCloseClicked(e);
         }
      });
      jbtnDelete.setMaximumSize(new Dimension(85, 27));
      jbtnDelete.setMinimumSize(new Dimension(85, 27));
      jbtnDelete.setPreferredSize(new Dimension(85, 27));
      jbtnDelete.setToolTipText("Click to delete the selected map");
      jbtnDelete.setText("Delete");
      jbtnDelete.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OnDelete(e);
         }
      });
      // Deleting follows the same administrator rule as creating.
      jbtnDelete.setEnabled(graphView.userIsAdmin());
      jbtnHelp.setMaximumSize(new Dimension(85, 27));
      jbtnHelp.setMinimumSize(new Dimension(85, 27));
      jbtnHelp.setPreferredSize(new Dimension(85, 27));
      jbtnHelp.setToolTipText("Click to get help on this dialog");
      jbtnHelp.setActionCommand("help");
      jbtnHelp.setMnemonic('0');
      jbtnHelp.setText("Help");
      jbtnHelp.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OnHelpClicked(e);
         }
      });
      jcbDefaultMap.setText("Make this your default map");
      jcbDefaultMap.setToolTipText("Click to display this map first when you log in.");
      this.getContentPane().add(mapPane, new GridBagConstraints(0, 7, 1, 16, 1.5, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 202, 235));
      this.getContentPane().add(jlblHeading, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 144, 0));
      this.getContentPane().add(jbtnLoad, new GridBagConstraints(1, 14, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.getContentPane().add(jbtnRefresh, new GridBagConstraints(1, 19, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.getContentPane().add(jbtnNew, new GridBagConstraints(1, 18, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.getContentPane().add(jbtnDelete, new GridBagConstraints(1, 20, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.getContentPane().add(jbtnClose, new GridBagConstraints(1, 21, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.getContentPane().add(jbtnHelp, new GridBagConstraints(1, 22, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      this.getContentPane().add(jcbDefaultMap, new GridBagConstraints(0, 23, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * With no selection it warns and keeps the dialog open; otherwise it records the row and the
    * state of the default box and closes.
    */
   void OnLoad(ActionEvent e) 
   {
      nSelectedMapIndex = this.jlistMaps.getSelectedIndex();
		
      if (nSelectedMapIndex < 0)
      {
			MDSCMPGraphApplet.showMessageDialog("You must select a Map to Load or create new map." , "Warning" , JOptionPane.WARNING_MESSAGE);
         return;
      }
		
      // Cleared only once a map is picked, so a window closed after the warning above is no load.
      this.bRet = false;
      bMakeDefault = false;
		
      if (nSelectedMapIndex >= 0)
         this.bMakeDefault = this.jcbDefaultMap.isSelected();
		  
      dispose();
   }

   /**
    * Closes only when the entered name is non-empty and not already listed; an empty or cancelled
    * prompt leaves the dialog open with nothing changed.
    */
   void OnNewMap(ActionEvent e) {
      int nIndex;

      // The box is ticked just before the prompt and read right after it, so a first map is
      // created as the default.
      if (sListMaps == null || sListMaps.length == 0)
         this.jcbDefaultMap.setSelected(true);

      sNewMap = MDSCMPGraphView.getInputFromUser("Enter a name for new map:", "New Map");

      if (sNewMap != null && !sNewMap.equals("")) 
      {
         // searchMap ignores case, so "Roads" is refused when "roads" is listed.
         nIndex = searchMap(sNewMap);

         if (nIndex == -1) 
         {
            bNewMap = true;
            bRet = false;
            bMakeDefault = this.jcbDefaultMap.isSelected();
            dispose();
         }
         else 
         {
				// On a clash the dialog stays open and focus returns to New for another try.
				MDSCMPGraphApplet.showMessageDialog( "The new map name cannot be same as those displayed in the list" , "Error :" , JOptionPane.INFORMATION_MESSAGE);
            jbtnNew.grabFocus();
            return;
         }
      }
   }
	
   /**
    * Reloads the user's groups and map list through the controller, empties the JList, then has
    * the graph view query map names again and shows the result.
    */
   void OnRefresh(ActionEvent e) 
   {
      graphView.controller.user.loadUserGroups();
      graphView.controller.user.loadMapList();

      jlistMaps.setListData(new Object[0]);
      nSelectedMapIndex = -1;

		if (graphView != null)
		{
         graphView.bQueryMaps = true;
         graphView.getAllMapNames();

         if (graphView.getMaps() != null)
         {
            sListMaps = graphView.getMaps();
            // The first row is selected and index 0 recorded, so Load right after a refresh opens
            // the first map.
            jlistMaps.setListData(sListMaps);
            jlistMaps.setSelectedIndex(0);
            nSelectedMapIndex = 0;
         }
         else
         {
            // With no maps returned, New is enabled for every user so a first map can be made.
            sListMaps = null;
            jbtnNew.setEnabled(true);
         }
		}
		
		jlistMaps.validate();
   }
		
   void OnClose(WindowEvent e) 
   {
      this.dispose();
   }

   /**
    * Row of the chosen map; meaningful when getReturnValue() and isNewMap() are both false.
    */
   public int getSelectedIndex()
   {
      return nSelectedMapIndex;
   }
	
   public boolean getReturnValue() 
   {
      return bRet;
   }

   /**
    * True only after OnNewMap accepted a name, which getNewMap() then returns.
    */
   public boolean isNewMap() 
   {
      return bNewMap;
   }

   public boolean isNewDefault()
   {
      return bMakeDefault;
   }
	
   public String getNewMap() 
   {
      return sNewMap;
   }

   /**
    * Returns the first index whose name equals sMap ignoring case, or -1 when the list is null or
    * has no match; for {"North", "South"} and "south" it returns 1.
    */
   public int searchMap(String sMap)
   {
      if (sListMaps != null)
      {
         for (int i = 0; i < sListMaps.length; i++)
         {
            if(sListMaps[i].equalsIgnoreCase(sMap))
               return i;
         }
      }

      return -1;
   }

   void OnCloseClicked(ActionEvent e) 
   {
      this.dispose();
   }

   /**
    * Deletes the selected map after a yes/no confirmation, then refreshes the list; a failed
    * command shows the returned message and leaves the list as it was.
    */
   void OnDelete(ActionEvent e) 
   {
      MDSCommandAttributes attrib;
      long   lMapId;
      long[] lMapIds;
      String selName;

      nSelectedMapIndex = jlistMaps.getSelectedIndex();
		
      if (nSelectedMapIndex == -1) 
      {
         MDSCMPGraphApplet.showMessageDialog("You must first select a map to delete." , "Delete Error" , JOptionPane.ERROR_MESSAGE);
         return;
      }

      selName = jlistMaps.getSelectedValue().toString();
      int n=JOptionPane.showConfirmDialog(this.getGlassPane(),"Do you really want to delete map " + selName + "?","Delete map?",JOptionPane.YES_NO_OPTION);
		  
      if (n != JOptionPane.YES_OPTION)
         return;

      // The id is taken by list row, so getMapIds() must be in the same order as the names shown.
      lMapIds = graphView.getMapIds();
      lMapId = lMapIds[nSelectedMapIndex];

      attrib = new MDSCommandAttributes();
      // Command 8 carries the map id and the user's credentials to the topology port; the returned
      // attributes replace attrib, and only nReturnID 1 counts as success.
      attrib.nCommandID = 8;
      attrib.sIO = new Long(lMapId);
      attrib.sUser = graphView.getUser();
      attrib.sPassword = graphView.getPassword();

      attrib = graphView.getCommandDispatcher().dispatchCommand(attrib, graphView.getCommandDispatcher().getTopologyPort());
      
			if (attrib.nReturnID != 1)
			{
				MDSCMPGraphApplet.showMessageDialog(attrib.sMessage, "Delete Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
      // Reloaded first so the searchMap below checks names without the deleted map; the selection
      // also moves to the first row.
      OnRefresh(e);

      // The current main map was deleted: mark it and all its objects to be added again
      if (searchMap(graphView.getMainMap().sDisplayName) == -1)
      {
         MDSCMPGraphDoc doc = graphView.getDoc();
         JGoListPosition listPos = doc.getFirstObjectPos();
         // Sets nCommand to 1 on the main map and on the map attributes of every node and link;
         // other object kinds in the document are left alone.
         graphView.getMainMap().nCommand = 1;

         while(listPos != null)
         {
            JGoObject obj = doc.getObjectAtPos(listPos);

            if (obj instanceof MDSCMPNetNode)
					((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand = 1;
				else
					if (obj instanceof MDSCMPLink)
					  ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand = 1;

            // The walk ends when getNextObjectPos returns null after the last object.
            listPos = doc.getNextObjectPos(listPos);
         }

         // The view is flagged modified and bRet set to true, so a caller reading the result does
         // not treat this as a load.
         graphView.setModified(true);
         bRet = true;
      }
   }

   void OnHelpClicked(ActionEvent e) 
   {
      MDSCMPGraphView.helpItem("-iLoad_Map mainscreen.hlp");
   }

   /**
    * Unlike OnLoad, this path reads the selection without the empty-selection warning before
    * closing.
    */
   void jlistMaps_mouseClicked(MouseEvent e) 
   {
      // A double click loads the selected map the same way Load does.
      if (e.getClickCount() > 1)
      {
         this.bRet = false;
         this.nSelectedMapIndex = this.jlistMaps.getSelectedIndex();
         this.bMakeDefault = this.jcbDefaultMap.isSelected();
         dispose();
      }
   }
}
