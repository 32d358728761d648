// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// the number of decimals of the numbers axis labels.
package net.sourceforge.chart2d;

public class Chart2DProperties {
    int precision;

    public void setChartDataLabelsPrecision(int precision) {
        this.precision = precision;
    }
}
