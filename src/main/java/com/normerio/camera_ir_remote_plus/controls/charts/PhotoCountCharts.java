/*
 * Runs a full-screen, three-level drill-down of photo counts: a pie of years, then bars for the
 * months of the picked year, then bars for the days of the picked month. A shared boolean records
 * whether the overlay is open, and activeChart records the current level. show, hide, chart taps
 * and background taps change these two values and then call updateView, which builds the current
 * chart when first needed, refreshes it and hides the others. The child charts call back into
 * yearColor, yearValue and monthValue, which read the entries stored on selection. So the year
 * entry must be set before the month level, and the month entry before the day level.
 */
package com.normerio.camera_ir_remote_plus.controls.charts;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.db.ADataBase;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.Layouts;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

public class PhotoCountCharts extends LogObject implements OnChartValueSelectedListener {
    public ADataBase DB;

    /**
     * Open flag, false by default. If it already reads true when the constructor runs, updateView
     * opens the overlay at once.
     */
    private SharedBoolean state = new SharedBoolean(R.string.shared_charts_state, false);
    /**
     * Current level. It starts at the year pie, and hide walks it back one step per call.
     */
    private ActiveChart activeChart = ActiveChart.Year;

    /**
     * Each chart is created on first need and dropped by removeCharts. A chart from a higher level
     * stays attached but hidden while a deeper level shows.
     */
    private YearChart yearChart;
    private MonthChart monthsChart;
    private DaysChart daysChart;

    /**
     * Truncates toward zero for axis and value labels, e.g. 12.0 gives "12" and 7.9 gives "7".
     */
    public final ValueFormatter ValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return Integer.toString((int) value);
        }
    };

    /**
     * Full-screen container, made on the first open and kept afterwards; closing only hides it.
     */
    private ViewGroup root = null;

    /**
     * Last slice and last bar picked. They survive closing the overlay and feed yearValue,
     * yearColor and monthValue.
     */
    private Entry yearEntry = null;
    private Entry monthEntry = null;

    /**
     * Every chart font size derives from the dimension value passed here, which is read once when
     * this object is built.
     */
    public final ChartFontSizes FontSizes = new ChartFontSizes(S.Dimensions.MinWithoutActionBar.getValue());

    public PhotoCountCharts() {
        super("Charts");

        // The database is created before updateView, because building any chart queries it.
        createDataBase();
        updateView();
    }

    private void createDataBase() {
        this.DB = new ADataBase(S.Context);
        DB.getReadableDatabase().close();
    }

    public void show() {
        // Acts only while closed, so repeated calls do not rebuild the chart on show.
        if (!state.getValue()) {
            state.setValue(true);
            updateView();
        }
    }

    /**
     * Steps back one level per call: the day chart goes to the month chart, the month chart to the
     * year pie, and the pie closes the overlay. It returns whether the overlay was open before the
     * call; false means nothing changed.
     */
    public boolean hide() {
        boolean result = state.getValue();

        if (result) {
            switch (activeChart) {
                case Year:
                    state.setValue(false);
                    break;

                case Months:
                    activeChart = ActiveChart.Year;
                    break;

                default:
                    activeChart = ActiveChart.Months;
                    break;
            }
            updateView();
        }

        return result;
    }

    public void updateView() {
        // While open, every call reloads the active chart's data. While closed, all charts are
        // detached and dropped, not just hidden.
        if (state.getValue()) {
            if (root == null) {
                root = createRoot();
            }
            root.setVisibility(View.VISIBLE);

            createCharts();
        } else {
            removeCharts();
            if (root != null) {
                root.setVisibility(View.GONE);

            }
        }
    }

    private ViewGroup createRoot() {
        final ViewGroup result = Views.addView(S.Root, Layouts.r(), LP.fFill());
        result.setBackgroundColor(Color.BLACK);
        // Background taps act like hide(), stepping back one level. Being clickable also keeps
        // those taps from reaching the views beneath.
        result.setClickable(true);
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        return result;
    }

    public int yearColor() {
        // Needs both yearChart and yearEntry. These hold from the month level down, because
        // reaching that level requires the pie and a selection on it.
        return yearChart.yearColor(yearEntry);
    }

    public String yearValue() {
        return yearChart.yearValue(yearEntry);
    }

    public String monthValue() {
        // Padded month label of the stored bar, used by the day chart for its query and its
        // legend.
        return monthsChart.monthValue(monthEntry);
    }

    private enum ActiveChart {Year, Months, Days}

    private void createCharts() {
        // Only the active level is built or refreshed. Other charts keep their old data until they
        // are shown again.
        switch (activeChart) {
            case Year:
                if (yearChart == null) {
                    yearChart = new YearChart(this);
                    Views.addView(root, yearChart.chart()
                            , LP.rCenter(S.Dimensions.MinWithoutActionBar.getValue(), S.Dimensions.MinWithoutActionBar.getValue()));
                }
                yearChart.updateChart();
                break;

            case Months:
                if (monthsChart == null) {
                    monthsChart = new MonthChart(this);
                    Views.addView(root, monthsChart.chart()
                            , LP.rCenter(S.Dimensions.MinWithoutActionBar.getValue(), S.Dimensions.MinWithoutActionBar.getValue()));
                }
                monthsChart.updateChart();
                break;

            case Days:
                if (daysChart == null) {
                    daysChart = new DaysChart(this);
                    Views.addView(root, daysChart.chart()
                            , LP.rCenter(S.Dimensions.MinWithoutActionBar.getValue(), S.Dimensions.MinWithoutActionBar.getValue()));
                }
                daysChart.updateChart();
                break;
        }

        // Runs after any creation, so a newly added chart and the earlier ones all get the right
        // visibility.
        updateChartsVisibility();
    }

    private void updateChartsVisibility() {
        if (yearChart != null) {
            yearChart.chart().setVisibility(visibility(ActiveChart.Year));
        }
        if (monthsChart != null) {
            monthsChart.chart().setVisibility(visibility(ActiveChart.Months));
        }
        if (daysChart != null) {
            daysChart.chart().setVisibility(visibility(ActiveChart.Days));
        }
    }

    private int visibility(ActiveChart value) {
        return (activeChart == value) ? View.VISIBLE : View.GONE;
    }

    /**
     * Detaches and forgets every chart, so reopening creates fresh ones that query again. The
     * stored entries are kept.
     */
    private void removeCharts() {
        if (root != null) {
            if (yearChart != null) {
                root.removeView(yearChart.chart());
                yearChart = null;
            }
            if (monthsChart != null) {
                root.removeView(monthsChart.chart());
                monthsChart = null;
            }
            if (daysChart != null) {
                root.removeView(daysChart.chart());
                daysChart = null;
            }
        }
    }

    //*********************************************************************************************
    // ON CHART VALUE SELECTED LISTENER IMPLEMENTATION
    //*********************************************************************************************

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {
        // A slice tap records the slice and moves to months; a bar tap there records the bar and
        // moves to days. The day chart registers no listener, so it never calls in here.
        switch (activeChart) {
            case Year:
                yearEntry = entry;
                activeChart = ActiveChart.Months;
                updateView();
                break;

            case Months:
                monthEntry = entry;
                activeChart = ActiveChart.Days;
                updateView();
                break;
        }

        Log.w("onValueSelected", "onValueSelected");
    }

    @Override
    public void onNothingSelected() {

        // Fires when a tap clears the selection, e.g. a second tap on the highlighted slice. If an
        // entry is already stored for this level, that entry is used to move down, so the same
        // slice or bar can be reopened.
        switch (activeChart) {
            case Year:
                if (yearEntry != null) {
                    activeChart = ActiveChart.Months;
                    updateView();
                }
                break;

            case Months:
                if (monthEntry != null) {
                    activeChart = ActiveChart.Days;
                    updateView();
                }
                break;
        }
    }

    //*********************************************************************************************
    // CHART FONT SIZES CLASS
    //*********************************************************************************************

    public static class ChartFontSizes extends AValue {
        /**
         * Three sizes in a fixed ratio: medium is small times 1.2 and large is small times 1.44.
         * The DP variants divide by pixels per dp. E.g. if small is 30 px on a 3 px-per-dp screen,
         * the DP sizes are 10, 12 and 14.4.
         */
        public ChartFontSizes(float value) {
            super(value);
        }

        private float inDP(float value) {
            return value / S.Dimensions.oneDpInPixels();
        }

        private float k() {
            return 1.2f;
        }

        public float small() {
            return percentOfThis(0.03f);
        }

        public float smallDP() {
            return inDP(small());
        }

        public float medium() {
            return small() * k();
        }

        public float mediumDP() {
            return inDP(medium());
        }

        public float large() {
            return medium() * k();
        }

        public float largeDP() {
            return inDP(large());
        }

    }
}
