// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the Swing component that shows a document, with selection, mouse editing, drag and drop and printing.
package com.nwoods.jgo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

/**
 * Draws its document in a scrolling canvas at its scale. A press selects, dragging moves the selection
 * (or, from a port, draws a new link; or, from an unmodifiable document, drags copies to another view).
 * The do... methods are the hooks that subclasses override; document points are unscaled.
 */
public class JGoView extends JComponent {
    // Carries the source view's selection to a drop on another view of this program.
    private static final DataFlavor FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "JGo selection");

    private final JGoDocument doc;
    final JGoSelection sel = new JGoSelection(this);
    private final ArrayList<JGoViewListener> listeners = new ArrayList<>();
    private final Surface canvas = new Surface();
    private final JScrollPane scroll = new JScrollPane(canvas);
    private DropTarget dropTarget;
    private boolean dragDrop = true;
    private double scale = 1;
    private Image background;
    private MouseEvent current;
    private Point dragAt, linkTo;
    private JGoPort linkFrom;

    public JGoView(JGoDocument doc) {
        this.doc = doc;
        doc.views.add(this);
        setLayout(new BorderLayout());
        scroll.setBorder(null);
        add(scroll);
        MouseInputAdapter mouse = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                canvas.requestFocusInWindow();
                current = e;
                dragAt = linkTo = null;
                linkFrom = null;
                doMouseDown(e.getModifiersEx(), toDoc(e.getPoint()), toView(e));
            }

            public void mouseDragged(MouseEvent e) {
                current = e;
                Point dc = toDoc(e.getPoint());
                if (linkFrom != null) {
                    linkTo = dc;
                    canvas.repaint();
                } else if (dragAt != null) {
                    doMoveSelection(e.getModifiersEx(), dc.x - dragAt.x, dc.y - dragAt.y, 1);
                    dragAt = dc;
                }
            }

            public void mouseReleased(MouseEvent e) {
                current = e;
                doMouseUp(e.getModifiersEx(), toDoc(e.getPoint()), toView(e));
                dragAt = linkTo = null;
                linkFrom = null;
                canvas.repaint();
            }

            public void mouseClicked(MouseEvent e) {
                current = e;
                int mods = e.getModifiersEx();
                Point dc = toDoc(e.getPoint()), vc = toView(e);
                if (e.getClickCount() == 2)
                    doMouseDblClick(mods, dc, vc);
                else
                    for (JGoObject o = pickDocObject(dc, false); o != null && !o.doMouseClick(mods, dc, vc, JGoView.this); o = o.parent)
                        ;
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        canvas.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                onKeyEvent(e);
            }
        });
        canvas.setFocusable(true);
        ToolTipManager.sharedInstance().registerComponent(canvas);
        if (!GraphicsEnvironment.isHeadless()) {
            dropTarget = new DropTarget(canvas, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
                public void drop(DropTargetDropEvent e) {
                    JGoView.this.drop(e);
                }
            });
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(canvas, DnDConstants.ACTION_COPY, e -> {
                if (dragDrop && !doc.isModifiable() && linkFrom == null && !sel.list.isEmpty())
                    e.startDrag(null, new Transferable() {
                        public DataFlavor[] getTransferDataFlavors() {
                            return new DataFlavor[] {FLAVOR};
                        }

                        public boolean isDataFlavorSupported(DataFlavor f) {
                            return FLAVOR.equals(f);
                        }

                        public Object getTransferData(DataFlavor f) {
                            return sel;
                        }
                    });
            });
        }
    }

    private Point toDoc(Point p) {
        return new Point((int) Math.floor(p.x / scale), (int) Math.floor(p.y / scale));
    }

    private Point toView(MouseEvent e) {
        return SwingUtilities.convertPoint(canvas, e.getPoint(), this);
    }

    public JGoDocument getDocument() {
        return doc;
    }

    public JGoSelection getSelection() {
        return sel;
    }

    public void addViewListener(JGoViewListener l) {
        listeners.add(l);
    }

    void fire(int hint) {
        canvas.repaint();
        for (JGoViewListener l : listeners)
            l.viewChanged(new JGoViewEvent(hint));
    }

    /** The mouse event being handled. */
    public MouseEvent getCurrentMouseEvent() {
        return current;
    }

    /**
     * The topmost visible object at a document point: the innermost part, or with selectableOnly the
     * selectable object it belongs to (an area that grabs child selection, or a link for its label).
     */
    public JGoObject pickDocObject(Point p, boolean selectableOnly) {
        for (int i = doc.objs.size() - 1; i >= 0; i--) {
            JGoObject o = doc.objs.get(i);
            o = o.visible && doc.layer.visible ? o.pick(p) : null;
            if (o != null && !selectableOnly)
                return o;
            while (o != null && !o.selectable && !o.grabs())
                o = o.parent;
            while (o != null && o.parent != null && o.parent.grabs())
                o = o.parent;
            if (o != null)
                return o;
        }
        return null;
    }

    public JGoObject pickObject(Point p, boolean selectableOnly) {
        return pickDocObject(p, selectableOnly);
    }

    public void selectObject(JGoObject o) {
        sel.clearSelection();
        sel.extendSelection(o);
    }

    /**
     * Mouse press: on a port of a modifiable document starts a new link; on an object selects it
     * (shift or ctrl toggles it) and, if the document is modifiable, starts moving the selection;
     * elsewhere clears the selection.
     */
    public boolean doMouseDown(int modifiers, Point dc, Point vc) {
        JGoObject o = pickDocObject(dc, false);
        if (o instanceof JGoPort && doc.isModifiable()) {
            linkFrom = (JGoPort) o;
            return true;
        }
        o = pickDocObject(dc, true);
        boolean extend = (modifiers & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) != 0;
        if (o == null) {
            if (!extend)
                sel.clearSelection();
            return false;
        }
        if (extend)
            sel.toggleSelection(o);
        else if (!sel.list.contains(o))
            selectObject(o);
        if (doc.isModifiable() && o.draggable)
            dragAt = dc;
        return true;
    }

    /** Mouse release: ends a new link on another port (calling newLink) or snaps moved objects. */
    public boolean doMouseUp(int modifiers, Point dc, Point vc) {
        if (linkFrom != null) {
            JGoObject o = pickDocObject(dc, false);
            if (o instanceof JGoPort && o != linkFrom)
                newLink(linkFrom, (JGoPort) o);
            return true;
        }
        if (dragAt != null) {
            dragDone();
            return true;
        }
        return false;
    }

    void dragDone() {
    }

    public boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
        // Does nothing here, unlike JGo's view, which passes the double click on to the object
        // under the mouse.
        return false;
    }

    /**
     * Does nothing here, unlike JGo's view, which itself handles keys such as Delete and the
     * arrows.
     */
    public void onKeyEvent(KeyEvent e) {
    }

    /** Adds a plain link for a link drawn by the user. */
    public void newLink(JGoPort from, JGoPort to) {
        doc.addObjectAtTail(new JGoLink(from, to));
    }

    /** Moves the draggable selected objects; links follow their ports. */
    public void doMoveSelection(int modifiers, int dx, int dy, int event) {
        for (JGoObject o : sel.list)
            if (o.draggable && !(o instanceof JGoLink))
                o.setLocation(o.r.x + dx, o.r.y + dy);
    }

    /** Removes the selected objects (and the links on their ports) from the document. */
    public void deleteSelection() {
        for (JGoObject o : new ArrayList<>(sel.list))
            doc.removeObject(o);
        sel.clearSelection();
    }

    /** Called for a drop on this view; copies the objects dragged from another view if the document is modifiable. */
    public void drop(DropTargetDropEvent e) {
        if (!doc.isModifiable() || !doDrop(e, doc.createDefaultCopyEnvironment()))
            e.rejectDrop();
    }

    /**
     * For objects dragged from another view: accepts the drop, adds copies of them (recorded in env)
     * with their top-left at the drop point and completes the drop. Otherwise returns false.
     */
    public boolean doDrop(DropTargetDropEvent e, JGoCopyEnvironment env) {
        JGoSelection s;
        try {
            s = (JGoSelection) e.getTransferable().getTransferData(FLAVOR);
        } catch (Exception x) {
            return false;
        }
        if (s.view == this)
            return false;
        e.acceptDrop(DnDConstants.ACTION_COPY);
        Point p = toDoc(e.getLocation());
        Rectangle b = null;
        for (JGoObject o : s.list)
            b = b == null ? new Rectangle(o.r) : b.union(o.r);
        for (JGoObject o : new ArrayList<>(s.list)) {
            JGoObject c = o.copyObject(env);
            c.setLocation(p.x + o.r.x - b.x, p.y + o.r.y - b.y);
            doc.addObjectAtTail(c);
        }
        e.dropComplete(true);
        return true;
    }

    /** Whether this view starts drags and accepts drops. */
    public void setDragDropEnabled(boolean b) {
        dragDrop = b;
        if (dropTarget != null)
            dropTarget.setActive(b);
    }

    /** Scrolls so that the canvas point p is shown, while something is dragged over the view. */
    public void autoscroll(Point p) {
        canvas.scrollRectToVisible(new Rectangle(p.x - 20, p.y - 20, 40, 40));
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double s) {
        if (s != scale) {
            scale = s;
            updateView();
            fire(8);
        }
    }

    /** Scrolls the document point (x, y) to the top-left corner. */
    public void setViewPosition(int x, int y) {
        scroll.getViewport().setViewPosition(new Point((int) (x * scale), (int) (y * scale)));
    }

    /** The visible area in document units. */
    public Dimension getExtentSize() {
        Dimension d = scroll.getViewport().getExtentSize();
        return new Dimension((int) (d.width / scale), (int) (d.height / scale));
    }

    /** The extent of the visible objects, from the document origin. */
    public Dimension getPrintDocumentSize() {
        Dimension d = new Dimension();
        for (JGoObject o : doc.objs)
            if (o.visible)
                d.setSize(Math.max(d.width, o.r.x + o.r.width), Math.max(d.height, o.r.y + o.r.height));
        return d;
    }

    public void updateView() {
        canvas.revalidate();
        canvas.repaint();
    }

    /** Drawn under the objects at the view's top-left corner, unscaled. */
    public void setBackgroundImage(Image img) {
        background = img;
        updateView();
    }

    public Image getBackgroundImage() {
        return background;
    }

    public void setCursorImmediately(Cursor c) {
        setCursor(c);
        canvas.setCursor(c);
    }

    /** Prints the document over as many pages as needed. */
    public void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((g, pf, page) -> {
            Graphics2D g2 = (Graphics2D) g;
            Rectangle2D.Double r = getPrintPageRect(g2, pf);
            Dimension d = getPrintDocumentSize();
            int cols = Math.max(1, (int) Math.ceil(d.width / r.width));
            int rows = Math.max(1, (int) Math.ceil(d.height / r.height));
            if (page >= cols * rows)
                return Printable.NO_SUCH_PAGE;
            int h = page % cols, v = page / cols;
            Graphics2D p = (Graphics2D) g2.create();
            p.clip(r);
            p.translate(r.x - h * r.width, r.y - v * r.height);
            paintObjects(p);
            p.dispose();
            printDecoration(g2, pf, h + 1, v + 1);
            return Printable.PAGE_EXISTS;
        });
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }

    /** The part of each printed page that shows the document. */
    public Rectangle2D.Double getPrintPageRect(Graphics2D g2, PageFormat pf) {
        return new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight());
    }

    /** Called after each printed page's objects; hpnum and vpnum count pages across and down from 1. */
    public void printDecoration(Graphics2D g2, PageFormat pf, int hpnum, int vpnum) {
    }

    private void paintObjects(Graphics2D g) {
        if (doc.layer.visible)
            for (JGoObject o : doc.objs.toArray(new JGoObject[0]))
                if (o.visible)
                    o.paint(g, this);
    }

    private class Surface extends JComponent implements Autoscroll {
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.white);
            g2.fillRect(0, 0, getWidth(), getHeight());
            if (background != null)
                g2.drawImage(background, 0, 0, JGoView.this);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.scale(scale, scale);
            paintObjects(g2);
            g2.setColor(new Color(0, 110, 220));
            for (JGoObject o : sel.list) {
                if (o instanceof JGoLink)
                    for (Point p : ((JGoLink) o).points)
                        g2.fillRect(p.x - 2, p.y - 2, 5, 5);
                else
                    g2.drawRect(o.r.x - 2, o.r.y - 2, o.r.width + 3, o.r.height + 3);
            }
            if (linkFrom != null && linkTo != null) {
                Point a = linkFrom.spot(0);
                g2.drawLine(a.x, a.y, linkTo.x, linkTo.y);
            }
            g2.dispose();
        }

        /** The document's extent at the view's scale, at least the viewport's size. */
        public Dimension getPreferredSize() {
            Dimension d = getPrintDocumentSize(), e = scroll.getViewport().getExtentSize();
            int w = (int) (Math.max(d.width, doc.size.width) * scale) + 10;
            int h = (int) (Math.max(d.height, doc.size.height) * scale) + 10;
            if (background != null) {
                w = Math.max(w, background.getWidth(null));
                h = Math.max(h, background.getHeight(null));
            }
            return new Dimension(Math.max(w, e.width), Math.max(h, e.height));
        }

        /** The tip of the object under the mouse or, failing that, of its parents. */
        public String getToolTipText(MouseEvent e) {
            for (JGoObject o = pickDocObject(toDoc(e.getPoint()), false); o != null; o = o.parent)
                if (o.getToolTipText() != null)
                    return o.getToolTipText();
            return null;
        }

        public Insets getAutoscrollInsets() {
            Rectangle v = getVisibleRect();
            return new Insets(v.y + 20, v.x + 20, getHeight() - v.y - v.height + 20, getWidth() - v.x - v.width + 20);
        }

        public void autoscroll(Point p) {
            JGoView.this.autoscroll(p);
        }
    }
}
