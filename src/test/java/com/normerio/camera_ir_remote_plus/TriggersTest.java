/*
 * Tests the automatic start triggers (sound level, light, accelerometer) and the orientation
 * toggle. Each test launches the activity, builds its service by hand and feeds inputs through
 * Robolectric shadows. Sound comes from the Microphone shadow, whose static level is returned as
 * the recorder's amplitude. Light and acceleration come from sensors added to the shadow
 * SensorManager and events sent to its listeners. Time advances only through idle, and running()
 * asks BackgroundService whether a run is in progress.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.SoundLevelSearcher;
import com.normerio.camera_ir_remote_plus.resources.SoundTrigger;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 8: start on sound, on light, on accelerometer, and the fix-orientation toggle. */
// The app's own classes are instrumented so their System.currentTimeMillis() follows the paused
// looper's clock (debounce, tip window, run length), the same on any machine.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TriggersTest.Microphone.class, instrumentedPackages = "com.normerio.camera_ir_remote_plus")
public class TriggersTest {

    /**
     * The microphone hears {@code level}; the host's recorder shadow reports no amplitude. As on a
     * device, an unprepared recorder does not start, and prepare or stop can fail.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static so the test can set them while the app holds its own recorder; released counts
         * release calls across all recorders.
         */
        static int level, released;
        static boolean prepareFails, stopFails;
        /**
         * Per recorder: start without a successful prepare throws.
         */
        private boolean prepared;

        @Implementation
        protected int getMaxAmplitude() {
            // The app reads this level instead of the silent amplitude the base shadow gives.
            return level;
        }

        @Implementation
        protected void prepare() {
            // Throws before marking the recorder prepared, so a later start on it fails too.
            if (prepareFails) throw new IllegalStateException("no microphone");
            prepared = true;
            super.prepare();
        }

        @Implementation
        protected void start() {
            if (!prepared) throw new IllegalStateException("not prepared");
            super.start();
        }

        @Implementation
        protected void stop() {
            // Thrown before super.stop, to check that the app still releases the recorder.
            if (stopFails) throw new RuntimeException("no audio data yet");
            super.stop();
        }

        @Implementation
        protected void release() {
            // Counted before delegating, so a release after a failed stop is still seen.
            released++;
            super.release();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // Statics of the app outlive a test in the host's class loader; a new process starts without them.
        BackgroundService.SERVICE = null;
        // Reset to null so no availability result carries over from an earlier test.
        SoundTrigger.isAudioAvailable = null;
        // Cleared so no earlier search counts as still running.
        SoundLevelSearcher.IsRunning = false;
        Microphone.level = 0;
        Microphone.prepareFails = Microphone.stopFails = false;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preferences_camera_brand), "CanonRC_5").commit();
        // All three features are reported present; one test removes the microphone to check the
        // warning path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
    }

    @After
    public void tearDown() {
        // The next test class in this sandbox must not find this test's service, as a new process would not.
        BackgroundService.SERVICE = null;
    }

    private void launch() throws Exception {
        controller = Launcher.launch();
        activity = controller.get();
        // Android creates the service the activity asked for.
        Robolectric.buildService(BackgroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private void clickToolbar(int icon) {
        // The toolbar is searched for the icon's text, and its parent, the clickable button, is
        // clicked.
        View text = Launcher.withText(activity.findViewById(R.id.toolbar), activity.getString(icon));
        ((View) text.getParent()).performClick();
    }

    private SeekBar bar(int container) {
        // Each slider container holds its SeekBar as its first child.
        return (SeekBar) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    private void idle(long ms) {
        // Advances the paused main looper and the clock the app reads by ms, running every task
        // due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean running() {
        return BackgroundService.inProgress();
    }

    private Sensor addSensor(int type) {
        // Tests add their sensors to the manager before launch.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /**
     * Values are raw readings: lux for light, one value per axis for acceleration.
     */
    private void send(Sensor sensor, float... values) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** A run lasting about a second: the first delay is on and set to 1000 ms. */
    private void storeOneSecondRun() {
        // Both the toolbar state and the value are stored, so the first delay is active at launch
        // and a run lasts about 1 s.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preferences_toolbar_first_delay_state), true)
                .putLong(app.getString(R.string.preferences_timeline_first_delay), 1000L).commit();
    }

    @Test
    public void soundAboveTheBarStartsARun() throws Exception {
        storeOneSecondRun();
        launch();
        clickToolbar(R.string.toolbar_icon_start_on_sound);
        // Setting the bar's progress updates the shared barrier, as checked next.
        bar(R.id.start_on_sound_container).setProgress(5000);
        assertEquals(5000, (int) S.TimelineShareSettings.soundBarrier.getValue());

        // 4000 is below the 5000 barrier, so half a second of polling starts nothing.
        Microphone.level = 4000;
        idle(500);
        assertFalse(running());

        Microphone.level = 6000;
        // 150 ms covers at least one poll; the polling test below shows about one tick per 100 ms.
        idle(150);
        assertTrue(running());
        // Not polled during the run: a loud room would otherwise click the run off again.
        idle(500);
        assertTrue(running());

        // With silence, 1500 ms lets the 1 s run end, and polling then resumes.
        Microphone.level = 0;
        idle(1500);
        assertFalse(running());
        // Polled again after the run.
        Microphone.level = 40000;
        idle(150);
        assertTrue(running());
    }

    @Test
    public void soundTriggerWaitsWhilePaused() throws Exception {
        launch();
        clickToolbar(R.string.toolbar_icon_start_on_sound);
        // While the activity is paused a level of 20000 starts no run; after resume, one poll is
        // enough.
        controller.pause();
        Microphone.level = 20000;
        idle(500);
        assertFalse(running());
        controller.resume();
        idle(150);
        assertTrue(running());
    }

    @Test
    public void soundTriggerStartsAgainAfterAFailedStartReleasesOnAFailedStopAndPollsOnce() throws Exception {
        launch();
        int[] ticks = {0};
        // Built directly with a null second argument, so polling is tested without the UI.
        SoundTrigger trigger = new SoundTrigger(app, null);
        trigger.setOnTickListener(amplitude -> ticks[0]++);
        Microphone.prepareFails = true;
        // The first start fails in prepare and the second must still succeed: about one tick per
        // 100 ms gives 3 in 300 ms.
        trigger.start();
        Microphone.prepareFails = false;
        trigger.start();
        idle(300);
        assertEquals(3, ticks[0]);

        Microphone.stopFails = true;
        Microphone.released = 0;
        // stop throws inside, yet the recorder is released exactly once.
        trigger.stop();
        assertEquals(1, Microphone.released);
        Microphone.stopFails = false;

        // Stopped and started again within one polling delay: one loop polls, not two.
        trigger.start();
        idle(50);
        trigger.stop();
        // Stopped and restarted within 50 ms: if the old loop kept running, 1000 ms would give
        // about 20 ticks instead of 10.
        trigger.start();
        ticks[0] = 0;
        idle(1000);
        assertEquals(10, ticks[0]);
        trigger.stop();
    }

    @Test
    public void soundToggleWithoutMicrophoneOnlyWarns() throws Exception {
        // Without the microphone feature the toggle only shows a toast, and a loud level starts
        // nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
        launch();
        clickToolbar(R.string.toolbar_icon_start_on_sound);
        assertEquals(activity.getString(R.string.microphone_unavailable), ShadowToast.getTextOfLatestToast());
        Microphone.level = 20000;
        idle(500);
        assertFalse(running());
    }

    @Test
    public void soundLevelButtonSetsTheBarAboveTheRoom() throws Exception {
        launch();
        TextView search = activity.findViewById(R.id.start_on_sound_calculation_button);
        Microphone.level = 1500;
        // The button shows ui_update while the search runs and ui_search again once it ends within
        // 5000 ms.
        search.performClick();
        assertEquals(activity.getString(R.string.ui_update), search.getText().toString());
        idle(5000);
        assertEquals(activity.getString(R.string.ui_search), search.getText().toString());
        // Room level plus the default sound level setting (13131).
        assertEquals(14631, bar(R.id.start_on_sound_container).getProgress());
        assertEquals(14631, (int) S.TimelineShareSettings.soundBarrier.getValue());
        assertFalse(running());
    }

    @Test
    public void lightCrossingABarStartsARun() throws Exception {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        launch();
        clickToolbar(R.string.toolbar_icon_start_on_light);
        bar(R.id.start_on_light_up_container).setProgress(208);   // fires at 50 of 100 (1000 lux)
        bar(R.id.start_on_light_down_container).setProgress(48);  // fires at 10 of 100 (15 lux)

        // 300 lux lies between the two bars, so no run starts.
        send(light, 300f);
        idle(400);
        assertFalse(running());

        // 5000 lux crosses the upper bar and starts a run with no looper time; 3 s later that run
        // has ended.
        send(light, 5000f);
        assertTrue(running());
        idle(3000);
        assertFalse(running());

        // 5 lux falls below the lower bar and starts another run.
        send(light, 5f);
        assertTrue(running());
    }

    @Test
    public void quickTipToFlatStartsARun() throws Exception {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        launch();
        clickToolbar(R.string.toolbar_icon_start_on_accelerometer);

        // Gravity on y, then 100 ms later on z: going from upright to flat that quickly starts a
        // run.
        send(accelerometer, 0f, 9.8f, 0f);
        idle(100);
        send(accelerometer, 0f, 0f, 9.8f);
        assertTrue(running());
        idle(3000);
        assertFalse(running());

        send(accelerometer, 0f, 9.8f, 0f);
        idle(100);
        // 4 on y and 9 on z is not flat enough to count.
        send(accelerometer, 0f, 4f, 9f);    // small move
        assertFalse(running());
        idle(600);
        // Reaching flat 700 ms after upright is too slow to count.
        send(accelerometer, 0f, 0.2f, 9.8f); // slow tip
        assertFalse(running());

        // A start tilted part way that reaches flat within 300 ms still starts a run.
        send(accelerometer, 0f, 8f, 5f);
        idle(300);
        send(accelerometer, 0f, 0.5f, 9.8f);
        assertTrue(running());
    }

    @Test
    public void fixOrientationLocksAndUnlocksToTheSetting() throws Exception {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        launch();
        // At launch the activity requests the orientation given by this default setting.
        int setting = Integer.parseInt(activity.getString(R.string.orientations_default_value));
        assertEquals(setting, activity.getRequestedOrientation());

        clickToolbar(R.string.toolbar_icon_fix_orientation);
        // At rotation 0 the toggle locks to portrait, and a second press restores the setting.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        clickToolbar(R.string.toolbar_icon_fix_orientation);
        assertEquals(setting, activity.getRequestedOrientation());

        shadowOf(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                .setRotation(Surface.ROTATION_90);
        clickToolbar(R.string.toolbar_icon_fix_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The accelerometer trigger locks too, but its release keeps a lock the toggle holds.
        clickToolbar(R.string.toolbar_icon_start_on_accelerometer);
        clickToolbar(R.string.toolbar_icon_start_on_accelerometer);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        clickToolbar(R.string.toolbar_icon_fix_orientation);
        // Turning the orientation toggle off returns to the stored setting.
        assertEquals(setting, activity.getRequestedOrientation());
    }
}
