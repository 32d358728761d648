// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a line of points between two ports.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

/** Its bounds are those of its points; it re-routes through calculateStroke when a port moves. */
public class JGoLink extends JGoObject {
    private final JGoPort from, to;
    final CopyOnWriteArrayList<Point> points = new CopyOnWriteArrayList<>();
    private JGoPen pen = JGoPen.make(65535, 1, Color.black);
    private boolean orthogonal;

    public JGoLink(JGoPort from, JGoPort to) {
        this.from = from;
        this.to = to;
        from.links.add(this);
        to.links.add(this);
        calculateStroke();
    }

    public JGoPort getFromPort() {
        return from;
    }

    public JGoPort getToPort() {
        return to;
    }

    public boolean isOrthogonal() {
        return orthogonal;
    }

    /** Right-angle routing, used by the next calculateStroke. */
    public void setOrthogonal(boolean b) {
        orthogonal = b;
    }

    public void setPen(JGoPen p) {
        pen = p;
        changed();
    }

    public int getNumPoints() {
        return points.size();
    }

    public Point getPoint(int i) {
        return points.get(i);
    }

    public void addPoint(Point p) {
        points.add(new Point(p));
        strokeChanged();
    }

    public void removeAllPoints() {
        points.clear();
        strokeChanged();
    }

    /** A straight line between the ports' facing edges, or a right-angle route when orthogonal. */
    protected void calculateStroke() {
        Point f = from.spot(0), t = to.spot(0);
        Point a = from.getLinkPointFromPoint(t.x, t.y, new Point());
        Point b = to.getLinkPointFromPoint(f.x, f.y, new Point());
        removeAllPoints();
        addPoint(a);
        if (orthogonal) {
            addPoint(new Point((a.x + b.x) / 2, a.y));
            addPoint(new Point((a.x + b.x) / 2, b.y));
        }
        addPoint(b);
    }

    void strokeChanged() {
        if (!points.isEmpty()) {
            r = new Rectangle(points.get(0));
            for (Point p : points)
                r.add(p);
        }
        changed();
    }

    void unhook() {
        from.links.remove(this);
        to.links.remove(this);
    }

    boolean grabs() {
        return true;
    }

    JGoObject pick(Point p) {
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1), b = points.get(i);
            if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= 4)
                return this;
        }
        return null;
    }

    void paint(Graphics2D g, JGoView view) {
        Stroke s = g.getStroke();
        g.setStroke(pen.stroke);
        g.setColor(pen.color);
        Point[] p = points.toArray(new Point[0]);
        for (int i = 1; i < p.length; i++)
            g.drawLine(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y);
        g.setStroke(s);
    }
}
