// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// axis labels and titles, and the custom range of the numbers axis.
package net.sourceforge.chart2d;

public class GraphChart2DProperties {
    String[] labels = {};
    String labelsTitle = "";
    String numbersTitle = "";
    boolean customLeast, customGreatest;
    float least, greatest;

    public void setLabelsAxisLabelsTexts(String[] labels) {
        this.labels = labels;
    }

    /** Accepted and not read: labels always sit under their category. */
    public void setLabelsAxisTicksAlignment(int alignment) {
    }

    public void setLabelsAxisTitleText(String text) {
        labelsTitle = text;
    }

    public void setNumbersAxisTitleText(String text) {
        numbersTitle = text;
    }

    public void setChartDatasetCustomizeLeastValue(boolean on) {
        customLeast = on;
    }

    public void setChartDatasetCustomizeGreatestValue(boolean on) {
        customGreatest = on;
    }

    public void setChartDatasetCustomLeastValue(float value) {
        least = value;
    }

    public void setChartDatasetCustomGreatestValue(float value) {
        greatest = value;
    }
}
