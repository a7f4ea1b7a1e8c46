// Stand-in for the charting library's BarChart, because the chart renderer is not served here.
// Entries stand in equal-width columns across the whole view, in the data set's order, each bar
// scaled to the largest value, its value above it and its x label below. A tap selects the entry
// of the column it falls in. Grid background, highlight indicator and the value axes are looks;
// they are stored only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private boolean drawValueAboveBar = true;
    private boolean highlightIndicatorEnabled = true;

    public BarChart(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setHighlightIndicatorEnabled(boolean highlightIndicatorEnabled) {
        this.highlightIndicatorEnabled = highlightIndicatorEnabled;
    }

    private float columnWidth() {
        return (float) getWidth() / data.getDataSet().getEntries().size();
    }

    @Override
    protected void drawData(Canvas canvas) {
        final BarDataSet dataSet = data.getDataSet();
        final List<BarEntry> entries = dataSet.getEntries();
        final float labelSize = px(xAxis.getTextSize());
        final float valueSize = px(data.getValueTextSize());
        final float top = valueSize * 1.5f;
        final float bottom = getHeight() - labelSize * 1.5f;
        final float column = columnWidth();

        float max = 0f;
        for (final BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }

        for (int i = 0; i < entries.size(); i++) {
            final BarEntry entry = entries.get(i);
            final float center = (i + 0.5f) * column;
            final float barTop = (max > 0f) ? bottom - (bottom - top) * entry.getVal() / max : bottom;

            paint.setColor(dataSet.getColor(i));
            canvas.drawRect(i * column + column * 0.1f, barTop, (i + 1) * column - column * 0.1f, bottom, paint);

            drawValue(canvas, entry, center, drawValueAboveBar ? barTop - valueSize * 0.3f : barTop + valueSize);

            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(labelSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(data.getXVals().get(i), center, getHeight() - labelSize * 0.3f, paint);
        }
    }

    @Override
    protected int entryIndexAt(float x, float y) {
        final int index = (int) (x / columnWidth());
        return (x >= 0f && index < data.getDataSet().getEntries().size()) ? index : -1;
    }
}
