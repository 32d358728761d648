// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// the series colours; the project uses the default, so this holds nothing.
package net.sourceforge.chart2d;

public class MultiColorsProperties {
}
