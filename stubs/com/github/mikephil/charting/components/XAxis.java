// Stand-in for the charting library's XAxis, because the chart renderer is not served here. The
// stand-in bar chart draws the x labels below the bars in the axis's text color and size; the other
// settings are looks and are stored only.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    public enum XAxisPosition {BOTTOM}

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int spaceBetweenLabels;
    private boolean drawGridLines = true;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setSpaceBetweenLabels(int spaceBetweenLabels) {
        this.spaceBetweenLabels = spaceBetweenLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
