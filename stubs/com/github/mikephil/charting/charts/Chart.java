// Stand-in base for the charting library's charts, because the chart renderer is not served here.
// A plain View: it holds the data, draws it on the Canvas (or the no-data text), and on a tap
// reports the entry drawn under the finger to the selection listener, or that there was none.
// Description, logging, drag friction and animation are looks; they are stored only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public abstract class Chart<D extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected D data;
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener onChartValueSelectedListener;
    private String description = "";
    private String noDataTextDescription = "";
    private boolean logEnabled = true;
    private float dragDecelerationFrictionCoef;

    public Chart(Context context) {
        super(context);
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.onChartValueSelectedListener = listener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String noDataTextDescription) {
        this.noDataTextDescription = noDataTextDescription;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setDragDecelerationFrictionCoef(float dragDecelerationFrictionCoef) {
        this.dragDecelerationFrictionCoef = dragDecelerationFrictionCoef;
    }

    /**
     * Does not animate: the data is drawn at once.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(px(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
        } else {
            drawData(canvas);
        }
    }

    /**
     * On the lift of a tap, reports the entry under the finger, or that there was none. Touches are
     * always taken, so they do not reach the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onChartValueSelectedListener != null) {
            final int index = (data == null) ? -1 : entryIndexAt(event.getX(), event.getY());

            if (index < 0) {
                onChartValueSelectedListener.onNothingSelected();
            } else {
                final Entry entry = data.getDataSet().getEntries().get(index);
                onChartValueSelectedListener.onValueSelected(entry, 0, new Highlight(entry.getXIndex()));
            }
        }
        return true;
    }

    /**
     * Draws the data set; called only when it has entries.
     */
    protected abstract void drawData(Canvas canvas);

    /**
     * Position in the data set's entries of the entry drawn at (x, y), or -1 when there is none.
     */
    protected abstract int entryIndexAt(float x, float y);

    protected float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the entry's value through the data set's formatter, centered on x with its baseline
     * at y.
     */
    protected void drawValue(Canvas canvas, Entry entry, float x, float y) {
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(px(data.getValueTextSize()));
        paint.setTypeface(data.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(data.getDataSet().getValueFormatter().getFormattedValue(entry.getVal()), x, y, paint);
    }
}
