// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// the chart object's settings. The chart draws no title, so the title font is accepted and not read.
package net.sourceforge.chart2d;

public class Object2DProperties {
    public void setObjectTitleFontName(String name) {
    }
}
