// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the document's single layer, which can hide all its objects.
package com.nwoods.jgo;

public class JGoLayer {
    private final JGoDocument doc;
    boolean visible = true;

    JGoLayer(JGoDocument doc) {
        this.doc = doc;
    }

    public boolean isModifiable() {
        return doc.isModifiable();
    }

    public void setVisible(boolean b) {
        visible = b;
        doc.repaintViews();
    }
}
