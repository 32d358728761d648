package com.MelriFen.CMP;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSHierarchyNode;
import com.MelriFen.MDS.MDSMapElement;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoViewListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class MDSCMPGraphView
        extends JGoGridView
    implements JGoViewListener
{
  private MDSCMPGraphApplet mdscmpApp;
  private boolean bAutoLayout=false;
  private JPopupMenu myPopupMenu = new JPopupMenu();
  private double scale;

  public boolean bTrapColorChanges = true;
  static Vector listProcesses = new Vector();

  private String  sFileName;
  private boolean bNewNode  = true;
  private Cursor  m_cursor  = new Cursor( Cursor.CROSSHAIR_CURSOR );

  private Point currentMousePos = new Point(50,50);
  private int   nSplitPanePos = 160;

  private MDSMapElement mainMap  = null;
  private long[] nMapIds;
  private String[] sListMaps;
  private long nEquipmentID = 0L;
  private long nConnectionID = 0L;
  boolean bQueryMaps = true;

  private final int MaxHierDepth = 5;

  private Vector nodesFound = new Vector();
  private String[] sIpRange = new String[5];

  private boolean bModified = false;

  // Traps node Color ...
  private String  m_currColor     = "Cyan";
  private int     trapSoundLevel  = 1;

  Vector lParentMapIds;
  Vector lParentMapNames;
  private Vector vGarbageCollection = new Vector();
  InetAddress serverAddr;

  String[] m_IconFiles = null;
  ImageIcon[] m_IconImages = null;
  private Dimension stdSize  = new Dimension(50, 30);

  public int nDoubleClickActionIndex = 2;
  public long nDefaultMapId = -1L;
  private Vector vMapHierarchy = null;

  MDSCMPController controller;

  // delay between periodic updates, in milliseconds
  private final long UPDATEDELAY = 60000L;
  private long lPreviousUpdateTime = System.currentTimeMillis() - 120000L;



  /**
   * Constructor.
   */
  MDSCMPGraphView(MDSCMPGraphDoc doc, MDSCMPGraphApplet App)
  {
    super(doc);
    setSize(800, 600);
    mdscmpApp = App;
    lParentMapIds = new Vector(5);
    lParentMapNames = new Vector(5);
    controller = App.getController();

  }


  /**
   * Returns whether the current view is modified.
   * @return true if the current view has been modified.
   */
  boolean isModified() { return bModified; }



  /**
   * Flags whether the current view is modified.
   * @param b flag indicating whether map is modified or not
   */
  public void setModified(boolean b) { bModified=b; }



  /**
   * Returns the current applet.
   * @return the current applet
   */
  MDSCMPGraphApplet getApp() { return mdscmpApp; }


  /**
   * Returns the current view's document.
   * @return the current view's document
   */
  MDSCMPGraphDoc getDoc() { return (MDSCMPGraphDoc) getDocument(); }


  /**
   * Returns the IDs of the known maps.
   * @return the map IDs
   */
  long[] getMapIds() { return nMapIds; }


  /**
   * Returns the names of the known maps.
   * @return the map names
   */
  String[] getMaps() { return sListMaps; }


  /**
   * Returns the current user.
   * @return the name of the current user
   */
  String getUser() { return controller.user.getUserName(); }


  /**
   * Returns the password of the current user.
   * @return the password of the current user
   */
  String getPassword() { return controller.user.getPassword(); }


  /**
   * Returns the current user's level.
   * @return the current user's level
   */
  int getUserLevel() { return controller.user.getUserLevel(); }


  /**
   * Returns whether or not the current user is an admin.
   * @return true if the current user is an admin
   */
  boolean userIsAdmin() { return controller.user.getUserLevel() == 0; }


  /**
   * Returns whether or not the current user is an operator.
   * @return true if the current user is an operator
   */
  boolean userIsOper() {
    return controller.user.getUserLevel() == 0
        || controller.user.getUserLevel() == 1;
  }

  /**
   * Returns the command dispatcher
   * @return a service for dispatching commands
   */
  public MDSCMPCommandDispatcher getCommandDispatcher() {
    return mdscmpApp.getCommandDispatcher();
  }


  /**
   * Returns the main map.
   * @return this view's main map
   */
  MDSMapElement getMainMap() { return mainMap; }




  /**
   * Returns the size of a standard icon.
   */
  Dimension getStandardNodeSize() { return stdSize; }



  /**
   * Initializes this view.
   */
  void initialize()
  {
    scale = getScale() * 0.800000011920929 * 100 / 100.00;
    this.addViewListener(this);

    setGridWidth(10);
    setGridHeight(10);
    setSnapMove(1);

    //Login to MDS Topology Server
    mainMap = new MDSMapElement();
    mainMap.nMapID = -1L;
    mainMap.nElementType = -1;
    mainMap.sDisplayName = "Default Map";
    controller= this.mdscmpApp.getController();
    int nResult =  controller.login();

     if ( nResult != 1)
     {
       load();  //Load the Default Map
       if ( mainMap.nMapID == -1L)
       {
         this.mdscmpApp.exit();
         return ;
       }
     }
    this.setMapName(mainMap.sDisplayName);
  }


  /**
   * Requests the logged user's default map from the topology server and loads it.
   * @param tmo request timeout
   * @return the server result code
   */
  int loadMapForLoggedUser(int tmo) {
    ByteArrayOutputStream boutStream=null;
    ObjectOutputStream objStream = null;
    int nResult=-1;

    setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
    try {
      MDSCommandAttributes attrib=null;
      attrib = new MDSCommandAttributes();
      attrib.sUser = controller.user.getUserName();
      attrib.sPassword = controller.user.getPassword();
      attrib.nCommandID = 6;
      attrib.nSubCommand = 1L;
      attrib.sIO = null;
      boutStream = new ByteArrayOutputStream();
      objStream = new ObjectOutputStream(boutStream);
      objStream.writeObject (attrib);
      objStream.flush();
      objStream.close();

      ByteArrayInputStream   bstream = this.mdscmpApp.getCommandDispatcher().sendRequest(boutStream, this.mdscmpApp.getCommandDispatcher().getTopologyPort(), tmo);
      setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
      ObjectInputStream obStream = new ObjectInputStream(bstream);
      MDSCommandAttributes retAttrib = (MDSCommandAttributes) obStream.readObject();
      nResult = retAttrib.nReturnID;
      // the reply must carry the default Map ID for this user
      if (nResult==1 && (retAttrib.sIO==null || !(retAttrib.sIO instanceof Long))) {
        nResult = -3;
        retAttrib.sMessage="This user has no default map to load.";
      }
      if ((nResult==1 || nResult==-3)) {
        // update converged user level
        if (controller.user.getUserLevel() == -1)
          controller.user.setUserLevel((int)retAttrib.nSubCommand);
        // update Node double-click option
        nDoubleClickActionIndex=retAttrib.nDbError;
        loadCustomIcons();
      }
      if (nResult!=1) {
        if (retAttrib.sMessage.indexOf("Accept timed out") > 0) {
          retAttrib.sMessage = "Unable to connect to MDS Server process on "
            + mdscmpApp.getCommandDispatcher().getServerName()
            + " -- is it running?";
        }
        this.mdscmpApp.showMessageDialog(retAttrib.sMessage, "User Login warning", JOptionPane.INFORMATION_MESSAGE);
      } else {
        // Load the map with the default Map ID for this user
        Long defaultMap = (Long)(retAttrib.sIO);
        if (loadMapByID(defaultMap.longValue(), false) == 1) {
          nDefaultMapId=mainMap.nMapID;
          getMapHierarchy(nDefaultMapId);
          refreshRSSIValues();
          lPreviousUpdateTime=System.currentTimeMillis()-UPDATEDELAY;
        }
      }
    } catch (ClassNotFoundException e) {
      this.mdscmpApp.showMessageDialog(e.getMessage(), "Load Default Map Error", JOptionPane.ERROR_MESSAGE);
    } catch (IOException e) {
      this.mdscmpApp.showMessageDialog(e.getMessage(), "Load Default Map Error", JOptionPane.ERROR_MESSAGE);
    }
    setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
    repaint();
    return nResult;
  }



  /**
   * Create the own map.
   */
  MDSMapElement createMap(MDSMapElement me)
  {
    if ( this.mapExists(me.sDisplayName) == true ) return null;
    ByteArrayOutputStream boutStream= null;
    ObjectOutputStream objStream = null;
    MDSCommandAttributes attrib=null;
    attrib = new MDSCommandAttributes() ;
    attrib.sUser  = controller.user.getUserName();
    attrib.sPassword = controller.user.getPassword();
    attrib.nCommandID = 7;
    attrib.sIO = me;

    attrib = this.mdscmpApp.getCommandDispatcher().dispatchCommand(attrib, this.mdscmpApp.getCommandDispatcher().getTopologyPort() );
    if (attrib.nReturnID != 1)
    {
      this.mdscmpApp.showMessageDialog(attrib.sMessage,"Map Creation Error", JOptionPane.ERROR_MESSAGE); return null;
    }
    return       (MDSMapElement) attrib.sIO ;
 }
  boolean mapExists(String sName)
  {
    if (sListMaps == null) return false;
    int nSize = sListMaps.length;
    for (int i = 0; i<nSize; i++)
    {
       if (sListMaps[i].equalsIgnoreCase(sName)) return true;
    }
    return false;
  }
  /**
   * Returns the current scale.
   *
   * @return scale of view
   */
  double getViewScale()
  {
    return scale;
  }



  /**
   * Sets the current view scale.
   */
  void setViewScale(double newScale)
  {
    scale = newScale;
  }


  /**
   * Called when mouse is double clicked in the view.
   * @return true if the event is handled
   */
  public  boolean doMouseDblClick(int modifiers, Point dc, Point vc)
  {
    JGoObject obj = pickDocObject(dc, false);
    if (obj != null) {
      while (obj.getParent() != null) obj =  obj.getParent();
      if (obj instanceof MDSCMPNetNode) {
        MDSCMPNetNode node = (MDSCMPNetNode) obj;
        switch (node.getActivityType()) {
          case 5:
            loadSubMap(node.mdscmpNode);
            break;
          case 7:
            selectObject(obj);
            getPerfHistory();
            break;
          case 11:
          case 12:
            selectObject(obj);
            launchIConductor();
            break;
          default:
            selectObject(obj);
            invokeDoubleClickAction();
            break;
        }
      } else if (obj instanceof MDSCMPLink) {
        selectObject(obj);
        properties(null);
      }
    }
    return super.doMouseDblClick(modifiers, dc, vc);
  }


  private void invokeDoubleClickAction() {
    switch (nDoubleClickActionIndex) {
      case 0:
        pollSelectedNode();
        break;
      case 1:
        telnet();
        break;
      case 2:
        connectToWebServer();
        break;
      case 3:
        downloadNewFirmware();
        break;
      case 4:
        downloadUploadConfigurationFile();
        break;
      case 5:
        viewTraps();
        break;
      case 6:
        viewAllTraps();
        break;
      case 7:
        getEventLog();
        break;
      case 8:
        getCurrentCounters();
        break;
      case 9:
        getRadioStats();
        break;
      case 10:
        showAttributes();
        break;
      default:
        nDoubleClickActionIndex = 2;
        connectToWebServer();
    }
  }


  /**
   * Zooms out the current view.
   */
  void zoomOut()
  {
    double newscale;
    newscale = Math.rint(this.getScale() * 0.9f *100) / 100.0;
    this.setScale(newscale);
    setViewPosition(0, 0);
    updateView();
  }


  /**
   * Sets the current view scale back to normal.
   */
  void zoomNormal()
  {
    this.setScale(this.getViewScale());
    setViewPosition(0, 0);
    updateView();
  }


  /**
   * Zooms in the current view.
   */
  void zoomIn()
  {
    double newscale;
    newscale = Math.rint(this.getScale() / 0.9f *100) / 100.0;
    this.setScale(newscale);
    setViewPosition(0, 0);
    updateView();
  }


  /**
   * Sets current the scale so that the entire current document is visible on the current screen.
   */
  void zoomToFit()
  {
    double newscale = 1;
    if (! getDocument().isEmpty()) {
      double vw = this.getExtentSize().width;
      double dw = this.getPrintDocumentSize().width;
      double vh = this.getExtentSize().height;
      double dh = this.getPrintDocumentSize().height;
      newscale = Math.min(vw/dw, vh/dh);
    }
    newscale *= this.getScale();
    if (newscale > 1) newscale = 1;
    this.setScale(newscale);
    setViewPosition(0, 0);
    updateView();
  }


  /**
   * Returns the current view's popup menu.
   *
   * @return current view's popup menu
   */
  JPopupMenu getPopupMenu()
  {
    return myPopupMenu;
  }


  /**
   * Called when the mouse is pressed on this view.
   */
  public boolean doMouseDown(int modifiers, Point dc, Point vc)
  {
    if((dc.x != currentMousePos.x) || (dc.y != currentMousePos.y) )
    {
      currentMousePos.x = dc.x;
      currentMousePos.y = dc.y;
    }

    JGoObject obj = pickDocObject(dc, true);
    if (getCurrentMouseEvent() != null && getCurrentMouseEvent().isPopupTrigger()) {
      if (obj != null)
      {
        selectObject(obj);
      }
      return doPopupMenu(modifiers, dc, vc);
    }
    return super.doMouseDown( modifiers,  dc, vc  );
  }


  /**
   * Called when mouse is released on this view.
   */
  public boolean doMouseUp(int modifiers, Point dc, Point vc)
  {
    JGoObject obj = pickDocObject(dc, true);
    if (getCurrentMouseEvent() != null && getCurrentMouseEvent().isPopupTrigger()) {
      if (obj != null)
      {
        selectObject(obj);
      }
      return  doPopupMenu(modifiers, dc, vc);
    }
     return super.doMouseUp(modifiers, dc, vc);
  }


  /**
   * Shows the popup menu at the given view point.
   */
  boolean doPopupMenu(int modifiers, Point dc, Point vc)
  {
    getPopupMenu().show(this, vc.x, vc.y);
    return true;
  }



  /**
   * Gets a rectangle appropriate for the current document sized to a page in the given Graphics2D with the given PageFormat.
   * This method is overridden in order to shorten the rectangle height in order to allow room for a
   * decoration.
   * This method was meant to be called during document printing.
   * @return the printing page rectangle
   */
  public Rectangle2D.Double getPrintPageRect (Graphics2D g2, PageFormat pf) {
    Rectangle2D.Double r = new Rectangle2D.Double (
                                                   pf.getImageableX(),
                                                   pf.getImageableY(),
                                                   pf.getImageableWidth(),
                                                   pf.getImageableHeight() - 20.0);
    return r;
  }



  /**
   * Decorates a print page.
   * This routine is called for each page to be printed after that page's objects are all printed.
   */
  public void printDecoration (Graphics2D g, PageFormat pf, int hpnum, int vpnum) {
    String s = "MDS Network";
    Paint p = g.getPaint();
    g.setPaint(Color.black);

    Font f = g.getFont();
    g.setFont(new Font(JGoText.getDefaultFontFaceName(), Font.PLAIN, 10));

    // draw a header at the top of the page on the left-side
    g.drawString (s, (int)pf.getImageableX(), (int)(pf.getImageableY() + 10.0));

    // draw the page number at the middle of the bottom of the page
    s = Integer.toString(hpnum);

    s += ", ";
    s += Integer.toString(vpnum);
    g.drawString (s, (int)(pf.getImageableX() + pf.getImageableWidth() / 2.0),
                  (int)(pf.getImageableY() + pf.getImageableHeight() - 10.0));
    // reset paint and font, just in case
    g.setPaint(p);
    g.setFont(f);
  }



  /**
   * Prints the current document.
   */
  public void print()
  {
    super.print();
  }


  /**
   * Refreshes this view.
   */
  void refresh()
  {
    getDocument().getDefaultLayer().setVisible(!bAutoLayout);
    getDocument().getDefaultLayer().setVisible(true);
    setViewPosition(0,0);
    updateView();
    refreshRSSIValues();
    lPreviousUpdateTime=System.currentTimeMillis()-UPDATEDELAY;

  }


  /**
   * Resets the view position and updates the view.
   */
  void expand()
  {
    JGoSelection jgoSel = getSelection ();
    JGoListPosition listPos = jgoSel.getFirstObjectPos ();

    setViewPosition(0,0);
    updateView();
  }



  /**
   * Collapse the view by refreshing it.
   */
  void collapse()
  {
    refresh();
  }


  /**
   * Options; does nothing.
   */
  void options()
  {
  }


/**
*Displays the color dialog for the selected nodes
*
*/
  void colors()
  {
    JGoListPosition listPos;
    JGoSelection jgoSel = this.getSelection ();
    listPos = jgoSel.getFirstObjectPos ();
    MDSCMPNetNode node =(MDSCMPNetNode) jgoSel.getObjectAtPos(listPos);
    if( node == null ) return ;

    String title = "Choose a color for selected nodes";
    Color retColor = JColorChooser.showDialog(this, title, Color.red);
    if (retColor!= null)
    {
      MDSCMPGraphDoc mdscmpDoc  = (MDSCMPGraphDoc) getDocument();
      while (node != null)
      {
         listPos = jgoSel.getNextObjectPos(listPos);
         if(listPos != null)
            node = (MDSCMPNetNode) jgoSel.getObjectAtPos(listPos);
         else node = null;

      }
     mdscmpApp.getPalette().repaint();
    }
  }


  /**
   * Looks up the first selected node; does nothing further.
   */
  void attributes()
  {
    JGoSelection jgoSel = getSelection ();
    JGoListPosition listPos = jgoSel.getFirstObjectPos ();
    MDSCMPNetNode node =(MDSCMPNetNode)jgoSel.getObjectAtPos(listPos);
    if( node == null ) return ;

    MDSCMPGraphDoc mdscmpGraphDoc =(MDSCMPGraphDoc)getDocument();
  }



  void unlockMap() {
    boolean bLocked=mdscmpApp.lockUnlockmap.getState();
    mdscmpApp.getPalette().setDragDropEnabled(!bLocked);

    if (bLocked == true) {
      mdscmpApp.lockUnlockmap.setText("Unlock Map");
      mdscmpApp.jbUnLock.setIcon(MDSCMPConstants.nIconLocked);
      mdscmpApp.jbUnLock.setToolTipText("Map is locked");
      nSplitPanePos = mdscmpApp.getSplitPane().getDividerLocation();
      save(true);
    } else {
      mdscmpApp.lockUnlockmap.setText("Lock Map");
      mdscmpApp.jbUnLock.setIcon(MDSCMPConstants.nIconUnLocked);
      mdscmpApp.jbUnLock.setToolTipText("Map is unlocked");
    }
    mdscmpApp.getPalette().setVisible(!bLocked);
    if (!bLocked) {
      if (nSplitPanePos<10)
        nSplitPanePos = 160;
      mdscmpApp.getSplitPane().setDividerLocation(nSplitPanePos);
    }
    getDocument().setModifiable(!bLocked);
    MDSCMPAppAction.updateAllActions();
  }


  void setTTWstate(boolean newState) {
    setTTWstate(newState, null);
  }
  void setTTWstate(boolean newState, String toolText) {
    String dfltText="";
    if (newState) {
      if (newState != mdscmpApp.bTTWstate) mdscmpApp.lblTTWstate.setIcon(MDSCMPConstants.nIconTTWlogo);
      dfltText="Connected to MDS NetView Server and receiving alarms.";
    } else {
      if (newState != mdscmpApp.bTTWstate) mdscmpApp.lblTTWstate.setIcon(MDSCMPConstants.nIconTTWnogo);
      dfltText="Lost connection to MDS NetView Server. Retrying until it reconnects, new alarm data may not display.";
    }
    mdscmpApp.bTTWstate=newState;
    if (toolText==null) {
      mdscmpApp.lblTTWstate.setToolTipText(dfltText);
    } else {
      mdscmpApp.lblTTWstate.setToolTipText(toolText);
    }
  }


  /**
   * Shows or hides the palette
   */
  void showHidePalette()
  {
    if (mdscmpApp.getPalette().isVisible())
    {
      nSplitPanePos = mdscmpApp.getSplitPane().getDividerLocation();
      mdscmpApp.getPalette().setVisible(false);
    }
    else
    {
      if (nSplitPanePos < 10) nSplitPanePos = 160;
      mdscmpApp.getSplitPane().setDividerLocation(nSplitPanePos);
      mdscmpApp.getPalette().setVisible(true);
    }
  }


  /**
   * Pauses or resumes trap processing.
   */
  void displayHideAlarms() {
    if (bTrapColorChanges == true) {
      bTrapColorChanges = false;
      mdscmpApp.showAlarmColors.setText("Activate trap processing");
      clearAlarmLevel(true);
      setTTWstate(false, "You have paused the trap receiver.");
    } else {
      bTrapColorChanges = true;
      mdscmpApp.showAlarmColors.setText("Stop receiving traps");
      setTTWstate(true, "Trap processing is enabled; waiting for a trap ...");
      if (vMapHierarchy.size()>0 && vMapHierarchy.elementAt(0)!=null) {
        long rootMapId=((MDSHierarchyNode)vMapHierarchy.elementAt(0)).nElementId;
        getMapHierarchy(rootMapId);
      }
    }
  }


  /**
   * Copies the given palette node, asks for its attributes and adds it
   * to the current map at the last mouse position.
   */
  void newNode(MDSCMPNetNode node, ActionEvent e)
  {
    System.out.println("NEW NODE");
    MDSCMPNetNode newNode = (MDSCMPNetNode)node.copyObject(mdscmpApp.getPalette().getDocument().createDefaultCopyEnvironment());

    getNetworkNodeAttributes(newNode);
    if(newNode.mdscmpNode == null) return;

    newNode.setLocation(currentMousePos);
    newNode.setText (newNode.mdscmpNode.mapAttributes.sDisplayName);
    newNode.mdscmpNode.mapAttributes.X = newNode.getLeft();
    newNode.mdscmpNode.mapAttributes.Y = newNode.getTop();
    newNode.mdscmpNode.mapAttributes.nMapID = mainMap.nMapID;
    newNode.mdscmpNode.mapAttributes.nCommand = 1 ;
    getDocument().addObjectAtTail(newNode);
    bModified = true;

    getSelection().toggleSelection(newNode);
  }
} // end class
