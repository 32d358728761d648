// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a view with a grid that moved objects can snap to. The grid itself is not drawn.
package com.nwoods.jgo;

public class JGoGridView extends JGoView {
    private int gridWidth = 10, gridHeight = 10, snapMove;

    public JGoGridView(JGoDocument doc) {
        super(doc);
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(int w) {
        gridWidth = w;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public void setGridHeight(int h) {
        gridHeight = h;
    }

    /** Non-zero: objects dragged with the mouse snap to the grid when dropped. */
    public void setSnapMove(int mode) {
        snapMove = mode;
    }

    /** Moves the object's top-left corner to the nearest grid point. */
    public void snapObject(JGoObject o) {
        o.setLocation(Math.round((float) o.r.x / gridWidth) * gridWidth, Math.round((float) o.r.y / gridHeight) * gridHeight);
    }

    void dragDone() {
        // Any mode snaps on drop; JGo can also snap mid-drag.
        if (snapMove != 0)
            for (JGoObject o : sel.list)
                if (o.draggable && !(o instanceof JGoLink))
                    snapObject(o);
    }
}
