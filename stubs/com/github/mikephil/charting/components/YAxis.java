// Stand-in for the charting library's value axes, because the chart renderer is not served here.
// The stand-in bar chart draws no value axis, so its settings are stored only.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends ComponentBase {
    private int axisLineColor;
    private int gridColor;
    private ValueFormatter valueFormatter;

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
