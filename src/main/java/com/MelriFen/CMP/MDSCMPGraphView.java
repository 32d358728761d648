package com.MelriFen.CMP;
import com.MelriFen.CMP.Alerts.AlertsManager;
import com.MelriFen.CMP.Nodes.MDSCMPLink;
import com.MelriFen.CMP.Nodes.MDSCMPNetNode;
import com.MelriFen.MDS.MDSCommandAttributes;
import com.MelriFen.MDS.MDSConstants;
import com.MelriFen.MDS.MDSHierarchyNode;
import com.MelriFen.MDS.MDSMapElement;
import com.MelriFen.MDS.MDSNetConnection;
import com.MelriFen.MDS.MDSNetworkNode;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoViewEvent;
import com.nwoods.jgo.JGoViewListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

public class MDSCMPGraphView
        extends JGoGridView
    implements JGoViewListener
{
  private MDSCMPGraphApplet mdscmpApp;
  private boolean bAutoLayout=false;
  private JPopupMenu myPopupMenu = new JPopupMenu();
  private double scale;

  public boolean bTrapColorChanges = true;
  /**
   * The list is static and shared by every view, so killProcess ends processes started from any
   * view.
   */
  static Vector listProcesses = new Vector();

  private String  sFileName;
  private boolean bNewNode  = true;
  private Cursor  m_cursor  = new Cursor( Cursor.CROSSHAIR_CURSOR );

  private Point currentMousePos = new Point(50,50);
  /**
   * 160 is the palette width restored whenever a remembered divider position is under 10.
   */
  private int   nSplitPanePos = 160;

  private MDSMapElement mainMap  = null;
  private long[] nMapIds;
  private String[] sListMaps;
  private long nEquipmentID = 0L;
  private long nConnectionID = 0L;
  boolean bQueryMaps = true;

  /**
   * This limits how many submap levels the alarm roll-up descends.
   */
  private final int MaxHierDepth = 5;

  private Vector nodesFound = new Vector();
  private String[] sIpRange = new String[5];

  private boolean bModified = false;

  // Traps node Color ...
  private String  m_currColor     = "Cyan";
  private int     trapSoundLevel  = 1;

  Vector lParentMapIds;
  Vector lParentMapNames;
  /**
   * These are deleted map elements, flagged with their delete type, that are sent ahead of the
   * live objects on the next save and cleared after it succeeds. Connections and nodes can be
   * taken back out when they are recreated.
   */
  private Vector vGarbageCollection = new Vector();
  InetAddress serverAddr;

  String[] m_IconFiles = null;
  ImageIcon[] m_IconImages = null;
  /**
   * This is the size every node gets when it is loaded or added from discovery.
   */
  private Dimension stdSize  = new Dimension(50, 30);

  public int nDoubleClickActionIndex = MDSCMPConstants.nConnectToWebserver;
  /**
   * -1 until a map has been loaded.
   */
  public long nDefaultMapId = -1L;
  private Vector vMapHierarchy = null;

  MDSCMPController controller;

  // delay between periodic updates, in milliseconds
  private final long UPDATEDELAY = 60000L;
  /**
   * The start value is two update delays in the past, so the first refreshRSSIValues call passes
   * the 60000 ms gate.
   */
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
    // Level 0 counts as both admin and operator. -1 means the level is not known yet and is set
    // from the server's reply.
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
    // With a view scale of 1 this stores about 0.8 (0.8f widened to double, not rounded).
    // zoomNormal returns to this value, not to 1.
    scale = getScale() * 0.8f * 100 / 100.00;
    this.addViewListener(this);

    setGridWidth(10);
    setGridHeight(10);
    setSnapMove(1);

    //Login to MDS Topology Server
    mainMap = new MDSMapElement();
    mainMap.nMapID = -1L;
    mainMap.nElementType = -1;
    mainMap.sDisplayName = "Default Map";
    // every login starts like the first: map list to be read, no parent maps, map locked
    bQueryMaps = true;
    lParentMapIds.removeAllElements();
    lParentMapNames.removeAllElements();
    // The view starts locked. unlockMap's save finds no map yet (ID -1) and returns without
    // asking.
    mdscmpApp.lockUnlockmap.setState(true);
    unlockMap();
    controller= this.mdscmpApp.getController();
    int nResult =  controller.login();

     if ( nResult != 1)
     {
       // Without a default map from login the user picks one from the list. If there is still no
       // map, the application exits.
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
        // The text is matched only after position 0, and the message then names the server.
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
          // The next refreshRSSIValues call is not held back by the delay.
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
    // The server's code is returned, or -3 for no default map, or -1 when the request threw.
    return nResult;
  }



  /**
   * Create the own map.
   */
  MDSMapElement createMap(MDSMapElement me)
  {
    if ( this.mapExists(me.sDisplayName) == true ) return null;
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
    // The click goes up to the outermost parent, so a click on a node's label or port acts on the
    // node itself.
    JGoObject obj = pickDocObject(dc, false);
    if (obj != null) {
      while (obj.getParent() != null) obj =  obj.getParent();
      if (obj instanceof MDSCMPNetNode) {
        MDSCMPNetNode node = (MDSCMPNetNode) obj;
        switch (node.getActivityType()) {
          case MDSCMPConstants.nSubMap:
            loadSubMap(node.mdscmpNode);
            break;
          case MDSCMPConstants.nLegacy:
            selectObject(obj);
            getPerfHistory();
            break;
          case MDSCMPConstants.nMDS5800:
          case MDSCMPConstants.nABFullAccess:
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
    // The base handling always runs afterwards, and its result is returned.
    return super.doMouseDblClick(modifiers, dc, vc);
  }


  private void invokeDoubleClickAction() {
    switch (nDoubleClickActionIndex) {
      case MDSCMPConstants.nPollSelectedNode:
        pollSelectedNode();
        break;
      case MDSCMPConstants.nTelnet:
        telnet();
        break;
      case MDSCMPConstants.nConnectToWebserver:
        connectToWebServer();
        break;
      case MDSCMPConstants.nDownloadNewFirmware:
        downloadNewFirmware();
        break;
      case MDSCMPConstants.nDownUploadConfigFile:
        downloadUploadConfigurationFile();
        break;
      case MDSCMPConstants.nViewTrapsCurrentNode:
        viewTraps();
        break;
      case MDSCMPConstants.nViewAllTraps:
        viewAllTraps();
        break;
      case MDSCMPConstants.nGetEventLog:
        getEventLog();
        break;
      case MDSCMPConstants.nGetCurrentCounters:
        getCurrentCounters();
        break;
      case MDSCMPConstants.nGetRadioStatistics:
        getRadioStats();
        break;
      case MDSCMPConstants.nShowAttributes:
        showAttributes();
        break;
      default:
        // An unknown setting is replaced, so later double clicks go straight to the web server
        // action.
        nDoubleClickActionIndex = MDSCMPConstants.nConnectToWebserver;
        connectToWebServer();
    }
  }


  /**
   * Zooms out the current view.
   */
  void zoomOut()
  {
    double newscale;
    // The new scale is rounded to two decimals: 1.0 becomes 0.9, and 0.9 becomes 0.81.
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
    // The new scale is rounded to two decimals: 1.0 becomes 1.11, and 0.9 becomes 1.0.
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
      // The smaller ratio keeps both directions visible. An 800x600 extent with a 1600x600
      // document at scale 1 gives 0.5.
      newscale = Math.min(vw/dw, vh/dh);
    }
    newscale *= this.getScale();
    // The view is never zoomed above 1, and an empty document ends at the current scale capped at
    // 1.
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
    // The last mouse-down position is where newNode places a node created from the menu.
    if((dc.x != currentMousePos.x) || (dc.y != currentMousePos.y) )
    {
      currentMousePos.x = dc.x;
      currentMousePos.y = dc.y;
    }

    JGoObject obj = pickDocObject(dc, true);
    // The popup trigger is tested on both press and release because platforms differ in which
    // event carries it.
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
    // The page is 20 units shorter so the page number, drawn 10 units above the bottom, sits in
    // the freed strip.
    return new Rectangle2D.Double (
                                                   pf.getImageableX(),
                                                   pf.getImageableY(),
                                                   pf.getImageableWidth(),
                                                   pf.getImageableHeight() - 20.0);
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
    // Page 2 across and 1 down prints "2, 1" centred horizontally.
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
    // The next refreshRSSIValues call is not held back by the delay.
    lPreviousUpdateTime=System.currentTimeMillis()-UPDATEDELAY;

  }


  /**
   * Resets the view position and updates the view.
   */
  void expand()
  {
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
    JGoObject node = jgoSel.getObjectAtPos(listPos);
    if( !(node instanceof MDSCMPNetNode) ) return ;

    String title = "Choose a color for selected nodes";
    Color retColor = JColorChooser.showDialog(this, title, Color.red);
    if (retColor!= null)
    {
      MDSCMPGraphDoc mdscmpDoc  = (MDSCMPGraphDoc) getDocument();
      while (node != null)
      {
         listPos = jgoSel.getNextObjectPos(listPos);
         if(listPos != null)
            node = jgoSel.getObjectAtPos(listPos);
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

    // Locking saves the map, with a prompt, and remembers the divider position so unlocking can
    // restore it.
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
      // A divider under 10 means the palette was collapsed, so the default 160 is used.
      if (nSplitPanePos<10)
        nSplitPanePos = 160;
      mdscmpApp.getSplitPane().setDividerLocation(nSplitPanePos);
    }
    // The document is editable only while unlocked, so drop, delete and the arrow keys follow the
    // lock.
    getDocument().setModifiable(!bLocked);
    MDSCMPAppAction.updateAllActions();
  }


  void setTTWstate(boolean newState) {
    setTTWstate(newState, null);
  }
  void setTTWstate(boolean newState, String toolText) {
    String dfltText="";
    if (newState) {
      // The status icon is swapped only when the state flips. The tooltip is always replaced.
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
      // Pausing clears every alarm color at once.
      clearAlarmLevel(true);
      setTTWstate(false, "You have paused the trap receiver.");
    } else {
      bTrapColorChanges = true;
      mdscmpApp.showAlarmColors.setText("Stop receiving traps");
      setTTWstate(true, "Trap processing is enabled; waiting for a trap ...");
      // Resuming fetches the hierarchy again from the root map at index 0, so colors show the
      // server's current state.
      if (vMapHierarchy != null && vMapHierarchy.size()>0 && vMapHierarchy.elementAt(0)!=null) {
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
    // The palette node is copied with the palette's own copy environment. The new node is then
    // filled in and placed here.
    MDSCMPNetNode newNode = (MDSCMPNetNode)node.copyObject(mdscmpApp.getPalette().getDocument().createDefaultCopyEnvironment());

    getNetworkNodeAttributes(newNode);
    // A cancelled or failed attribute request leaves mdscmpNode null, and nothing is added.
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


  void newConnection(MDSCMPNetNode node, ActionEvent e) {
    JGoSelection sel = getSelection();
    // Needs exactly two selected objects, both map nodes. The first in selection order becomes the
    // source and the second the target.
    if (sel.getNumObjects() != 2) {
      return;
    }
    JGoListPosition listPos = sel.getFirstObjectPos();
    JGoObject obj;
    obj = sel.getObjectAtPos(listPos);
    if (obj == null || !(obj instanceof MDSCMPNetNode)) {
      return;
    }
    MDSCMPNetNode fromNode = (MDSCMPNetNode) obj;

    listPos = sel.getNextObjectPos(listPos);
    obj = sel.getObjectAtPos(listPos);
    if (obj == null || !(obj instanceof MDSCMPNetNode)) {
      return;
    }
    MDSCMPNetNode toNode = (MDSCMPNetNode) obj;

    MDSNetConnection connection = null;
    if (fromNode == null || fromNode.mdscmpNode == null) {
      return;
    }
    connection = new MDSNetConnection();
    connection.nFromId = fromNode.mdscmpNode.nEquipmentID;
    connection.nFromType = fromNode.getActivityType();
    if (toNode == null || toNode.mdscmpNode == null) {
      return;
    }

    connection.nToId = toNode.mdscmpNode.nEquipmentID;
    connection.nToType = toNode.getActivityType();
    connection.sName = new StringBuffer().append(fromNode.mdscmpNode.sName).
            append("-").append(toNode.mdscmpNode.sName).toString();
    connection.sProtocol = "";
    // The connection type is taken from the node passed in, not from the two selected endpoints.
    connection.nConnectionType = node.getActivityType();

    // The returned connection replaces the one built here, and a null result cancels the new link
    // without touching the map.
    connection = getNetworkConnection(connection);
    if (connection == null) {
      return;
    }

    MDSCMPLink drawLink = new MDSCMPLink(fromNode.getOutputPort(), toNode.
            getInputPort(), connection);
    connection.mapAttributes.nMapID = mainMap.nMapID;
    // A connection that comes back marked 2 (modify) keeps that mark; anything else is marked 1
    // (add) before the link is drawn.
    if (connection.mapAttributes.nCommand != 2) {
      connection.mapAttributes.nCommand = 1;
    }
    drawLink.setAttributes();
    // bNewNode is cleared while the link is added, so newLink, which tests it, builds no second
    // connection.
    bNewNode = false;
    getDocument().addObjectAtTail(drawLink);
    bModified = true;
    bNewNode = true;
  }

  void delete(ActionEvent e) {
    deleteSelection();
  }

  void properties(ActionEvent e) {
    JGoObject Obj;
    MDSCMPNetNode node;
    MDSCMPLink conn;
    Obj = getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (Obj instanceof MDSCMPNetNode) {
      node = (MDSCMPNetNode) Obj;

      if (node == null || node.mdscmpNode == null) {
        return;
      }
      // Elements of type 8 only offer an editable display name, and only while the map is
      // unlocked. All other nodes open the full property dialog, read-only when the map is locked.
      if (node.mdscmpNode.mapAttributes.nElementType == 8) {
        if (!mdscmpApp.lockUnlockmap.getState())
        {
          String sDispName = (String) JOptionPane.showInputDialog(this,
                  "Display Name",
                  "Attributes", JOptionPane.PLAIN_MESSAGE, null, null,
                  node.mdscmpNode.mapAttributes.sDisplayName);
          if (sDispName != null) {
            node.mdscmpNode.mapAttributes.sDisplayName = sDispName;
            node.getLabel().setText(node.mdscmpNode.mapAttributes.sDisplayName);
            bModified = true;
            this.repaint();
          }
        } else {
          JOptionPane.showMessageDialog(this, "Map is locked");
        }
      } else {
        showProperties(node, !mdscmpApp.lockUnlockmap.getState());
      }
    } else if (Obj instanceof MDSCMPLink) {
      conn = (MDSCMPLink) Obj;
      MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.
              getParentFrame(), conn.getConnectionAttributes(),
              !mdscmpApp.lockUnlockmap.getState());
      showDialog(dlg);
      if (dlg.isModified()) {
        bModified = true;
      }
      // Link attributes are reapplied and the view repainted even when the dialog changed nothing.
      conn.setAttributes();
      this.repaint();
    }
  }

  /**
   * Shows a small progress frame centred on the screen while the icon list and then each icon file
   * are fetched. Returns false only when an exception is thrown; a refused list request still
   * returns true after the error is shown.
   */
  boolean loadCustomIcons() {
    int nResult = -1;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    JFrame frame = new JFrame("Loading custom icons");
    frame.setSize(320, 100);
    // The frame is centred by its half-size offsets: a 1024x768 screen gives (352, 324).
    frame.setLocation((int) screenSize.getWidth() / 2 - 160,
            (int) screenSize.getHeight() / 2 - 60);
    frame.getContentPane().setBackground(Color.white);
    frame.setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
    JLabel lblProgress = new JLabel("Getting list of custom icons from server ...");
    frame.getContentPane().add(lblProgress);
    frame.show();
    try {
      MDSCommandAttributes attrib = new MDSCommandAttributes();
      attrib.nCommandID = 19;
      attrib.nSubCommand = 1;
      attrib = getCommandDispatcher().
              dispatchCommand(attrib,
              getCommandDispatcher().
              getTopologyPort());
      if (attrib != null && attrib.nReturnID == 1) {
        if (attrib.sIO != null && attrib.sIO instanceof String[]) {
          m_IconFiles = (String[]) attrib.sIO;
          // Each slot stays null when its file cannot be fetched, so this array lines up index for
          // index with m_IconFiles.
          m_IconImages = new ImageIcon[m_IconFiles.length];
          for (int i = 0; i < m_IconFiles.length; i++) {
            // The slot starts empty and is filled only when the reply holds an ImageIcon.
            m_IconImages[i] = null;
            attrib = new MDSCommandAttributes();
            attrib.nCommandID = 20;
            attrib.nSubCommand = 1;
            attrib.sMessage = m_IconFiles[i];
            lblProgress.setText("Getting icon files ...");
            frame.setTitle(new StringBuffer().append("Getting file ").
                    append(m_IconFiles[i]).toString());
            frame.getContentPane().repaint();
            attrib = getCommandDispatcher().
                    dispatchCommand(attrib,
                    getCommandDispatcher().
                    getTopologyPort());
            // The result of each per-file request is dereferenced without a null check, so a null
            // reply ends up in the exception handler below.
            if (attrib.nReturnID == 1) {
              if (attrib.sIO != null && attrib.sIO instanceof ImageIcon) {
                m_IconImages[i] = (ImageIcon) attrib.sIO;
              }
            } else {
              System.out.println(new StringBuffer().
                      append("Didn't work, dude... ").append(attrib.sMessage).
                      toString());
            }
          }
        }
      } else {
        mdscmpApp.showMessageDialog(new StringBuffer().append(
                "An error occurred getting the icon list from the server:").
                append(attrib.sMessage).toString(), "Icon List Error",
                JOptionPane.ERROR_MESSAGE);
      }
    } catch (Exception e) {
      frame.dispose();
      frame = null;
      mdscmpApp.showMessageDialog(e.getMessage(), "Icon List exception",
              JOptionPane.ERROR_MESSAGE);
      return false;
    }
    frame.dispose();
    frame = null;
    return true;
  }

  void changeIcon(ActionEvent evt) {
    JGoObject Obj;
    MDSCMPNetNode node;
    Obj = getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (!(Obj instanceof MDSCMPNetNode)) {
      mdscmpApp.
              showMessageDialog(
              "You must first select a node on the map to use this function.",
              "No node selected",
              JOptionPane.ERROR_MESSAGE);
      return;
    }
    node = (MDSCMPNetNode) Obj;
    if (node == null || node.mdscmpNode == null) {
      return;
    }

    // Activity type 5 is a submap
    if (node.getActivityType() == MDSCMPConstants.nSubMap) {
      mdscmpApp.
              showMessageDialog("You cannot change the icon for a submap.",
              "Operation not valid", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The icons are fetched again from the server every time the icon is changed, and the dialog
    // is opened even if loading failed.
    loadCustomIcons();
    new CMPChangeIcon(this, node, m_IconFiles);

  }

  void changeNodeIcon(String newIcon, MDSCMPNetNode node) {
    if (newIcon != null) {
      String currIcon = node.mdscmpNode.mapAttributes.sIconFile;
      // A node with no icon file yet is left alone when the new name is empty.
      if (currIcon == null && newIcon.equalsIgnoreCase("")) {
        return;
      }
      // The comparison ignores case, so a name that differs only in case counts as unchanged and
      // does not mark the node modified.
      if (newIcon.equalsIgnoreCase(currIcon)) {
        return;
      }
      node.mdscmpNode.mapAttributes.sIconFile = newIcon;
      // Nodes pending an add stay an add, others become a modify
      if (node.mdscmpNode.mapAttributes.nCommand != 1) {
        node.mdscmpNode.mapAttributes.nCommand = 2;
      }
      node.changeIcon(newIcon);
      this.bModified = true;
    }

  }

  void discoverXparent(ActionEvent e) {
    String sIPAddr = "none";
    MDSCMPNetNode node = null;

    // Get the selected node (expecting a GateNET)
    JGoObject Obj = getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (Obj instanceof MDSCMPNetNode) {
      node = (MDSCMPNetNode) Obj;

      if (node == null || node.mdscmpNode == null) {
        return;
      }
      // Only category 7 nodes have radios discovered through them.
      if (node.mdscmpNode.nCategory == 7) {
        sIPAddr = node.mdscmpNode.sIPAddress;
      } else {
        JOptionPane.showMessageDialog(this,
                "You can discover radios only for GateNET devices",
                "Invalid device selection", JOptionPane.ERROR_MESSAGE);
        return;
      }
    } else {
      JOptionPane.showMessageDialog(this,
              "You can discover radios only for GateNET devices",
              "Invalid device selection", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Got the unit to discover and its IP Address. Discover?
    if (JOptionPane.showConfirmDialog(this,
            new StringBuffer().append("Discover associated radios for ").
            append(sIPAddr).append(" ?").toString(), "Discover radios?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }

    // Get list of radios associated with the GateNET.
    int[] selectedNet = new int[1];
    // Discovery uses a timeout of 9000 and 3 retries. A null result means the user cancelled the
    // net selection or the list request failed; the failure has already been reported.
    Vector vRadioList = getXparentRadios(node.mdscmpNode, selectedNet, 9000, 3);
    if (vRadioList == null) {
      return;
    }

    // Draw the radios on the map.
    MDSNetworkNode nRadio;
    int nHorizontalSpacing = 50;
    int nXpos = nHorizontalSpacing,
            nYpos = nHorizontalSpacing;

    // Take the radios from the end of the list
    while (vRadioList.size() > 0) {
      nRadio = (MDSNetworkNode) vRadioList.remove(vRadioList.
              size() - 1);
      if (ipAddressExists(nRadio.sIPAddress) == true) {
        System.out.println(new StringBuffer().append("Xparent Radio ").
                append(nRadio.sIPAddress).
                append(" exists on map. Skipping...").toString());
        continue;
      }
      nRadio.mapAttributes.Y = nYpos;
      nRadio.mapAttributes.X = nXpos;
      newMapNode(nRadio);

      // Set new node position or wrap
      nXpos += 2 * nHorizontalSpacing;
      // Nodes step 100 across from x 50, so a row holds x 50, 150, 250, 350 and 450. The next one
      // goes to x 50 one row down, with y 50 higher.
      if (nXpos > 500) {
        nXpos = nHorizontalSpacing;
        nYpos += nHorizontalSpacing;
      }
    }

    return;
  }

  void discoverRemotes(ActionEvent e) {
    String sIPAddr = "none";
    MDSCMPNetNode node = null;

    // Get the unit selected on the map.
    JGoObject Obj = getDoc().getObjectAtPos(getSelection().
            getFirstObjectPos());
    if (!(Obj instanceof MDSCMPNetNode)) {
      return;
    }
    node = (MDSCMPNetNode) Obj;

    if (node == null || node.mdscmpNode == null) {
      return;
    }
    // Only category 10 nodes have remotes discovered through them.
    if (node.mdscmpNode.nCategory != 10) {
      JOptionPane.showMessageDialog(this,
              "You can only discover Remotes for entraNET Access Points",
              "Invalid device selected", JOptionPane.ERROR_MESSAGE);
      return;
    }
    sIPAddr = node.mdscmpNode.sIPAddress;

    // Got the unit to discover and its IP Address. Discover?
    if (JOptionPane.showConfirmDialog(this,
            new StringBuffer().append("Discover associated remotes for ").
            append(sIPAddr).append(" ?").toString(), "Discover radios?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }

    // Get list of remotes associated with the access point.
    Vector vRadioList = getEnetRemotes(node.mdscmpNode, 9000, 3);
    if (vRadioList == null) {
      return;
    }

    // Draw the radios on the map.
    MDSNetworkNode nRadio;
    int nHorizontalSpacing = 50;
    int nXpos = nHorizontalSpacing,
            nYpos = nHorizontalSpacing;

    // Take the radios from the end of the list
    while (vRadioList.size() > 0) {
      nRadio = (MDSNetworkNode) vRadioList.remove(vRadioList.
              size() - 1);
      if (ipAddressExists(nRadio.sIPAddress) == true) {
        System.out.println(new StringBuffer().append("EntraNET Remote ").
                append(nRadio.sIPAddress).
                append(" exists on map. Skipping...").toString());
        continue;
      }
      nRadio.mapAttributes.Y = nYpos;
      nRadio.mapAttributes.X = nXpos;
      newMapNode(nRadio);

      // Set new node position or wrap
      nXpos += 2 * nHorizontalSpacing;
      // Same layout as discoverXparent: five nodes per row, 100 apart, rows 50 apart.
      if (nXpos > 500) {
        nXpos = nHorizontalSpacing;
        nYpos += nHorizontalSpacing;
      }

    }
    return;
  }

  /**
   * Adds a map node for the given network node and marks it for adding.
   */
  void newMapNode(MDSNetworkNode node) {
    MDSCMPNetNode netNode = new MDSCMPNetNode();
    netNode.initialize(MDSCMPGraphView.getNodeType(node.nCategory, node.nRole),
            null, -1);
    netNode.mdscmpNode = node;
    netNode.setLocation(node.mapAttributes.X, node.mapAttributes.Y);
    netNode.setSize(getStandardNodeSize());
    netNode.setText(netNode.mdscmpNode.mapAttributes.sDisplayName);
    netNode.mdscmpNode.mapAttributes.nMapID = getMainMap().nMapID;
    // Command 1 marks the node as a new element of the main map that still has to be added.
    netNode.mdscmpNode.mapAttributes.nCommand = 1;
    getDoc().addObjectAtTail(netNode);
    setModified(true);
  }

  /**
   * Asks the user to pick a net on the given node, then fetches its radio table and requests each
   * row's parameters one at a time. The chosen net is also handed back through selNet[0]. Returns
   * null when the user cancels or the table request fails.
   */
  Vector getXparentRadios(MDSNetworkNode nGateNet, int[] selNet, long nTimeout,
                          int nRetries) {
    MDSCommandAttributes obj = new MDSCommandAttributes();
    obj.nCommandID = 49;
    obj.sUser = controller.user.getUserName();
    obj.sPassword = controller.user.getPassword();
    obj.sIO = nGateNet.sIPAddress;
    // The command fields carry the timeout, the retry count and, further down, the selected net.
    obj.nSubCommand = nTimeout;
    obj.nReturnID = nRetries;
    obj.sReadCommunity = nGateNet.sReadCommunity;
    obj.sWriteCommunity = "";
    // Let the user select a net on the GateNET.
    CMPSelectGNnet gnDlg =
            new CMPSelectGNnet(
            this.getApp().getParentFrame(),
            this,
            new StringBuffer().append("Discover radios on ").
            append(nGateNet.sIPAddress).toString(),
            nGateNet);
    if (gnDlg.isDisplayable())   // it disposes itself when there is no network to choose
      gnDlg.show();
    selNet[0] = gnDlg.getSelectedNet();
    if (selNet[0] < 0) {
      return null;
    }
    // The selected net is sent in the nDbError field.
    obj.nDbError = selNet[0];

    obj = getCommandDispatcher().
            dispatchCommand(obj, getCommandDispatcher().
            getNodeDiscoveryPort());

    // Check result
    if (obj.nReturnID == 1) {
      Vector vRadioList = new Vector();
      String[] sRow;
      int nRow, nCol;
      Object[] sRadioTable = (Object[]) obj.sIO;
      MDSNetworkNode nRadio;
      for (nRow = 0; nRow < sRadioTable.length; nRow++) {
        // Null rows are skipped. Every other row needs at least three columns, since columns 0, 1
        // and 2 are sent below.
        sRow = (String[]) sRadioTable[nRow];
        if (sRow != null) {
          System.out.print("Discovering: ");
          for (nCol = 0; nCol < sRow.length; nCol++) {
            System.out.print(new StringBuffer().append(sRow[nCol]).append(", ").
                    toString());
          }
          System.out.println();
          obj = new MDSCommandAttributes();
          obj.nCommandID = 44;
          obj.sUser = controller.user.getUserName();
          obj.sPassword = controller.user.getPassword();
          // The radio is addressed as node IP, then row column 0, then row column 1, separated by
          // colons. Column 2 is sent as the message.
          obj.sIO =
                  new StringBuffer().append(nGateNet.sIPAddress).append(":").
                  append(sRow[0]).append(":").
                  append(sRow[1]).toString();
          obj.nSubCommand = nTimeout;
          obj.nReturnID = nRetries;
          obj.sReadCommunity = nGateNet.sReadCommunity;
          obj.sWriteCommunity = "";
          obj.sMessage = sRow[2];
          obj.nDbError = 0;

          // Receive result back
          obj = getCommandDispatcher().
                  dispatchCommand(obj,
                  getCommandDispatcher().
                  getNodeDiscoveryPort());

          // Add the radio to the list.
          if (obj.nReturnID == 1) {
            nRadio = (MDSNetworkNode) obj.sIO;
            System.out.println(new StringBuffer().append("Received: ").
                    append(nRadio.sName).append(", ").append(nRadio.sModel).
                    append(", ").append(nRadio.lUnitId).
                    append(", ").append(nRadio.sSerialNumber).append(", ").
                    append(nRadio.sSoftwareVersion).append(", ").toString());
            // Correct information that was returned above; a row without the optional model index
            // keeps the model returned above.
            if (sRow.length > 5)
              nRadio.sModel = MDSConstants.getLegacyModel(Integer.parseInt(sRow[5]));
            // The unit ID and the name are rebuilt from column 1, so the name becomes
            // "<model>-<column 1>".
            nRadio.lUnitId = MDSConstants.getValue(sRow[1]);
            nRadio.sName =
                    new StringBuffer().append(nRadio.sModel).append("-").append(
                    sRow[1]).toString();
            nRadio.mapAttributes.sDisplayName = nRadio.sName;
            System.out.println(new StringBuffer().append("Corrected: ").append(
                    nRadio.sName).append(", ").append(nRadio.sModel).
                    append(", ").append(nRadio.lUnitId).append(", ").append(
                    nRadio.sSerialNumber).append(", ").append(nRadio.
                    sSoftwareVersion).append(", ").toString());
            vRadioList.add(nRadio);
          } else {
            JOptionPane.showMessageDialog(this,
                    new StringBuffer().
                    append("Error in getting the Transparent radio parameters for (").
                    append(nGateNet.sIPAddress).append(":").append(sRow[0]).
                    append(":").append(sRow[1]).append("). Skipping this radio\n").
                    append(obj.sMessage).toString(),
                    "Radio discovery error",
                    JOptionPane.ERROR_MESSAGE);
          }
        }
      }
      return vRadioList;
    }
    JOptionPane.showMessageDialog(this,
            new StringBuffer().append("Error in getting the Transparent radio list for GateNET (").
            append(nGateNet.sIPAddress).append(").\n").
            append(obj.sMessage).toString(), "Radio discovery error",
            JOptionPane.ERROR_MESSAGE);
    return null;
  }

	/**
	 * Retrieves the remote radios of an entraNET access point.
	 * Returns null if the list of remotes could not be obtained.
	 */
	Vector getEnetRemotes(MDSNetworkNode eNet, long nTimeout, int nRetries)
	{
		MDSCommandAttributes obj = new MDSCommandAttributes();
		obj.nCommandID = 52;
		obj.sUser = controller.user.getUserName();
		obj.sPassword = controller.user.getPassword();
		obj.sIO = eNet.sIPAddress;
		// For these commands the timeout travels in nSubCommand and the retry count in nReturnID;
		// the dispatcher's reply overwrites nReturnID with the result code.
		obj.nSubCommand = nTimeout;
		obj.nReturnID = nRetries;
		obj.sReadCommunity = eNet.sReadCommunity;
		obj.sWriteCommunity = "";
		obj = getCommandDispatcher().dispatchCommand(obj, getCommandDispatcher().getNodeDiscoveryPort());

		// A return ID of 1 means the dispatch worked, and sIO then holds an array of String rows,
		// one per remote; otherwise sIO is not read and the error message is shown.
		if (obj.nReturnID == 1)
		{
			Vector vRadioList = new Vector();
			Object[] sRadioTable = (Object[]) obj.sIO;
			for (int nRow = 0; nRow < sRadioTable.length; nRow++)
			{
				String[] sRow = (String[]) sRadioTable[nRow];
				System.out.print("Discovering: ");
				for (int nCol = 0; nCol < sRow.length; nCol++)
				{
					System.out.print(sRow[nCol] + ", ");
				}
				System.out.println();

				// query each remote through the access point
				obj = new MDSCommandAttributes();
				// A remote is addressed through its access point as "<AP address>::<first column
				// of the row>"; the same first column is converted to lUnitId below.
				String remAddr = eNet.sIPAddress + "::" + sRow[0];
				obj.nCommandID = 44;
				obj.sUser = controller.user.getUserName();
				obj.sPassword = controller.user.getPassword();
				obj.sIO = remAddr;
				obj.nSubCommand = nTimeout;
				obj.nReturnID = nRetries;
				obj.sReadCommunity = eNet.sReadCommunity;
				// Here the node's write community is sent, where the GateNET path sends an empty
				// one.
				obj.sWriteCommunity = eNet.sWriteCommunity;
				obj.nDbError = 0;
				obj = getCommandDispatcher().dispatchCommand(obj, getCommandDispatcher().getNodeDiscoveryPort());

				if (obj.nReturnID == 1)
				{
					MDSNetworkNode nRadio = (MDSNetworkNode) obj.sIO;
					nRadio.lUnitId = MDSConstants.getValue(sRow[0]);
					nRadio.mapAttributes.sDisplayName = nRadio.sName;
					System.out.println("Corrected: " + nRadio.sName + ", " + nRadio.sModel + ", " + nRadio.lUnitId
							+ ", ");
					vRadioList.add(nRadio);
				} else
				{
					// A remote that fails is reported and left out, so the returned list can be
					// shorter than the table, or empty.
					JOptionPane.showMessageDialog(this,
							"Error in getting the eNET Remote radio for (" + remAddr + "). Skipping this radio\n"
									+ obj.sMessage,
							"Radio discovery error", JOptionPane.ERROR_MESSAGE);
				}
			}
			return vRadioList;
		}

		JOptionPane.showMessageDialog(this,
				"Error in getting the list of remotes for entraNET AP " + eNet.sIPAddress + ".\n" + obj.sMessage,
				"Radio discovery error", JOptionPane.ERROR_MESSAGE);
		return null;
	}

	/**
	 * Gives a node without device data a fresh MDSNetworkNode and runs initMDSCMPNode on it before
	 * the dialog opens, so the dialog always has a node to work on.
	 */
	MDSCMPAttributesDlg showProperties(MDSCMPNetNode node, boolean bModify)
	{

		if (node.mdscmpNode == null)
		{
			node.mdscmpNode = new MDSNetworkNode();
			initMDSCMPNode(node);
		}

		MDSCMPAttributesDlg dlg = new MDSCMPAttributesDlg(getApp().getParentFrame(), node, bModify);
		showDialog(dlg);

		// The map is marked modified, and the label takes the display name, only when the dialog
		// reports modified and bRet is false.
		if (!dlg.bRet && dlg.isModified())
		{
			bModified = true; // set the map modified flag
			node.getLabel().setText(node.mdscmpNode.mapAttributes.sDisplayName);
		}
		repaint(); // always repaint which erases the selection handles which
		// is annoying
		return dlg;
	}

	void pollSelectedNode()
	{
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);

		CMPPollNode pnDlg = new CMPPollNode(
				getApp().getParentFrame(), 
				this,
				"Poll Node " + node.mdscmpNode.sIPAddress, 
				node.mdscmpNode);
		
		if (pnDlg.isDisplayable())
			showDialog(pnDlg);

	}

	void showAlarmState()
	{

		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);

		MDSHierarchyNode hierNode = null;

		if (node != null)
		{
			if (node.mdscmpNode != null)
			{
				if ((hierNode = retrieveHierNode(node)) != null)
				{
					CMPAlarmState almDlg =
						new CMPAlarmState(getApp().getParentFrame(), "Alarm state for " + node.mdscmpNode.sName,
								hierNode);
					showDialog(almDlg);
				}
			}
		}
	}
	
	/** 
	 * Displays a properties dialog for the selected object: a Node
	 * Properties Dialog for objects of type MDSCMPNetNode and a
	 * connection Properties dialog for objects of type MDSCMPLink.
	 * Any other selected objects are not supported and do nothing.
	 */
	void showAttributes()
	{

		// determine selected object
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		// if no object selected, return
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		JGoObject Obj = getDoc().getObjectAtPos(pos);

		// test for the type of object
		if (Obj instanceof MDSCMPNetNode)
		{
			// object is a node
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node == null || node.mdscmpNode == null)
			{
				// invalid node
				return;
			}

			// The map lock state decides whether the dialogs open for editing or read only.
			showProperties(node, !mdscmpApp.lockUnlockmap.getState());
		} else if (Obj instanceof MDSCMPLink)
		{
			// object is a link
			MDSCMPLink conn = (MDSCMPLink) Obj;

			MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.getParentFrame(), conn
					.getConnectionAttributes(), !mdscmpApp.lockUnlockmap.getState());
			showDialog(dlg);
			if (dlg.isModified())
				bModified = true;

			// Connection attributes are applied after the dialog whether or not it reports a
			// change.
			conn.setAttributes();
			repaint();
		}
	}

	void telnet()
	{
		String telnetCmd = "telnetNT ";
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();
		if (pos == null)
		{
			MDSCMPGraphApplet.showMessageDialog("You must first click on a node on the map to use this function.",
					"No node selected", JOptionPane.ERROR_MESSAGE);
			return;
		}

		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);

		telnetCmd += node.mdscmpNode.sIPAddress;
		Process p = LaunchProcess(telnetCmd);
		if (p == null)
		{
			MDSCMPGraphApplet.showMessageDialog("telnetNT.exe not found in user directory", "Telnet Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}


	void connectToWebServer()
	{
		String sWebLink = "http://www.vendor.example";
		String sBrowser = "";
		Properties p;
		p = loadProperties(0);
		if (p == null)
			return;
		sBrowser = p.getProperty("Browser");
		sWebLink = p.getProperty("HomePage");

		JGoObject Obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				sWebLink = "http://" + node.mdscmpNode.sIPAddress;
			}
		}

		// A browser value holding a path separator is treated as a full path and checked for
		// existence; a bare name is launched as given. A selected node's address replaces the
		// HomePage link.
		if (sBrowser != null && sBrowser.length() > 0)
		{
			if (sBrowser.indexOf(File.separatorChar) >= 0)
			{
				// The user has specified a full path for the browser
				// executable; check that the file exists.
				File browseExec = new File(sBrowser);
				if ( ! browseExec.exists() )
				{
					String msgStr = "CMP Property 'Browser' gives a program name which does not exist: '";
					msgStr = msgStr + sBrowser + "'.\nWeb browser might not launch properly.\n\n";
					msgStr = msgStr + "Continue?";
					int retval = JOptionPane.showConfirmDialog(
							mdscmpApp.getGlassPane(),
							msgStr,
							"Browser file not found",							
							JOptionPane.YES_NO_OPTION);
					
					//A return value of '1' means the user wants to stop the invokation
					if ( retval == JOptionPane.NO_OPTION)
					{
						this.repaint();
						return;
					}
				}
			}
			// Runtime.exec(String) splits the command on whitespace, so the link is passed as a
			// separate argument.
			String sLaunchBrowser = sBrowser + " " + sWebLink;
			LaunchProcess(sLaunchBrowser);
		} else
		{
			MDSCMPGraphApplet.showMessageDialog("The Web Browser command ('Browser') is not defined in the Properties file", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	void launchIConductor()
	{
		launchApp("AppIConductor", "iConductor", null);
	}

	void launchIPorter()
	{
		launchApp("AppIPorter", "iPorter", null);
	}

	/**
	 * Keeps asking for the executable until it exists and starts; cancelling the chooser ends the
	 * loop. Each chosen path is stored as a client property under sAppPropName.
	 */
	void launchApp(String sAppPropName, String sAppName, String sParams)
	{
		String sAppFile = "";
		if (sParams == null)
			sParams = "";

		Properties p;

		p = loadProperties(0);

		// "app.exe" is used when the property is missing, and it is usually not found, which
		// brings up the chooser.
		sAppFile = p.getProperty(sAppPropName, "app.exe");

		try
		{
			File fAppFile = new File(sAppFile);
			boolean bFailed = false;
			while (true)
			{
				if (bFailed || !fAppFile.exists())
				{
					JFileChooser fc = new JFileChooser("C:\\Program Files"); //$NON-NLS-1$
					fc.setDialogTitle("Please select the '" + sAppName + "' executable file");

					int nSel = fc.showOpenDialog(this);
					if (nSel != JFileChooser.APPROVE_OPTION)
						break;
					fAppFile = fc.getSelectedFile();
					sAppFile = fAppFile.getPath();
					// The chosen path is kept under the same property name that the next launch
					// reads.
					getApp().setClientProperty(sAppPropName, sAppFile);
				}
				// With no parameters the command ends in a space, which exec's splitting ignores.
				Process proc = LaunchProcess(sAppFile + " " + sParams);
				if (proc != null)
					break;

				MDSCMPGraphApplet.showMessageDialog("Unable to start '" + sAppFile
						+ "'. Please check the filename and path.",
						"Application Launch Error", JOptionPane.ERROR_MESSAGE);
				bFailed = true;   // a file that did not start is chosen again
			}
		} catch (NullPointerException e)
		{
			System.out.println(e.getMessage());
		}
	}


	public static void helpItem(String helpFile)
	{
		// code for display of help file

		String sHelpDir = MDSCMPConstants.sUserDir + File.separator + "help" + File.separator;
		String sLaunchHelp = "winhlp32 ";
		// With help text "X file.hlp", X comes before the help directory path; for example "-k
		// file.hlp" gives "winhlp32 -k <userdir>/help/file.hlp". A space in position 0 is not
		// treated as a separator.
		int p = helpFile.indexOf(" ");

		// if helpFile contains a space, the part before it is passed on
		// ahead of the help file path
		if (p > 0 && p < helpFile.length())
			sLaunchHelp += helpFile.substring(0, p) + " " + sHelpDir + helpFile.substring(p + 1);
		else
		{
			// plain help file name
			sLaunchHelp += sHelpDir + helpFile;
		}
		LaunchProcess(sLaunchHelp);
	}

	void downloadNewFirmware()
	{
		JGoObject Obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				// Firmware, config file and event log functions open only for radio categories;
				// other devices get an error, and a non-node selection gets the "select a radio"
				// message.
				if (!MDSConstants.isARadio(node.mdscmpNode.nCategory)) 
				{
					MDSCMPGraphApplet.showMessageDialog(
							"Device " + node.getText() + " does not support this function", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				CMPFirmwareDlg dlg = 
					new CMPFirmwareDlg(
							getApp().getParentFrame(), 
							this,
							"Download New Firmware -- " + node.getText(),
							true, node.mdscmpNode);
				showDialog(dlg);
				getApp().repaint();
				return;
			}
		}
		MDSCMPGraphApplet.showMessageDialog("You must first select an MDS Radio to use this function.", "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	void downloadUploadConfigurationFile()
	{
		JGoObject Obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				if (!MDSConstants.isARadio(node.mdscmpNode.nCategory)) 
				{
					MDSCMPGraphApplet.showMessageDialog(
							"Device " + node.getText() + " does not support this function", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				CMPConfigFileDlg dlg = new CMPConfigFileDlg(getApp().getParentFrame(), this,
						"Download/Upload Config Files -- " + node.mdscmpNode.sName, true, node.mdscmpNode);
				showDialog(dlg);

				getApp().repaint();
				return;
			}
		}
		MDSCMPGraphApplet.showMessageDialog("You must first select an MDS Radio to use this function.", "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	void getEventLog()
	{
		JGoObject Obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos());
		if (Obj instanceof MDSCMPNetNode)
		{
			MDSCMPNetNode node = (MDSCMPNetNode) Obj;
			if (node != null && node.mdscmpNode != null)
			{
				if (!MDSConstants.isARadio(node.mdscmpNode.nCategory)) 
				{
					MDSCMPGraphApplet.showMessageDialog(
							"Device " + node.getText() + " does not support this function.", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				CMPEventLogDlg dlg = 
					new CMPEventLogDlg(getApp().getParentFrame(), 
							"Event Log Viewer -- " + node.getText(), 
							true,
							node.mdscmpNode,
							this);
				showDialog(dlg);
				return;
			}
		}

		MDSCMPGraphApplet.showMessageDialog("You must first select an MDS Radio to use this function.", "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	void diagnosticWizard()
	{
		/* does nothing*/
	}

	void newLedrRadio(ActionEvent e)
	{
		newNode( 
				mdscmpApp.getPalette().netLEDRRadio, e);
	}

	void newiNetAccessPoint(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netAccessPoint, e);
	}

	void newiNetStation(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netStation, e);
	}

	void newDocsisUnit(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netDocsisUnit, e);
	}

	void newGenericIP(ActionEvent e)
	{
		newNode(
				mdscmpApp.getPalette().netGenericIP, e);
	}

	void newRadMux(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netRadMux, e);
	}

	void newGateNET(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netGateNET, e);
	}

	void newMDS5800(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netMDS5800, e);
	}

	void newABFullAccess(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netABFullAccess, e);
	}

	void newENET(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netENET, e);
	}

	void newDummyNode(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netDummy, e);
	}


	void newSubMap(ActionEvent e)
	{
		newNode(mdscmpApp.getPalette().netSubMap, e);
	}

	void newWireLink(ActionEvent e)
	{
		newConnection(mdscmpApp.getPalette().netWireLink, e);
	}

	void newWirelessLink(ActionEvent e)
	{
		newConnection(mdscmpApp.getPalette().netWirelessLink, e);
	}

	// View traps from selected node only
	void viewTraps()
	{
		JGoSelection sel = this.getSelection();
		JGoListPosition pos = sel.getFirstObjectPos();    		
		
		if (pos == null)
		{
			return;
		}    		
		
		MDSCMPNetNode node = (MDSCMPNetNode) getDoc().getObjectAtPos(pos);
		
		String sIPAddress = node.mdscmpNode.sIPAddress;    	
		// The address is resolved to a host name before use.
		if (sIPAddress != null &&  !sIPAddress.equals(""))
		{
			sIPAddress = getHostName(sIPAddress);
			viewTraps(sIPAddress);
		}
	}
	
	// View all traps from all MDS devices
	void viewAllTraps()
	{
		viewTraps("null");    			
	}

	// Launch Trap Tracker Console
	void viewTraps(String sIPAddress)
	{
		String sTrapDir			= null;
		String sJavaHome 		= null;
		String sApplication		= null;		
		String sClassPath		= null;
		String sLog				= null;

		String sAppFile = null;
		Properties p = loadProperties(0);
		sAppFile = p.getProperty("TrapTrackerConsole");
		
		// A TrapTrackerConsole value shorter than 5 characters counts as unset; the Trap Tracker
		// properties file (loadProperties(1)) is then tried, and failing that the path is forced
		// to a nonexistent file so the chooser below opens.
		if (sAppFile == null || sAppFile.length() < 5)
		{
			Properties tp = loadProperties(1);					
			
			if (tp != null)
			{
				sTrapDir		= tp.getProperty("TrapTrackerDir");
				sJavaHome 		= tp.getProperty("JavaHome");
				sApplication	= tp.getProperty("Application");		    		
				sLog        	= tp.getProperty("Log");	
				
				String sErrMsg = "";	
	    		if (sApplication != null && sApplication.length() >= 5)
				{					
					// run the Trap Tracker jar with the configured Java runtime
					sApplication = sTrapDir + File.separator + sApplication;
					
					File appFile = new File(sApplication);
					if (!appFile.exists())
					{
						sErrMsg = "File \"" + sApplication + "\", defined in the Trap Tracker properties file, does not exist.";
						MDSCMPGraphApplet.showMessageDialog(sErrMsg, "Could not run Trap Tracker", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Builds a quoted command line for javaw.exe under JavaHome, with user.dir set
					// to the Trap Tracker directory and the jar path quoted, so paths with spaces
					// stay single arguments.
					String sJava = "\"" + sJavaHome + File.separator + "bin" + File.separator + "javaw.exe" + "\" ";
					
					sJava = sJava + " -Duser.dir=\"" + sTrapDir + "\"";
					
					sJava = sJava + " -jar \"" + sApplication + "\" ";
					
					// The literal string "null", not a null reference, is how viewAllTraps asks
					// for traps from every device; no address argument is added in that case.
					if (sIPAddress != null && !sIPAddress.equals("null"))
						sJava = sJava + sIPAddress;
					
					LaunchProcess(sJava);
					return;
				}
			}    		
			sAppFile = "C:\\doesNotExist.xxx";
		}					
		
		try
		{
			File fAppFile = new File(sAppFile);
			// Loops until an existing file is picked; cancelling the chooser returns without
			// launching. The choice is saved as the TrapTrackerConsole client property for later
			// calls.
			while (!fAppFile.exists())
			{
				String dirPath = "C:\\Program Files\\Prism Microsystems\\TrapTracker";													
				File fDir = new File(dirPath);
				
				if( !fDir.exists() )
				{	
					dirPath = "D:\\Program Files\\Prism Microsystems\\TrapTracker";													
					fDir = new File(dirPath);
					
					if( !fDir.exists() )
						dirPath = "C:\\Program Files";
				}	
				
				JFileChooser fc = new JFileChooser(dirPath); //$NON-NLS-1$
				fc.setDialogTitle("Please select the executable file for Trap Tracker Console");

				fc.setFileFilter(new ExeFilter(this));

				int nSel = fc.showOpenDialog(this);
				if (nSel != JFileChooser.APPROVE_OPTION)
					return;
				fAppFile = fc.getSelectedFile();
				sAppFile = fAppFile.getPath();
				getApp().setClientProperty("TrapTrackerConsole", sAppFile);
			}
		} catch (NullPointerException e1)
		{
			
			System.out.println(e1.getMessage());
			return;
		}

		Process proc = LaunchProcess(sIPAddress.equals("null") ? sAppFile : sAppFile + " " + sIPAddress);
		if (proc == null)
		{
			MDSCMPGraphApplet.showMessageDialog("Unable to start '" + sAppFile + "'. Please check the filename and path.",
					"Application Launch Error", JOptionPane.ERROR_MESSAGE);
		}
	} 


  void getCurrentCounters()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        MDSCMPGraphApplet.showMessageDialog("You must select a node"
            + "to use this function." , "Error", JOptionPane.ERROR_MESSAGE);
        this.repaint();
        return ;
      }
      if (selNode.mdscmpNode.bSnmpEnabled == false)
      {
        int retval = JOptionPane.showConfirmDialog(mdscmpApp.getGlassPane(), selNode.getText()+ " does not have SNMP " +
            "capability; this function may not work.\n\nContinue?" , 
            "Not valid for this device", JOptionPane.YES_NO_OPTION);
        if (retval == JOptionPane.NO_OPTION)  // the user pressed NO
          return ;
      }
      CMPIfStatsDialog statDialog = new CMPIfStatsDialog(mdscmpApp.getParentFrame(),"Interface Statistics",mdscmpApp.vFrames,selNode.mdscmpNode,this);  
      // The dialog opens only when the first statistics read over SNMP succeeds; otherwise it is
      // disposed unseen.
      boolean bSnmpOk = statDialog.updateStats(-1) ;
      if (bSnmpOk)
        statDialog.show();
      else 
        statDialog.dispose();
      this.repaint();
      return ;
    }
    MDSCMPGraphApplet.showMessageDialog("You must select a node" + "to use this function." , "Error", JOptionPane.ERROR_MESSAGE);
    this.repaint();
  }

  void getRadioStats()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        this.repaint();
        return ;
      }
      if (selNode.mdscmpNode.bSnmpEnabled == false)
      {
        int retval = JOptionPane.showConfirmDialog(mdscmpApp.getGlassPane(), selNode.getText()+ " does not have SNMP " +
            "capability; this function may not work.\n\nContinue?" , 
            "Not valid for this device", JOptionPane.YES_NO_OPTION);
        if (retval == JOptionPane.NO_OPTION)  // the user pressed NO
          return ;
      }
      MDSCMPPerfStatsDlg rStatDlg = new MDSCMPPerfStatsDlg(mdscmpApp.getParentFrame(),"Radio Statistics",mdscmpApp.vFrames,selNode.mdscmpNode,this);  
      // Category 5 opens without a first read. Other categories open only if the read for their
      // category succeeds.
      if (selNode.mdscmpNode.nCategory == 5)
        rStatDlg.show();
      else
      {
        boolean bSnmpOk = rStatDlg.updateStats(selNode.mdscmpNode.nCategory) ;
        if (bSnmpOk)
          rStatDlg.show();
        else 
          rStatDlg.dispose();
      }
      this.repaint();
      return ;
    }
    this.repaint();
  }

  public void availReport()
  {
    //radio avail report 
    CMPAvailDlg statDialog = new CMPAvailDlg(mdscmpApp.getParentFrame(),this,"Availability Report",true);  
    statDialog.show();
    this.repaint();
  }	
  
  void findNewElements()
  {
    MDSCMPNodeDiscoveryDlg discoveryDlg = new MDSCMPNodeDiscoveryDlg(mdscmpApp.getParentFrame(),this,sIpRange,nodesFound);
    showDialog(discoveryDlg);
  }

  void getPerfHistory()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        this.repaint();
        return ;
      }
      CMPPerfHistDlg statDialog = new CMPPerfHistDlg(mdscmpApp.getParentFrame(),"Radio Performance History",selNode.mdscmpNode,this);  
      statDialog.show();
    }
    this.repaint();
  }

  void xparentNWStatusCheck()
  {
    JGoObject obj = getDoc().getObjectAtPos(getSelection().getFirstObjectPos()); //has to be a node
    if (obj instanceof MDSCMPNetNode)
    { 
      MDSCMPNetNode selNode = (MDSCMPNetNode)obj;
      if (selNode == null || selNode.mdscmpNode == null)
      {
        this.repaint();
        return ;
      }
      CMPTranspNWCheckDlg statDialog = new CMPTranspNWCheckDlg(mdscmpApp.getParentFrame(),this,
           "Transparent Radio Network Status Check",selNode,true);  
      statDialog.show();
    }
    this.repaint();
  }

	static Process LaunchProcess(String scmd)
	{
		Process newProc = null ;
		if (scmd == null)
			return null ;
		
		try 
		{
		  // Every started process is recorded, so killProcess can end those still running when the
		  // view exits.
		  newProc = Runtime.getRuntime().exec(scmd) ;
			if (newProc != null)
				listProcesses.add(newProc) ;
		
		} 
		catch (IOException ioe) 
		{
			// A failed start returns null, and callers take that as a missing program.
			System.out.println(ioe.getMessage());
		}	
		return newProc ;		
	
	}

	static void killProcess()
	{
		Process p = null ;
		for (int i=0; i<listProcesses.size(); i++)
		{
			try
			{
				p = (Process)listProcesses.get(i) ;
				// exitValue throws IllegalThreadStateException while a process is still running,
				// so only running processes are destroyed.
				p.exitValue() ;
			}
			catch (IllegalThreadStateException ille)
			{
				try
				{
					p.destroy() ;
				}
				catch (IllegalThreadStateException ille2) {}
			}
		}
		// The list is emptied, so a process is never ended twice.
		listProcesses.clear() ;
	}

	void load()
	{
	  // first check if current map has been saved
		if (save(true) == JOptionPane.CANCEL_OPTION)
			return ;
		
		ByteArrayOutputStream boutStream = null ;
		ObjectOutputStream objStream = null ;
    
    setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
		
		try
		{
			
			MDSCMPLoadMapDlg loadDlg = loadMapFromList() ;// first ask user to select a map
			if (loadDlg == null)    // user hit cancel or created a new map
			{
				setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
				return ;
			}
			
			MDSCommandAttributes attrib = null ;
			boutStream = new ByteArrayOutputStream()  ;
			objStream = new ObjectOutputStream(boutStream) ;
			attrib = new MDSCommandAttributes() ;
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 1 ;
			// a new default map is requested with a map ID of -1
			attrib.nSubCommand = (loadDlg.isNewDefault()) ? -1 : nMapIds[loadDlg.getSelectedIndex()];
			attrib.sIO = new Long(nMapIds[loadDlg.getSelectedIndex()]) ;
			objStream.writeObject(attrib) ;
			objStream.flush() ;
			objStream.close() ;
			ByteArrayInputStream bstreamin =  this.mdscmpApp.getCommandDispatcher().sendRequest(boutStream,
					this.mdscmpApp.getCommandDispatcher().getTopologyPort());
			//bstreamin will have the loaded map in serialized structure - extract the info from it

			if (load(bstreamin) == 1)
			{
				this.setMapName(sListMaps[loadDlg.getSelectedIndex()]);
				bModified = false ; //to detect modifications in the future
				nDefaultMapId = mainMap.nMapID ; //save the loaded map id as the default map id		
				getMapHierarchy(nMapIds[loadDlg.getSelectedIndex()]) ;
			}
			else
				this.mainMap.nMapID = -1 ;  //set map ID to -1 to indicate that it hasn't been loaded correctly
		}
		catch (IOException IOEM)
		{
			MDSCMPGraphApplet.showMessageDialog(IOEM.getMessage(), "Load Map Error", JOptionPane.ERROR_MESSAGE) ;
		}
		// The parent trail is emptied whatever the outcome, so a map picked from the list has no
		// parent to return to.
		lParentMapNames.removeAllElements();
		lParentMapIds.removeAllElements();	
		MDSCMPAppAction.updateAllActions();
    setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	MDSCMPLoadMapDlg loadMapFromList()
	{

		if (bQueryMaps || sListMaps == null)
			getAllMapNames() ;  //force a query of maps
		bQueryMaps = false ;
		MDSCMPLoadMapDlg loadDlg = new MDSCMPLoadMapDlg(mdscmpApp.getParentFrame(),this, sListMaps,true);
		showDialog(loadDlg);
    
			
		if (loadDlg.getReturnValue() || loadDlg.getSelectedIndex()  == -1)
			return null ;  // user pressed Cancel
		// A new map is created on the server and the document is emptied. null is returned so the
		// caller loads nothing from the server.
		if (loadDlg.isNewMap())
		{
		  setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
			MDSMapElement netNew = new MDSMapElement() ;  // create a new map in the server repository
			netNew.nMapID = -1 ; // this is a new request
			netNew.nCommand = 1 ;
			netNew.sDisplayName = loadDlg.getNewMap() ;
			netNew.X = netNew.Y = 500 ;   //set dimension to 500 x 500
			netNew = createMap(netNew) ;
			if (netNew != null)
			{
				mainMap = null ; // release recent mainMap for GC
				mainMap = netNew ;
				this.setMapName(loadDlg.getNewMap());
				this.getDoc().deleteContents();
			}
		  setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
			return null ; 
		}
		return loadDlg ;
	}

	void getAllMapNames()	{ 	getAllMapNames(true) ; }

	void getAllMapNames(boolean bPrintMsg)
	// gets names of all maps currently defined on the server; sListMaps will hold the
	// names
	
	{
		ByteArrayOutputStream boutStream = null ;
		ObjectOutputStream objStream = null ;
    
    setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
			MDSCommandAttributes attrib = null ;
			attrib = new MDSCommandAttributes() ;
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 4 ; // command that returns Map list
			boutStream = new ByteArrayOutputStream()  ;
			objStream = new ObjectOutputStream(boutStream) ;
			objStream.writeObject(attrib) ;
			objStream.flush() ;
			objStream.close() ;
			ByteArrayInputStream bstream =  this.mdscmpApp.getCommandDispatcher().sendRequest(boutStream,
					this.mdscmpApp.getCommandDispatcher().getTopologyPort());
			ObjectInputStream instream = new ObjectInputStream(bstream) ;
			attrib = (MDSCommandAttributes)instream.readObject() ;
			if (attrib.nReturnID == 1)
			{
				// The reply carries the count, then a String[] of names, then a long[] of IDs. The
				// two arrays are parallel and are read in that order.
				int nObjCount = instream.readInt() ;
				sListMaps = new String[nObjCount] ;     
				nMapIds = new long[nObjCount] ;  //parallel array of map ids
				// retrieve the array of maps and the map ids
				Object obj = instream.readObject();
				if (obj instanceof String[])
					sListMaps = (String[])obj ;
				obj = instream.readObject() ;
				if (obj instanceof long[])
					nMapIds = (long []) obj ;

        // now prune the displayed map list with the user's maplist (stored as vector of 
        // ids)
        Vector vListMaps = new Vector();
        Vector vMapIds = new Vector();
        for (int i=0; i<sListMaps.length; i++)
        {
          // Only maps whose ID, as a string, is in the user's map list are kept. For names {A, B,
          // C}, IDs {4, 7, 9} and a user list {"7"}, the result is {B} and {7}.
          if (controller.user.getMapList().contains(Long.toString(nMapIds[i])))
          {
            vListMaps.addElement(sListMaps[i]);
            vMapIds.addElement(Long.toString(nMapIds[i]));
          }
        }
        // transfer our temp vectors-arrays into the original arrays
        sListMaps = new String[vListMaps.size()];
        vListMaps.toArray(sListMaps);
        nMapIds = new long[vMapIds.size()];
        for (int i=0; i<vMapIds.size();i++)
          nMapIds[i] = Long.parseLong((String)vMapIds.get(i));
			}
			else 
			{ // if no maps were found  or other error
				if (bPrintMsg && (attrib.nReturnID == 0 || attrib.sMessage.compareTo("No maps found on MDSServer") == 0))
					MDSCMPGraphApplet.showMessageDialog("No maps are defined for NETview; click \"New Map\" to create one.", "No maps defined", JOptionPane.INFORMATION_MESSAGE) ;
				else
					MDSCMPGraphApplet.showMessageDialog(attrib.sMessage, "List Maps Error", JOptionPane.INFORMATION_MESSAGE) ; 
				// Both arrays become null together. Callers test sListMaps for null to decide
				// whether to query again.
				sListMaps = null ;
				nMapIds = null ;
			}
			instream.close() ;
			bstream.close() ;
		}
		
		catch (ClassNotFoundException CNFE)
		{
			MDSCMPGraphApplet.showMessageDialog(CNFE.getMessage(), "List Maps Error", JOptionPane.ERROR_MESSAGE) ;	
		}
		catch (IOException IOEM)
		{
			MDSCMPGraphApplet.showMessageDialog(IOEM.getMessage(), "List Maps Error", JOptionPane.ERROR_MESSAGE) ;
		}
    
      
    setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * The maximum starts at 0, so a null array, an empty array or {-1, -5} all give 0.
	 */
	long getMaxValue(long [] arrId)
	{
		long nMax = 0 ;
		if (arrId == null)
			return nMax ;

		for (int i=0; i<arrId.length; i++)
		{
			nMax = Math.max(nMax, arrId[i]) ;
		}
		return nMax ;
	}

	void setMapName(String sMapName)
	{
		if (mdscmpApp.getParentFrame() != null)
		  mdscmpApp.getParentFrame().setTitle("MDS NETview for \'" + controller.user.getUserName() + "\'" + 
					" - " + sMapName);
	}

/**
 * Saves current map on the server.  Returns 1 when the map was saved or there was nothing to save,
 * 2 when the user canceled, -1 on error, or the server's return id when the server refused the save.
 */
	int save(boolean bMessage)
	{
		int nRet = 1 ;
		boolean bHierChanged = false ;
		if (mainMap.nMapID == -1) return nRet ;  // if there is no map, return
		// The flag is captured before somethingMoved runs. Only explicit edits, not plain moves,
		// cause the map hierarchy to be fetched again after a successful save.
		bHierChanged = bModified ;
		// the user can also LOCK map; thus, if LOCK is set, then we bypass getting
		// modification from coordinates
		if (!this.mdscmpApp.lockUnlockmap.getState() && somethingMoved())  
			bModified = true ;
		if (!bModified)
		{
			if (!bMessage)
				MDSCMPGraphApplet.showMessageDialog("There are no changes to save on this map", "Map unchanged", JOptionPane.INFORMATION_MESSAGE) ;
			return nRet ;
		}
		if (bMessage)
		{
			int nDRet = JOptionPane.showConfirmDialog(this, "Do you want to save the changes to map " + mainMap.sDisplayName + "?",
				"Confirm Save", JOptionPane.YES_NO_CANCEL_OPTION) ;
			// Answering No returns 1 and leaves bModified set. Callers then go ahead, and the
			// changes are lost when the next map replaces the document.
			if (nDRet ==  JOptionPane.NO_OPTION)
				return nRet ;
			if (nDRet == JOptionPane.CANCEL_OPTION)
				return JOptionPane.CANCEL_OPTION ;
		}
    
    setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
		
		try
		{
			ByteArrayOutputStream bStream = new ByteArrayOutputStream() ;
			ObjectOutputStream objStream = new ObjectOutputStream(bStream) ;
			MDSCommandAttributes attrib = new MDSCommandAttributes() ;
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 2;
			attrib.nSubCommand = 2L ;
			// The server expects the command attributes first and the map objects after them on
			// the same stream.
			objStream.writeObject(attrib) ;   //first object is attributes
			objStream.flush() ;
			// save(ObjectOutputStream) also closes the stream, so the close below acts on a stream
			// that is already closed.
			save(objStream) ;    // now the map
			objStream.close() ;
			ByteArrayInputStream istream = this.mdscmpApp.getCommandDispatcher().sendRequest(bStream,
					this.mdscmpApp.getCommandDispatcher().getTopologyPort());
			ObjectInputStream objInStream = new ObjectInputStream(istream) ;
			MDSCommandAttributes responseObj = (MDSCommandAttributes)objInStream.readObject() ;
			nRet = responseObj.nReturnID ;
			if (responseObj.nReturnID != 1)    // failure
				MDSCMPGraphApplet.showMessageDialog(responseObj.sMessage, "Save Map Error", JOptionPane.ERROR_MESSAGE) ;
			else
			{
				bModified = false ;  // turn off the modification indication
				MDSCMPGraphApplet.showMessageDialog("Map " +  mainMap.sDisplayName + " was saved.",
					"Save Map", JOptionPane.INFORMATION_MESSAGE) ;
				// The server now holds the change, so the cached map list is stale. The deleted
				// objects have been sent, so their list is emptied.
				bQueryMaps = true ;
				vGarbageCollection.removeAllElements() ;
			}
		}
		catch (ClassNotFoundException CNFE)
		{
			MDSCMPGraphApplet.showMessageDialog(CNFE.getMessage(), "Save Map Error", JOptionPane.ERROR_MESSAGE) ;
			nRet = -1 ;	
		}
		catch (IOException IOEM)
		{
			MDSCMPGraphApplet.showMessageDialog(IOEM.getMessage(), "Save Map Error", JOptionPane.ERROR_MESSAGE) ;
			nRet = -1 ;		
		}
		if (nRet == 1 && bHierChanged)
		{
			getMapHierarchy(mainMap.nMapID);   //update this if user added/removed maps
		}
    setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
		return nRet ;
	}

	void saveAs()
	{
		String sName = getInputFromUser("Save As", "Enter new name for " +
			mainMap.sDisplayName + " map:") ;
		if (sName == null || sName.equals(""))
			return ;
		if (bQueryMaps || sListMaps ==  null)
			getAllMapNames(false);  //will force to go to the server if bQueryMaps true
		bQueryMaps =  false ;
    if (sListMaps != null)
    {
      for (int i=0; i<sListMaps.length; i++)
      {
        if (sListMaps[i].equals(sName))
        {
          MDSCMPGraphApplet.showMessageDialog("A map with name " + sName + " already exists on "+
              "MDS NETview server. First delete that map and then try save as again",
              "Save As Error", JOptionPane.ERROR_MESSAGE);
          return ;
        } 
      }
    }
		String sCurrentName = mainMap.sDisplayName ;
		long nMapId = mainMap.nMapID ;
		mainMap.sDisplayName = sName ;
		mainMap.nMapID = -1 ;  // -1 marks a new map, to be created under the name sName
		// A copy made while inside a submap is created as element type 2.
		if (lParentMapIds.size() > 0)
			mainMap.nElementType = 2 ;
		mainMap.nCommand = 1 ;  // for top-level maps, create a new
		// map in the repository
		MDSMapElement eMap = createMap(mainMap) ; //returns reference to the new mainMap
		if (eMap != null)    // no errors
		{
			mainMap = null ; // release recent mainMap for GC
			mainMap = eMap ;
			// .. and commit the map information in the new map; first timestamp it
			Vector nPrevAttributes = modifyMapAttributes(mainMap.nMapID,
					1)  ;
			mainMap.nCommand = 2 ;
			bModified = true ;  // the copy must be sent even when nothing changed
			save(false) ;   // now save the changes
			// save() sets bQueryMaps only when the server accepted the map. This branch therefore
			// runs when the copy was not saved: command 8 is sent for the new ID, and the view
			// goes back to the original name, ID and element commands.
			if (!bQueryMaps)
			{	
				// add to map list
				long lMapId = mainMap.nMapID ;
				MDSCommandAttributes attrib = new  MDSCommandAttributes() ;
				attrib.nCommandID = 8 ;
				attrib.sIO = new Long(lMapId) ;
				attrib.sUser  = controller.user.getUserName();
				attrib.sPassword = controller.user.getPassword();
				attrib = getCommandDispatcher().dispatchCommand(attrib,
						getCommandDispatcher().getTopologyPort());
				mainMap.sDisplayName = sCurrentName ;   //return map names to original so they are set right
				mainMap.nMapID = nMapId ;  //Also reset the map id to the original id, so they match
				modifyMapAttributes(nMapId,nPrevAttributes) ;  //use old attributes
			}
			else
				this.setMapName(sName) ;
		}
		else
		{
			MDSCMPGraphApplet.showMessageDialog("ERROR: Could not save this map as \'" + sName + "\'",
					"SAVE Error",
					JOptionPane.ERROR_MESSAGE);
			mainMap.sDisplayName = sCurrentName ;  //reset to original
			mainMap.nMapID = nMapId  ;  //reset to original 		
		}

	}

    
    /*
    * Populate the graph view with the objects contained in the bytestream.
    *
    * @param  bstream  The input bytestream.
    * @return Server's return ID on success, -1 on failure.
    */
    int load(ByteArrayInputStream bstream)
    {
        int     nResult = -1;  

        try 
        {
            MDSCMPGraphDoc  doc = getDoc();

            // The document and the deleted-object list are cleared before reading, so a failed
            // load leaves an empty view.
            doc.deleteContents();
            vGarbageCollection.removeAllElements();
            
            nResult = loadObjects(bstream, doc);
        }
        catch (IOException e) 
        {
			MDSCMPGraphApplet.showMessageDialog(e.getMessage(), "Map Load -- I/O Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (NullPointerException e)
        {
			MDSCMPGraphApplet.showMessageDialog(e.getMessage(), "Map Load -- Null Pointer Exception", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
			MDSCMPGraphApplet.showMessageDialog(e.getMessage(), "Map Load -- General Exception", JOptionPane.ERROR_MESSAGE);
        }
	    finally 
	    {
	        try {
	            if (bstream != null) {
	                bstream.close();
	            }
	        } catch (Exception ex) {
	        }
	    }
        
        // On a failed load mainMap may still be the previous map, and its backdrop is shown.
        setBackdrop(mainMap.sBackdropFile);
        repaint();
        
        //--- right-angle links without stored flex points take them from the link itself
        for (JGoListPosition  listPos = getDocument().getFirstObjectPos(); listPos != null; 
             listPos = getDocument().getNextObjectPos(listPos)) 
        {
            JGoObject   obj = getDocument().getObjectAtPos(listPos);

            if (obj instanceof MDSCMPLink) 
            {
                MDSCMPLink   conn = (MDSCMPLink)obj;

                if ((conn.getConnectionAttributes().mapAttributes.sFlexPoints == null 
                             ||  conn.getConnectionAttributes().mapAttributes.sFlexPoints.length() == 0) &&
                     conn.getConnectionAttributes().mapAttributes.bRightAngle) 
                {
                    // The link's current flex points are copied into its stored attributes.
                    // Without this, somethingMoved would see every such link as moved and mark it
                    // for update on the first save.
                    conn.getConnectionAttributes().mapAttributes.sFlexPoints = conn.getFlexPoints();
                }
            }
        }                

        return nResult;
    }

    
    /*
    * Store the objects contained in the graph view to a bytestream.
    *
    * @param  bstream  The output bytestream.
    * @return None.
    */
    void save(ObjectOutputStream bstream)
    {
        try 
        {
            storeObjects(bstream);
        }
           catch (Exception x) 
           {
               JOptionPane.showMessageDialog(null, x, "Error saving map", JOptionPane.ERROR_MESSAGE);
           }
           finally
        {
            try {
                if (bstream != null) {
                    bstream.close();
                }
            }
               catch (Exception ex) {}
        }
    }

    
    /*
    * Process the input bytestream and create node and connection objects,
    * adding the objects to the document parameter. 
    *
    * @param  bstream  The input bytestream containing MDSNetworkNode, MDSNetConnection
    *                  and MDSMapElement objects.  The objects will be processed and 
    *                  relevant attributes placed into JGo node and connection input/output
    *                  classes.
    * @param  doc      The current JGo document from which objects contained in this 
    *                  graph view are maintained to which the new objects will be added.
    * @return Server's return ID.
    * @exception IOException On input error.
    * @exception ClassNotFoundException On object deserialization error.
    */
    int loadObjects(ByteArrayInputStream instream, JGoDocument doc) throws IOException, ClassNotFoundException
    {
        ObjectInputStream  istream = new ObjectInputStream(instream);

        MDSCommandAttributes  mdsCommandAttribs = (MDSCommandAttributes)istream.readObject();
        int     nResult = mdsCommandAttribs.nReturnID;
        
        // get users permission here and set in main controller
        if (controller.user.getUserLevel() == -1 &&
               (nResult == 1 || 
                    nResult == -3) )
        {
            controller.user.setUserLevel((int)mdsCommandAttribs.nSubCommand);
        }            
        
        if (nResult != 1) {
            if (mdsCommandAttribs.sMessage.indexOf("Accept timed out") > 0) {
                mdsCommandAttribs.sMessage = "Unable to connect to MDS Server process on " +
                        mdscmpApp.getCommandDispatcher().getServerName() + " -- is it running?";
            }
            MDSCMPGraphApplet.showMessageDialog(mdsCommandAttribs.sMessage, "Load Map ", JOptionPane.INFORMATION_MESSAGE);
            istream.close();
               instream.close();

               // A command 6 reply carries the double-click action in nDbError even when it
               // reports failure, except for results 0 and -5.
               if (mdsCommandAttribs.nCommandID == 6 && 
            		nResult != 0 && 
            		nResult != -5) 
            {
                nDoubleClickActionIndex = mdsCommandAttribs.nDbError;
            }

            return nResult;
        }

        if (mdsCommandAttribs.nCommandID == 6) {
            nDoubleClickActionIndex = mdsCommandAttribs.nDbError;
        }
        
        Object newObj = istream.readObject();
        // Reading stops at a null object or at any IOException, which is how the end of the stream
        // is met. Objects of other types are skipped.
        while (newObj != null) {
            if (newObj instanceof MDSNetworkNode) 
            {
                MDSNetworkNode  node = (MDSNetworkNode)newObj;
                MDSCMPNetNode   netNode = new MDSCMPNetNode();

                if (node.mapAttributes.nElementType == 2) {
                    netNode.initialize(MDSCMPConstants.nSubMap, null, -1);
                }
                else if (node.mapAttributes.nElementType == 8) {
                    netNode.initialize(MDSCMPConstants.nDummy, node.mapAttributes.sIconFile, -1);
                    node.sName = "Network Junction";
                }
                else {
                    netNode.initialize(MDSCMPGraphView.getNodeType(node.nCategory, node.nRole), node.mapAttributes.sIconFile, -1);
                }
                netNode.setSize(stdSize);
                netNode.mdscmpNode = node;
                netNode.setText(netNode.mdscmpNode.mapAttributes.sDisplayName);
                netNode.setLocation(node.mapAttributes.X, node.mapAttributes.Y);
                doc.addObjectAtTail(netNode);
                if (node.mapAttributes.sIconFile != null && node.mapAttributes.sIconFile.length() > 0) {
                    netNode.changeIcon(node.mapAttributes.sIconFile);
                }
            }
            else if (newObj instanceof MDSNetConnection) 
            {                     
                MDSNetConnection  netConnection = (MDSNetConnection)newObj;

                long nFromId = netConnection.nFromId;
                int  nFromType = netConnection.nFromType;
                long nToId = netConnection.nToId;
                int  nToType = netConnection.nToType;

                // A link is tied to nodes already added to the document, so both end nodes must
                // come before the link in the stream. A link with a missing end is dropped without
                // a message.
                MDSCMPNetNode netNodeFrom = getObjectUsingId(doc, nFromType, nFromId);
                MDSCMPNetNode netNodeTo = getObjectUsingId(doc, nToType, nToId);

                if (netNodeFrom != null && netNodeTo != null) // both nodes must exist
                {
                    JGoPort     from = netNodeFrom.getOutputPort();
                    JGoPort     to = netNodeTo.getInputPort();

                    if (netConnection.mapAttributes.sDisplayName == null) {
                        netConnection.mapAttributes.sDisplayName = "";
                    }                        

                    MDSCMPLink  link = new MDSCMPLink(from, to, netConnection);

                    // bNewNode is cleared during the add so newLink does not build a connection
                    // for a link read from the stream.
                    bNewNode = false;
                    doc.addObjectAtTail(link);
                    bNewNode = true;
                }
            }
            else if (newObj instanceof MDSMapElement) 
            {
                // A map element of type 2 describes a submap, so it does not replace the main map.
                // Any other map element becomes mainMap and is marked as a modify.
                if (((MDSMapElement)newObj).nElementType != 2) 
                {
                    mainMap = (MDSMapElement)newObj;
                    mainMap.nCommand = 2;
                }
            }
            try
            {
                newObj = null;
                newObj = istream.readObject();
            } catch (IOException e) { 
                break; 
            }
        }
        istream.close();
        // A freshly loaded map starts unmodified, so only later edits or moves cause a save
        // prompt.
        bModified = false;        
        return nResult;
    }

    
    /*
    * Get the MDSCMPNetNode object corresponding to the equipment ID
    * found in the view's document.
    *
    * @param  doc      The document of the caller; the view's own document is searched.
    * @param  eltType  The activity type of the requested node.
    * @param  nId      The equipment ID of the requested node.
    * @return The requested object on success, null on failure.
    */
    MDSCMPNetNode getObjectUsingId(JGoDocument doc, int eltType, long nId)
    {
        // The search walks this view's own document, not the doc argument.
        for (JGoListPosition  listPos = getDocument().getFirstObjectPos(); listPos != null; 
             listPos = getDocument().getNextObjectPos(listPos)) 
        {
            JGoObject   obj = getDocument().getObjectAtPos(listPos);

            if (obj instanceof MDSCMPNetNode) 
            {
                MDSCMPNetNode  node = (MDSCMPNetNode)obj;

                // A submap node and a device node can share an equipment ID. A submap request
                // matches only a submap node and a device request only a device node, so equipment
                // ID 12 on both finds the right one by type.
                if (node.mdscmpNode.nEquipmentID == nId) 
                {
                	int at = node.getActivityType();
                    if (eltType == at && at == MDSCMPConstants.nSubMap) {
                        return node;
                    }
                    else if (eltType != MDSCMPConstants.nSubMap && at != MDSCMPConstants.nSubMap) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    
    /*
     * Stores the objects contained in the graph view to a bytestream.
     *
     * @param  ostream The output bytestream.
     */
    void storeObjects(ObjectOutputStream ostream) throws IOException
    {
        // store user's map information
        ostream.writeObject(mainMap);
        // The stream holds the map element first, then the objects deleted since the last save or
        // load, then the live nodes and links in document order. The first object is the map
        // element that loadObjects takes as mainMap.
        ostream.flush();

        // objects deleted since last save or load
        writeDeletedObjectsToStream(ostream);
                
        // Write each of the graph view's objects to the stream
        for (JGoListPosition listPos = getDocument().getFirstObjectPos(); listPos != null; 
             listPos = getDocument().getNextObjectPos(listPos)) 
        {
            JGoObject   obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode) 
            {
                // writeObject captures the element as it is at this call, so the stream keeps the
                // add or delete command just set. The command is changed to 2 only afterwards, and
                // that affects only the next save.
                ostream.writeObject(((MDSCMPNetNode)obj).mdscmpNode);
                ostream.flush();
                ((MDSCMPNetNode)obj).mdscmpNode.nCommand = 2;
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand = 2;
            }
            else if (obj instanceof MDSCMPLink) 
            {
                MDSCMPLink   conn = (MDSCMPLink)obj;

                ostream.writeObject(conn.getConnectionAttributes());
                ostream.flush();
                conn.getConnectionAttributes().nCommand = 2;
                conn.getConnectionAttributes().mapAttributes.nCommand = 2;
            }
        }
        // After a save the map element is a modify (2) as well, so a later save updates it in
        // place.
        mainMap.nCommand = 2;
    }

    
    /*
    * Modifies the map attributes for the nodes and links.
    *
    * @param  nMapId      The id of the map to which the nodes and links belong.
    * @param  nAttribute  The attribute for the nodes and links in the map.
    * @return The previous nCommand of the map followed by that of each device in the map.
    */
    Vector modifyMapAttributes(long nMapId, int nAttribute)       
    {
        JGoListPosition listPos = getDocument().getFirstObjectPos();
        JGoObject       obj = null;        
        Vector          vAttributes = new Vector(getDocument().getNumObjects());
        
        // The first entry is the map's own command, followed by one entry per node or link in
        // document order. For a map at 2 holding a node at 1 and a link at 2, the result is [2, 1,
        // 2]. The restoring overload walks the same order.
        vAttributes.add(new Integer(mainMap.nCommand));

        for (; listPos != null; listPos = getDocument().getNextObjectPos(listPos)) 
        {
            obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode) 
            {
                vAttributes.add(new Integer(((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand));
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nMapID = nMapId;
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand = nAttribute;
            }
            else if (obj instanceof MDSCMPLink) 
            {
                vAttributes.add(new Integer(((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand));
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nMapID = nMapId;
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand = nAttribute;
            }
        }
        return vAttributes;
    }


    /*
    * Sets the map attributes for the nodes and links.
    *
    * @param  nMapId      The id of the map to which the nodes and links belong.
    * @param  nAttribute  The attributes for the nodes and links in the map.
    */
    void modifyMapAttributes(long nMapId, Vector nAttribute)
    {
        JGoListPosition listPos = getDocument().getFirstObjectPos();
        JGoObject       obj = null; 
        // Index 0 holds the map's own command, so the per-object values start at 1.
        int             i = 1;

        while (listPos != null)
        {
            obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode) 
            {
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nCommand = ((Integer)nAttribute.get(i)).intValue();
                ((MDSCMPNetNode)obj).mdscmpNode.mapAttributes.nMapID = nMapId;
                ++i;
            }
            else if (obj instanceof MDSCMPLink) 
            {
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nCommand = ((Integer)nAttribute.get(i)).intValue();
                ((MDSCMPLink)obj).getConnectionAttributes().mapAttributes.nMapID = nMapId;
                ++i;
            }
            listPos = getDocument().getNextObjectPos(listPos);
            // The walk stops once every saved value has been used, so a document with more objects
            // than saved entries keeps its current values on the rest.
            if (i >= nAttribute.size()) {
                break;
            }        
        }
        mainMap.nCommand = ((Integer)nAttribute.get(0)).intValue();
    }


    /*
    * Writes the deleted objects to the stream
    *
    * @param  ostream The output bytestream.
    */
    void writeDeletedObjectsToStream(ObjectOutputStream ostream) throws IOException
    {
        Object  obj;
        
        int nSize = vGarbageCollection.size();
        for (int i = 0; i < nSize; i++) 
        {
            obj = vGarbageCollection.get(i);
            ostream.writeObject(obj);
            ostream.flush();
        }
    }
        
    
    
    //-----------------------------------------------------------------------------
    //               METHODS OVERRIDDEN FROM JGoView SUBCLASSES
    //-----------------------------------------------------------------------------

    /*
    * Handles a Drag and Drop action for this view.  Dropped nodes are snapped,
    * selected and given their network attributes; nodes without attributes
    * are removed again.
    * 
    * @param e The event that occured on the graph view which resulted in the drop.
    */
    public void drop(DropTargetDropEvent e)
    {
        JGoCopyEnvironment env = getDocument().createDefaultCopyEnvironment();

        getDocument().startTransaction();
        // Nothing is dropped onto a locked map. A refused drop ends the transaction with false.
        if (getDocument().isModifiable() && doDrop(e, env)) 
        {
            Iterator i = env.values().iterator();
            while (i.hasNext()) 
            {
                Object  o = i.next();
                if (o instanceof MDSCMPNetNode) 
                {
                    MDSCMPNetNode  anode = (MDSCMPNetNode)o;                        
                    // Link types from the palette are removed; only device and map nodes can be
                    // dropped.
                    if (anode.getActivityType() > MDSCMPConstants.nNetElementMax) 
                    {
                        getDocument().removeObject(anode);
                        continue;
                    }
                    anode.resetEditability();
                    snapObject(anode);
                    selectObject(anode);
                    getNetworkNodeAttributes(anode);
                    if (anode.mdscmpNode != null)
                    {
                        anode.setText(anode.mdscmpNode.mapAttributes.sDisplayName);
                        anode.mdscmpNode.mapAttributes.X = anode.getLeft();
                        anode.mdscmpNode.mapAttributes.Y = anode.getTop();
                        anode.mdscmpNode.mapAttributes.nMapID = mainMap.nMapID;
                        anode.mdscmpNode.mapAttributes.nCommand = 1;
                        getSelection().toggleSelection(anode);
                        bModified = true;
                    }
                    else {
                        // A node whose attributes were not obtained, because of a cancel or an
                        // error, is taken out again.
                        getDocument().removeObject(anode);
                    }
                }
            }
            
            getDocument().endTransaction("Drop"); 
        }
        else
        {
            e.rejectDrop();
            getDocument().endTransaction(false);
        }
    }


    /*
    * Fills in the default attributes of the node's underlying network node
    * from its label and activity type.
    *
    * @param node The node to initialize.
    */
    void initMDSCMPNode(MDSCMPNetNode node)
    {
        node.mdscmpNode.sName = node.getLabel().getText();
        node.mdscmpNode.mapAttributes.sDisplayName = node.getLabel().getText();
        node.mdscmpNode.sIPAddress = "";
        node.mdscmpNode.sMACAddress = "";
        node.mdscmpNode.sAdministrativeState = "";
        node.mdscmpNode.sOperatingState = "";
        node.mdscmpNode.nRole = 0;

        switch (node.getActivityType())
        {
            case 0:
                node.mdscmpNode.sModel = MDSConstants.sModels[0];
                break;
            case 1:
                node.mdscmpNode.sModel = MDSConstants.sModels[1];
                break;
            case 2:
                node.mdscmpNode.sModel = MDSConstants.sModels[2];
                node.mdscmpNode.nRole = 5;
                break;
            case 3:
                node.mdscmpNode.sModel = MDSConstants.sModels[2];
                node.mdscmpNode.nRole = 1;
                break;
            case 4:
                node.mdscmpNode.sModel = MDSConstants.sModels[3];
                break;
            case 6:
                node.mdscmpNode.sModel = MDSConstants.sModels[4];
                break;
            case 7:
                node.mdscmpNode.sModel = MDSConstants.sModels[5];
                break;
            case 9:
                node.mdscmpNode.sModel = MDSConstants.sModels[6];
                break;
            default:
                break;
        }
    }


    //--- Intercept keystrokes, fix up delete key
    public void onKeyEvent(KeyEvent evt)
    {
        int   t = evt.getKeyCode();
        if (t == KeyEvent.VK_DELETE) 
        {         // On Delete key...
            if (getDocument().isModifiable()) {
                deleteSelection();
            }

        } else if (t == KeyEvent.VK_HOME) {
            setViewPosition(0, 0);

        } else if (t == KeyEvent.VK_RIGHT) {
            if (getDocument().isModifiable()) {
                // Arrow keys move the selection one grid step, 10 units as set in initialize, and
                // only while the map is unlocked.
                doMoveSelection(0, getGridWidth(), 0, 3);
            }

        } else if (t == KeyEvent.VK_LEFT) {
            if (getDocument().isModifiable()) {
                doMoveSelection(0, -getGridWidth(), 0, 3);
            }

        } else if (t == KeyEvent.VK_DOWN) {
            if (getDocument().isModifiable()) {
                doMoveSelection(0, 0, getGridHeight(), 3);
            }

        } else if (t == KeyEvent.VK_UP) {
            if (getDocument().isModifiable()) {
                doMoveSelection(0, 0, -getGridHeight(), 3);
            }

        } else if (t == KeyEvent.VK_ESCAPE) 
        {                     // On Escape key...
            getSelection().clearSelection();
        
        } else {
            // perform default processing for any other key
            super.onKeyEvent(evt);
        }
    }


    //--- Refresh the state of all actions on the relevant view changes
    public void viewChanged(JGoViewEvent e)
    {
        switch (e.getHint()) 
        {
            case 1:
            case 5:
            case 6:
            case 8:
                MDSCMPAppAction.updateAllActions();
                break;
            default:
                break;
        }
    }
  

    //--- When a link is added also create underlying MDSNetConnection
    public void newLink(JGoPort from, JGoPort to)
    {
        // Links added by code clear bNewNode first. Only user-drawn links get a connection here.
        if (!bNewNode) {
            return;
        }

        MDSCMPNetNode  nodeParentFrom = (MDSCMPNetNode)from.getParent();
        MDSCMPNetNode  nodeParentTo = (MDSCMPNetNode)to.getParent();
        MDSNetConnection  connection = null;
        JGoSelection sel = mdscmpApp.getPalette().getSelection(); // get typeID from selection in palette
        JGoListPosition  listPos = sel.getFirstObjectPos();
        MDSCMPNetNode  node = null;

        if (listPos == null) 
        { // nothing was selected from palette, so do nothing
            return;
        }
        else
        {
            node = (MDSCMPNetNode)sel.getObjectAtPos(listPos);
            // Only palette items above nNetElementMax are link types, and only they create a
            // connection.
            if (node.getActivityType() > MDSCMPConstants.nNetElementMax) 
            {
                if (nodeParentFrom != null && nodeParentFrom.mdscmpNode != null) 
                {
                    connection = new MDSNetConnection();
                    connection.nFromId = nodeParentFrom.mdscmpNode.nEquipmentID;
                    connection.nFromType = nodeParentFrom.getActivityType();
                    if (nodeParentTo != null && nodeParentTo.mdscmpNode != null) 
                    {
                        connection.nToId = nodeParentTo.mdscmpNode.nEquipmentID;
                        connection.nToType = nodeParentTo.getActivityType();
                        connection.sName = nodeParentFrom.mdscmpNode.sName + "-" + nodeParentTo.mdscmpNode.sName;
                        connection.sProtocol = "";
                        connection.nConnectionType = node.getActivityType();
                        connection = getNetworkConnection(connection);
                        if (connection == null) {
                            return;
                        }
                                        
                        MDSCMPLink  link = new MDSCMPLink(from, to, connection);
                        connection.mapAttributes.nMapID = mainMap.nMapID;
                        if (connection.mapAttributes.nCommand != 2) {
                            connection.mapAttributes.nCommand = 1;
                        }
                        link.setAttributes();
                        getDocument().addObjectAtTail(link);
                        bModified = true;
                        getDocument().endTransaction(true);
                    }
                }
            }
        }
    }

    public void showDialog(Dialog dlg)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = dlg.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // The dialog is centred using a size clipped to the screen. A 400x300 dialog on 1024x768
        // goes to (312, 234). The dialog itself is not resized.
        dlg.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
        dlg.show();
    }

    static String getInputFromUser(String sTitle, String sLabel)
    {
        String   sParameter = "";

        JFrame  frame = new JFrame();
        frame.setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
        // A throwaway frame gives the input dialog the application icon. Cancel returns null.
        sParameter = JOptionPane.showInputDialog(frame, sLabel, sTitle, JOptionPane.PLAIN_MESSAGE);
        frame.dispose();
        frame = null;
        
        return sParameter;
    }
	
	/**
	 * True if any net node on this map already has exactly this IP address; the match is
	 * case-sensitive and needs sIp non-null.
	 */
	boolean ipAddressExists (String sIp)
	{
		MDSCMPGraphDoc doc = getDoc();

		JGoListPosition listPos = doc.getFirstObjectPos();
		JGoObject obj = null;

		for (; listPos != null; listPos = doc.getNextObjectPos(listPos))
		{
			obj = doc.getObjectAtPos(listPos);
			if (obj instanceof MDSCMPNetNode)
			{
				if (((MDSCMPNetNode)(obj)).mdscmpNode != null && 
						sIp.equals(((MDSCMPNetNode) obj).mdscmpNode.sIPAddress))
				{
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the display name of the submap node (activity type 5) whose equipment ID is
	 * submapID, or null if this map has none.
	 */
	String submapExists(long submapID)
	{
		MDSCMPGraphDoc doc = getDoc();
		JGoListPosition listPos = doc.getFirstObjectPos();
		JGoObject obj = null;
		for(; listPos != null; listPos = doc.getNextObjectPos(listPos))
		{
			obj = doc.getObjectAtPos(listPos);
			if(obj instanceof MDSCMPNetNode)
			{
				MDSCMPNetNode nn = (MDSCMPNetNode) obj;
				if(nn.mdscmpNode != null && nn.getActivityType() == MDSCMPConstants.nSubMap)
				{
					if(nn.mdscmpNode.nEquipmentID == submapID)
						return nn.mdscmpNode.mapAttributes.sDisplayName;
				}
			}
		}
		return null;
	}
	
	MDSNetworkNode [] getGateways()
	{
		int i=0;
		Vector gwVector = new Vector();
		MDSNetworkNode gwNode = null;
		for (JGoListPosition listPos = getDoc().getFirstObjectPos(); listPos != null;
		listPos = getDoc().getNextObjectPos(listPos))
		{
			JGoObject obj = getDoc().getObjectAtPos(listPos);
			
			if (obj instanceof MDSCMPNetNode)  
			{
				if (((MDSCMPNetNode)(obj)).mdscmpNode != null)
				{
					gwNode = ((MDSCMPNetNode)(obj)).mdscmpNode;
					if (gwNode != null)
					{
						String gwAddr = gwNode.sIPAddress;
						
						if (gwNode.nCategory == 5)
							gwAddr = gwAddr.split(":")[0];  // the part before ':', if any
						else if (gwNode.nCategory != 7)
							continue;

						String readComm = gwNode.sReadCommunity;
						// An empty or missing read community falls back to "public".
						if (readComm == null || readComm.length() == 0)
							readComm = "public";
						
						// The gateway entry is a fresh node that holds only the address and the
						// read community.
						gwNode = new MDSNetworkNode();
						gwNode.sIPAddress = gwAddr;
						gwNode.sReadCommunity = readComm;
						
			            //check for duplication in the vector
						for (i=0; i<gwVector.size() && 
								!((MDSNetworkNode)gwVector.elementAt(i)).sIPAddress.equalsIgnoreCase(
									gwNode.sIPAddress); i++)
						{
						}
						// The loop above ran to the end only when no entry had the same address,
						// ignoring case, so only then is the entry added.
						if (i == gwVector.size())
							gwVector.addElement(gwNode);
					}
				}
			}
		}


		MDSNetworkNode [] gwList = new MDSNetworkNode[gwVector.size()];
		for (i=0; i<gwVector.size(); i++)
			gwList[i] = (MDSNetworkNode)gwVector.get(i);
		
		return gwList;
	}
	
	/**
	 * Returns 0 for "Yes", 1 for "No", and JOptionPane.CLOSED_OPTION when the dialog is closed.
	 */
	int showConfirmDialog(String sMessage, String sTitle)
	{
		Object[] Options = {"Yes", "No"};
		

		JFrame frame = new JFrame();
		frame.setIconImage(MDSCMPConstants.nIconMicrowave.getImage());
		return JOptionPane.showOptionDialog(frame,
				sMessage,
				sTitle,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,  //do not use a custom Icon
				Options,  //the titles of buttons
				Options[0]); //default button title
	}	
	
	/**
	 * Fills node.mdscmpNode for a node dropped from the palette; leaving it null means nothing is
	 * added.
	 */
	void getNetworkNodeAttributes(MDSCMPNetNode node)
	{
		if (node == null)
			return;
		
		int nActivityType = node.getActivityType();

		if (nActivityType == MDSCMPConstants.nSubMap) //submap
		{
			MDSMapElement eMap = getSubMapNode();

			if (eMap == null)
				return;
			node.mdscmpNode = new MDSNetworkNode();
			node.mdscmpNode.nEquipmentID = eMap.nMapID;
			node.mdscmpNode.sName = eMap.sDisplayName;

			// The chosen map's ID has been saved as the node's equipment ID above; the element's
			// own map ID is then set to the main map that holds it.
			eMap.nMapID = mainMap.nMapID;
			node.mdscmpNode.mapAttributes = eMap;
			return;  
		}
		else if (nActivityType == MDSCMPConstants.nDummy) //network junction node
		{
			MDSMapElement meDummy = new MDSMapElement();
			meDummy.X = 25;
			meDummy.Y = 25;
			meDummy.nElementType = 8; 
			meDummy.nCommand = 1;
			meDummy.nMapID = mainMap.nMapID;
			
			meDummy.sDisplayName = JOptionPane.showInputDialog(this, "Please enter a name for this Network Junction Node", "Node Label", JOptionPane.QUESTION_MESSAGE);
			
  		    // A cancelled name dialog returns null and aborts before anything is sent to the
  		    // server.
  		    if (meDummy.sDisplayName == null)
  		    	return;
  		    
			MDSCommandAttributes attrib = new MDSCommandAttributes();
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 18;
			attrib.sIO = meDummy;
			
			attrib = mdscmpApp.getCommandDispatcher().
					dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getTopologyPort());
			
			if (attrib.nReturnID != 1)
			{
				mdscmpApp.showMessageDialog(attrib.sMessage, "Error in creating Network Junction node", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			node.mdscmpNode = new MDSNetworkNode();
			meDummy = (MDSMapElement) attrib.sIO;
			// The server answers with the stored element; its map ID becomes the junction's
			// equipment ID, then is replaced with the main map's ID.
			node.mdscmpNode.nEquipmentID = meDummy.nMapID;
			meDummy.nMapID = mainMap.nMapID;
			node.mdscmpNode.sName = "Network Junction";
			node.mdscmpNode.mapAttributes = meDummy;
			
			return;
		}

		try
		{
			CMPNewNodeDlg dlg = new CMPNewNodeDlg(mdscmpApp.getParentFrame(), this, "New node address", nActivityType == MDSCMPConstants.nLegacy);
			dlg.show();
			String sIPAddress = dlg.getAddress();
			String sReadComm = dlg.getCommunity();
			if (sIPAddress == null || sIPAddress.equals(""))
				return;

			if (sReadComm == null || sReadComm.equals(""))
				sReadComm = "public";

			if (ipAddressExists (sIPAddress))
			{
				mdscmpApp.showMessageDialog(sIPAddress + " is already on this map." , "Duplicate IP Address.", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			int i = 0;
			int nDotCount = 0;
			int nColon = 0;
			int nLen = sIPAddress.length();
			long legacyUnitID = 0;
			int networkID = 0;

			boolean bDot = false;
			boolean bColon = false;

			//validate a dotted address with an optional :NetID:unitID suffix
			for (; i<nLen; i++)
			{
				// The address may hold only digits, dots and colons; any other character stops the
				// scan early, so i < nLen afterwards marks the address as invalid.
				if (!Character.isDigit(sIPAddress.charAt(i)) && sIPAddress.charAt(i) != '.' && sIPAddress.charAt(i) != ':')
					break;
				else if (sIPAddress.charAt(i) == '.')
				{
					nDotCount++;  
					// A dot may not lead, trail or follow another dot. For "10..1.2" the second
					// dot breaks with i < nLen.
					if (i == 0 || i == nLen - 1 || bDot)  
						break;

					bDot = true;
				}
				else
				{
					bDot = false;
					if (sIPAddress.charAt(i) == ':')
					{
						nColon++;
						if (sIPAddress.length() > i + 1)
						{
							try
							{
								if (nColon == 1)
								{
								    // The first colon needs a later colon at least two places on,
								    // so the NetID between them has at least one digit; ":1" with
								    // no second colon, or "::", stops the scan.
								    if (sIPAddress.lastIndexOf(':') <= (i + 1))
								        break;

                                    networkID = Integer.parseInt(sIPAddress.substring(i + 1, sIPAddress.lastIndexOf(':')));
								}
								else
								{
									if (nColon == 2)
										legacyUnitID = Integer.parseInt(sIPAddress.substring(i + 1));
								}
							}
							catch (NumberFormatException nfe)
							{
								break;
							}
						}
						if (i == 0 || i == nLen - 1 || bColon)
							break;

						bColon = true;
					}
					else
						bColon = false;
				}
			}

			if (!(i < nLen || nDotCount != 3 || (nColon != 0 && nColon != 2)))
			{
				//check whether the node exists in the database
				node.mdscmpNode = restoreNode(sIPAddress);
				if (node.mdscmpNode != null)
				{
					if (!verifyRoleModel(nActivityType, node.mdscmpNode.nCategory, node.mdscmpNode.nRole))
					{
						String sModel = getGenericModelString(node.mdscmpNode.nCategory, node.mdscmpNode.nRole);
						mdscmpApp.showMessageDialog("The equipment with IP address =" + sIPAddress + 
								" is " + sModel + ". You have to select and drag " + sModel + " from the palette.", 
								"Incorrect selection", JOptionPane.INFORMATION_MESSAGE);
						node.mdscmpNode = null;
					}
					
					return;
				}

				//if the node doesn't exist in the database, then try to get its info from the net

				MDSCommandAttributes attrib = new MDSCommandAttributes();
				attrib.sUser = controller.user.getUserName();
				attrib.sPassword = controller.user.getPassword();
				attrib.nCommandID = 44;
				// The discovery sub-command carries a quarter of the dispatcher time-out; a
				// time-out of 20 gives 5.
				attrib.nSubCommand = Math.round(mdscmpApp.getCommandDispatcher().getTimeOut() / 4);
				attrib.nReturnID = 1;
				attrib.nDbError = 0;
				attrib.sReadCommunity = sReadComm;
				attrib.sIO = sIPAddress;

				setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));
				attrib = mdscmpApp.getCommandDispatcher().
						dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getNodeDiscoveryPort());
				setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
				
				if (attrib.nReturnID == 1)
				{
					// A node found on the net that does not match the dragged palette item is
					// rejected outright when it answered SNMP; otherwise the user may still keep
					// it as the dragged type.
					node.mdscmpNode = (MDSNetworkNode) attrib.sIO;
					if (!verifyRoleModel(nActivityType, node.mdscmpNode.nCategory, node.mdscmpNode.nRole))
					{
						if (node.mdscmpNode.bSnmpEnabled)
						{
							String sModel = getGenericModelString(node.mdscmpNode.nCategory, node.mdscmpNode.nRole);
							mdscmpApp.showMessageDialog("The equipment with IP address =" + sIPAddress + 
									" is " + sModel + ". You have to select and drag " + sModel + " from the palette.", 
									"Incorrect selection", JOptionPane.INFORMATION_MESSAGE);
							node.mdscmpNode = null;
							return;
						}
						else
						{
							String sMessage = "The system was found, but has been identified as Generic IP-only because it does\n";
							sMessage += "not respond to SNMP. Possible reasons:\n    - Node is not an MDS Radio;\n";
							sMessage += "    - Radio has SNMP disabled;\n    - Radio is not licensed for NETview;\n    - SNMP READ community is incorrect\n\n";
							sMessage += "Add this node anyway?";
							// showConfirmDialog returns 1 for the second button, "No".
							if (showConfirmDialog(sMessage, "Community string correct?") == 1)
							{
								node.mdscmpNode = null;
								return;
							}
							else
							{
								// A node kept as the dragged type has its category, role, model
								// and SNMP flag taken from the palette type, not from discovery.
								node.mdscmpNode.nCategory = getCategory(nActivityType);
								setRoleModel(nActivityType, node.mdscmpNode);
								node.mdscmpNode.bSnmpEnabled = getSnmpEnabled(node.mdscmpNode.nCategory);
							}
						}
					}

					if (node.mdscmpNode.mapAttributes == null)
					{
						node.mdscmpNode.mapAttributes = new MDSMapElement();
						node.mdscmpNode.mapAttributes.nElementType = 0;
					}
					
					if (node.mdscmpNode.sName == null || node.mdscmpNode.sName.length() == 0)
						node.mdscmpNode.sName = node.getText();
					
					node.mdscmpNode.bKeepAlivePoll = getKeepAlive(node.mdscmpNode.nCategory);

					node.mdscmpNode.mapAttributes.sDisplayName = node.mdscmpNode.sName;
					// Map attributes always point at the main map, whatever the discovery
					// returned.
					node.mdscmpNode.mapAttributes.nMapID = mainMap.nMapID;
					node.mdscmpNode.mapAttributes.nCommand = 1;
					node.mdscmpNode.nCommand = 2;
					return;
				}
				else if (attrib.nReturnID == -1 || 
						 attrib.nReturnID == -10 || 
						 attrib.nReturnID == -3 || 
						 attrib.nReturnID == -14)
				{
 					mdscmpApp.showMessageDialog(attrib.sMessage, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				//the node was not found; offer to add it anyway
				int nReturnVal = showConfirmDialog(attrib.sMessage +
						" \n Do you want to create it anyway?", "New Node");

				// Only "Yes" (0) creates the node; "No" or closing the dialog leaves
				// node.mdscmpNode unchanged and returns.
				if (nReturnVal == 0)
				{
					if (node.mdscmpNode == null)
						node.mdscmpNode = new MDSNetworkNode();
					
					// node.mdscmpNode may hold a freshly built MDSNetworkNode here, so this line
					// needs its constructor to give mapAttributes a value.
					node.mdscmpNode.mapAttributes.nCommand = 1;
					node.mdscmpNode.nCommand = 1;
					node.mdscmpNode.sIPAddress = sIPAddress;
					node.mdscmpNode.sReadCommunity = sReadComm;
					node.mdscmpNode.nCategory = getCategory(nActivityType);
					setRoleModel(nActivityType, node.mdscmpNode);
					node.mdscmpNode.bSnmpEnabled = getSnmpEnabled(node.mdscmpNode.nCategory);
					node.mdscmpNode.bKeepAlivePoll = getKeepAlive(node.mdscmpNode.nCategory);

					// For category 5 the unit ID from the ":NetID:unitID" suffix names the node,
					// e.g. "Transparent 17"; it stays 0 when the address had no suffix.
					if (node.mdscmpNode.nCategory == 5)
					{
						node.mdscmpNode.lUnitId = legacyUnitID;
						node.mdscmpNode.sName = "Transparent " + String.valueOf(legacyUnitID);
						node.mdscmpNode.mapAttributes.sDisplayName = node.mdscmpNode.sName;
					}
					else
					{
						node.mdscmpNode.sName = node.getText();
						node.mdscmpNode.mapAttributes.sDisplayName = node.getText();
					}

					MDSCMPAttributesDlg attrDlg = showProperties(node, true);

					// bRet set means the dialog was cancelled.
					if (attrDlg.bRet) //Cancel
					{
						node.mdscmpNode = null;
						mdscmpApp.showMessageDialog("User canceled the operation; the new node will NOT be added",
								"Action canceled!", JOptionPane.WARNING_MESSAGE);
						return;
					}

					node.mdscmpNode = attrDlg.node.mdscmpNode;
					String sDisplayName = node.mdscmpNode.mapAttributes.sDisplayName;

					attrib.sUser = controller.user.getUserName();
					attrib.sPassword = controller.user.getPassword();
					attrib.nCommandID = 5;
					attrib.nSubCommand = 1;
					attrib.sIO = node.mdscmpNode;

					attrib = mdscmpApp.getCommandDispatcher().
							dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getTopologyPort());

					// Result 1 and result 2, which comes with a warning, both return the new
					// equipment ID as a Long in sIO. Any other result drops the node.
					if (attrib.nReturnID == 1)
					{
						node.mdscmpNode.nCommand = 2;
						node.mdscmpNode.mapAttributes.nCommand = 1;
						node.mdscmpNode.mapAttributes = new MDSMapElement();
						// On success the topology service sends back the new equipment ID as a
						// Long in sIO.
						node.mdscmpNode.nEquipmentID = ((Long) attrib.sIO).longValue();
						node.mdscmpNode.mapAttributes.sDisplayName = sDisplayName;
						return;
					}
					else if (attrib.nReturnID == 2)
					{
						mdscmpApp.showMessageDialog(attrib.sMessage, "New Node Warning", JOptionPane.INFORMATION_MESSAGE);

						node.mdscmpNode.mapAttributes = new MDSMapElement();
						node.mdscmpNode.nEquipmentID = ((Long) attrib.sIO).longValue();
						node.mdscmpNode.mapAttributes.sDisplayName = sDisplayName;
						node.mdscmpNode.nCommand = 2;
						node.mdscmpNode.mapAttributes.nCommand = 1;
					}
					else
					{
						node.mdscmpNode = null;
						mdscmpApp.showMessageDialog(attrib.sMessage, "New Node Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				else
					return;
			}
			else
			{
				mdscmpApp.showMessageDialog("IP address must be in a decimal dotted string such as 255.255.255.255[:NetID:unitID]",
						"Bad address format", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
			node.mdscmpNode = null;
		}
	}

	MDSMapElement getSubMapNode()
	{
		// The map list is fetched again when a refresh is flagged or it has never been loaded.
		if (bQueryMaps || sListMaps == null)
		{
			getAllMapNames();
			bQueryMaps = false;
		}

		MDSCMPLoadMapDlg dlg = new MDSCMPLoadMapDlg(mdscmpApp.getParentFrame(), this, sListMaps, false);
		showDialog(dlg);

		// A true return value or no selection means the dialog was cancelled.
		if (dlg.getReturnValue() || dlg.getSelectedIndex() == -1)
			return null;

		MDSMapElement map = null;

		{
			map = new MDSMapElement();
			map.X = 25;
			map.Y = 25;
			map.nElementType = 2;

			if (dlg.isNewMap())
			{
				map.nMapID =  -1; //map not yet in the database
				map.nElementType = 2;
				map.nCommand = 1;
				map.sDisplayName = dlg.getNewMap();
				map = createMap(map);
			}
			else
			{
				// nMapIds and sListMaps are parallel arrays indexed by the dialog selection.
				map.nMapID = nMapIds[dlg.getSelectedIndex()];
				map.sDisplayName = sListMaps[dlg.getSelectedIndex()];

				// Linking a map into itself or one of its ancestors would make the submap tree
				// cyclic.
				if (checkNewMapExists(map.nMapID) || mainMap.nMapID == map.nMapID)
				{
					mdscmpApp.showMessageDialog(map.sDisplayName + " is either the main map or one of its parent maps. A map may not be its own parent/ancestor.", 
							"Submap Error", JOptionPane.ERROR_MESSAGE);
					map = null;
					return null;
				}
				else
				{
					String sCurrName = null;
					if ((sCurrName = submapExists(map.nMapID)) != null)
					{
						String warnMsg = "Submap " + map.sDisplayName + " is already on this map";
						if (!(sCurrName.equalsIgnoreCase(map.sDisplayName)))
							warnMsg += " with name '" + sCurrName + "'";
						
						mdscmpApp.showMessageDialog(warnMsg, 
								"Submap Error", JOptionPane.ERROR_MESSAGE);
						map = null;
						return null;
					}
				}

				map.nCommand = 1;
			}

			map.nElementType = 2;

			//ask user if (s)he wants to use default name
			int retval = JOptionPane.NO_OPTION;
			// The offer is made only when the map already has a name.
			if (map.sDisplayName != null && !map.sDisplayName.equals(""))
				retval = JOptionPane.showConfirmDialog(mdscmpApp.getGlassPane(), "Use '" + map.sDisplayName + "' as the submap's display name?",
						"Use default name", JOptionPane.YES_NO_OPTION);

			// Also reached when there is no default name, since retval starts as NO_OPTION; an
			// empty reply keeps the current name.
			if (retval == JOptionPane.NO_OPTION)
			{
				String sName = getInputFromUser("New Submap", "Enter name for the submap node in this map :");

				if (!(sName == null || sName.equals("")))
					map.sDisplayName = sName;
			}

			return map;
		}
	}

	/**
	 * Builds the submap element for a GateNET or eNET cloud. A map with the
	 * same name is reused if it exists, otherwise a new map is created.
	 * 
	 * @param sIPAddr
	 *            IP address of the node
	 * @param isGNET
	 *            true for a GateNET node, false for an eNET node
	 * @param selNet
	 *            selected network, used in the GateNET map name when above 0
	 * @return <CODE>MDSMapElement</CODE>, or null if the map is an ancestor
	 *         or is already on this map
	 */
	MDSMapElement getGateNETSubMapNode(String sIPAddr, boolean isGNET, int selNet){
		// The name and id lists are fetched once and reused until bQueryMaps is set again, so a
		// map created elsewhere since the last fetch is not seen.
		if(bQueryMaps || sListMaps == null) {
			getAllMapNames(false);
			bQueryMaps = false;
		}

		MDSMapElement map = new MDSMapElement();

		map.X = 25;
		map.Y = 25;

		String suffix = "-cloud";
		if(selNet > 0){
			suffix = "-Net" + Integer.toString(selNet);
		}
		
		if(  isGNET )
			map.sDisplayName = "GateNET-" + sIPAddr + suffix ;
		else
			map.sDisplayName = "eNET-" + sIPAddr + "-cloud";
		// An id of -1 means no existing map matched the name, and the map is then created below.
		map.nMapID = -1L;
		map.nElementType = 2;

		// search through all the maps to see that a map with this name already exists
		if(sListMaps!=null){
			// The names are compared ignoring case. sListMaps and nMapIds are parallel arrays, so
			// index ii must refer to the same map in both.
			for(int ii=0;ii<sListMaps.length;ii++){
				if(sListMaps[ii].equalsIgnoreCase(map.sDisplayName)){
					map.nMapID = nMapIds[ii];
					break;
				}
			}
		}

		// check to see that we now have a map ready to send to the server
		// either by creating a new map (if there is no match found in the list)
		// or making sure that we will not duplicate maps
		if(map.nMapID < 0){
			map.nCommand = 1;
			map = createMap(map);
		}
		// check to see if this is a duplicate map or ancestor
		else{
			// A map may not be placed inside itself or inside any of its ancestors, which are
			// tracked in lParentMapIds.
			if(checkNewMapExists(map.nMapID) || mainMap.nMapID == map.nMapID ){
				MDSCMPGraphApplet.showMessageDialog(map.sDisplayName + " is either the main map or one of its parent maps. " +
														"A map may not be its own parent/ancestor.",
													"Submap Error",JOptionPane.ERROR_MESSAGE);
				map=null;
				return null;
			}

			String sCurrName=null;
			if((sCurrName = submapExists(map.nMapID))!=null){
				String warnMsg = "Submap "+map.sDisplayName+" is already on this map";
				if(!sCurrName.equalsIgnoreCase(map.sDisplayName))
					warnMsg += "with name '"+sCurrName+"'";
				MDSCMPGraphApplet.showMessageDialog(warnMsg,
													"Submap Error",JOptionPane.ERROR_MESSAGE);
				map=null;
				return null;
			}
			map.nCommand = 1;
		}
		// common command for all types of creations; a map the server refused to create is null.
		if (map != null)
			map.nElementType = 2;
		return map;
	}

	/**
	 * check to see if the map to get a submap from is already among the parents
	 * 
	 * @param nId
	 *            submap id to check
	 * @return boolean
	 */
	boolean checkNewMapExists(long nId) {
		
		// The list holds Long values. The cast in the loop fails if any other type is stored in
		// it.
		if( lParentMapIds.size()==0)
			return false;

		for (int ii = 0; ii < lParentMapIds.size(); ii++) {
			if (((Long) lParentMapIds.get(ii)).longValue() == nId)
				return true;
		}
		return false;
	}

	/**
	 * Gets the connection attributes between two nodes. A connection found in
	 * the garbage collection is restored and returned. Otherwise the topology
	 * server is queried and the returned connection is given a command flag of
	 * 1 in its <CODE>mapAttributes</CODE>.
	 * <p>
	 * Returns null if the node ids are not valid, the user cancels, or the
	 * server reports an error.
	 * 
	 * @param conn
	 *            connection to test
	 * @return MDSNetConnection
	 */
	MDSNetConnection getNetworkConnection(MDSNetConnection conn) {
		// perform sanity check
		if ((conn.nFromId <= 0) || (conn.nToId <= 0))
			return null;

		// check to see if the connection is waiting in the garbage collection
		int nConnectionType = conn.nConnectionType;
		// restoreLink removes a matching connection from the garbage collection; it goes back there
		// when the user declines the type change or the dialog.
		MDSNetConnection netConn = restoreLink(conn.nFromId, conn.nToId, conn.nFromType, conn.nToType);

		if (netConn != null) {
			// Accepting the new type changes it on the shared connection, which affects every map
			// that uses it.
			if (nConnectionType != netConn.nConnectionType) {
				String sMsg = getConnectionString(netConn.nConnectionType) + " connection exists between the two nodes. Do you want to " +
								"change the connection type to " +
								getConnectionString(nConnectionType) + "? " + "\n Warning: If you " +
								"choose yes, it will change " +
								"this connection's type on all the maps.";

				int nReturnVal = showConfirmDialog(sMsg, "Connection Type Error");
				if (nReturnVal != JOptionPane.YES_OPTION) {
					vGarbageCollection.add(netConn);
					return null;
				}
				
				netConn.nConnectionType = nConnectionType;
			}

			MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.getParentFrame(), netConn, true);
			showDialog(dlg);
			// A true bRet is treated as a cancel, and null is returned.
			if(dlg.bRet) {
				vGarbageCollection.add(netConn);
				return null;
			}
			if(dlg.isModified())
				bModified=true;
			// A connection taken back from the deleted list exists on the server, so it is sent as
			// a modify.
			netConn.nCommand = 2;
			netConn.mapAttributes.nCommand = 2;
			
			return netConn;
		}

		
		try {
			MDSCommandAttributes attrib = new MDSCommandAttributes();
			attrib.sUser = controller.user.getUserName();
			attrib.sPassword = controller.user.getPassword();
			attrib.nCommandID = 3;
			attrib.nSubCommand = 3L;
			attrib.sIO = conn;
			attrib = mdscmpApp.getCommandDispatcher().dispatchCommand(attrib, mdscmpApp.getCommandDispatcher().getTopologyPort() );

			// conn is cleared so that an error reply or an exception leaves the method returning
			// null.
			conn = null;
			if (attrib.nReturnID == 1) {
				conn = (MDSNetConnection) attrib.sIO;
				// connection type 27 is a wireless link
				if( conn.nConnectionType == MDSCMPConstants.nAirLink)
					conn.mapAttributes.sDisplayName = "Air"; 
				else
					conn.mapAttributes.sDisplayName = "LAN"; 

				if (nConnectionType != conn.nConnectionType) {
					String sMsg = getConnectionString(conn.nConnectionType) + " connection exists between the two nodes. Do you want to " +
									"change the connection type to " +getConnectionString(nConnectionType) + "? " 
									+ 
									"\n Warning: If you choose yes, it will change this connection's type on all the " +
									"maps.";
					int nReturnVal = showConfirmDialog(sMsg, "Connection Type Error");
					if (nReturnVal != JOptionPane.YES_OPTION)
						return null;
					conn.nConnectionType = nConnectionType;
				}
				MDSCMPConnectionDlg dlg = new MDSCMPConnectionDlg(mdscmpApp.getParentFrame(), conn, true);
				showDialog(dlg);
				if(dlg.bRet)
					return null;
				if(dlg.isModified())
					bModified=true;
				// A command of 1 marks the connection as new on this map. The delete paths skip
				// objects with command 1, so they are never put in the garbage collection.
				conn.mapAttributes.nCommand = 1;
			}
			else
				MDSCMPGraphApplet.showMessageDialog(attrib.sMessage, "Connection Error",
													JOptionPane.ERROR_MESSAGE);

		} catch (Exception e) {
			System.out.println(e);
		}
		return conn;
	}

	/**
	 * Determines if between a node type and category along with the role must
	 * all match. If so it returns true else false.
	 * 
	 * @param nNodeType
	 *            node type
	 * @param nCategory
	 *            node category
	 * @param nRole
	 *            node role
	 * @return boolean
	 */
	boolean verifyRoleModel(int nNodeType, int nCategory, int nRole) {
		// categories up to 1 match when they equal the node type
		if ((nCategory <= 1)
				&& (nCategory == nNodeType))
			return true;

		if (nCategory == 2) {
			if (((nNodeType == 2) && (nRole == 5))
					|| ((nNodeType == 3)
													&&(nRole!=5)
													&& (nRole!=0) ))
				return true;
		}

		if ((nCategory == 3)
				&& (nNodeType == 4))
			return true;
		if ((nCategory == 4)
				&& (nNodeType == 6))
			return true;
		if ((nCategory == 5)
				&& (nNodeType == 7))
			return true;
		if ((nCategory == 6)
				&& (nNodeType == 9))
			return true;
		if ((nCategory == 7)
				&& (nNodeType == 10))
			return true;
		if ((nCategory == 8)
				&& (nNodeType == 11))
			return true;
		if ((nCategory == 9)
				&& (nNodeType == 12))
			return true;
		// For category 10 only node type 13 passes.
		if ((nCategory == 10)
				&& (nNodeType == 13))
			return true;

		return false;
	}

	/**
	 * Determines if the node type is consistent with the model and role. If so,
	 * it returns true. If not it returns false.
	 * 
	 * @param nNodeType
	 *            node Type
	 * @param sModel
	 *            model of the node
	 * @param nRole
	 *            role of the node
	 * @return boolean
	 */
	boolean verifyRoleModel(int nNodeType, String sModel, int nRole) {
		switch (nNodeType) {
			case 0:
				if (sModel.equals(MDSConstants.sModels[0]))
					return true;
				break;
			case 1:
				// Type 1 is the only type matched by prefix, and only against the lower-cased
				// model. A model stored in mixed case does not match here.
				if (sModel.startsWith(MDSConstants.sModels[1].toLowerCase()))
					return true;
				break;
			case 2:
				if (sModel.equals(MDSConstants.sModels[2])
						&& (nRole == 5))
					return true;
				// Node type 2 and type 3 share model index 2. Only the role separates them: type 2
				// needs role 5, and type 3 needs a role that is neither 0 nor 5.
				break;
			case 3:
				if (sModel.equals(MDSConstants.sModels[2])
						&& (nRole != 0)
						&& (nRole != 5))
					return true;
				break;
			case 4:
				if (sModel.equals(MDSConstants.sModels[3]))
					return true;
				break;
			case 6:
				if (sModel.equals(MDSConstants.sModels[4]))
					return true;
				break;
			case 7:
				if (sModel.equals(MDSConstants.sModels[5]))
					return true;
				break;
			case 9:
				if (sModel.equals(MDSConstants.sModels[6]))
					return true;
				break;
			case 10:
				if (sModel.equals(MDSConstants.sModels[7]))
					return true;
				break;
			case 11:
				if (sModel.equals(MDSConstants.sModels[8]))
					return true;
				break;
			case 12:
				if (sModel.equals(MDSConstants.sModels[9]))
					return true;
				break;
			case 13:
				if (sModel.equals(MDSConstants.sModels[10]))
					return true;
				break;
		}

		return false;
	}

	/**
	 * Given a model string and a node role, returns the type value.
	 * @param sModel node model
	 * @param nRole node role
	 * @return node type
	 */
	public static int getNodeType(String sModel, int nRole) {
		// The first model with an equal name decides the type, and the comparison is
		// case-sensitive.
		for (int ii = 0; ii < MDSConstants.sModels.length; ii++) {
			if (sModel.equals(MDSConstants.sModels[ii])) {
				// Index 10 splits on role: role 5 gives 13, role 4 gives 15, and any other role
				// gives 14.
				switch (ii) {
					case 0:
						return 0;
					case 1:
						return 1;
					case 2:
						return (nRole == 5) ? 2
								: 3;
					case 3:
						return 4;
					case 4:
						return 6;
					case 5:
						return 7;
					case 6:
						return 9;
					case 7:
						return 10;
					case 8:
						return 11;
					case 9:
						return 12;
					case 10:
						if( nRole == 5 )
							return 13;
						else if( nRole == 4 )
							return 15;
						else
							return 14;
						
				}
			}
		}
		
		// 0 is also what model index 0 yields, so an unknown model cannot be told apart from type
		// 0.
		return 0;
	}


	/**
	 * Returns the node type for the appropriate category corresponding to Node type
	 * @param nCategory node category
	 * @param nRole node role
	 * @return node type
	 */
	public static int getNodeType(int nCategory, int nRole) {
		switch (nCategory) {
			case 1:
				return 1;
			case 2:
				// Category 2 with role 5 gives type 2, and with role 1 gives type 3.
				return (nRole == 5) ? 2
						: 3;
			case 3:
				return 4;
			case 4:
				return 6;
			case 5:
				return 7;
			case 6:
				return 9;
			case 7:
				return 10;
			case 8:
				return 11;
			case 9:
				return 12;
			case 10:
				if( nRole == 5)
					return 13;
				else if( nRole == 4 )
					return 15;
				else
					return 14;			
		}
		// Category 0 and any unknown category both give 0.
		return 0;
	}

	/**
	 * Sets a valid model and role based on the input type (nNodeEnum) and activity.
	 * This is needed because there may be two possible Node types indicated by
	 * a single model. For example a Master and HUB are indicated as both hubs.
	 * 
	 * @param nActivityType
	 *            NodeType enumeration
	 * @param node
	 *            to set the model on
	 */
	void setRoleModel(int nActivityType, MDSNetworkNode node) {
		// The defaults of role 0 and model index 0 stay in place for any activity type without a
		// case, such as 5 or 8.
		node.nRole = 0;
		node.sModel = MDSConstants.sModels[0];

		// set to the first model found of the matching type
		switch (nActivityType){
			case 0:
				node.sModel = MDSConstants.sModels[0];
				break;
			case 1:
				node.sModel = MDSConstants.sModels[1];
				break;
			case 2:
				node.nRole = 5;
				node.sModel = MDSConstants.sModels[2];
				break;
			case 3:
				node.sModel = MDSConstants.sModels[2];
				// Role 1 is neither 0 nor 5, so verifyRoleModel accepts the pair as type 3.
				node.nRole = 1;
				break;
			case 4:
				node.sModel = MDSConstants.sModels[3];
				break;
			case 6:
				node.sModel = MDSConstants.sModels[4];
				break;
			case 7:
				node.sModel = MDSConstants.sModels[5];
				break;
			case 9:
				node.sModel = MDSConstants.sModels[6];
				break;
			case 10:
				node.sModel = MDSConstants.sModels[7];
				break;
			case 11:
				node.sModel = MDSConstants.sModels[8];
				break;
			case 12:
				node.sModel = MDSConstants.sModels[9];
				break;
			case 13:
			case 14:
			case 15:
				// Types 13, 14 and 15 share one model; getNodeType tells them apart by role.
				node.sModel = MDSConstants.sModels[10];
				if (nActivityType == 13)
					node.nRole = 5;
				else if (nActivityType == 15)
					node.nRole = 4;
				break;
		}
	}

    
	/**
	 * Deletes the selected objects. Nodes and connections are marked with the
	 * chosen delete type and sent to the garbage collection, together with the
	 * connectors linked to deleted nodes. Submaps and RF network nodes ask for
	 * a confirmation; other objects ask for a PARTIAL or FULL delete.
	 */
	public void deleteSelection() {
		JGoSelection sel = getSelection();
		JGoListPosition listPos = sel.getFirstObjectPos();
		JGoObject Obj = null;
		Vector vDelTypes = new Vector(); // the answers; nothing is flagged until all are given
		
		// The first pass only asks questions. Any No or cancel returns before any object is
		// flagged or removed.
		while (listPos != null) {
			Obj = sel.getObjectAtPos(listPos);
			// Objects with no prompt of their own, namely submaps, use delete type 4.
			int delType = 4;
			
			// Check to see if this node is a submap
			if ( (Obj instanceof MDSCMPNetNode) && 
				(((MDSCMPNetNode) Obj).mdscmpNode.mapAttributes.nElementType == 2)) 
			{
				// Answering NO stops before anything in the selection is flagged or deleted.
				if(JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane(),
											  "Remove this submap?","Confirm delete",
											  JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
					return;
			}
			else if ( Obj instanceof MDSCMPNetNode &&
					 	  ((MDSCMPNetNode) Obj).mdscmpNode.mapAttributes.nElementType == 8) {
					if(JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane(),
							  "Remove this node?","Confirm delete",
							  JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
						return;
					// Element type 8 always uses delete type 6. deleteLinks stores 6 as 0 on the
					// attached links.
					delType = 6;
			}
			else {
				// create a dialogue asking user if this is to be a PARTIAL or FULL delete
				CMPConfirmDelete confDlg = new CMPConfirmDelete(mdscmpApp.getParentFrame(),
																		"PARTIAL or FULL Delete?",
																		true);
				confDlg.show();
				// get the users choice
				delType = CMPConfirmDelete.delChoice;
				repaint();
			}
			
			// 0 means the delete was cancelled
			if(delType == 0) 
				return;
			vDelTypes.add(Integer.valueOf(delType));
			listPos = sel.getNextObjectPos(listPos);
		}

		listPos = sel.getFirstObjectPos();
		// vDelTypes was filled in this same selection order, so entry i belongs to the object at
		// this position.
		for (int i = 0; listPos != null; i++) {
			Obj = sel.getObjectAtPos(listPos);
			int delType = ((Integer) vDelTypes.get(i)).intValue();
			if (Obj instanceof MDSCMPNetNode) {
				MDSCMPNetNode node = (MDSCMPNetNode) Obj;
				// Objects with command 1 were added in this session and never saved, so they are
				// removed without a delete flag.
				if (node.mdscmpNode.mapAttributes.nCommand != 1) {
					node.mdscmpNode.nCommand = delType;
					node.mdscmpNode.mapAttributes.nCommand = delType;
					
					// add this node to the garbage collection list
					vGarbageCollection.add(node.mdscmpNode);
					bModified = true;
				}
				// unlinks the node from all the connectors
				deleteLinks(node.getInputPort(),delType);
				deleteLinks(node.getOutputPort(),delType);

			} else if (Obj instanceof MDSCMPLink) {
				
				MDSCMPLink link = (MDSCMPLink) Obj;
				if (link.getConnectionAttributes().mapAttributes.nCommand != 1) {
					link.getConnectionAttributes().nCommand = delType;
					link.getConnectionAttributes().mapAttributes.nCommand = delType;
					vGarbageCollection.add(link.getConnectionAttributes());
					bModified = true;
				}
			}
			listPos = sel.getNextObjectPos(listPos);
		}

		// The JGo objects are removed only after every object has been flagged, because the loop
		// walks the live selection.
		super.deleteSelection();//Delete all JGo objects in selection
	}

	
	
	/**
	 * Marks the links of the JGoPort with the delete flag and adds them to the
	 * garbage collection.
	 * 
	 * @param port
	 *            object from which to remove elements
	 * @param delFlag
	 *            delete type; 6 is stored as 0 on the links
	 */
	void deleteLinks(JGoPort port, int delFlag) {
		// Links of an element type 8 node get delete flag 0, not 6.
		if(delFlag == 6) delFlag = 0;
		
		JGoListPosition listPos = port.getFirstLinkPos();
		MDSCMPLink link = null;
		
		while (listPos != null) {
			// Every link on the port must be an MDSCMPLink, or the cast fails.
			link = (MDSCMPLink) port.getLinkAtPos(listPos);
			if (link.getConnectionAttributes().mapAttributes.nCommand != 1) {
				link.getConnectionAttributes().nCommand = delFlag;
				link.getConnectionAttributes().mapAttributes.nCommand = delFlag;
				vGarbageCollection.add(link.getConnectionAttributes());
			}
			listPos = port.getNextLinkPos(listPos);
		}
	}

	
	
	/**
	 * This method is used to remove a node from the garbage collection. It
	 * searches the garbage collection for a <CODE>MDSNetworkNode</CODE>
	 * corresponding to sIPAddress. If the node is found it returns it.
	 * 
	 * @param sIPAddress
	 *            IP address of the node to restore
	 * @return MDSNetworkNode
	 */
	MDSNetworkNode restoreNode(String sIPAddress) {
		int nSize = vGarbageCollection.size();
		MDSNetworkNode node = null;

		// The loop stops at the first match, so removing by index while looping is safe. Command 2
		// marks the node as restored.
		for (int ii = 0; ii < nSize; ii++) {
			if ((vGarbageCollection.get(ii) instanceof MDSNetworkNode)
					&& ((MDSNetworkNode) vGarbageCollection.get(ii)).sIPAddress.equals(sIPAddress)) {
				node = (MDSNetworkNode) vGarbageCollection.get(ii);
				vGarbageCollection.remove(ii);
				node.nCommand = 2;
				node.mapAttributes.nCommand = 2;
				break;
			}
		}

		return node;
	}

	/**
	 * Searches the garbage collection for a <CODE>MDSNetConnection</CODE>
	 * object corresponding to nFromId, nToId, nFromType and nToType. If found,
	 * it is removed from the garbage collection and returned, else null is
	 * returned.
	 * 
	 * @param nFromId
	 *            from id of the link
	 * @param nToId
	 *            to id of the link
	 * @return MDSNetConnection
	 */
	MDSNetConnection restoreLink(long nFromId, long nToId, byte nFromType, byte nToType) {
		int nSize = vGarbageCollection.size();
		MDSNetConnection conn = null;
		MDSNetConnection connTemp = null;
		
		for (int ii = 0; ii < nSize; ii++) {
			if ((vGarbageCollection.get(ii) instanceof MDSNetConnection)) {
				connTemp = (MDSNetConnection) vGarbageCollection.get(ii);
				if ((connTemp.nFromId == nFromId) && (connTemp.nToId == nToId)
						&& (connTemp.nFromType == nFromType) && (connTemp.nToType == nToType)) {
					// The match needs both ends and both types in the same direction, so a link
					// stored from B to A does not match a request from A to B.
					vGarbageCollection.remove(ii);
					conn = connTemp;
					return conn;
				}
			}
		}
		
		return conn;
	}

	/**
	 * Based on the node type return the appropriate category.
	 * 
	 * @param nNode node type
	 * @return node category
	 */
	int getCategory(int nNode) {
		// This is the inverse of getNodeType(int,int). Types 0, 5 and 8 and any unknown type give
		// category 0.
		switch (nNode) {
			case 1:
				return 1;
			case 2:
			case 3:
				return 2;
			case 4:
				return 3;
			case 6:
				return 4;
			case 7:
				return 5;
			case 9:
				return 6;
			case 10:
				return 7;
			case 11:
				return 8;
			case 12:
				return 9;
			case 13:
			case 14:
			case 15:
				return 10;
		}
		return 0;
	}

	/**
	 * Based on the node category determines if SNMP polling
	 * should be enabled.
	 * 
	 * @param nCategory node category
	 * @return boolean 
	 */
	boolean getSnmpEnabled(int nCategory) {
		// Only categories 1 to 10 poll over SNMP. Category 0 never does.
		switch (nCategory) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				return true;
		}
		return false;
	}

	/**
	 * This is to indicate whether the MDScollector needs to poll the node for
	 * keep alives
	 * 
	 * @param nCategory node category
	 * @return boolean
	 */
	boolean getKeepAlive(int nCategory) {
		// Only categories 1 to 4, 7 and 10 are polled for keep alives.
		switch (nCategory) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			case 10:
				return true;
		}

		return false;
	}

	/**
	 * Load an existing submap.
	 * 
	 * @param node a submap node stored as a <CODE>MDSNetworkNode</CODE>.
	 */
	void loadSubMap(MDSNetworkNode node) {
		if(node==null) 
			return;

		// check for user groups
		controller.getUser().loadUserGroups();
		controller.getUser().loadMapList();
		// The map list holds equipment ids as strings, so the id is converted with Long.toString
		// before the lookup.
		if(controller.user.getMapList().contains(Long.toString(node.nEquipmentID))){

			setCursorImmediately(new Cursor(java.awt.Cursor.WAIT_CURSOR));
			try {
				// The current map must be saved before it is replaced. Any result other than 1
				// cancels the load.
				if(save(true)!=1){
					setCursorImmediately(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
					return;
				}
	
				MDSCommandAttributes attrib=null;
				// The current map's id and name are captured before load() replaces mainMap, so
				// they can be pushed as the parent.
				Long lMap = new Long(mainMap.nMapID);
				String sName = mainMap.sDisplayName;
	
				// setup the stream
				ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
				ObjectOutputStream objStream = new ObjectOutputStream(boutStream);
	
				attrib = new MDSCommandAttributes();
				attrib.sUser = controller.user.getUserName();
				attrib.sPassword = controller.user.getPassword();
				attrib.nCommandID = 1;
				attrib.nSubCommand = 2L;
				attrib.sIO = new Long(node.nEquipmentID);
	
				// send command and data object
				objStream.writeObject(attrib);
				objStream.flush();
				objStream.close();
	
				ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher().sendRequest(
																							boutStream, mdscmpApp.getCommandDispatcher().getTopologyPort());
				setCursorImmediately(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	
				if(load(bstreamin)==1) {
					// With no parents the title is "current - sub". Otherwise it is prefixed with
					// the root map name, which is the first entry in lParentMapNames.
					if(lParentMapIds.size()==0)
						setMapName(sName+" - "+mainMap.sDisplayName);
					else if(lParentMapIds.size()>=1)
						setMapName((String)lParentMapNames.get(0)+": "+sName+" - "+mainMap.sDisplayName);
					// remember the parent map
					lParentMapNames.add(sName);
					// The names and ids are appended together, so the two lists stay in step.
					lParentMapIds.add(lMap);
					// update all actions
					MDSCMPAppAction.updateAllActions();
				}
	
				refreshAlarmLevels(1);
				refreshRSSIValues();
				// The update time is set 60 seconds in the past, while the initial value is 120
				// seconds in the past. This places the next periodic refresh relative to this
				// reload.
				lPreviousUpdateTime = System.currentTimeMillis()-UPDATEDELAY;
			}
			catch( IOException e ) {
				MDSCMPGraphApplet.showMessageDialog( e.getMessage(),
													 "Load Sub Map Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			MDSCMPGraphApplet.showMessageDialog(
					"You do not have permission to access this submap.",
					"Map Permission Error!",
					JOptionPane.ERROR_MESSAGE );
		}
	}

    /** if the top-level map had a parent-map, load that parent map into this view */
    void loadParentMap()
    {
        if (lParentMapIds.size() == 0)
        {
            return;
        }
        String sCurrentMapName = mainMap.sDisplayName;
        long lCurrentMapId = mainMap.nMapID;

        setCursorImmediately(new Cursor(Cursor.WAIT_CURSOR));

        try
        {
            // As in loadSubMap, the current map must be saved or declined before the parent
            // replaces it.
            if (save(true) != 1)
            {
                setCursorImmediately(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            // The last entry is the nearest parent. Both lists drop it only after a successful
            // load.
            long lDaddy = ((Long) lParentMapIds.get(lParentMapIds.size() - 1)).longValue();
            if (loadMapByID(lDaddy, false) == 1)
            {
                // The title is built with the parent trail as it stood before the pop. Names
                // [Root] give "Root". [Root, Mid] give "Root - Mid". [Root, A, B] give "Root: A -
                // B", matching loadSubMap's format.
                if (lParentMapIds.size() <= 1)
                {
                    setMapName(mainMap.sDisplayName);
                }
                else if (lParentMapIds.size() == 2)
                {
                    setMapName((String) lParentMapNames.get(0) +
                        " - " + mainMap.sDisplayName);
                }
                else
                {
                    setMapName((String) lParentMapNames.get(0) +
                        ": " + (String) lParentMapNames.get(lParentMapNames.size() - 2) + " - " +
                        mainMap.sDisplayName);
                }
                lParentMapNames.remove(lParentMapNames.size() - 1);
                lParentMapIds.remove(lParentMapIds.size() - 1);

                MDSCMPAppAction.updateAllActions();
            }
            refreshAlarmLevels(1);
            refreshRSSIValues();
            lPreviousUpdateTime = System.currentTimeMillis() - UPDATEDELAY;
        }
        catch (IOException e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "Load Parent Map Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (ClassNotFoundException e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "Load Parent Map -- Class Not Found", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * loads a map with a given ID. Could be used to load a map from within one MAP-VIEW
     * to another.
     * @param mapID Long id of the MAP we need to load
     * @param makeDefault if set to <b>true</b> this map will become default map
     * @return result of load(); 1 if everything went OK
     * @throws java.io.IOException
     * @throws java.lang.ClassNotFoundException
     */
    private int loadMapByID(long mapID, boolean makeDefault) throws java.io.IOException,
        java.lang.ClassNotFoundException
    {
        java.io.ByteArrayOutputStream boutStream = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream objStream = new java.io.ObjectOutputStream(boutStream);
        com.MelriFen.MDS.MDSCommandAttributes attrib =
            new com.MelriFen.MDS.MDSCommandAttributes();

        attrib.sUser = controller.user.getUserName();
        attrib.sPassword = controller.user.getPassword();
        attrib.nCommandID = 1;
        // -1 asks the server to make the map the default, and 0 loads it as is.
        attrib.nSubCommand = (makeDefault ? -1 : 0);
        attrib.sIO = new Long(mapID);

        objStream.writeObject(attrib);
        objStream.flush();
        objStream.close();

        java.io.ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher().sendRequest(
            boutStream, mdscmpApp.getCommandDispatcher().getTopologyPort());
        return (load(bstreamin));
    }

    /**
     * if the primary selection is a node of a map type, its submap is loaded into this view
     */
    void gotoSubmap()
    {
        JGoObject obj = getSelection().getPrimarySelection();
        if (obj != null && obj instanceof MDSCMPNetNode)
        {
            MDSCMPNetNode node = (MDSCMPNetNode) obj;
            if (node.getActivityType() == MDSCMPConstants.nSubMap)
            {
                loadSubMap(node.mdscmpNode);
            }
        }
    }

    /** returns <b>true</b> if any of the elements were moved since last map saving
     * returns <b>false</b> otherwise;
     * if some of the map-objects were moved since last save we change the
     * command-id for this object to 2 (unless it is 1), so that this object gets written to the
     * database;<br>
     * this function tests for TOP/LEFT attributes of a map element and the list of flex-points
     * for connections; negative coordinates are reset to 0
     */
    private boolean somethingMoved()
    {
        boolean bMoved = false;
        for (JGoListPosition listPos = getDocument().getFirstObjectPos(); listPos != null;
            listPos = getDocument().getNextObjectPos(listPos))
        {
            JGoObject obj = getDocument().getObjectAtPos(listPos);
            if (obj instanceof MDSCMPNetNode)
            {
                MDSCMPNetNode node = (MDSCMPNetNode) obj;
                //if something MOVED we change the command-id
                if (node.getLeft() != node.mdscmpNode.mapAttributes.X ||
                    node.getTop() != node.mdscmpNode.mapAttributes.Y)
                {
                    node.mdscmpNode.mapAttributes.X = node.getLeft();
                    node.mdscmpNode.mapAttributes.Y = node.getTop();
                    if (node.mdscmpNode.mapAttributes.nCommand != 1)
                    {
                        node.mdscmpNode.mapAttributes.nCommand = 2;
                    }
                    bMoved = true;
                }
                // Negative coordinates are stored as 0, and the node is then marked for update
                // even if it did not move.
                if (node.mdscmpNode.mapAttributes.X < 0 || node.mdscmpNode.mapAttributes.Y < 0)
                {
                    if (node.mdscmpNode.mapAttributes.X < 0)
                    {
                        node.mdscmpNode.mapAttributes.X = 0;
                    }
                    if (node.mdscmpNode.mapAttributes.Y < 0)
                    {
                        node.mdscmpNode.mapAttributes.Y = 0;
                    }
                    if (node.mdscmpNode.mapAttributes.nCommand != 1)
                    {
                        node.mdscmpNode.mapAttributes.nCommand = 2;
                    }
                    bMoved = true;
                }
            }
            else if (obj instanceof MDSCMPLink)
            {
                MDSCMPLink conn = (MDSCMPLink) obj;
                String sFP = conn.getFlexPoints();
                // Flex points are compared ignoring case, and a differing list replaces the stored
                // one.
                if (!sFP.equalsIgnoreCase(conn.getConnectionAttributes().mapAttributes.sFlexPoints))
                {
                    conn.getConnectionAttributes().mapAttributes.sFlexPoints = sFP;
                    if (conn.getConnectionAttributes().mapAttributes.nCommand != 1)
                    {
                        conn.getConnectionAttributes().mapAttributes.nCommand = 2;
                    }
                    bMoved = true;
                }
            }
        }
        return bMoved;
    }

    /** saves the current map (unless the user cancels), clears the document
     * and kills the process */
    void exit()
    {
        // save returns JOptionPane.CANCEL_OPTION (2) when the user cancels, and only that stops
        // the exit.
        if (save(true) == 2)
        {
            return;
        }
        getDoc().deleteContents();
        this.killProcess();
    }

    /**
     * retrieve a name of connection type, i.e.:<br>
     * <small>if nType == 27 then "Wireless Link" string will be returned;</small>
     * @param nType constant that indicates connection type (26 wired, 27 wireless);
     * @return returns a name of a given connection type, or null for any other type
     */
    String getConnectionString(int nType)
    {
        if (nType == MDSCMPConstants.nCableLink)
        {
            return "Wired Link";
        }
        else if (nType == MDSCMPConstants.nAirLink)
        {
            return "Wireless Link";
        }
        else
        {
            return null;
        }
    }

    /**
     * return host name of a network device, looked up by its address;
     * if the resolved name contains ".com", only the part before the first dot is returned
     * @param sAddress network address of the device
     * @return host name of the device, or the given address if the look-up fails
     */
    String getHostName(String sAddress)
    {
        try
        {
            InetAddress inetAddr = InetAddress.getByName(sAddress);
            String sName = inetAddr.getHostName(); ;
            // A resolved name containing ".com" keeps only its first label, so
            // "radio1.example.com" gives "radio1". Other names are returned whole.
            int nIndex = sName.indexOf(".com");
            if (nIndex != -1)
            {
                sName = sName.substring(0, sName.indexOf("."));
            }
            return sName;
        }
        catch (java.net.UnknownHostException e)
        {
            return sAddress;
        }
    }

    /**
     * method returns a name of the mdsNode type in human readable form
     * @param nCategory category that the node belongs to
     * @param nRole role of the node within its category
     * @return returns human-readable description of this generic model
     */
    String getGenericModelString(int nCategory, int nRole)
    {
        if (nCategory == 1)
        {
            return "LEDR Radio";
        }
        else if (nCategory == 2)
        {
            if (nRole == 5)
            {
                return "iNet Access Point";
            }
            else
            {
                return "iNet Remote";
            }
        }
        else if (nCategory == 3)
        {
            return "Broadband";
        }
        else if (nCategory == 4)
        {
            return "Proxy Gateway";
        }
        // Category 0, 6 and above, and any unknown category read as "Generic IP".
        if (nCategory == 5)
        {
            return "MDS Transparent Radio";
        }
        else
        {
            return "Generic IP";
        }
    }

    /**
     * <B>setAlarmLevel()</B> method updates status of the network object -- coloring object
     * according to it's current alarm level
     * @param ipAddr network address of the node that has colored alarm
     * @param severity alarm severity
     * @param clearFlag set this flag to <b>TRUE</b> if it is needed to clear alarm for this device
     * @param sTrapDetails string that indicates the reason of this alarm
     * @param bRefresh set if this function should read the alarm states again
     */
    public void setAlarmLevel(String ipAddr, int severity, boolean clearFlag, String sTrapDetails, boolean bRefresh)
    {
        if (ipAddr == null || ipAddr.length() < 7) return;
        System.out.println("New trap for node " + ipAddr +
            "; severity is " + Integer.toString(severity) +
            ", clearFlag is " + (clearFlag ? "TRUE" : "FALSE"));

        if (vMapHierarchy != null)
        {
            // Entry 0 is the root map. The other entries lose their changed flag, so
            // refreshAlarmLevels(2) repaints only what this trap changes.
            for (int i = 1; i < vMapHierarchy.size(); i++)
            {
                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = false;
            }
        }

        boolean almStateChanged = false;
        if (bRefresh)
        {
            System.out.println("Refresh flag is SET -- getting alarm states.");
            MDSHierarchyNode[] alm = refreshAlarmStates(ipAddr);
            if (alm != null && alm.length > 0)
            {

                for (int i = 0; i < alm.length; i++)
                {
                    String radio = alm[i].sIpAddress;

                    if (radio != null && radio.length() >= 7)
                    {
                        for (int j = 0; j < vMapHierarchy.size(); j++)
                        {
                            MDSHierarchyNode currHn = (MDSHierarchyNode) vMapHierarchy.elementAt(j);
                            if (currHn.sIpAddress.compareToIgnoreCase(radio) == 0)
                            {
                                currHn.RSSI = alm[i].RSSI;
                                if (currHn.nAlarmState != alm[i].nAlarmState)
                                {
                                    currHn.nAlarmState = alm[i].nAlarmState;
                                    almStateChanged = true;
                                    currHn.bChanged = true;
                                    if (currHn.nAlarmState >= 0x00010000)
                                    {
                                        currHn.nSeverity = 4;
                                        currHn.sTrapDetails = "This transparent radio is reporting a MAJOR alarm condition; click 'Show Alarm State' for details.";
                                    }
                                    else
                                    {
                                        currHn.nSeverity = 1;
                                        currHn.sTrapDetails = "This transparent radio is reporting a MINOR alarm condition; click 'Show Alarm State' for details.";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // OPTION 1: mark the node with the full address
        int colonic = ipAddr.indexOf(":");
        if (markHierarchy(ipAddr, severity, clearFlag, sTrapDetails) || almStateChanged)
        {
            // Level 1 beeps once per trap that changed a state. Level 2 beeps inside markHierarchy
            // for each unacknowledged match.
            if (trapSoundLevel == 1)
            {
                Toolkit.getDefaultToolkit().beep();
            }
            refreshAlarmLevels(2);
        }
        else
        {
            // OPTION 2: otherwise try the address part before the colon
            if (colonic > 0)
            {
                // keep only the part before the colon
                String ipOfGNet = ipAddr.substring(0, colonic);
                if (markHierarchy(ipOfGNet, severity, clearFlag, sTrapDetails))
                {
                    if (trapSoundLevel == 1)
                    {
                        Toolkit.getDefaultToolkit().beep();
                    }
                    refreshAlarmLevels(2);
                }
            }
        }
        refreshRSSIValues();
    }

    /**
     * <B>clearAlarmLevel()</B> clears the alarm level either for every object
     * currently displayed on the main map or for the selected equipment objects
     * @param allFlag if it is <b>true</b> alarm status is cleared for
     *  every object on a window; otherwise only for the selected equipment objects
     * @see MDSCMPGraphView#refreshAlarmLevels(int)
     */
    void clearAlarmLevel(boolean allFlag)
    {
        // Clearing everything only resets colors and hierarchy flags. No per-device clear is sent.
        if (allFlag)
        {
            refreshAlarmLevels(0);
            return;
        }

        // iterating over all the SELECTED objects on canvas
        for (JGoListPosition jgl = getSelection().getFirstObjectPos();
            jgl != null; jgl = getSelection().getNextObjectPos(jgl))
        {
            JGoObject Obj = getDoc().getObjectAtPos(jgl);
            if (Obj != null && Obj instanceof MDSCMPNetNode)
            {
                MDSCMPNetNode node = (MDSCMPNetNode) Obj;
                if (node.mdscmpNode != null &&
                    node.mdscmpNode.mapAttributes.nElementType == 0)
                {
                    String ipAddr = node.mdscmpNode.sIPAddress;
                    // Severity 5 with the clear flag resets any severity up to 5 for this address.
                    setAlarmLevel(ipAddr,
                        5,
                        true, "Traps were cleared by operator action", false);
                }
                else
                {
                    // The message is shown only for a single selection, so a mixed selection does
                    // not raise one dialog per object.
                    if (getSelection().getNumObjects() == 1)
                    {
                        JOptionPane.showMessageDialog(mdscmpApp.getGlassPane(), "CLEAR TRAPS operation is only supported for EQUIPMENT objects", "Not valid for this object", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }
    }

    /**
     * this is THE function that actually Colors every status-bar according to the alarm colors;<br>
     * it goes through each and every map element currently existing on a canvas for that map
     * in order to determine if alarm for this element should be updated and how
     * @param action can take one of the following:
     *   <ul><li><b>0</b> -- clears alarms of all objects</li>
     *   <li><b>1</b> -- shows the statuses of all objects</li>
     *   <li>any other value -- updates only the objects whose hierarchy node has
     *   the <i>bChanged</i> flag set</li></ul>
     */
    void refreshAlarmLevels(int action)
    {
        for (JGoListPosition listPos = getDocument().getFirstObjectPos(); listPos != null;
            listPos = getDocument().getNextObjectPos(listPos))
        {

            JGoObject obj = getDocument().getObjectAtPos(listPos);
            if (obj != null && obj instanceof MDSCMPNetNode)
            {
                MDSCMPNetNode currNode = (MDSCMPNetNode) obj;

                if (action == 0)
                {
                    currNode.setAlarmLevel(0);
                }
                else
                {
                    MDSHierarchyNode hn = retrieveHierNode(currNode);

                    // Action 1 repaints every node that has a hierarchy entry. Other non-zero
                    // actions repaint only entries flagged as changed.
                    if (hn != null && (hn.bChanged || action == 1))
                    {
                        currNode.setAlarmLevel(
                            hn.nSeverity, hn.bAcknowledged);
                    }
                }
            }
        }

        // if we need to clear ALL traps we reset the trap-related flags
        // in the hierarchy vector: severity, changed and acknowledged
        if (action == 0)
        {
            if (vMapHierarchy != null)
            {
                // Entry 0 is the root map and keeps its flags.
                for (int i = 1; i < vMapHierarchy.size(); i++)
                {
                    ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).nSeverity = 0;
                    ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = false;
                    ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bAcknowledged = false;
                }
            }
        }
    }

    /**
     * sets the level of trap sound generation; values outside 0..2 are ignored
     * @param nLevel level of trap sound generation
     */
    public void setTrapSounds(int nLevel)
    {
        // 0 is silent, 1 beeps once per changed trap, 2 beeps for every unacknowledged matching
        // trap. Other values leave the level unchanged.
        if (trapSoundLevel == nLevel)
        {
            return;
        }

        if (nLevel >= 0 &&
            nLevel <= 2)
        {
            trapSoundLevel = nLevel;
        }
    }

    public int getTrapSounds()
    {
        return trapSoundLevel;
    }

    /**
     *  <b>ackTraps()</b> acknowledges the traps for every element on a tree or
     *  for the selected equipment objects
     * @param allFlag if it is <b>true</b> traps of every element are acknowledged;
     *  otherwise only those of the selected equipment objects
     * @see MDSCMPGraphView#refreshAlarmLevels(int)
     */
    void ackTraps(boolean allFlag)
    {
        if (vMapHierarchy == null) return;
        if (allFlag)
        {
            // Acknowledging also flags each entry as changed so the repaint below picks it up.
            for (int i = 1; i < vMapHierarchy.size(); i++)
            {
                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bAcknowledged = true;
                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = true;
            }
        }
        else
        {
            // iterating over all the SELECTED objects on canvas
            for (JGoListPosition jgl = getSelection().getFirstObjectPos();
                jgl != null; jgl = getSelection().getNextObjectPos(jgl))
            {
                JGoObject Obj = getDoc().getObjectAtPos(jgl);
                if (Obj != null && Obj instanceof MDSCMPNetNode)
                {
                    MDSCMPNetNode node = (MDSCMPNetNode) Obj;
                    if (node.mdscmpNode != null &&
                        node.mdscmpNode.mapAttributes.nElementType == 0)
                    {
                        String ipAddr = node.mdscmpNode.sIPAddress;
                        for (int i = 1; i < vMapHierarchy.size(); i++)
                        {
                            if (ipAddr.equalsIgnoreCase(((MDSHierarchyNode) vMapHierarchy.elementAt(i)).sIpAddress))
                            {
                                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bAcknowledged = true;
                                ((MDSHierarchyNode) vMapHierarchy.elementAt(i)).bChanged = true;
                            }
                        }
                    }
                    else
                    {
                        if (getSelection().getNumObjects() == 1)
                        {
                            JOptionPane.showMessageDialog(mdscmpApp.getGlassPane(), "This operation is only supported for EQUIPMENT objects", "Not valid for this device", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            }
        }
        // Acknowledged state rolls up to the submaps before the changed nodes are repainted.
        recalcAlarmLevel(0, MaxHierDepth);
        refreshAlarmLevels(2);
    } // ackTraps

    /**
     *  <b>isInHierarchy()</b> method allows to check whether a network, site or
     *  equipment with a given IP address is present in the hierarchy-table (i.e.,
     *   is present on the current map-tree)
     * @param sIpAddr ip address of a node that we're looking for
     * @return if present --returns <b>true</b>, <b>false</b> otherwise
     */
    public boolean isInHierarchy(String sIpAddr)
    {
        // While trap processing is paused every address reports absent, so incoming traps are not
        // applied.
        if (!bTrapColorChanges) return false;
        if (vMapHierarchy != null)
        {
            Enumeration e = vMapHierarchy.elements();
            while (e.hasMoreElements())
            {
                String nextAddr = ((MDSHierarchyNode) e.nextElement()).sIpAddress;
                if (nextAddr.compareTo(sIpAddr) == 0)
                {
                    return true;
                }
                else
                {
                    // try to compare the address part before the colon
                    if (sIpAddr.indexOf(":") > 0)
                    {
                        if (nextAddr.compareTo(sIpAddr.substring(0, sIpAddr.indexOf(":"))) == 0)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** checks if given map id has a descendant element that has a given IP address.
     * @param nMapId - id of the map which's hierarchy vector we're searching
     * @param sIpAddr - ip address of the element which we're looking for
     * @param nMaxDepth - maximum number of levels that we want to check
     * @return returns <b>true</b> if address found for given map id
     */
    private boolean isADescendant(long nMapId, String sIpAddr, int nMaxDepth)
    {
        if (vMapHierarchy == null) return false;
        MDSHierarchyNode mNode = null;
        boolean found = false;

        Enumeration e = vMapHierarchy.elements();
        while (e.hasMoreElements())
        {
            mNode = (MDSHierarchyNode) e.nextElement();
            if (mNode.nElementId == nMapId)
            {
                found = true;
                break;
            }
        }
        if (!found) return false;

        Vector vParents = new Vector();
        Vector vChilds = new Vector();

        MDSHierarchyNode pNode = null;

        vParents.add(mNode);
        // The search goes down one level per pass, up to nMaxDepth. Only type 2 children are
        // searched below. When a level has no submaps, the same parents are searched again.
        for (int d = 0; d < nMaxDepth; d++)
        {
            Enumeration eP = vParents.elements();
            while (eP.hasMoreElements())
            {
                pNode = (MDSHierarchyNode) eP.nextElement();
                Enumeration eM = vMapHierarchy.elements();
                while (eM.hasMoreElements())
                {
                    mNode = (MDSHierarchyNode) eM.nextElement();
                    if (mNode.nParentId == pNode.nElementId)
                    {
                        if (mNode.sIpAddress.compareTo(sIpAddr) == 0)
                        {
                            return true;
                        }
                        else
                        { // children of element type 2 are searched on the next level
                            if (mNode.nElementType == 2)
                            {
                                vChilds.add(mNode);
                            }
                        }
                    }
                }
            }
            if (vChilds.size() > 0)
            {
                vParents = vChilds;
                vChilds = new Vector();
            }
        }
        return false;
    }

    /**
     *  requests the hierarchy of the given map from the server, marks the transparent radios
     *  that report an alarm state and refreshes the alarm levels of this view
     * @param nMapId id of the root map which's hierarchy is requested
     */
    private void getMapHierarchy(long nMapId)
    {
        Vector vHierarchy = null;
        try
        {
            java.io.ByteArrayOutputStream boutStream = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream objStream = new java.io.ObjectOutputStream(boutStream);
            com.MelriFen.MDS.MDSCommandAttributes attrib =
                new com.MelriFen.MDS.MDSCommandAttributes();

            attrib.sUser = controller.user.getUserName();
            attrib.sPassword = controller.user.getPassword();
            attrib.nCommandID = 14;
            attrib.nSubCommand = nMapId;
            attrib.sIO = null;

            objStream.writeObject(attrib);
            objStream.flush();
            objStream.close();

            java.io.ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher().sendRequest(
                boutStream, mdscmpApp.getCommandDispatcher().getTopologyPort());
            java.io.ObjectInputStream objinstream = new java.io.ObjectInputStream(bstreamin);
            attrib =
                (com.MelriFen.MDS.MDSCommandAttributes) objinstream.readObject();
            vHierarchy = (java.util.Vector) attrib.sIO;

            boolean xChange = false;
            if (vHierarchy != null)
            {
                java.util.Enumeration e = vHierarchy.elements();
                while (e.hasMoreElements())
                {
                    com.MelriFen.MDS.MDSHierarchyNode hNode =
                        (com.MelriFen.MDS.MDSHierarchyNode) e.nextElement();
                    // Only addresses with a colon after the first character and a non-zero alarm
                    // state are marked here. Ordinary devices keep whatever severity the server
                    // sent.
                    if (hNode.sIpAddress.indexOf(':') > 0 && hNode.nAlarmState > 0)
                    {
                        xChange = true;
                        hNode.bChanged = true;
                        // States at or above 0x00010000 get severity 4 with the MAJOR text. Lower
                        // non-zero states get severity 1.
                        if (hNode.nAlarmState >= 0x00010000)
                        {
                            hNode.nSeverity = 4;
                            hNode.sTrapDetails = "This transparent radio is reporting a MAJOR alarm condition; click 'Show Alarm State' for details.";
                        }
                        else
                        {
                            hNode.nSeverity = 1;
                            hNode.sTrapDetails = "This transparent radio is reporting a MINOR alarm condition; click 'Show Alarm State' for details.";
                        }
                    }
                }
            }
        }
        catch (java.io.IOException e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "ERROR in loading map hierarchy", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            MDSCMPGraphApplet.showMessageDialog(e.getMessage(),
                "Loading Map-hierarchy Exception", JOptionPane.ERROR_MESSAGE);
        }

        // The hierarchy is replaced even when the request failed. A null result turns off alarm
        // coloring and acknowledging until a later fetch succeeds.
        vMapHierarchy = vHierarchy;
        if (vMapHierarchy != null)
        {
            // The whole tree is recomputed from the root at index 0, then every node is repainted.
            recalcAlarmLevel(0, MaxHierDepth);
            refreshAlarmLevels(1);
        }
    }

    /**
     * updates alarm levels in the alarm hierarchy table for every node with the given address
     * (elements of type 2 are skipped); if anything changed, the hierarchy is
     * recalculated -- alarms for parents will be updated accordingly
     * @param ipAddress address of the device which alarm is marked
     * @param severity severity of the alarm
     * @param clearFlag set if the alarm is to be cleared
     * @param sInfo alarm details
     * @return returns <b>true</b> if some object of this vector has changed its state,
     * <b>false</b> otherwise
     */
    private boolean markHierarchy(String ipAddress, int severity, boolean clearFlag, String sInfo)
    {
        boolean somethingChanged = false;
        if (vMapHierarchy == null) return false;
        java.util.Enumeration e = vMapHierarchy.elements();
        while (e.hasMoreElements())
        {
            MDSHierarchyNode eq = (MDSHierarchyNode) e.nextElement();
            // Submap entries (type 2) get their severity from their children in recalcAlarmLevel,
            // never from a trap directly.
            if (eq.nElementType == 2) continue;
            // only nodes with this address are marked
            if (eq.sIpAddress.compareTo(ipAddress) == 0)
            {
                if (clearFlag)
                {
                    // A clear resets only an entry whose severity is above 0 and not above the
                    // given level. clearAlarmLevel passes 5, which clears any severity up to 5.
                    if (eq.nSeverity != 0 && eq.nSeverity <= severity)
                    {
                        eq.nSeverity = 0;
                        eq.sTrapDetails = sInfo;
                        somethingChanged = true;
                        eq.bChanged = true;
                        eq.bAcknowledged = false;
                    }
                }
                else
                {
                    // A new trap never lowers a severity. An equal severity only refreshes the
                    // details and leaves the changed and acknowledged flags alone.
                    if (eq.nSeverity <= severity)
                    {
                        eq.sTrapDetails = sInfo; // update trap details nevertheless

                        if (eq.nSeverity < severity)
                        {
                            eq.nSeverity = severity;
                            somethingChanged = true;
                            eq.bChanged = true;
                            eq.bAcknowledged = false;
                        }
                    }
                }
                // At level 2 every matching unacknowledged entry beeps, even when its state did
                // not change.
                if (trapSoundLevel == 2)
                {
                    if (eq.bAcknowledged == false)
                    {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        }

        if (!somethingChanged) return false;
        else
        {
            this.recalcAlarmLevel(0, MaxHierDepth);
        }
        return somethingChanged;
    } // markHierarchy()

	/**
	 * Recursively compute the severity of a map entry from its children, and
	 * update its severity and acknowledged state when they change.
	 */
	private int recalcAlarmLevel( int nIndex, int nHierLevel )
	{
		// Recursion stops after MaxHierDepth levels below the start, so a deeper submap chain
		// counts as severity 0.
		if ( nHierLevel < 0 || nIndex < 0 || vMapHierarchy == null || nIndex >= vMapHierarchy.size( ) )
			return 0;
		MDSHierarchyNode hn = ( MDSHierarchyNode ) vMapHierarchy.elementAt( nIndex );
		if ( hn.nElementType != 2 )
			return hn.nSeverity;
		int currSev = 0;
		boolean allAck = true;
		// A submap takes the highest severity of its direct children, with child submaps worked
		// out first. It counts as acknowledged only when every alarming child is. Children at 1
		// (acknowledged) and 4 (not acknowledged) give 4, not acknowledged.
		for ( int i = 1; i < vMapHierarchy.size( ); i++ )
		{
			// Entry 0 is never a child, since the loop starts at 1, and an entry is never its own
			// child.
			if ( i == nIndex )
				continue;
			MDSHierarchyNode baby = ( MDSHierarchyNode ) vMapHierarchy.elementAt( i );
			if ( baby.nParentId != hn.nElementId )
				continue;
			if ( baby.nElementType == 2 )
				baby.nSeverity = recalcAlarmLevel( i, nHierLevel - 1 );
			if ( currSev < baby.nSeverity )
				currSev = baby.nSeverity;
			if ( baby.nSeverity > 0 && !baby.bAcknowledged )
				allAck = false;
		}
		// bChanged is set only on a real change, so refreshAlarmLevels(2) repaints just those
		// nodes.
		if ( hn.nSeverity != currSev )
		{
			hn.bChanged = true;
			hn.nSeverity = currSev;
		}
		if ( hn.bAcknowledged != allAck )
		{
			hn.bChanged = true;
			hn.bAcknowledged = allAck;
		}
		return currSev;
	}

	/**
	 * Show the trap information recorded for the selected node.
	 */
	void getTrapDetails( )
	{
		Object obj = null;
		JGoListPosition pos = getSelection( ).getFirstObjectPos( );
		if ( pos != null )
		{
			obj = getDoc( ).getObjectAtPos( pos );
			if ( obj != null )
			{
				if ( ( obj instanceof MDSCMPNetNode ) )
				{
					MDSCMPNetNode currNode = ( MDSCMPNetNode ) obj;
					if ( currNode.mdscmpNode.mapAttributes.nElementType == 0 )
					{
						String sTrapMsg = "No recent trap information for this device.";
						MDSHierarchyNode hn = retrieveHierNode( currNode );
						if ( hn != null )
						{
							if ( hn.sTrapDetails != null && hn.sTrapDetails.length( ) > 0 )
							{
								sTrapMsg = "The following trap caused the most recent color change:\n\n" + hn.sTrapDetails;
							}
						}
						MDSCMPGraphApplet.showMessageDialog( sTrapMsg, "Trap Details", JOptionPane.INFORMATION_MESSAGE );
						repaint( );
						return;
					}
				}
			}
		}
		MDSCMPGraphApplet.showMessageDialog( "You must first click on a node on the map to use this function.", "No node selected", JOptionPane.ERROR_MESSAGE );
		repaint( );
	}

	/**
	 * Find and return a hierarchy node based on the provided network node.
	 * @param nn Network node to search for
	 * @return The MDSHierarchyNode representation of the node. If not found,
	 * returns null.
	 */
	MDSHierarchyNode retrieveHierNode( MDSCMPNetNode nn )
	{
		if ( vMapHierarchy == null )
			return null;
		for ( int i = 1; i < vMapHierarchy.size( ); i++ )
		{
			MDSHierarchyNode baby = ( MDSHierarchyNode ) vMapHierarchy.elementAt( i );
			// A submap entry is found by its element ID and an equipment entry by its address,
			// ignoring case. Other element types, such as 8, never match.
			if ( nn.mdscmpNode.mapAttributes.nElementType == baby.nElementType )
			{
				if ( baby.nElementType == 2 && ( baby.nElementId == nn.mdscmpNode.nEquipmentID ) )
					return baby;
				if ( baby.nElementType == 0 && ( baby.sIpAddress.equalsIgnoreCase( nn.mdscmpNode.sIPAddress ) ) )
					return baby;
			}
		}
		return null;
	}


	/**
	 *  Refresh the alarm states for all nodes under a GateNet node
	 * @param gateNetAddr  IP address of the GateNet to check
	 * @return - list of alarms
	 */
	private MDSHierarchyNode[] refreshAlarmStates( String gateNetAddr )
	{
		MDSHierarchyNode [] aStates = null;
		try
		{
			ByteArrayOutputStream boutStream = new ByteArrayOutputStream( );
			ObjectOutputStream objStream = new ObjectOutputStream( boutStream );
			MDSCommandAttributes attrib = new MDSCommandAttributes( );
			// set the user name and password
			attrib.sUser = controller.user.getUserName( );
			attrib.sPassword = controller.user.getPassword( );
			attrib.nCommandID = 51;
			attrib.nSubCommand = 0;
			attrib.sIO = gateNetAddr;
			objStream.writeObject( attrib );
			objStream.flush( );
			objStream.close( );
			ByteArrayInputStream bstreamin = mdscmpApp.getCommandDispatcher( ).sendRequest( boutStream,
				mdscmpApp.getCommandDispatcher( ).getNodeDiscoveryPort( ) );
			ObjectInputStream objinstream = new ObjectInputStream( bstreamin );
			attrib = ( MDSCommandAttributes ) objinstream.readObject( );
			// null is returned unless the reply carries an MDSHierarchyNode array. A failed
			// request also returns null after its message.
			if ( attrib.sIO == null || ( ! ( attrib.sIO instanceof MDSHierarchyNode[] ) ) )
				return aStates;
			aStates = ( MDSHierarchyNode [] ) ( attrib.sIO );
		}
		catch ( IOException e )
		{
			MDSCMPGraphApplet.showMessageDialog( e.getMessage( ), "ERROR getting alarm states for transparent radios ", JOptionPane.ERROR_MESSAGE );
		}
		catch ( Exception e )
		{
			MDSCMPGraphApplet.showMessageDialog( "Exception while refreshing Alarm State/RSSI values: " + e.getMessage( ), "General Exception!",
				JOptionPane.ERROR_MESSAGE );
		}
		return aStates;
	}

	void modifyProperties( )
	{
		MDSCMPModPropertyDlg mpDlg = new MDSCMPModPropertyDlg( mdscmpApp.getParentFrame( ), "Modify properties", this );
		showDialog( mpDlg );
	}

	/**
	 * Set or change the background image of this view of the map.
	 * @param set  set = 0, clear background image.
	 * set =  1, select a background image stored on the server.
	 * set = 2, resize background to fit current window.
	 */
	void setBackground( int set )
	{
		// Clearing is offered only when a backdrop is set. The empty name is saved with the map.
		if ( set == 0 && mainMap.sBackdropFile != null && mainMap.sBackdropFile.length( ) > 0 )
		{

			if ( JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane( ), "Do you wish to clear the background for this map?", "Clear background", JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
				return;
			mainMap.sBackdropFile = "";
			mainMap.nCommand = 2;
			bModified = true;
			setBackgroundImage( null );
		}
		else
		if ( set == 1 )
		{
			String bdropFile = null;
			bdropFile = selectImageFile( );
			// Names of 4 characters or fewer are ignored.
			if ( bdropFile != null && bdropFile.length( ) > 4 )
			{
				mainMap.sBackdropFile = bdropFile;
				// mainMap.X and Y hold the backdrop size, here set to the view's current size.
				mainMap.X = getWidth( );
				mainMap.Y = getHeight( );
				mainMap.nCommand = 2;
				bModified = true;
				setBackdrop( bdropFile );
			}
		}
		else
		if ( set == 2 )
		{
			// Resizing needs a backdrop name of at least 4 characters.
			if ( mainMap.sBackdropFile == null || mainMap.sBackdropFile.length( ) < 4 )
				return;
			if ( JOptionPane.showConfirmDialog( mdscmpApp.getGlassPane( ), "Resize the background to fit the window?", "Clear background", JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
				return;
			mainMap.X = getWidth( );
			mainMap.Y = getHeight( );
			mainMap.nCommand = 2;
			bModified = true;
			setBackdrop( mainMap.sBackdropFile );
		}
	}

	private void setBackdrop( String bdropFile )
	{
		setBackgroundImage( null );
		if ( bdropFile != null && bdropFile.length( ) > 0 )
		{
			System.out.println( "Backdrop file = " + bdropFile );
			ImageIcon bkgdIcon = getImageFile( bdropFile );

			if ( bkgdIcon != null && bkgdIcon.getImage( ) != null )
			{
				System.out.println( "Setting background from icon image " + bkgdIcon.toString( ) );
				// The image is fetched from the server on every call and scaled to the size kept
				// in mainMap.X and Y.
				setBackgroundImage( bkgdIcon.getImage( ).getScaledInstance( mainMap.X, mainMap.Y, 0 ) );
			}
		}
		else
			if ( getBackgroundImage( ) != null )
				setBackgroundImage( null );
	}

	/**
	 * Prompt the user to select an image file that is already stored on the server.
	 * @return The file name selected, null if no file selected.
	 */
	String selectImageFile( )
	{
		String sFilename = null;
		setCursorImmediately( new Cursor( Cursor.WAIT_CURSOR ) );
		try
		{
			MDSCommandAttributes attrib = new MDSCommandAttributes( );
			attrib.nCommandID = 19;
			attrib.nSubCommand = 0;
			attrib = mdscmpApp.getCommandDispatcher( ).dispatchCommand( attrib, mdscmpApp.getCommandDispatcher( ).getTopologyPort( ) );
			if ( attrib.nReturnID == 1 )
			{
				String[] filenameList = ( String[] ) attrib.sIO;
				// Cancelling the choice returns null, and the backdrop is left as it was.
				sFilename = ( String ) JOptionPane.showInputDialog( this, "Please select a background image", "Select background", JOptionPane.QUESTION_MESSAGE, null, filenameList, null );
			}
			else
				MDSCMPGraphApplet.showMessageDialog( attrib.sMessage, "Error in getting Image file list", JOptionPane.ERROR_MESSAGE );
		}
		catch ( Exception e )
		{
			MDSCMPGraphApplet.showMessageDialog( e.getMessage( ), "Error in getting Image file list", JOptionPane.ERROR_MESSAGE );
		}

		setCursorImmediately( new Cursor( Cursor.DEFAULT_CURSOR ) );
		return sFilename;
	}

	/**
	 * Retrieve an image file from the server
	 * @param sFilename	The file name to fetch off of the server
	 * @return	The ImageIcon representation of the file.
	 */
	ImageIcon getImageFile( String sFilename )
	{
		ImageIcon img = null;
		if ( sFilename == null )
			return null;
		setCursorImmediately( new Cursor( Cursor.WAIT_CURSOR ) );
		try
		{
			MDSCommandAttributes attrib = new MDSCommandAttributes( );
			attrib.nCommandID = 20;
			attrib.sMessage = sFilename;
			attrib = mdscmpApp.getCommandDispatcher( ).dispatchCommand( attrib, mdscmpApp.getCommandDispatcher( ).getTopologyPort( ) );
			if ( attrib.nReturnID == 1 )
			{
				img = ( ImageIcon ) attrib.sIO;
			}
			else
				MDSCMPGraphApplet.showMessageDialog( attrib.sMessage, "Error in getting Image file", JOptionPane.ERROR_MESSAGE );
		}
		catch ( Exception e )
		{
			MDSCMPGraphApplet.showMessageDialog( e.getMessage( ), "Error in getting Image file", JOptionPane.ERROR_MESSAGE );
		}

		setCursorImmediately( new Cursor( Cursor.DEFAULT_CURSOR ) );
		return img;
	}

	/**
	 * get the ImageIcon for a given filename.  This looks first in the loaded icon list,
	 * then in the .Jar file for the image.
	 */
	public ImageIcon getImageByName( String sFName )
	{
		URL urlIcon;
		ImageIcon img = null;

		if ( m_IconFiles != null && m_IconImages != null )
		{
			for ( int i=0; i<m_IconFiles.length; i++ )
			{
				// Cached icons are matched ignoring case. The index test keeps a shorter image
				// array from being overrun.
				if ( sFName.compareToIgnoreCase( m_IconFiles[i] ) == 0 )
				{
					if ( i<m_IconImages.length )
						img = m_IconImages[i];
					break;
				}
			}
		}
		if ( img != null )
			return img;

		// Look in the .jar file, first by the plain name, then under builtin/.
		urlIcon = MDSCMPGraphApplet.class.getResource( sFName );
		if ( urlIcon == null )
			urlIcon = MDSCMPGraphApplet.class.getResource( "builtin/" + sFName );
		if ( urlIcon != null )
			img = new ImageIcon( urlIcon );
		return( img );
	}

	/**
	 *  Load either the mdscmp.Properties or the TrapTracker.Properties file, based on
	 * the input parameter.
	 * @param which	0 == load the mdscmp.Properties file, 1 == load the TrapTracker.Properties
	 * file.
	 * @return		Properties object for indicated properties file, null if error.
	 */
	protected Properties loadProperties( int which )
	{
		Properties p = new Properties( );
		// Both files are read from the working directory, and a missing or unreadable file returns
		// null.
		String sPropFile = System.getProperty( "user.dir" ) + File.separator + "mdscmp.Properties";
		if ( which == 1 )
			sPropFile = System.getProperty( "user.dir" ) + File.separator + "TrapTracker.Properties";

		try
		{
			FileInputStream fin = new FileInputStream( sPropFile );
			p.load( fin );
			fin.close( );
		}
		catch ( IOException ie )
		{
			System.out.println( ie.getMessage( ) );
			return null;
		}

		return p;

	}

	/**
	 * Refresh the RSSI values
	 */
	void refreshRSSIValues( )
	{
		// RSSI is fetched at most once per UPDATEDELAY (60000 ms). Callers that want the next call
		// to run at once set lPreviousUpdateTime to now minus UPDATEDELAY.
		if ( ( System.currentTimeMillis( ) - lPreviousUpdateTime ) < UPDATEDELAY )
			return;
		lPreviousUpdateTime = System.currentTimeMillis( );
		Properties p = loadProperties( 0 );
		boolean bRSSI = false;
		try
		{
			// A missing properties file or a missing RSSI entry throws here. The exception is
			// swallowed and leaves RSSI display off. Any case of "y" turns it on.
			bRSSI =	p.getProperty( "RSSI" ).equalsIgnoreCase( "y" );
		}
		catch ( Exception e )
		{
		}
		if ( !bRSSI )
			return;

		Vector vIPAddr = new Vector();
		JGoListPosition listPos = getDocument( ).getFirstObjectPos( );
		while ( listPos != null )
		{
			JGoObject obj = getDocument( ).getObjectAtPos( listPos );
			if ( obj != null && obj instanceof MDSCMPNetNode )
			{
				MDSCMPNetNode node = ( MDSCMPNetNode ) getDocument( ).getObjectAtPos( listPos );

				// This test must stay identical to the one in the second walk below. The reply
				// holds one value per collected address, and i indexes it in the same document
				// order.
				if ( ( node.getActivityType( ) == MDSCMPConstants.nLedrRadio || node.getActivityType( ) == MDSCMPConstants.nStation
					|| node.getActivityType( ) == MDSCMPConstants.nLegacy || node.getActivityType( ) == MDSCMPConstants.nEnetNWRem
					|| node.getActivityType() == MDSCMPConstants.nEnetSRem ) && bRSSI )
				{
					vIPAddr.add(node.mdscmpNode.sIPAddress);
				}
			}
			listPos = getDocument( ).getNextObjectPos( listPos );
		}

		String[] sIPAddr = new String[vIPAddr.size()];
		vIPAddr.toArray(sIPAddr);

		MDSCommandAttributes cmd = new MDSCommandAttributes();
		cmd.nCommandID = 57;
		cmd.nReturnID = 1;
		cmd.sIO = sIPAddr;

		// The request goes to the performance port with a timeout of 10000.
		MDSCommandAttributes reply = getCommandDispatcher().dispatchCommand(cmd, getCommandDispatcher().getPerformancePort(), 10000);

		// Check for output.
		if (reply.nReturnID != 1)
		{
			return;
		}

		Integer[] nRSSI = (Integer[])reply.sIO;
		int i = 0;
		listPos = getDocument( ).getFirstObjectPos( );
		while ( listPos != null )
		{
			JGoObject obj = getDocument( ).getObjectAtPos( listPos );
			if ( obj != null && obj instanceof MDSCMPNetNode )
			{
				MDSCMPNetNode node = ( MDSCMPNetNode ) getDocument( ).getObjectAtPos( listPos );
				if ( ( node.getActivityType( ) == MDSCMPConstants.nLedrRadio || node.getActivityType( ) == MDSCMPConstants.nStation
					|| node.getActivityType( ) == MDSCMPConstants.nLegacy || node.getActivityType( ) == MDSCMPConstants.nEnetNWRem
					|| node.getActivityType() == MDSCMPConstants.nEnetSRem ) && bRSSI )
				{
					// -127 and 0 are shown as "N/A". Any other value is shown in dBm, so -85
					// becomes "-85dBm".
					if( nRSSI[i].intValue() != -127 && nRSSI[i].intValue() != 0 )
						node.setPerf( "" + nRSSI[i] + "dBm" );
					else
						node.setPerf( "N/A" );
					++i;
				}
			}
			listPos = getDocument( ).getNextObjectPos( listPos );
		}
	}

	void nodeName( )
	{
		JGoListPosition listPos = getDocument( ).getFirstObjectPos( );
		while ( listPos != null )
		{
			JGoObject obj = getDocument( ).getObjectAtPos( listPos );
			if ( obj != null && obj instanceof MDSCMPNetNode )
			{
				MDSCMPNetNode node = ( MDSCMPNetNode ) getDocument( ).getObjectAtPos( listPos );
				int nodeType = node.getActivityType( );
				switch ( nodeType )
				{
					case 2:
						node.setText( "Access Point" );
						System.out.println( "Access Point" );
						break;
					case 7:
						node.setText( "Legacy" );
						System.out.println( "Legacy" );
						break;
					case 6:
						node.setText( "Proxy" );
						System.out.println( "Proxy" );
						break;
					case 5:
						node.setText( "Sub Map" );
						System.out.println( "Sub Map" );
						break;
					case 10:
						node.setText( "GateNet" );
						System.out.println( "GateNet" );
						break;
					case 11:
						node.setText( "MDS 5800" );
						System.out.println( "MDS 5800" );
						break;
					case 4:
						node.setText( "Broadband" );
						System.out.println( "Broadband" );
						break;
					case 3:
						node.setText( "Station RSSI = " );
						System.out.println( "Station" );
						break;
					case 0:
						node.setText( "IP" );
						System.out.println( "IP" );
						break;
					case 1:
						node.setText( "LedrRadio RSSI = " );
						System.out.println( "LedrRadio" );
						break;
					case 8:
						node.setText( "Dummy" );
						System.out.println( "Dummy" );
						break;
					case 9:
						node.setText( "MDS Digital Multiplexer" );
						System.out.println( "MDS Digital Muliplexer" );
						break;
				}

			}
			listPos = getDocument( ).getNextObjectPos( listPos );
		}
		System.out.println( "End nodeName" );
	}

	/**
	 * Show the trap history of the selected node.
	 */
	void getTrapHistory( )
	{
		JGoObject Obj = getDoc( ).getObjectAtPos( getSelection( ).getFirstObjectPos( ) );

		if ( Obj instanceof MDSCMPNetNode )
		{
			MDSCMPNetNode node = ( MDSCMPNetNode ) Obj;

			if ( node != null && node.mdscmpNode != null )
			{
				CMPTrapHistDlg trapHistDlg = new CMPTrapHistDlg( mdscmpApp.getParentFrame( ), "Trap History", node.mdscmpNode, this );
				trapHistDlg.show( );
			}
			repaint( );


		}
		else
		{
			MDSCMPGraphApplet.showMessageDialog( "You must select a node to use this function.", "Error", JOptionPane.ERROR_MESSAGE );
		}
	}

	void configureAlerts( )
	{
		new AlertsManager(this);
	}

	//---------- *** file filter class ***

	static class ExeFilter extends FileFilter
	{

		/** Member to hold our list of file types for this list of files */
		String[] sFileTypes;

		private final MDSCMPGraphView owner;

		/**
		 * The constructor for ExeFilter.
		 */
		ExeFilter( MDSCMPGraphView view )
		{
			owner = view;
			//	Set up our list of files
			sFileTypes = new String[2];
			sFileTypes[ 0 ] = "exe";
			sFileTypes[ 1 ] = "bat";
		}

		/**
		 * getDescription - Method for returning the description for this dialog type.
		 *
		 * @return - The description string to return
		 */
		public String getDescription( )
		{
			//	Set up our display string
			String sDisp = "Executable Files (*." + sFileTypes[ 0 ];

			//	This format allows each item to be included
			for ( int i = 1; i < sFileTypes.length; i++ )
			{
				//	Skip over the first item in the list
				sDisp += ";*." + sFileTypes[ i ];
			}
			//	Add the final )
			sDisp += ")";

			//	Return our display string
			return sDisp;
		}

		/**
		 * getExtension - Method for extracting the extension of the file that will be used in the OpenDialog box
		 *
		 * @param f - The file that will be used
		 * @return - A String object containing the extension of the file chosen
		 */
		String getExtension( File f )
		{
			//	Set our extension string to null
			String ext = null;

			//	Get the name of the file and see if it has an extension
			String s = f.getName( );
			//	Find the .'s
			int i = s.lastIndexOf( '.' );

			//	If the file is either not the first char in the file name and the file does not end with a .
			if ( ( i > 0 ) && ( i < s.length( ) - 1 ) )
			{
				//	Then return everything after the . as the extension name
				ext = s.substring( i + 1 ).toLowerCase( );
			}
			//	Return the extension of the file
			return ext;
		}

		/**
		 * accept - Method for indicating whether to acept this file of not
		 *
		 * @param f - The file to check to see if we can use
		 * @return true - If we can use the file
		 * @return false - If we cannot use the file
		 */
		public boolean accept( File f )
		{
			//	If the file is a directory, accept it
			if ( f.isDirectory( ) )
			{
				// Directories are accepted so the user can browse into them.
				return true;
			}
			//	Get the extension of the file with getExtension above
			String extension = getExtension( f );
			//	If the name was valid,
			if ( extension != null )
			{
				//	Then loop through and check if it is one that we can use
				for ( int i = 0; i < sFileTypes.length; i++ )
				{
					// Extensions arrive lower-cased, so "Tool.EXE" matches "exe". Names like
					// "file." or ".profile" have no extension and are refused.
					if ( extension.equals( sFileTypes[ i ] ) )
					{
						return true;
					}
				}
			}
			//	If we haven't gotten past the extension shown above, it is not an approved type
			return false;
		}
	}
} // end class
