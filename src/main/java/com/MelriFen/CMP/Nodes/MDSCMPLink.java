package com.MelriFen.CMP.Nodes;

import com.MelriFen.CMP.MDSCMPConstants;
import com.MelriFen.MDS.MDSNetConnection;
import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoLinkLabel;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;

import java.awt.Color;
import java.awt.Point;

/*--------------------------------------------------
 * Class MDSCMPLink
 * Inherits JGoLink and allows us to draw a link
 * between ports
 *---------------------------------------------------*/
public class MDSCMPLink extends JGoLabeledLink {

  /*---------------------------------------------------
   * Maximum number of flex points
   *---------------------------------------------------*/
  final private static int MAXPOINTS = 12;

  /*---------------------------------------------------
   * Start point for recalculation of orthogonal link
   *---------------------------------------------------*/
  private Point pFrom = null;

  /*---------------------------------------------------
   * End point for recalculation of orthogonal link
   *---------------------------------------------------*/
  private Point pTo = null;

  /*---------------------------------------------------
   * Connection properties
   *---------------------------------------------------*/
  private MDSNetConnection netConnection;

  /*---------------------------------------------------------------
   * Constructor MDSCMPLink
   *
   ---------------------------------------------------------------*/
  public MDSCMPLink(JGoPort from, JGoPort to, MDSNetConnection connection) {

    super(from, to);

    // save the locations used to calculate the link
    pFrom = from.getLocation();
    // These saved port positions are compared in calculateStroke. A move of more than 3 pixels on
    // either axis discards the stored flex points and recalculates the route.
    pTo = to.getLocation();

    // add the text label for this link
    JGoLinkLabel text = new JGoLinkLabel("");
    // center in middle of link
    text.setAlignment(1);
    // don't let user edit it directly
    text.setSelectable(true);
    text.setEditable(false);
    // white background
    text.setTransparent(false);
    // Alpha 200 of 255 keeps the label background mostly opaque while letting the link show
    // faintly through.
    text.setBkColor(new Color(255, 255, 255, 200));
    // use italic font
    text.setItalic(true);
    // mark as the middle label
    setMidLabel(text);

    // save the connection attributes
    netConnection = connection;
    // A null connection leaves the label empty and skips setAttributes, which reads netConnection
    // without a null check.
    if (netConnection != null) {
      // node location points
      netConnection.mapAttributes.X = from.getFromLinkPoint().x;
      netConnection.mapAttributes.Y = from.getFromLinkPoint().y;
      // if no alias assigned use node name
      if (netConnection.mapAttributes.sDisplayName == null) {
        netConnection.mapAttributes.sDisplayName = netConnection.sName;
      }
      // mark as a link node
      netConnection.mapAttributes.nElementType = 1;
      // transfer attributes to GUI
      setAttributes();
    }
  }

  /*---------------------------------------------------
   * Obtain text label
   *---------------------------------------------------*/
  public String getText() {
    String s = "";
    // The cast assumes the mid label is a JGoText. The constructor always installs a JGoLinkLabel
    // there.
    JGoText obj = (JGoText) getMidLabel();
    if (obj != null) {
      s = obj.getText();
    }
    return s;
  }

  /*---------------------------------------------------
   * Set text label
   *---------------------------------------------------*/
  public void setText(String text) {

    JGoText obj = (JGoText) getMidLabel();
    if (obj != null) {
      obj.setText(text);
    }
  }

  /*---------------------------------------------------
   * Override the calculate stroke method to allow
   * use to change the path
   *---------------------------------------------------*/
  protected void calculateStroke() {

    JGoPort fromPort = getFromPort();
    JGoPort toPort = getToPort();

    // Orthogonal links keep their stored flex points unless a port is missing, a port moved more
    // than 3 pixels, or the stored points cannot be parsed. Any of these falls back to the library
    // route.
    if (isOrthogonal()) {

      // preserver any emplicitly moved points if
      // we haven't moved too much and we have updated the
      // flex points
      if ((fromPort == null) || (toPort == null)
              || (pFrom == null) || (pTo == null)
              || movedTooFar(pFrom, fromPort.getLocation())
              || movedTooFar(pTo, toPort.getLocation())
              || (updateFlexPoints() == false)
              ) {
        // calculate line with JGo library method
        super.calculateStroke();
      }
      return;

    } else {

      // get the port information
      if (fromPort == null) {
        return;
      }
      if (toPort == null) {
        return;
      }
      // A spot of -1 means no fixed link spot. With neither end fixed, the library's default
      // stroke is enough.
      if (fromPort.getFromSpot() == -1 &&
              toPort.getToSpot() == -1) {
        super.calculateStroke(); // don't need anything special
        return;
      }

      // we want the straight line between the two ports' targets
      Point fromPoint = new Point();
      if (fromPort.getFromSpot() != -1) {
        fromPoint = fromPort.getFromLinkPoint(fromPoint);
      }
      Point toPoint = new Point();
      if (toPort.getToSpot() != -1) {
        toPoint = toPort.getToLinkPoint(toPoint);
      }

      // but don't go under the port's node parent,
      // so set one of the connection points to lie along the line
      // from the other point to the center of the parent node of the port
      if (fromPort.getFromSpot() == -1) {
        // With no fixed spot, the end is placed on the port edge along the line toward the other
        // end, so the link does not run under the node.
        fromPoint = fromPort.getLinkPointFromPoint(toPoint.x, toPoint.y, fromPoint);
      }
      if (toPort.getToSpot() == -1) {
        toPoint = toPort.getLinkPointFromPoint(fromPoint.x, fromPoint.y, toPoint);
      }

      // change the link to the new points
      // to cause the links pen and arrowheads to be updated,
      // we must make a significant change in the points, but
      // not yet do a layoutChildren
      foredate(110);
      setSuspendUpdates(true);
      removeAllPoints();
      addPoint(fromPoint);
      addPoint(toPoint);
      setSuspendUpdates(false);
      update(110, 0, null);
    }
  }

  /*---------------------------------------------------
   * Determine how far we have moved
   *---------------------------------------------------*/
  private boolean movedTooFar(Point prevp, Point currp) {
    // Tolerance is 3 pixels per axis. For example, a move from (100,50) to (103,50) keeps the flex
    // points, but a move to (104,50) does not.
    if (Math.abs(prevp.x - currp.x) > 3) {
      return true;
    }
    if (Math.abs(prevp.y - currp.y) > 3) {
      return true;
    }
    return false;
  }

  /*---------------------------------------------------
   * Set attributes
   *---------------------------------------------------*/
  public void setAttributes() {

    // set link text label
    setText(netConnection.mapAttributes.sDisplayName);

    // set look properties...
    this.setOrthogonal(netConnection.mapAttributes.bRightAngle);

    // set the stroke (update flex points)
    calculateStroke();

    // set the link type
    if (netConnection.nConnectionType == MDSCMPConstants.nCableLink) {
      // wired
      setPen(JGoPen.make(65535, 1, Color.black));
    } else if (netConnection.nConnectionType == MDSCMPConstants.nAirLink) {
      setPen(JGoPen.make(2, 3, Color.darkGray));
    }
  }

  /*---------------------------------------------------------------
   * Assign connection attributes for this node
   * @param connection MDSNetConnection
   ---------------------------------------------------------------*/
  public void setConnectionAttributes(MDSNetConnection connection) {
    // save the connection attributes
    netConnection = connection;
  }

  /*---------------------------------------------------------------
   * Obtain connection attributes for this node
   ---------------------------------------------------------------*/
  public MDSNetConnection getConnectionAttributes() {
    return netConnection;
  }

  /*---------------------------------------------------------------
   * Obtain the tool tip text
   *
   ---------------------------------------------------------------*/
  public String getToolTipText() {
    // Throws if no connection is assigned. It returns an empty string for types other than 26 and
    // 27.
    if (netConnection.nConnectionType == MDSCMPConstants.nCableLink) {
      return "Wired Link";
    } else if (netConnection.nConnectionType == MDSCMPConstants.nAirLink) {
      return "Wireless Link";
    }
    return "";
  }

  /*---------------------------------------------------------------
   * Obtain current list of flex points in the form of a
   * semicolon seperated list of x,y pairs
   * <x1, y1>;<x2, y2>;...
   ---------------------------------------------------------------*/
  public String getFlexPoints() {

    // Output has no angle brackets. For example, two points give "10,20;30,40". This format is
    // what updateFlexPoints parses.
    String sFP = "";
    int i;

    // parse points
    for (i = 0; i < this.getNumPoints(); i++) {
      if (i > 0) {
        sFP += ";";
      }
      sFP += this.getPoint(i).x + "," + this.getPoint(i).y;
    }

    return sFP;
  }

  /*---------------------------------------------------------------
   * Update the flex point
   *
   ---------------------------------------------------------------*/
  public boolean updateFlexPoints() {

    int i, j;

    // make sure we have something to work with
    if (netConnection == null) {
      return false;
    }

    // make sure that this link is set for orthogonal
    if (netConnection.mapAttributes.bRightAngle == false) {
      return false;
    }

    // get flex points string
    String sFP = netConnection.mapAttributes.sFlexPoints;

    // nothing to parse if empty
    if (sFP == null || sFP == "") {
      return false;
    }

    // temp array for flex points
    Point[] points = new Point[MAXPOINTS];

    // parse the FlexPoints string
    String sX = "", sY = "", sPT = "";

    // At most MAXPOINTS (12) points are read. Each entry must be "x,y" with non-empty integer
    // parts, or the whole parse returns false and the old points stay.
    for (i = 0; i < MAXPOINTS; i++) {

      // extract next point from string
      j = sFP.indexOf(";");
      if (j < 0) {
        // use all of the remaining string
        sPT = sFP;
        sFP = "";
      } else {
        // extract next point
        sPT = sFP.substring(0, j);
        // trunk the point from the string
        sFP = sFP.substring(j + 1);
      }

      // now parse the x,y points
      j = sPT.indexOf(',');
      if (j < 0) {
        return false;
      }
      try {
        // parse out x,y values
        sX = sPT.substring(0, j);
        sY = sPT.substring(j + 1);
        // valid values
        if (sX == null || sY == null || sX.length() == 0 || sY.length() == 0) {
          return false;
        }
        // add to the temp list of flex points
        Point point = new Point();
        point.x = Integer.parseInt(sX);
        point.y = Integer.parseInt(sY);
        points[i] = point;

      } catch (NumberFormatException ne) {
        System.out.println("Numeric exception while converting point " + sPT);
        return false;
      }

      // see if we are at the end
      if (sFP.length() == 0) {
        break;
      }
    }

    // # of flex points found
    if (i >= MAXPOINTS) {
      return false;
    }

    // now update the link with new flex points
    setSuspendUpdates(true);
    // remove all old points
    this.removeAllPoints();
    // now add master list of points
    for (j = 0; j <= i; j++) {
      this.addPoint(points[j]);
    }
    // cause links pen and arrowheads to be updated, but
    // not yet do a layoutChildren
    setSuspendUpdates(false);
    update(110, 0, null);

    return true;
  }

}

//---  end of class MDSCMPLink ---
