// Stand-in for the Chart2D chart library (net.sourceforge.chart2d), written from this project's calls:
// a table of floats indexed by set, category and item.
package net.sourceforge.chart2d;

public class Dataset {
    final float[][][] data;

    public Dataset(int numSets, int numCats, int numItems) {
        data = new float[numSets][numCats][numItems];
    }

    public void set(int set, int cat, int item, float value) {
        data[set][cat][item] = value;
    }

    public float get(int set, int cat, int item) {
        return data[set][cat][item];
    }
}
