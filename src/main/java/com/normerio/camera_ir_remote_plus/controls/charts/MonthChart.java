/*
 * Builds and refreshes the bar chart of photo counts per month for the year picked on the pie
 * chart. It also turns a tapped bar back into its month label. updateChart queries the month
 * statistics and stores them in a map sorted by month. getEntries and getX read that map in the
 * same order, so bars and labels pair by position. The owner is registered as selection listener,
 * so tapping a bar moves the display to the day chart, which then calls monthValue with the stored
 * entry.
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
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unused")
class MonthChart {
    private final PhotoCountCharts photoCountCharts;
    /**
     * Month number to bar, ordered by month; filled only by updateChart, which must run before
     * getEntries, getX or monthValue.
     */
    private Map<Integer, BarEntry> entryMap;
    private final BarChart barChart;

    public View chart() {
        return barChart;
    }

    //*********************************************************************************************
    // PUBLIC IMPLEMENTATION
    //*********************************************************************************************

    MonthChart(PhotoCountCharts photoCountCharts) {
        this.photoCountCharts = photoCountCharts;
        // The owner goes in as listener, so the chart is wired to drive the drill-down from the
        // start.
        this.barChart = createChart(this.photoCountCharts);
    }

    private Map<Integer, BarEntry> loadData() {
        final Map<Integer, BarEntry> result = new TreeMap<>();

        // Re-queried on each update for the year label of the stored slice, so a slice must have
        // been picked first.
        final ADataTable dataTable = photoCountCharts.DB.executeMonthsStatistics(photoCountCharts.yearValue());

        if (!dataTable.isEmpty()) {
            final ADataRow[] dataRows = dataTable.rows();

            for (int i = 0; i < dataRows.length; i++) {
                final ADataRow row = dataRows[i];
                final Integer month = row.getInteger(0);
                final Integer count = row.getInteger(1);

                // Column 0 is the month and column 1 the count. The x index is the row position,
                // which matches the bar's slot in the sorted map when rows arrive in ascending
                // month order. A repeated month overwrites the earlier entry.
                result.put(month, new BarEntry(count, i));
            }
        }

        return result;
    }

    public List<BarEntry> getEntries() {
        final List<BarEntry> result = new ArrayList<>();

        // Ascending month order, matching getX position for position.
        result.addAll(entryMap.values());

        return result;
    }

    public List<String> getX() {
        final List<String> result = new ArrayList<>();

        for (final int month : entryMap.keySet()) {
            final String s = Integer.toString(month);

            // Months below ten get a leading zero: 3 becomes "03", while 11 stays "11". These
            // padded strings are what monthValue returns for the day query and the day chart's
            // legend.
            result.add(s.length() <= 1 ? "0" + s : s);
        }

        return result;
    }

    public void updateChart() {
        entryMap = loadData();
        barChart.setData(getData());
        // The bars rise over 2000 ms, twice as long as on the day chart.
        barChart.animateY(2000, Easing.EasingOption.EaseInOutQuad);
    }

    //*********************************************************************************************
    // PRIVATE IMPLEMENTATION
    //*********************************************************************************************

    private BarChart createChart(PhotoCountCharts charts) {
        final BarChart result = new BarChart(S.Context);

        result.setBackgroundColor(Color.BLACK);

        result.setDrawGridBackground(false);
        result.setHighlightIndicatorEnabled(false);
        result.setDrawValueAboveBar(true);
        result.setDescription("");
        result.setDragDecelerationFrictionCoef(0.95f);

        // Bar taps reach PhotoCountCharts.onValueSelected, which records the bar and switches to
        // the day chart.
        result.setOnChartValueSelectedListener(charts);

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
        result.getAxisLeft().setValueFormatter(photoCountCharts.ValueFormatter);

        result.getAxisRight().setTextColor(Color.DKGRAY);
        result.getAxisRight().setAxisLineColor(Color.DKGRAY);
        result.getAxisRight().setGridColor(Color.DKGRAY);
        result.getAxisRight().setTextSize(photoCountCharts.FontSizes.smallDP());
        result.getAxisRight().setValueFormatter(photoCountCharts.ValueFormatter);

        result.setLogEnabled(false);

        final Legend l = result.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextColor(Color.GRAY);
        l.setTextSize(photoCountCharts.FontSizes.largeDP());
        l.setXEntrySpace(4f);

        return result;
    }

    private BarData getData() {

        final ArrayList<Integer> colors = new ArrayList<>();
        colors.add(photoCountCharts.yearColor());

        // The legend label is just the year, and the bars take the year's slice colour.
        final BarDataSet barDataSet = new BarDataSet(getEntries(), photoCountCharts.yearValue());
        barDataSet.setColors(colors);
        barDataSet.setValueFormatter(photoCountCharts.ValueFormatter);

        final BarData result = new BarData(getX(), barDataSet);

        result.setValueTextColor(Color.WHITE);
        result.setValueTextSize(photoCountCharts.FontSizes.smallDP());
        result.setValueTypeface(S.Typefaces.get(Typefaces.Fonts.DEFAULT));

        return result;
    }

    /**
     * Maps a tapped bar to its padded label through its x index. This relies on entryMap already
     * being filled and on the x indices following getX order.
     */
    public String monthValue(Entry monthEntry) {
        return getX().get(monthEntry.getXIndex());
    }
}
