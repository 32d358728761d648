// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the text a JGoLabeledLink keeps at its middle.
package com.nwoods.jgo;

public class JGoLinkLabel extends JGoText {
    public JGoLinkLabel(String s) {
        setText(s);
    }
}
