/*
 * Checks the photo-count chart overlay and the grouping queries behind it. Each test fills
 * photo_statistic through insert(), one row per call with a date-time text and a count, then
 * either opens the overlay or queries ADataBase directly. The UI helpers share the activity field
 * set by open(Activity). shownChart, back and tap read it or the given view, and each input is
 * followed by idling the main looper so posted work runs before the next assertion. drawnTexts
 * learns what a chart shows by rendering it onto a canvas that records its text calls.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.normerio.camera_ir_remote_plus.controls.ShutterLayout;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.db.ADataBase;
import com.normerio.camera_ir_remote_plus.db.AQuery;
import com.normerio.camera_ir_remote_plus.db.ATable;
import com.normerio.camera_ir_remote_plus.db.tables.Q;
import com.normerio.camera_ir_remote_plus.db.tables.T;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: photo-count charts, a year pie, then months, then days, from photo_statistic. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCountChartsTest {
    /**
     * Set by open(Activity) and read by back() and shownChart(); it is null until a test opens the
     * overlay.
     */
    private Activity activity;

    /**
     * Stores a brand under the preference key before every test, with commit() writing it at once,
     * so each launch starts with a brand already set.
     */
    @Before
    public void storeBrand() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.preferences_camera_brand), "CanonRC_5")
                .commit();
    }

    @Test
    public void chartsDrillFromYearsToMonthsToDaysAndStepBack() throws Exception {
        // Written out of order: the charts take the grouped rows in the order they come back.
        insert("2016-01-15 08:00:00", 3);
        insert("2015-11-02 12:00:00", 4);
        insert("2015-03-20 18:30:00", 2);
        insert("2015-03-04 10:00:00", 5);
        // Years sum to 4+2+5+1 = 12 for 2015 and 3 for 2016, 15 in all; March 2015 holds 2+5+1 = 8
        // against November's 4; the two rows on the 4th give 6 against 2 on the 20th, so a
        // 23:59:59 time still counts on its own day.
        insert("2015-03-04 23:59:59", 1);
        open();

        Chart<?> pie = shownChart();
        assertTrue(pie instanceof PieChart);
        // Only the values are drawn as text on the pie: 12 for 2015, then 3 for 2016.
        assertEquals(Arrays.asList("12", "3"), drawnTexts(pie));

        // With slices laid clockwise from 12 o'clock, the first slice spans 0 to 0.8 of a turn, so
        // 0.4 lands in it and 0.9 lands in the second.
        tapPie(pie, 0.4, 0.8);                               // 2015, 12 of 15
        Chart<?> months = shownChart();
        assertTrue(months instanceof BarChart);
        // Each bar draws its value and then its label: 8 above 03 for March, 4 above 11 for
        // November, months as two digits.
        assertEquals(Arrays.asList("8", "03", "4", "11"), drawnTexts(months));

        // Two equal columns share the width, so column 0 is tapped at a quarter of the width, half
        // way down.
        tapBar(months, 0, 2);                                // March
        Chart<?> days = shownChart();
        // Day labels come without a leading zero here (4, 20), unlike the month labels.
        assertEquals(Arrays.asList("6", "4", "2", "20"), drawnTexts(days));
        tapBar(days, 1, 2);                                  // the last level takes no selection
        // The same chart instance shows that the tap opened no further level.
        assertEquals(days, shownChart());

        back();
        assertEquals(months, shownChart());
        View background = (View) months.getParent();
        // The tap goes to the chart's parent view itself, two pixels below its top, and steps back
        // to the pie as the back key does.
        tap(background, background.getWidth() / 2f, 2f);
        assertEquals(pie, shownChart());

        tapPie(pie, 0, 0.1);                                 // the hole: the last year opens again
        assertEquals(Arrays.asList("8", "03", "4", "11"), drawnTexts(shownChart()));
        // Back from the months returns to the pie, which is reused for the next tap.
        back();

        tapPie(pie, 0.9, 0.8);                               // 2016, 3 of 15
        // 2016 has one month, so its bar chart has one column with value 3 and label 01.
        assertEquals(Arrays.asList("3", "01"), drawnTexts(shownChart()));
        // With one column the tap lands at the middle of the chart.
        tapBar(shownChart(), 0, 1);
        assertEquals(Arrays.asList("3", "15"), drawnTexts(shownChart()));

        // Three backs unwind days to months, months to the pie and the pie to a closed overlay,
        // where the search finds no visible chart.
        back();
        back();
        back();
        assertNull(shownChart());
    }

    @Test
    public void emptyTableShowsNoDataTextUntilARunFinishes() throws Exception {
        open();
        Chart<?> pie = shownChart();
        // An empty table gives a pie that draws only the no-data text.
        assertEquals(Collections.singletonList(activity.getString(R.string.no_data_available)), drawnTexts(pie));
        // Tapping the empty pie opens nothing; the same chart stays shown.
        tapPie(pie, 0.25, 0.8);
        assertEquals(pie, shownChart());
        back();
        // One back closes the overlay, since nothing lies below the pie.
        assertNull(shownChart());

        // A finished run writes its row; the pie is built anew on the next opening.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        // The shutter control is found by type in the decor view and tapped at its centre, after
        // the service was created.
        View shutter = find(activity.getWindow().getDecorView(), ShutterLayout.class);
        tap(shutter, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
        // Thirty seconds of simulated time let the delayed work posted by the run complete before
        // the service is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        service.destroy();
        // Reuses the same activity instead of launching it again, so only the overlay is opened
        // anew.
        open(activity);
        // The one finished run gives a single slice with the value 1.
        assertEquals(Collections.singletonList("1"), drawnTexts(shownChart()));
    }

    @Test
    public void groupingQueriesSumPerYearMonthAndDayInOrder() {
        insert("2015-10-01 09:00:00", 3);
        insert("2015-01-10 11:00:00", 6);
        insert("2015-01-10 10:00:00", 4);
        insert("2015-01-09 10:00:00", 1);
        insert("2015-01-01 00:00:00", 7);
        // This row and the 2015-01-01 midnight row sit on either side of the year boundary and
        // must fall into different years.
        insert("2014-12-31 23:59:59", 2);
        ADataBase db = new ADataBase(RuntimeEnvironment.getApplication());

        // 2015 sums 3+6+4+1+7 = 21; the single 2014 row gives 2.
        assertEquals("2014, 2\n2015, 21", db.executeYearStatistics().toString());
        // January sums 6+4+1+7 = 18 and October 3, with months as two-digit text.
        assertEquals("01, 18\n10, 3", db.executeMonthsStatistics("2015").toString());
        // A one-digit month is padded to strftime's two digits; "1" and "10" stay apart.
        assertEquals("01, 7\n09, 1\n10, 10", db.executeDaysStatistics("2015", "1").toString());
        assertEquals("01, 3", db.executeDaysStatistics("2015", "10").toString());
        // The second row for the padded month 01 is day 09, whose column 0 reads as the integer 9.
        assertEquals(9, db.executeDaysStatistics("2015", "01").rows()[1].getInteger(0));

        // No rows for the year or month, or a quote in the value: an empty table, no error.
        assertTrue(db.executeMonthsStatistics("2013").isEmpty());
        assertTrue(db.executeDaysStatistics("2014", "11").isEmpty());
        assertTrue(db.executeMonthsStatistics("2015' or '1'='1").isEmpty());
        assertTrue(db.executeDaysStatistics("2015", "01' or '1'='1").isEmpty());
    }

    @Test
    public void statisticsRowsTakeDatesDecimalsAndOutliveAFailedWrite() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);                   // a comma as decimal separator
        try {
            ADataBase db = new ADataBase(RuntimeEnvironment.getApplication());
            // The deprecated Date constructor counts years from 1900 and months from zero, so this
            // is 2015-03-04 10:00.
            db.executeWriteQuery(new T.PhotoStatistics().set(T.photo_statistic._id, 1)
                    .set(T.photo_statistic.date_time, new Date(115, 2, 4, 10, 0, 0))
                    .set(T.photo_statistic.count_photos, 5).insert());
            // The same key again fails; the next write still lands.
            db.executeWriteQuery(new T.PhotoStatistics().set(T.photo_statistic._id, 1)
                    .set(T.photo_statistic.count_photos, 2).insert());
            // The key-1 row holds 5 and this row 3, so day 04 of March sums to 8, and the failed
            // second write added nothing.
            insert("2015-03-04 12:00:00", 3);
            assertEquals("04, 8", db.executeDaysStatistics("2015", "3").toString());

            // Under the German default locale the decimal is still written with a point.
            assertEquals("INSERT INTO photo_statistic ( count_photos ) VALUES ( 1.125 )",
                    new T.PhotoStatistics().set(T.photo_statistic.count_photos, 1.125).insert());
            // A float value in an AQuery format is written with two decimals and a point: 1.5f
            // becomes 1.50.
            assertEquals("1.50", new AQuery<>(Q.SelectMonthsGroupingInfo.class, "%s")
                    .set(Q.SelectMonthsGroupingInfo.year, 1.5f).toString());
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails, to
            // keep it out of later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void statisticsSelectsFilterByListsAndTakeNulls() {
        insert("2015-01-01 00:00:00", 7);
        insert("2015-01-02 00:00:00", 2);
        insert("2015-01-03 00:00:00", 4);
        ADataBase db = new ADataBase(RuntimeEnvironment.getApplication());

        // The In comparison takes the list as raw text "1, 3", matching ids 1 and 3, whose counts
        // 7 and 4 come back ordered by id.
        assertEquals("7\n4", db.executeQuery(new T.PhotoStatistics()
                .where(T.photo_statistic._id, "1, 3", ATable.CompareFunctions.In)
                .addOrder(T.photo_statistic._id).select(T.photo_statistic.count_photos)).toString());
        // No column function, and a null value, are written as such.
        assertEquals("2", db.executeQuery(new T.PhotoStatistics()
                .where(T.photo_statistic._id, 2, null, ATable.CompareFunctions.Equal)
                .select(T.photo_statistic.count_photos)).toString());
        // Every row has a count, so comparing the count with null matches none and the result
        // prints as an empty table.
        assertEquals("Empty table", db.executeQuery(new T.PhotoStatistics()
                .where(T.photo_statistic.count_photos, null).select()).toString());
    }

    // ---------------------------------------------------------------------------------------------

    private static void insert(String dateTime, int count) {
        // Each call opens a fresh ADataBase and leaves _id out, so the table assigns the key.
        new ADataBase(RuntimeEnvironment.getApplication()).executeWriteQuery(new T.PhotoStatistics()
                .set(T.photo_statistic.date_time, dateTime)
                .set(T.photo_statistic.count_photos, count)
                .insert());
    }

    private void open() throws Exception {
        // Launches a new activity, then opens the overlay in it.
        open(Launcher.launch().get());
    }

    /** Taps the charts button of the toolbar; the icon is a plain text inside the button. */
    private void open(Activity activity) {
        this.activity = activity;
        ((View) Launcher.withText(activity.findViewById(R.id.toolbar), activity.getString(R.string.toolbar_icon_charts))
                .getParent()).performClick();
        // Runs the work posted by the click so the chart exists before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        // Only the key-down event is sent; that alone steps the overlay back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The chart the overlay shows now, or null when it is closed. */
    private Chart<?> shownChart() {
        return (Chart<?>) find(activity.getWindow().getDecorView(), Chart.class);
    }

    private static View find(View view, Class<?> type) {
        // A hidden view ends the search of its whole subtree, so a chart inside a hidden level
        // does not count as shown.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                // The search is depth-first in child order, and the first match is returned.
                if (found != null) return found;
            }
        return null;
    }

    /** The texts the chart draws, in drawing order. */
    private static List<String> drawnTexts(View chart) {
        final List<String> texts = new ArrayList<>();
        // The bitmap gives the canvas the chart's own size; only this drawText overload is
        // recorded, and the override draws nothing.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Taps the pie at a share of a turn clockwise from 12 o'clock, at a share of its radius. */
    private static void tapPie(View pie, double turn, double ofRadius) {
        // The radius is 0.45 of the shorter side; on a 400 by 400 view with turn 0.25 and ofRadius
        // 1, d is 180 and a is pi/2, so the tap lands at (380, 200), right of the centre.
        double d = Math.min(pie.getWidth(), pie.getHeight()) * 0.45 * ofRadius, a = turn * 2 * Math.PI;
        // Screen y grows downward, so the cosine is subtracted to put turn 0 above the centre.
        tap(pie, (float) (pie.getWidth() / 2.0 + Math.sin(a) * d), (float) (pie.getHeight() / 2.0 - Math.cos(a) * d));
    }

    /** Taps the middle of the given one of n equal columns. */
    private static void tapBar(View bar, int column, int columns) {
        // Column 1 of 2 on a 300-wide view gives x = 1.5 * 300 / 2 = 225.
        tap(bar, (column + 0.5f) * bar.getWidth() / columns, bar.getHeight() / 2f);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time, and the up event comes 50 ms later, so the pair reads
        // as a short tap at one point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
