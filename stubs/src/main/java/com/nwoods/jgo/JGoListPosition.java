// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a position in a list of objects (document, selection or a port's links).
package com.nwoods.jgo;

import java.util.List;

/** Holds its object, so a position from the selection also works with the document. */
public class JGoListPosition {
    final JGoObject obj;
    private final int index;

    private JGoListPosition(JGoObject obj, int index) {
        this.obj = obj;
        this.index = index;
    }

    static JGoListPosition at(List<? extends JGoObject> list, int i) {
        return i < list.size() ? new JGoListPosition(list.get(i), i) : null;
    }

    /** The position after p; if p's object was removed meanwhile, the one that took its place. */
    static JGoListPosition next(List<? extends JGoObject> list, JGoListPosition p) {
        int i = p.index < list.size() && list.get(p.index) == p.obj ? p.index : list.indexOf(p.obj);
        return at(list, i < 0 ? p.index : i + 1);
    }
}
