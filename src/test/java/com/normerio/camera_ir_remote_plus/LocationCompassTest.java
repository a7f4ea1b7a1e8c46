/*
 * Checks how the launched activity registers for location updates, stores fixes and stops
 * listening, and how the compass overlay follows sensor events, using Robolectric's shadow
 * location and sensor managers. Fixes are fed with simulateLocation after the looper clock moves
 * forward, then read back from SharedPreferences and S.Location. The listener lists of the shadow
 * manager show which providers are registered. The compass tests add accelerometer and
 * magnetic-field sensors, push events to the registered listeners and compare the angles read from
 * S.Compass with SensorManager's own result for the same vectors. Each test grants or withholds
 * permissions before launch.
 */
package com.normerio.camera_ir_remote_plus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.normerio.camera_ir_remote_plus.controls.compass.Compass;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location (fixes from the host's location manager) and the compass/level overlay (job 9). */
@RunWith(RobolectricTestRunner.class)
public class LocationCompassTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application's location service, the same manager the app registers with, so
     * the test sees its listeners.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void storeBrand() {
        // Stored before each launch, as CalculatorsTest.open does.
        prefs.edit().putString(app.getString(R.string.preferences_camera_brand), "CanonRC_5").commit();
    }

    private void fix(String provider, double lat, double lon, float accuracy) {
        // Moves the looper clock 11 seconds before each fix, so successive fixes lie apart in
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // Without this, the fix keeps an elapsed-realtime stamp of 0.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private static View toolbarButton(Activity activity, int icon) {
        View text = Launcher.withText(activity.findViewById(R.id.toolbar), activity.getString(icon));
        // The icon text sits inside the clickable button, so its parent is returned; the result is
        // null when the toolbar has no such button.
        return text == null ? null : (View) text.getParent();
    }

    @Test
    public void locationRegistersStoresFixesAndStopsAfterThreeAccurate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // Enabled so the network provider can take a listener too.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<? extends Activity> controller = Launcher.launch();
        // With fine permission, each provider has one listener right after launch.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // A network fix with 100 m accuracy, stored under its own key.
        fix(LocationManager.NETWORK_PROVIDER, 48.85, 2.35, 100);
        fix(LocationManager.GPS_PROVIDER, 50.45, 30.52, 10);
        fix(LocationManager.GPS_PROVIDER, 50.4501, 30.52, 3000); // inaccurate: the count starts again
        fix(LocationManager.GPS_PROVIDER, 50.4502, 30.52, 10);
        fix(LocationManager.GPS_PROVIDER, 50.4503, 30.52, 10);
        // After two accurate GPS fixes since the reset, one listener is still registered.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        // The network fix stays stored apart from the GPS ones.
        assertEquals(48.85, Double.parseDouble(prefs.getString("shared_latitude_network", "0")), 1e-9);

        fix(LocationManager.GPS_PROVIDER, 50.4504, 30.52, 10);
        // The third accurate GPS fix after the reset is stored, and getActualLocation returns its
        // longitude.
        assertEquals(50.4504, Double.parseDouble(prefs.getString("shared_latitude_gps", "0")), 1e-9);
        assertEquals(30.52, S.Location.getActualLocation().getLongitude(), 1e-9);
        // With that fix, every listener is removed.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // Blocked for four hours: coming back to the app does not register again.
        controller.pause().resume();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void coarseOnlyListensToNetworkAndACachedThirdFixLeavesNoListener() throws Exception {
        // Only coarse permission is granted at launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<? extends Activity> controller = Launcher.launch();
        // Without fine permission, no GPS listener is added, but the network one is.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // Fine permission granted later takes effect at the next resume, where GPS registers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        controller.pause().resume();
        fix(LocationManager.GPS_PROVIDER, 50.45, 30.52, 10);
        fix(LocationManager.GPS_PROVIDER, 50.4501, 30.52, 10);
        // Coming back, the cached GPS fix is the third accurate one: no provider stays registered.
        controller.pause().resume();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void goldenHourButtonAsksForMissingPermissionThenLocationRegisters() throws Exception {
        Activity activity = Launcher.launch().get();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // Without a location permission, the golden-hour button asks for it instead of opening the
        // table.
        toolbarButton(activity, R.string.toolbar_icon_golden_hour).performClick();
        assertEquals(activity.getString(R.string.gps_alert), ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(FINE, request.requestedPermissions[0]);
        // The table stays closed while the permission is missing.
        assertNull(activity.findViewById(R.id.golden_hour_container));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // The result reports the first requested permission as granted; the GPS listener then
        // registers with no further resume.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    private Sensor[] addRotationSensors() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are needed for the compass button, as the last test shows.
        Sensor[] both = {ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)};
        for (Sensor sensor : both) shadowOf(sensors).addSensor(sensor);
        return both;
    }

    @Test
    public void compassFollowsSensorsShowsSunMarkersAndBackClosesIt() throws Exception {
        Sensor[] sensors = addRotationSensors();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        Activity activity = Launcher.launch().get();
        // An accurate fix gives the sun markers a place to be computed for.
        fix(LocationManager.GPS_PROVIDER, 50.45, 30.52, 10);

        toolbarButton(activity, R.string.toolbar_icon_compass).performClick();
        ShadowLooper.idleMainLooper();
        // Sun markers at 50.45 N: sunrise in the eastern half, sunset in the western half.
        assertTrue(S.Compass.sunriseBeginAngle > 0 && S.Compass.sunriseBeginAngle < 180);
        assertTrue(S.Compass.sunriseEndAngle > S.Compass.sunriseBeginAngle);
        assertTrue(S.Compass.sunsetEndAngle > 180 && S.Compass.sunsetEndAngle < 360);
        assertNotNull(S.Compass.sunAngle);

        Compass.CompassView rhombus = Launcher.find(S.Root, Compass.CompassView.class);
        // The pointer is the first child of the third child of the compass view's parent.
        View pointer = ((ViewGroup) ((ViewGroup) rhombus.getParent()).getChildAt(2)).getChildAt(0);
        int left = ((RelativeLayout.LayoutParams) pointer.getLayoutParams()).leftMargin;
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A tilted device with a fixed magnetic vector; the same two vectors give the expected
        // angles below.
        float[] gravity = {3f, 0f, 9f}, magnetic = {0f, 20f, -40f};
        // Fifty identical pairs, enough for the shown angles to reach the steady reading within
        // 0.01°.
        for (int i = 0; i < 50; i++) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors[0]).setValues(gravity).setTimestamp(i).build());
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors[1]).setValues(magnetic).setTimestamp(i).build());
        }
        float[] r = new float[9], orientation = new float[3];
        // The expected orientation comes from the platform's own functions applied to the same two
        // vectors.
        SensorManager.getRotationMatrix(r, null, gravity, magnetic);
        SensorManager.getOrientation(r, orientation);
        // orientation[0] is the azimuth and orientation[2] the roll, both in radians and converted
        // to degrees.
        assertEquals(Math.toDegrees(orientation[0]), S.Compass.getCurrentAngles().Azimuth, 0.01);
        assertEquals(Math.toDegrees(orientation[2]), S.Compass.getCurrentAngles().Roll, 0.01);
        // The tilt moved the pointer's left margin.
        assertNotEquals(left, ((RelativeLayout.LayoutParams) pointer.getLayoutParams()).leftMargin);
        // Flat, headings of about +177° and -177° in turn: the mean points south, not north.
        float[] flat = {0f, 0f, 9.8f};
        for (int i = 0; i < 50; i++) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors[0]).setValues(flat).setTimestamp(i).build());
            // The magnetic x value flips sign at each step, giving headings near +177° and −177°.
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors[1]).setValues(new float[]{i % 2 == 0 ? 1f : -1f, -20f, -40f}).setTimestamp(i).build());
        }
        // Averaging the raw angles would give about 0, so the value must be averaged across the
        // ±180 seam.
        assertEquals(180, Math.abs(S.Compass.getCurrentAngles().Azimuth), 2);

        // Back is sent straight to onKeyDown, without key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, ((View) rhombus.getParent()).getVisibility());
        // Closing unregisters every sensor listener.
        assertTrue(shadowOf(manager).getListeners().isEmpty());
    }

    @Test
    public void compassButtonOnlyWithRotationSensorsAndNoSunWithoutLocation() throws Exception {
        Activity activity = Launcher.launch().get();
        // Without the two sensors, the toolbar has no compass button.
        assertNull(toolbarButton(activity, R.string.toolbar_icon_compass));
        addRotationSensors(); // a second start, on a device with the sensors
        activity = Launcher.launch().get();
        toolbarButton(activity, R.string.toolbar_icon_compass).performClick();
        // The overlay opens even without a fix.
        assertEquals(View.VISIBLE, ((View) Launcher.find(S.Root, Compass.CompassView.class).getParent()).getVisibility());
        // With no location, the sun markers and the sun angle stay null.
        assertNull(S.Compass.sunriseBeginAngle);
        assertNull(S.Compass.sunsetEndAngle);
        assertNull(S.Compass.sunAngle);
    }
}
