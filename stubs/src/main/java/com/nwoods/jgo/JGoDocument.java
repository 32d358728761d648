// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the ordered list of top-level objects shown by one or more views.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.util.ArrayList;

/** The list order is the drawing order: the tail is drawn last. */
public class JGoDocument {
    final ArrayList<JGoObject> objs = new ArrayList<>();
    final ArrayList<JGoView> views = new ArrayList<>();
    final JGoLayer layer = new JGoLayer(this);
    final Dimension size = new Dimension();
    private boolean modifiable = true;

    /** Adds the object, or moves it to the tail if it is already here. */
    public void addObjectAtTail(JGoObject o) {
        boolean isNew = o.doc != this;
        if (isNew && o.doc != null)
            o.doc.removeObject(o);
        objs.remove(o);
        objs.add(o);
        o.doc = this;
        if (isNew)
            o.ownerChange(null, this);
        contentsChanged();
    }

    /** Removes the object, and with it the links on its ports. */
    public void removeObject(JGoObject o) {
        if (o instanceof JGoLink)
            ((JGoLink) o).unhook();
        if (!objs.remove(o))
            return;
        for (JGoView v : views)
            v.sel.remove(o);
        o.doc = null;
        o.ownerChange(this, null);
        removeLinks(o);
        contentsChanged();
    }

    private void removeLinks(JGoObject o) {
        if (o instanceof JGoPort)
            for (JGoLink l : new ArrayList<>(((JGoPort) o).links))
                removeObject(l);
        if (o instanceof JGoArea)
            for (JGoObject k : ((JGoArea) o).kids)
                removeLinks(k);
    }

    public void deleteContents() {
        while (!objs.isEmpty())
            removeObject(objs.get(objs.size() - 1));
    }

    public boolean isEmpty() {
        return objs.isEmpty();
    }

    public int getNumObjects() {
        return objs.size();
    }

    public JGoListPosition getFirstObjectPos() {
        return JGoListPosition.at(objs, 0);
    }

    /** Positions cover the top-level objects only. */
    public JGoListPosition getNextObjectPos(JGoListPosition p) {
        return JGoListPosition.next(objs, p);
    }

    public JGoListPosition getNextObjectPosAtTop(JGoListPosition p) {
        return getNextObjectPos(p);
    }

    /** Also takes positions from a view's selection. */
    public JGoObject getObjectAtPos(JGoListPosition p) {
        return p == null ? null : p.obj;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    /** An unmodifiable document cannot be edited in its views, but its objects can still be selected and dragged out. */
    public void setModifiable(boolean b) {
        modifiable = b;
    }

    /** The least size the views scroll over. */
    public void setDocumentSize(int width, int height) {
        size.setSize(width, height);
        repaintViews();
    }

    public JGoLayer getDefaultLayer() {
        return layer;
    }

    public JGoCopyEnvironment createDefaultCopyEnvironment() {
        return new JGoCopyEnvironment();
    }

    /** There is no undo history, so transactions mark nothing. */
    public void startTransaction() {
    }

    public void endTransaction(boolean commit) {
    }

    public void endTransaction(String name) {
    }

    void repaintViews() {
        for (JGoView v : views)
            v.updateView();
    }

    private void contentsChanged() {
        for (JGoView v : views) {
            v.updateView();
            v.fire(1);
        }
    }
}
