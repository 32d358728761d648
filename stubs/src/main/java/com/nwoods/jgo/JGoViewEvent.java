// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a view change. Hints: 1 document changed, 5 object selected, 6 object deselected, 8 scale changed.
package com.nwoods.jgo;

public class JGoViewEvent {
    private final int hint;

    JGoViewEvent(int hint) {
        this.hint = hint;
    }

    public int getHint() {
        return hint;
    }
}
