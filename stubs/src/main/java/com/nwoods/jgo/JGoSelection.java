// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the ordered set of objects selected in a view.
package com.nwoods.jgo;

import java.util.ArrayList;

public class JGoSelection {
    final JGoView view;
    final ArrayList<JGoObject> list = new ArrayList<>();

    JGoSelection(JGoView view) {
        this.view = view;
    }

    public JGoListPosition getFirstObjectPos() {
        return JGoListPosition.at(list, 0);
    }

    public JGoListPosition getNextObjectPos(JGoListPosition p) {
        return JGoListPosition.next(list, p);
    }

    public JGoObject getObjectAtPos(JGoListPosition p) {
        return p == null ? null : p.obj;
    }

    public int getNumObjects() {
        return list.size();
    }

    /** The first selected object, or null. */
    public JGoObject getPrimarySelection() {
        return list.isEmpty() ? null : list.get(0);
    }

    public void clearSelection() {
        while (!list.isEmpty())
            remove(list.get(list.size() - 1));
    }

    public void extendSelection(JGoObject o) {
        if (!list.contains(o)) {
            list.add(o);
            view.fire(5);
        }
    }

    public void toggleSelection(JGoObject o) {
        if (list.contains(o))
            remove(o);
        else
            extendSelection(o);
    }

    void remove(JGoObject o) {
        if (list.remove(o))
            view.fire(6);
    }
}
