// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// graph settings. The project always asks for a plain line (lines on, no bars, no fill), which is
// what LBChart2D draws, so these settings are accepted and not read.
package net.sourceforge.chart2d;

public class GraphProperties {
    public void setGraphBarsExistence(boolean on) {
    }

    public void setGraphLinesExistence(boolean on) {
    }

    public void setGraphLinesFillInterior(boolean on) {
    }

    public void setGraphLinesThicknessModel(int thickness) {
    }

    public void setGraphAllowComponentAlignment(boolean on) {
    }

    public void setGraphBetweenComponentsGapExistence(boolean on) {
    }
}
