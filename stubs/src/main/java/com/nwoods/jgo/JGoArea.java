// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a group of child objects that move with it.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Its bounds are the union of its children, except while its own setBoundingRect runs. Its top-left
 * corner stays where it was put: by setBoundingRect, and when a child changes size.
 */
public class JGoArea extends JGoObject {
    /** Copied on change: the trap thread restyles nodes while the view paints them. */
    final CopyOnWriteArrayList<JGoObject> kids = new CopyOnWriteArrayList<>();
    private boolean grab, busy;

    /** When set, a click on a child selects this area. */
    public void setGrabChildSelection(boolean b) {
        grab = b;
    }

    /** The views draw no resize handles, so there is nothing to switch. */
    public void set4ResizeHandles(boolean b) {
    }

    /** Adds (or moves) the child to the bottom of the drawing order. */
    public void addObjectAtHead(JGoObject o) {
        add(0, o);
    }

    /** Adds (or moves) the child to the top of the drawing order. */
    public void addObjectAtTail(JGoObject o) {
        add(-1, o);
    }

    private void add(int at, JGoObject o) {
        if (o.parent instanceof JGoArea)
            ((JGoArea) o.parent).removeObject(o);
        kids.add(at < 0 ? kids.size() : at, o);
        o.parent = this;
        fit();
        changed();
    }

    public void removeObject(JGoObject o) {
        if (kids.remove(o)) {
            o.parent = null;
            fit();
            changed();
        }
    }

    public void layoutChildren() {
    }

    /** Copies each child into the new area; called by copyObject. */
    public void copyChildren(JGoArea newArea, JGoCopyEnvironment env) {
        for (JGoObject k : kids)
            newArea.addObjectAtTail(k.copyObject(env));
    }

    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoArea a = (JGoArea) super.copyObject(env);
        a.grab = grab;
        copyChildren(a, env);
        return a;
    }

    public void setBoundingRect(int left, int top, int width, int height) {
        busy = true;
        super.setBoundingRect(left, top, width, height);
        busy = false;
        fitAt(left, top);
    }

    /** Takes the children along when the area moves. */
    protected void geometryChange(Rectangle prevRect) {
        int dx = r.x - prevRect.x, dy = r.y - prevRect.y;
        for (JGoObject k : kids)
            k.setLocation(k.r.x + dx, k.r.y + dy);
    }

    void childChanged(boolean resized) {
        if (busy)
            return;
        if (resized)
            fitAt(r.x, r.y);
        else
            fit();
    }

    private void fit() {
        Rectangle u = null;
        for (JGoObject k : kids)
            u = u == null ? new Rectangle(k.r) : u.union(k.r);
        if (u != null && !u.equals(r)) {
            Rectangle prev = r;
            r = u;
            if (parent != null)
                parent.childChanged(!u.getSize().equals(prev.getSize()));
        }
    }

    /** Fits to the children, then moves them so that the top-left corner is at (x, y). */
    private void fitAt(int x, int y) {
        fit();
        int dx = x - r.x, dy = y - r.y;
        busy = true;
        for (JGoObject k : kids)
            k.setLocation(k.r.x + dx, k.r.y + dy);
        busy = false;
        fit();
    }

    boolean grabs() {
        return grab;
    }

    JGoObject pick(Point p) {
        for (int i = kids.size() - 1; i >= 0; i--) {
            JGoObject k = kids.get(i);
            JGoObject o = k.visible ? k.pick(p) : null;
            if (o != null)
                return o;
        }
        return super.pick(p);
    }

    void paint(Graphics2D g, JGoView view) {
        for (JGoObject k : kids)
            if (k.visible)
                k.paint(g, view);
    }
}
