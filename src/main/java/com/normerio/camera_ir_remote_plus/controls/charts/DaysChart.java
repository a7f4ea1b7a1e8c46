/*
 * Builds and refreshes the bar chart of photo counts per day for the year and month picked on the
 * other two charts. The owning PhotoCountCharts supplies the database, the selected year and month
 * labels, the bar colour, font sizes and the integer formatter. updateChart queries the day
 * statistics, keeps them in a map sorted by day, and turns that map into bars and matching x
 * labels. No selection listener is attached, so a tap here never leads to a deeper level.
 */
package com.normerio.camera_ir_remote_plus.controls.charts;

import android.graphics.Color;
import android.view.View;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.db.ADataRow;
import com.normerio.camera_ir_remote_plus.db.ADataTable;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unused")
class DaysChart {
    /**
     * Owner that is read for the query arguments, colour, formatter and font sizes.
     */
    private final PhotoCountCharts photoCountCharts;
    /**
     * Day number to bar, sorted by day. It is null until the first updateChart, so getEntries and
     * getX must not run before it.
     */
    private Map<Integer, BarEntry> entryMap;
    /**
     * Built once in the constructor and reused; each update only replaces its data.
     */
    private final BarChart barChart;

    public View chart() {
        return barChart;
    }

    DaysChart(PhotoCountCharts photoCountCharts) {
        this.photoCountCharts = photoCountCharts;
        this.barChart = createChart();
    }

    private Map<Integer, BarEntry> loadData() {
        final Map<Integer, BarEntry> result = new TreeMap<>();

        // Queried afresh on every update with the labels of the slice and bar picked earlier, so
        // both selections must exist before this chart is updated.
        final ADataTable dataTable = photoCountCharts.DB.executeDaysStatistics(photoCountCharts.yearValue(), photoCountCharts.monthValue());

        if (!dataTable.isEmpty()) {
            final ADataRow[] dataRows = dataTable.rows();

            for (int i = 0; i < dataRows.length; i++) {
                final ADataRow row = dataRows[i];
                final Integer day = row.getInteger(0);
                final Integer count = row.getInteger(1);

                // Column 0 is the day and column 1 the count. The x index is the row position, so
                // it matches the bar's place in the sorted map when rows arrive in ascending day
                // order. A repeated day overwrites the earlier entry.
                result.put(day, new BarEntry(count, i));
            }
        }
        return result;
    }

    public List<BarEntry> getEntries() {
        final List<BarEntry> result = new ArrayList<>();

        // Values come out in ascending day order, so bar k lines up with label k from getX.
        result.addAll(entryMap.values());

        return result;
    }

    public List<String> getX() {
        final List<String> result = new ArrayList<>();

        // Labels are plain numbers with no padding, e.g. day 5 gives "5".
        for (final int day : entryMap.keySet()) {
            result.add(Integer.toString(day));
        }

        return result;
    }

    public void updateChart() {
        // The map must be rebuilt before getData reads it through getEntries and getX.
        entryMap = loadData();
        barChart.setData(getData());
        barChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
    }

    private BarChart createChart() {
        final BarChart result = new BarChart(S.Context);

        result.setBackgroundColor(Color.BLACK);

        result.setDrawGridBackground(false);
        result.setDrawValueAboveBar(true);

        result.setDescription("");
        result.setHighlightIndicatorEnabled(false);

        result.setDragDecelerationFrictionCoef(0.95f);

        result.setNoDataTextDescription(F.getString(R.string.no_data_available));

        result.getXAxis().setTextColor(Color.GRAY);
        result.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        result.getXAxis().setSpaceBetweenLabels(0);
        result.getXAxis().setDrawGridLines(false);

        result.getXAxis().setTextSize(photoCountCharts.FontSizes.mediumDP());

        result.getAxisLeft().setTextColor(Color.DKGRAY);
        result.getAxisLeft().setAxisLineColor(Color.DKGRAY);
        result.getAxisLeft().setGridColor(Color.DKGRAY);
        result.getAxisLeft().setTextSize(photoCountCharts.FontSizes.smallDP());
        // Both side axes print counts as whole numbers through the shared formatter.
        result.getAxisLeft().setValueFormatter(photoCountCharts.ValueFormatter);

        result.getAxisRight().setTextColor(Color.DKGRAY);
        result.getAxisRight().setAxisLineColor(Color.DKGRAY);
        result.getAxisRight().setGridColor(Color.DKGRAY);
        result.getAxisRight().setTextSize(photoCountCharts.FontSizes.smallDP());
        result.getAxisRight().setValueFormatter(photoCountCharts.ValueFormatter);

        result.setLogEnabled(false);

        Legend l = result.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextColor(Color.GRAY);
        l.setTextSize(photoCountCharts.FontSizes.largeDP());
        l.setXEntrySpace(4f);

        return result;
    }

    private BarData getData() {
        final ArrayList<Integer> colors = new ArrayList<>();
        // A single colour for every bar: the colour of the chosen year's slice, so each level of
        // the drill-down keeps the year's colour.
        colors.add(photoCountCharts.yearColor());

        // The legend label is the padded month label, a dot, then the year label.
        final BarDataSet barDataSet = new BarDataSet(getEntries(), photoCountCharts.monthValue() + "." + photoCountCharts.yearValue());

        barDataSet.setValueFormatter(photoCountCharts.ValueFormatter);

        barDataSet.setColors(colors);

        // Labels and bars come from the same map, so the two lists always have the same length.
        final BarData result = new BarData(getX(), barDataSet);

        result.setValueTextColor(Color.WHITE);
        result.setValueTextSize(photoCountCharts.FontSizes.smallDP());
        result.setValueTypeface(S.Typefaces.get(Typefaces.Fonts.DEFAULT));

        return result;
    }
}
