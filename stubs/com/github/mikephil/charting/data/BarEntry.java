// Stand-in for the charting library's BarEntry, because the chart renderer is not served here.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
