// Stand-in base for the charting library's chart data, because the chart renderer is not served
// here. It holds the x labels, one data set and the look of the value text (size in dp).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

public class ChartData<S extends DataSet<?>> {
    private final List<String> xVals;
    private final S dataSet;
    private int valueTextColor = Color.WHITE;
    private float valueTextSize = 12f;
    private Typeface valueTypeface = Typeface.DEFAULT;

    public ChartData(List<String> xVals, S dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public S getDataSet() {
        return dataSet;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface valueTypeface) {
        this.valueTypeface = valueTypeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
