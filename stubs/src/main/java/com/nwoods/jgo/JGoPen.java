// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the line style, width and colour of a link.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class JGoPen {
    final Stroke stroke;
    final Color color;

    private JGoPen(Stroke stroke, Color color) {
        this.stroke = stroke;
        this.color = color;
    }

    /** Style 65535 draws a solid line, any other style a dashed one. */
    public static JGoPen make(int style, int width, Color color) {
        // Every other style dashes alike here, unlike JGo's distinct styles.
        return new JGoPen(style == 65535 ? new BasicStroke(width)
                : new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {3 * width, 2 * width}, 0),
                color);
    }
}
