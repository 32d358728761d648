// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a small square that links attach to.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

public class JGoPort extends JGoObject {
    final ArrayList<JGoLink> links = new ArrayList<>();

    public JGoPort() {
        r.setSize(8, 8);
    }

    public JGoListPosition getFirstLinkPos() {
        return JGoListPosition.at(links, 0);
    }

    public JGoListPosition getNextLinkPos(JGoListPosition p) {
        return JGoListPosition.next(links, p);
    }

    public JGoLink getLinkAtPos(JGoListPosition p) {
        return p == null ? null : (JGoLink) p.obj;
    }

    /** -1: links have no fixed spot; they end on the edge facing the other end. */
    public int getFromSpot() {
        return -1;
    }

    public int getToSpot() {
        return -1;
    }

    /** The centre. */
    public Point getFromLinkPoint() {
        return spot(0);
    }

    public Point getFromLinkPoint(Point p) {
        p.setLocation(spot(0));
        return p;
    }

    public Point getToLinkPoint(Point p) {
        return getFromLinkPoint(p);
    }

    /** The point on this port's edge on the line from its centre towards (x, y), stored in p. */
    public Point getLinkPointFromPoint(int x, int y, Point p) {
        Point c = spot(0);
        double dx = x - c.x, dy = y - c.y;
        double t = Math.min(1, Math.min(Math.abs(r.width / 2.0 / dx), Math.abs(r.height / 2.0 / dy)));
        p.setLocation(c.x + dx * t, c.y + dy * t);
        return p;
    }

    void moved() {
        for (JGoLink l : links)
            l.calculateStroke();
    }

    void paint(Graphics2D g, JGoView view) {
        g.setColor(Color.gray);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }
}
