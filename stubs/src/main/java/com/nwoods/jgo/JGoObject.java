// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the base of all diagram objects.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An object with a bounding rectangle, at the top level of a document or inside a parent.
 * Every geometry setter goes through setBoundingRect, which then calls geometryChange.
 */
public class JGoObject {
    // Spots 0-8: centre, top-left, top-middle, top-right, right-middle, bottom-right,
    // bottom-middle, bottom-left, left-middle; as halves of the width and height.
    private static final int[] SX = {1, 0, 1, 2, 2, 2, 1, 0, 0};
    private static final int[] SY = {1, 0, 0, 0, 1, 2, 2, 2, 1};

    Rectangle r = new Rectangle();
    JGoObject parent;
    JGoDocument doc;
    boolean visible = true, selectable = true, draggable = true;
    private boolean suspended;

    public JGoDocument getDocument() {
        return parent != null ? parent.getDocument() : doc;
    }

    public JGoObject getParent() {
        return parent;
    }

    public JGoLayer getLayer() {
        JGoDocument d = getDocument();
        return d == null ? null : d.layer;
    }

    public int getLeft() {
        return r.x;
    }

    public int getTop() {
        return r.y;
    }

    public int getWidth() {
        return r.width;
    }

    public int getHeight() {
        return r.height;
    }

    /** The top-left corner. */
    public Point getLocation() {
        return r.getLocation();
    }

    public void setBoundingRect(int left, int top, int width, int height) {
        if (r.equals(new Rectangle(left, top, width, height)))
            return;
        Rectangle prev = new Rectangle(r);
        r.setBounds(left, top, width, height);
        geometryChange(prev);
        moved();
        if (parent != null)
            parent.childChanged(width != prev.width || height != prev.height);
        changed();
    }

    public void setBoundingRect(Rectangle b) {
        setBoundingRect(b.x, b.y, b.width, b.height);
    }

    public void setBoundingRect(Point p, Dimension d) {
        setBoundingRect(p.x, p.y, d.width, d.height);
    }

    public void setLocation(int x, int y) {
        setBoundingRect(x, y, r.width, r.height);
    }

    public void setLocation(Point p) {
        setLocation(p.x, p.y);
    }

    public void setTopLeft(Point p) {
        setLocation(p.x, p.y);
    }

    public void setTop(int y) {
        setLocation(r.x, y);
    }

    public void setSize(int width, int height) {
        setBoundingRect(r.x, r.y, width, height);
    }

    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    /** Moves this object so that its spot lies on the other object's spot. */
    public void setSpotLocation(int spot, JGoObject other, int otherSpot) {
        Point p = other.spot(otherSpot);
        setSpot(spot, p.x, p.y);
    }

    Point spot(int s) {
        return new Point(r.x + r.width * SX[s] / 2, r.y + r.height * SY[s] / 2);
    }

    void setSpot(int s, int x, int y) {
        setLocation(x - r.width * SX[s] / 2, y - r.height * SY[s] / 2);
    }

    /** Called after every change of the bounding rectangle. */
    protected void geometryChange(Rectangle prevRect) {
    }

    /** Called with (null, document) when the object enters a document and (document, null) when it leaves. */
    protected void ownerChange(Object oldOwner, Object newOwner) {
    }

    /** The rectangle from prevRect's top-left to the dragged point, no smaller than the minimum. */
    protected Rectangle handleResize(Graphics2D g, JGoView view, Rectangle prevRect, Point newPoint, int whichHandle,
            int event, int minWidth, int minHeight) {
        return new Rectangle(prevRect.x, prevRect.y, Math.max(minWidth, newPoint.x - prevRect.x),
                Math.max(minHeight, newPoint.y - prevRect.y));
    }

    /** Single click; returns true when handled, otherwise the view asks the parent. */
    public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
        return false;
    }

    public String getToolTipText() {
        return null;
    }

    /** A new instance of this object's class (through its no-arg constructor) with the same bounds and flags. */
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoObject c;
        try {
            c = getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + getClass(), e);
        }
        c.r = new Rectangle(r);
        c.visible = visible;
        c.selectable = selectable;
        c.draggable = draggable;
        env.put(this, c);
        return c;
    }

    /** A hidden object is neither painted nor picked, but stays in its document. */
    public void setVisible(boolean b) {
        visible = b;
        changed();
    }

    public void setSelectable(boolean b) {
        selectable = b;
    }

    public void setDraggable(boolean b) {
        draggable = b;
    }

    /** The views offer no interactive resizing, so there is nothing to switch. */
    public void setResizable(boolean b) {
    }

    /** Nothing to record: there is no undo history. */
    public void foredate(int hint) {
    }

    public void update(int hint, int prevInt, Object prevVal) {
        changed();
    }

    /** While suspended, changes do not repaint the views. */
    public void setSuspendUpdates(boolean b) {
        suspended = b;
    }

    void changed() {
        JGoDocument d = getDocument();
        if (d != null && !suspended)
            d.repaintViews();
    }

    /** After a geometry change: ports re-route their links. */
    void moved() {
    }

    void childChanged(boolean resized) {
    }

    /** Whether a click on a child selects this object instead. */
    boolean grabs() {
        return false;
    }

    /** The innermost object at p, or null. */
    JGoObject pick(Point p) {
        return r.contains(p) ? this : null;
    }

    void paint(Graphics2D g, JGoView view) {
    }
}
