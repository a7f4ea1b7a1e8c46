// Stand-in for the charting library's PieChart, because the chart renderer is not served here.
// The pie is centered in the view with a radius of 45% of its smaller side. Slices start at 12
// o'clock and run clockwise, each taking its share of 360 degrees, with its value drawn at its
// middle. The hole covers holeRadius percent of the radius. A tap on the ring selects the slice
// whose angles hold the tap's angle from the center; a tap in the hole or outside hits nothing.
// Transparent circle and slice text are looks; they are stored only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private static final float START_ANGLE = 270f;

    private boolean drawHoleEnabled = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
        this.drawHoleEnabled = drawHoleEnabled;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    /**
     * In percent of the pie's radius.
     */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    public void setDrawSliceText(boolean drawSliceText) {
        this.drawSliceText = drawSliceText;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.45f;
    }

    private float innerRadius() {
        return drawHoleEnabled ? radius() * holeRadius / 100f : 0f;
    }

    private float total() {
        float result = 0f;
        for (final Entry entry : data.getDataSet().getEntries()) {
            result += entry.getVal();
        }
        return result;
    }

    @Override
    protected void drawData(Canvas canvas) {
        final PieDataSet dataSet = data.getDataSet();
        final List<Entry> entries = dataSet.getEntries();
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float r = radius();
        final float total = total();
        if (total <= 0f) {
            return;
        }

        final RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            final float sweep = entries.get(i).getVal() / total * 360f;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        if (drawHoleEnabled) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, innerRadius(), paint);
        }

        final float textRadius = (r + innerRadius()) / 2f;
        angle = START_ANGLE;
        for (final Entry entry : entries) {
            final float sweep = entry.getVal() / total * 360f;
            final double middle = Math.toRadians(angle + sweep / 2f);
            drawValue(canvas, entry, cx + (float) Math.cos(middle) * textRadius, cy + (float) Math.sin(middle) * textRadius);
            angle += sweep;
        }
    }

    @Override
    protected int entryIndexAt(float x, float y) {
        final float dx = x - getWidth() / 2f;
        final float dy = y - getHeight() / 2f;
        final double distance = Math.hypot(dx, dy);
        final float total = total();
        if (distance > radius() || distance < innerRadius() || total <= 0f) {
            return -1;
        }

        // The tap's angle measured clockwise from where the first slice starts.
        final double angle = (Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720.0) % 360.0;

        final List<Entry> entries = data.getDataSet().getEntries();
        float end = 0f;
        for (int i = 0; i < entries.size(); i++) {
            end += entries.get(i).getVal() / total * 360f;
            // The last slice also takes what float rounding leaves short of 360.
            if (angle < end || i == entries.size() - 1) {
                return i;
            }
        }
        return -1;
    }
}
