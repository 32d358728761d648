// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a link with a label kept at its middle.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;

public class JGoLabeledLink extends JGoLink {
    private JGoObject midLabel;

    public JGoLabeledLink(JGoPort from, JGoPort to) {
        super(from, to);
    }

    public JGoObject getMidLabel() {
        return midLabel;
    }

    public void setMidLabel(JGoObject label) {
        midLabel = label;
        label.parent = this;
        strokeChanged();
    }

    void strokeChanged() {
        super.strokeChanged();
        if (midLabel != null && !points.isEmpty()) {
            Point a = points.get((points.size() - 1) / 2), b = points.get(points.size() / 2);
            midLabel.setSpot(0, (a.x + b.x) / 2, (a.y + b.y) / 2);
        }
    }

    JGoObject pick(Point p) {
        JGoObject o = midLabel != null && midLabel.visible ? midLabel.pick(p) : null;
        return o != null ? o : super.pick(p);
    }

    void paint(Graphics2D g, JGoView view) {
        super.paint(g, view);
        if (midLabel != null && midLabel.visible)
            midLabel.paint(g, view);
    }
}
