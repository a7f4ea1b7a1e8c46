// Stand-in for the charting library's Highlight, because the chart renderer is not served here. It
// names the tapped entry by its x index.
package com.github.mikephil.charting.utils;

public class Highlight {
    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
