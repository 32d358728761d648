// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// an image drawn scaled to its bounds.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class JGoImage extends JGoObject {
    private Image image;

    /** The flag (keep in a cache) makes no difference here. */
    public boolean loadImage(Image img, boolean cache) {
        image = img;
        changed();
        return img != null;
    }

    public boolean loadImage(URL url, boolean cache) {
        return loadImage(new ImageIcon(url).getImage(), cache);
    }

    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoImage c = (JGoImage) super.copyObject(env);
        c.image = image;
        return c;
    }

    void paint(Graphics2D g, JGoView view) {
        if (image != null)
            g.drawImage(image, r.x, r.y, r.width, r.height, view);
    }
}
