// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// the legend's texts and whether it is shown (it is by default).
package net.sourceforge.chart2d;

public class LegendProperties {
    String[] texts = {};
    boolean shown = true;

    public void setLegendLabelsTexts(String[] texts) {
        this.texts = texts;
    }

    public void setLegendExistence(boolean on) {
        shown = on;
    }
}
