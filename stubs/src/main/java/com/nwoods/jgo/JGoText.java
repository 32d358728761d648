// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// a one-line text that sizes itself to its contents.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

public class JGoText extends JGoObject {
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    private String text = "";
    private Color textColor = Color.black, bkColor = Color.white;
    private boolean transparent = true, bold, italic, editable;
    private int alignment = 1;

    public JGoText() {
        fit();
    }

    public static String getDefaultFontFaceName() {
        return Font.SANS_SERIF;
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s;
        fit();
    }

    public void setBold(boolean b) {
        bold = b;
        fit();
    }

    public void setItalic(boolean b) {
        italic = b;
        fit();
    }

    /** 1 keeps the centre in place when the text changes size; any other value keeps the left edge. */
    public void setAlignment(int a) {
        alignment = a;
    }

    public void setTextColor(Color c) {
        textColor = c;
        changed();
    }

    public Color getBkColor() {
        return bkColor;
    }

    public void setBkColor(Color c) {
        bkColor = c;
        changed();
    }

    /** A transparent text draws no background. */
    public void setTransparent(boolean b) {
        transparent = b;
        changed();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isEditOnSingleClick() {
        return false;
    }

    /** Edits the text in a dialog. */
    public void doStartEdit(JGoView view, Point vc) {
        // In this stub, editing opens a Swing input dialog, whereas JGo edits the text in place on
        // the view.
        String s = JOptionPane.showInputDialog(view, null, text);
        if (s != null)
            setText(s);
    }

    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoText t = (JGoText) super.copyObject(env);
        t.text = text;
        t.textColor = textColor;
        t.bkColor = bkColor;
        t.transparent = transparent;
        t.bold = bold;
        t.italic = italic;
        t.editable = editable;
        t.alignment = alignment;
        return t;
    }

    private Font font() {
        return new Font(getDefaultFontFaceName(), (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 11);
    }

    private void fit() {
        FontMetrics m = MEASURE.getFontMetrics(font());
        int w = m.stringWidth(text) + 4;
        setBoundingRect(alignment == 1 ? r.x + (r.width - w) / 2 : r.x, r.y, w, m.getHeight());
    }

    void paint(Graphics2D g, JGoView view) {
        if (!transparent) {
            g.setColor(bkColor);
            g.fill(r);
        }
        g.setFont(font());
        g.setColor(textColor);
        FontMetrics m = g.getFontMetrics();
        g.drawString(text, r.x + (r.width - m.stringWidth(text)) / 2, r.y + m.getAscent());
    }
}
