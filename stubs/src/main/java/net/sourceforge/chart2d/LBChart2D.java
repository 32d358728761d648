// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// a component that draws set 0 of its first dataset as a line over labelled categories.
package net.sourceforge.chart2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

public class LBChart2D extends JComponent {
    private static final int LEFT = 70, RIGHT = 20, TOP = 30, BOTTOM = 50, TICKS = 5;
    private static final Color LINE = new Color(0, 90, 200);

    private final List<Dataset> datasets = new ArrayList<>();
    private Chart2DProperties chartProps = new Chart2DProperties();
    private GraphChart2DProperties graphProps = new GraphChart2DProperties();
    private LegendProperties legendProps = new LegendProperties();

    public LBChart2D() {
        setPreferredSize(new Dimension(500, 300));
    }

    public void addDataset(Dataset dataset) {
        datasets.add(dataset);
        repaint();
    }

    public void removeDataset(Dataset dataset) {
        datasets.remove(dataset);
        repaint();
    }

    public Dataset getDataset(int index) {
        return datasets.get(index);
    }

    public void setChart2DProperties(Chart2DProperties props) {
        chartProps = props;
    }

    public void setGraphChart2DProperties(GraphChart2DProperties props) {
        graphProps = props;
    }

    public GraphChart2DProperties getGraphChart2DProperties() {
        return graphProps;
    }

    public void setLegendProperties(LegendProperties props) {
        legendProps = props;
    }

    public LegendProperties getLegendProperties() {
        return legendProps;
    }

    /** The settings of these three are not read (see their classes). */
    public void setObject2DProperties(Object2DProperties props) {
    }

    public void addGraphProperties(GraphProperties props) {
    }

    public void addMultiColorsProperties(MultiColorsProperties props) {
    }

    public void pack() {
        setSize(getPreferredSize());
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (datasets.isEmpty()) return;
        float[][] values = datasets.get(0).data[0];
        int n = values.length;
        if (n == 0) return;

        float lo = values[0][0], hi = lo;
        for (float[] v : values) {
            lo = Math.min(lo, v[0]);
            hi = Math.max(hi, v[0]);
        }
        if (graphProps.customLeast) lo = graphProps.least;
        if (graphProps.customGreatest) hi = graphProps.greatest;
        if (hi <= lo) hi = lo + 1;

        int w = getWidth() - LEFT - RIGHT, h = getHeight() - TOP - BOTTOM;
        FontMetrics fm = g.getFontMetrics();
        int textH = fm.getAscent();

        // numbers axis: grid lines and labels
        for (int k = 0; k < TICKS; k++) {
            float value = lo + (hi - lo) * k / (TICKS - 1);
            int y = TOP + h - h * k / (TICKS - 1);
            g.setColor(Color.lightGray);
            g.drawLine(LEFT, y, LEFT + w, y);
            String text = String.format("%." + chartProps.precision + "f", value);
            g.setColor(Color.black);
            g.drawString(text, LEFT - 6 - fm.stringWidth(text), y + textH / 2);
        }

        // labels axis: one label per category, thinned out so that they do not overlap
        String[] labels = graphProps.labels;
        int widest = 1;
        for (String label : labels) widest = Math.max(widest, fm.stringWidth(label));
        int step = Math.max(1, (int) Math.ceil((widest + 8.0) * n / w));
        int[] xs = new int[n], ys = new int[n];
        for (int i = 0; i < n; i++) {
            xs[i] = LEFT + (2 * i + 1) * w / (2 * n);
            ys[i] = TOP + Math.round(h * (hi - values[i][0]) / (hi - lo));
            g.drawLine(xs[i], TOP + h, xs[i], TOP + h + 3);
            if (i % step == 0 && i < labels.length)
                g.drawString(labels[i], xs[i] - fm.stringWidth(labels[i]) / 2, TOP + h + 5 + textH);
        }
        g.drawRect(LEFT, TOP, w, h);

        // axis titles
        String title = graphProps.labelsTitle;
        g.drawString(title, LEFT + (w - fm.stringWidth(title)) / 2, getHeight() - 8);
        title = graphProps.numbersTitle;
        AffineTransform saved = g.getTransform();
        g.rotate(-Math.PI / 2);
        g.drawString(title, -(TOP + (h + fm.stringWidth(title)) / 2), textH + 4);
        g.setTransform(saved);

        // the legend: a box of the line's colour and the first text
        if (legendProps.shown && legendProps.texts.length > 0) {
            // Only the first legend text is drawn, beside one box in the line's colour, whereas a
            // Chart2D legend shows one entry for each set of the dataset.
            String text = legendProps.texts[0];
            int x = LEFT + w - fm.stringWidth(text);
            g.setColor(LINE);
            g.fillRect(x - 16, TOP - 8 - textH, 10, textH);
            g.setColor(Color.black);
            g.drawString(text, x, TOP - 8);
        }

        // the line, last, clipped to the plot area since the range may be narrower than the data
        g.setColor(LINE);
        g.setStroke(new BasicStroke(2));
        g.clipRect(LEFT, TOP, w + 1, h + 1);
        g.drawPolyline(xs, ys, n);
    }
}
