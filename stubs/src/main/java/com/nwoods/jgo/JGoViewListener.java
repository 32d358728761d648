// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// listener told of a view's selection, document and scale changes.
package com.nwoods.jgo;

public interface JGoViewListener {
    void viewChanged(JGoViewEvent e);
}
