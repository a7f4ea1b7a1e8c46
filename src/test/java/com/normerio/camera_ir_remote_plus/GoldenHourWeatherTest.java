/*
 * Checks the golden-hour table, the weather fetch and the golden time colour. It uses a local HTTP
 * server run by ForecastServer and locations simulated through Robolectric's location manager.
 * setUp starts the server and makes AsyncTasks run inline, so a fetch finishes inside the
 * main-looper idling that each test drives with idle(). launch() clears stored preferences and
 * points the forecast URL setting at the server before starting the app. The tests compare what
 * the table shows with sun times from the app's SunriseSunsetCalculator and read stored weather
 * back from the default SharedPreferences and S.Weather.
 */
package com.normerio.camera_ir_remote_plus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.controls.TimeControl;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.sunrisesunset.SunriseSunsetCalculator;
import com.normerio.camera_ir_remote_plus.utils.sunrisesunset.dto.LocationParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import weather.ForecastServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Golden-hour table (job 10), weather from the forecast stand-in (job 11), golden colours. */
@RunWith(RobolectricTestRunner.class)
public class GoldenHourWeatherTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Saved so that tearDown can restore it after the colour test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private int port;

    @Before
    public void setUp() throws Exception {
        // The port returned is used in the forecast URL and again for the restart in the
        // unreachable-server test.
        port = ForecastServer.start(0);
        // AsyncTasks such as AsyncWeather then run on the calling thread, so a fetch ends inside
        // the looper idling that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Fine location is granted before any launch, so the app can register for GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        ForecastServer.stop();
        // Undoes the TimeZone.setDefault of the colour test, which would otherwise carry into
        // later tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    private ActivityController<? extends Activity> launch() throws Exception {
        // clear() drops weather and location stored by an earlier launch; the brand is then
        // stored, and the forecast URL points at the local server's /forecast path.
        prefs.edit().clear().putString(app.getString(R.string.preferences_camera_brand), "CanonRC_5")
                .putString("weather_forecast_url", "http://127.0.0.1:" + port + "/forecast").commit();
        return Launcher.launch();
    }

    private static Location place(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5000);
        // Without this, the fix keeps an elapsed-realtime stamp of 0.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void fix(double lat, double lon) {
        // Eleven seconds of looper time pass before each fix, so fixes from successive calls lie
        // apart in time.
        idle(11);
        locations().simulateLocation(place(lat, lon));
        // Runs the callbacks the fix posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs the tasks due by then; the
        // second call runs any tasks those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the table from its toolbar button, lets a weather poll pass and returns its texts. */
    private List<String> goldenHourTable(Activity activity) {
        // The button is found through its icon text, and the click goes to that text's parent.
        View icon = Launcher.withText(activity.findViewById(R.id.toolbar), activity.getString(R.string.toolbar_icon_golden_hour));
        ((View) icon.getParent()).performClick();
        // With AsyncTasks inline, any fetch started within these 14 seconds has already filled the
        // table when the texts are read.
        idle(14);
        List<String> texts = new ArrayList<>();
        // Only visible texts are collected, depth first, so the list follows the grid's child
        // order.
        Launcher.shownTexts(activity.findViewById(R.id.golden_hour_grid), texts);
        return texts;
    }

    private static List<String> matching(List<String> texts, String regex) {
        List<String> found = new ArrayList<>();
        for (String text : texts) if (text.matches(regex)) found.add(text);
        return found;
    }

    @Test
    public void goldenHourTableForTwoLocations() throws Exception {
        // One northern and one southern place, far apart in longitude, so their tables must
        // differ.
        double[][] places = {{50.45, 30.52}, {-33.87, 151.21}};
        List<List<String>> tables = new ArrayList<>();
        for (double[] place : places) {
            // Each run starts on a device whose last known fix is the place.
            locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, place(place[0], place[1]));
            ActivityController<? extends Activity> controller = launch();
            List<String> table = goldenHourTable(controller.get());
            tables.add(table);

            // The first row after the four column headers is today's, and only that one.
            assertEquals(app.getString(R.string.today), table.get(8));
            // lastIndexOf equal to 8 shows that no later row is labelled today.
            assertEquals(8, table.lastIndexOf(app.getString(R.string.today)));
            SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
            SunriseSunsetCalculator sun = new SunriseSunsetCalculator(new LocationParams(place[0], place[1]), TimeZone.getDefault());
            // Sun times for the current date in the default zone, the same day as the table's
            // first row.
            Calendar sunrise = sun.getOfficialSunriseCalendarForDate(Calendar.getInstance());
            Calendar sunset = sun.getOfficialSunsetCalendarForDate(Calendar.getInstance());
            List<String> windows = matching(table, "\\d\\d:\\d\\d - \\d\\d:\\d\\d");
            // Two windows per day over seven days: 2 × 7 = 14.
            assertEquals(14, windows.size());
            // Morning window: from sunrise to one hour (3,600,000 ms) after it.
            assertEquals(hhmm.format(sunrise.getTime()) + " - " + hhmm.format(sunrise.getTimeInMillis() + 3600000), windows.get(0));
            // Evening window: from one hour before sunset to sunset.
            assertEquals(hhmm.format(sunset.getTimeInMillis() - 3600000) + " - " + hhmm.format(sunset.getTime()), windows.get(1));
            // Morning, evening and day temperature of each of the seven days.
            assertEquals(21, matching(table, "-?\\d+\\.\\d °C").size());
            // The activity is torn down before the next place is launched in the same test.
            controller.pause().stop().destroy();
        }
        // Both the times and the temperatures differ between the two places.
        assertNotEquals(matching(tables.get(0), ".*:.*"), matching(tables.get(1), ".*:.*"));
        assertNotEquals(matching(tables.get(0), ".*°C"), matching(tables.get(1), ".*°C"));
    }

    @Test
    public void weatherIsFetchedWithNetworkAndLocationAndStored() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, no forecast may be stored even after a fix, as the next lines
        // check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<? extends Activity> controller = launch();
        fix(50.45, 30.52);
        idle(14);
        // The absence of the key shows that no forecast was stored.
        assertFalse(prefs.contains("weather_city_name"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller.pause();                                   // no poll while the app is paused
        idle(14);
        assertFalse(prefs.contains("weather_city_name"));
        // Once resumed, with Wi-Fi reported as connected, a fetch completes within one second.
        controller.resume();
        idle(1);
        // The stored city name is the coordinates written with hemisphere letters.
        assertEquals("50.45N 30.52E", prefs.getString("weather_city_name", null));
        assertEquals("NE", prefs.getString("weather_country_code", null));
        assertTrue(S.Weather.isActual());
        Calendar day = Calendar.getInstance();
        // Thirteen consecutive days starting today must each be found in the stored weather.
        for (int i = 0; i < 13; i++, day.add(Calendar.DATE, 1))
            assertNotNull("day " + i, S.Weather.findDay(day));
        // The last of those days, index 12, has a stored description.
        assertFalse(prefs.getString("weather_day_12_description", "").isEmpty());
    }

    @Test
    public void unreachableServerStoresNothingShowsNoWeatherAndIsRetried() throws Exception {
        // Stopped before launch, so every fetch fails to connect.
        ForecastServer.stop();
        Activity activity = launch().get();
        fix(-33.87, 151.21);
        List<String> table = goldenHourTable(activity);
        // The sun windows still show without weather.
        assertEquals(14, matching(table, "\\d\\d:\\d\\d - \\d\\d:\\d\\d").size());
        // No text ends in a digit followed by °C, so no temperature is shown.
        assertTrue(matching(table, ".*\\d °C").isEmpty());
        assertFalse(prefs.contains("weather_city_name"));
        // Failed fetches leave the weather not marked as current.
        assertFalse(S.Weather.isActual());

        // Restarting on the port the stored URL names lets a later poll succeed.
        ForecastServer.start(port);
        idle(14);
        // Within 14 seconds a retry ran and stored the southern-hemisphere name.
        assertEquals("33.87S 151.21E", prefs.getString("weather_city_name", null));
    }

    /** Longitude on the equator where now is the given minutes after sunrise or sunset. */
    private static double longitude(boolean sunrise, int minutesAfter) {
        // Starts at 0° and refines six times; each pass shifts the longitude by the remaining
        // error in minutes divided by 4, because the Earth turns one degree every four minutes
        // (1440 min / 360°).
        double lon = 0;
        for (int i = 0; i < 6; i++) {
            Calendar now = Calendar.getInstance();
            SunriseSunsetCalculator sun = new SunriseSunsetCalculator(new LocationParams(0, lon), TimeZone.getDefault());
            Calendar event = sunrise ? sun.getOfficialSunriseCalendarForDate(now) : sun.getOfficialSunsetCalendarForDate(now);
            // Minutes from today's event to now at the current guess; the value is negative before
            // the event.
            double after = (now.getTimeInMillis() - event.getTimeInMillis()) / 60000.0;
            // Moving east makes the event earlier and raises after, so a wanted 30 against a
            // measured 10 moves lon 5° east. Adding 540, taking % 360 and subtracting 180 wraps
            // the result into [-180, 180): 190 becomes (730 % 360) − 180 = −170.
            lon = (lon + (minutesAfter - after) / 4 + 540) % 360 - 180;
        }
        return lon;
    }

    @Test
    public void goldenColoursInsideTheHourAfterSunriseAndBeforeSunset() throws Exception {
        // Local noon now, so the sun times of the places below stay inside today.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes to add to UTC to make local time noon, wrapped into [-720, 720): at 15:30 UTC,
        // 720 − 930 = −210.
        int offset = Math.floorMod(12 * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        // Builds a custom zone id from that offset, so −210 gives GMT-03:30.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        Activity activity = launch().get();
        // The first TextView inside the first TimeControl is the time whose colour is checked.
        TextView timeText = firstText(Launcher.find(activity.findViewById(R.id.root), TimeControl.class));
        int green = app.getColor(R.color.timeControl_text), gold = app.getColor(R.color.timeControl_textGold);

        // 30 minutes after sunrise and 30 minutes before sunset lie inside the golden hours; 180
        // minutes after sunrise and 30 minutes before sunrise lie outside them.
        double[] longitudes = {longitude(true, 30), longitude(false, -30), longitude(true, 180), longitude(true, -30)};
        int[] expected = {gold, gold, green, green};
        for (int i = 0; i < longitudes.length; i++) {
            fix(0, longitudes[i]);
            // Lets the time control's pending updates run before its colour is read.
            idle(2);
            assertEquals("place " + i, expected[i], timeText.getCurrentTextColor());
        }
    }

    private static TextView firstText(View view) {
        return Launcher.find(view, TextView.class);
    }
}
