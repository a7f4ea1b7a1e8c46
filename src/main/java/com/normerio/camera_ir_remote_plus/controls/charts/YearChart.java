/*
 * Shows photo counts per year as a pie chart and maps a tapped slice back to its year label and
 * colour. The year statistics are queried once, when the chart is built. updateChart turns them
 * into a map sorted by year, and getEntries and getX read that map in the same order. The owner
 * receives slice taps as listener and later calls yearValue and yearColor with the stored entry
 * while building the month chart.
 */
package com.normerio.camera_ir_remote_plus.controls.charts;

import android.graphics.Color;
import android.view.View;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.db.ADataRow;
import com.normerio.camera_ir_remote_plus.db.ADataTable;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unused")
class YearChart {
    private final PhotoCountCharts photoCountCharts;
    private Map<Integer, Entry> entryMap;
    /**
     * Palette fetched once. The slices and yearColor use the same list, so a year keeps one colour
     * on every level.
     */
    private final List<Integer> colors;
    private final PieChart pieChart;
    /**
     * Queried only in the constructor, so later updateChart calls re-read this snapshot. New rows
     * appear only once the owner drops and recreates the chart.
     */
    private final ADataTable dataTable;

    public View chart() {
        return pieChart;
    }

    //*********************************************************************************************
    // PUBLIC IMPLEMENTATION
    //*********************************************************************************************

    YearChart(PhotoCountCharts photoCountCharts) {
        this.photoCountCharts = photoCountCharts;
        this.colors = Colors.chartColors();
        this.pieChart = createChart(this.photoCountCharts);
        this.dataTable = photoCountCharts.DB.executeYearStatistics();
    }

    private Map<Integer, Entry> loadData() {
        final Map<Integer, Entry> result = new TreeMap<>();

        if (!dataTable.isEmpty()) {
            final ADataRow[] dataRows = dataTable.rows();

            for (int i = 0; i < dataRows.length; i++) {
                ADataRow row = dataRows[i];
                Integer year = row.getInteger(0);
                Integer count = row.getInteger(1);

                // Column 0 is the year and column 1 the count. The x index is the row position,
                // which lines up with the slice order when rows arrive in ascending year order. A
                // repeated year overwrites the earlier entry.
                result.put(year, new Entry(count, i));
            }
        }
        return result;
    }

    public List<Entry> getEntries() {
        final List<Entry> result = new ArrayList<>();

        // Ascending year order, matching getX position for position.
        result.addAll(entryMap.values());

        return result;
    }

    public List<String> getX() {
        final List<String> result = new ArrayList<>();

        for (final int year : entryMap.keySet()) {
            result.add(Integer.toString(year));
        }

        return result;
    }

    public void updateChart() {
        entryMap = loadData();
        // With no years the data stays unset, so the chart keeps showing its no-data text.
        if (entryMap.size() > 0) {
            pieChart.setData(getData());
        }
    }

    //*********************************************************************************************
    // PRIVATE IMPLEMENTATION
    //*********************************************************************************************

    private PieData getData() {
        final PieDataSet dataSet = new PieDataSet(getEntries(), null);

        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);

        // The data set cycles this list when there are more slices than colours.
        dataSet.setColors(colors);
        dataSet.setValueFormatter(photoCountCharts.ValueFormatter);

        final PieData result = new PieData(getX(), dataSet);
        result.setValueTextColor(Color.WHITE);
        result.setValueTextSize(photoCountCharts.FontSizes.largeDP());
        result.setValueTypeface(S.Typefaces.get(Typefaces.Fonts.DEFAULT));

        return result;
    }

    private PieChart createChart(OnChartValueSelectedListener onChartValueSelectedListener) {
        final PieChart result = new PieChart(S.Context);

        result.setBackgroundColor(Color.BLACK);

        result.setDrawHoleEnabled(true);
        result.setHoleColor(Color.DKGRAY);

        result.setHoleRadius(43.333f);
        result.setTransparentCircleRadius(49f);

        result.setDragDecelerationFrictionCoef(0.95f);

        // Slice taps go to the owner, which stores the slice and switches to the month chart.
        result.setOnChartValueSelectedListener(onChartValueSelectedListener);

        result.getLegend().setTextColor(Color.WHITE);
        result.getLegend().setTextSize(photoCountCharts.FontSizes.mediumDP());
        // Year names appear in the legend at the pie's centre, since slice text is turned off
        // below.
        result.getLegend().setPosition(Legend.LegendPosition.PIECHART_CENTER);
        result.getLegend().setForm(Legend.LegendForm.CIRCLE);

        result.setDrawSliceText(false);
        // The animation starts once, at creation, not on each update as in the bar charts.
        result.animateY(2500, Easing.EasingOption.EaseInOutQuad);
        result.setDescription("");
        result.setNoDataTextDescription(F.getString(R.string.no_data_available));
        result.setLogEnabled(false);

        return result;
    }

    public int yearColor(Entry yearEntry) {
        // The index wraps around the palette the same way the slices cycle it. E.g. x index 6 with
        // 5 colours picks colour 1, matching that slice.
        final int index = yearEntry.getXIndex() % colors.size();
        return colors.get(index);
    }

    public String yearValue(Entry yearEntry) {
        // Looks up the label for the stored slice by its x index; entryMap must already hold data.
        return getX().get(yearEntry.getXIndex());
    }
}
