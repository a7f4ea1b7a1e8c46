/*
 * Checks how the main screen's timeline controls, time-part picker, toolbar toggles and volume
 * keys set the shared timeline values and redraw the shutter graph. The class also holds the
 * static helpers that ShutterRunTest reuses. open writes settings, launches the activity, drains
 * the main looper and builds the service from the intent the activity started. It keeps
 * controller, activity and service in static fields. control and pick reach a value control's
 * buttons by position inside a container, so they depend on the layout's child order.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the timeline controls, the time-part picker and the toolbar toggles on the main screen.
 * The app's package is instrumented so that its clock is the host's (paused) clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.normerio.camera_ir_remote_plus")
public class TimelineTest {
    /**
     * Static so other test classes can use the last opened activity; each call to open overwrites
     * them.
     */
    static ActivityController<? extends Activity> controller;
    static Activity activity;
    /**
     * Null until open runs and again after stopService, which ShutterRunTest's teardown relies on.
     */
    static ServiceController<BackgroundService> service;

    /** Opens the app with the given brand stored and does the host's part of starting its service. */
    static Activity open(String brand, String... booleanSettingsOff) {
        // Settings are written before launch so the activity reads them at start-up; commit is
        // synchronous, unlike apply.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        prefs.putString("preferences_camera_brand", brand);
        // Each named boolean setting is stored as false; settings not named keep their defaults.
        for (String key : booleanSettingsOff) prefs.putBoolean(key, false);
        prefs.commit();
        try {
            controller = Launcher.launch();
        } catch (ClassNotFoundException e) {
            // Launcher.launch declares the checked ClassNotFoundException; turning it into a test
            // failure spares callers a throws clause.
            throw new AssertionError(e);
        }
        activity = controller.get();
        // Draining the main looper runs the work the activity posted during start-up, including
        // its request to start the service.
        ShadowLooper.idleMainLooper();
        // Robolectric records started services but does not create them, so the recorded intent is
        // used to build, create and start one, with flags 0 and start id 1.
        service = Robolectric.buildService(BackgroundService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        return activity;
    }

    static View toolbarButton(int index) {
        // The index follows the toolbar's child order: first delay, shutter, count, sound,
        // bracketing, mirror up.
        return ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(index);
    }

    /** The n-th button of the value control inside the container. */
    static View control(int container, int n) {
        // The container's first child is a ViewGroup holding the control's buttons; getChildAt
        // returns null for an n past the last one.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(container)).getChildAt(0)).getChildAt(n);
    }

    /** Opens the picker from a control's button and picks the value. */
    static void pick(int container, int n, String value) {
        control(container, n).performClick();
        // The picker must open on the click and close once a value is chosen; either check fails
        // the test otherwise.
        assertEquals(View.VISIBLE, S.TimePartPicker.getVisibility());
        // Values are found by their view tag as exact text, such as "3", "500" or "1.0".
        S.TimePartPicker.findViewWithTag(value).performClick();
        assertEquals(View.GONE, S.TimePartPicker.getVisibility());
    }

    static List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        Launcher.shownTexts(activity.findViewById(id), texts);
        return texts;
    }

    static int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @After
    public void stopService() {
        // Guarded for tests that never open the app; nulling the field makes a second call do
        // nothing.
        if (service != null) service.destroy();
        service = null;
    }

    @Test
    public void controlsSetTheTimelineAndRedrawTheGraph() {
        open("Nikon");
        // The graph stays hidden while no timeline feature is set.
        assertEquals(View.GONE, visibility(R.id.shutter_graph));
        // toolbar order: first delay, shutter, count, sound, bracketing, mirror up, ...
        toolbarButton(0).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.first_delay_row));
        // These three picks set seconds (button 4), milliseconds (button 6) and minutes (button
        // 2): 60000 + 2000 + 500 = 62500 ms, shown as 00:01:02.500.
        pick(R.id.first_delay_time_container, 4, "2");
        pick(R.id.first_delay_time_container, 6, "500");
        pick(R.id.first_delay_time_container, 2, "1");
        assertEquals(62500L, (long) S.TimelineShareSettings.firstDelay.getValue());
        assertEquals("[00, :, 01, :, 02, ., 500]", texts(R.id.first_delay_time_container).toString());

        toolbarButton(2).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.count_photos_row));
        assertEquals(View.VISIBLE, visibility(R.id.next_delay_row));
        // Button 1 of the count control sets 5 directly.
        control(R.id.count_photos_container, 1).performClick();
        assertEquals(5, (int) S.TimelineShareSettings.countPhotos.getValue());
        pick(R.id.count_photos_container, 3, "3");
        assertEquals(3, (int) S.TimelineShareSettings.countPhotos.getValue());
        pick(R.id.next_delay_time_container, 4, "1");

        toolbarButton(1).performClick();
        pick(R.id.shutter_delay_time_container, 4, "1");
        toolbarButton(4).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.bracketing_row));
        // Button 2 gives 0.7 EV; the pick below then sets 1.0 EV.
        control(R.id.bracketing_time_container, 2).performClick();
        assertEquals(0.7f, S.TimelineShareSettings.bracketing.getValue(), 0.001f);
        pick(R.id.bracketing_time_container, 3, "1.0");
        assertEquals(1f, S.TimelineShareSettings.bracketing.getValue(), 0.001f);

        // 1:02.5 first delay, then shutter times 500 ms, 1 s, 2 s with 1 s between
        assertEquals(View.VISIBLE, visibility(R.id.shutter_graph));
        // The 62.5 s first delay shows as 1.04 min, then each photo as a ○ with its exposure (500
        // ms, 1 s and 2 s for 1 s at ±1 EV), with 1 s between photos.
        assertEquals("[1.04, min, ○, 500, ms, 1, s, ○, 1, s, 1, s, ○, 2, s]", texts(R.id.shutter_graph).toString());

        // mirror up shows its default 2 s and adds its line to each delay
        toolbarButton(5).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.mirror_up_row));
        assertEquals("[00, :, 00, :, 02, ., 000]", texts(R.id.mirror_up_time_container).toString());
        // Mirror up's 2 s is added to the first delay (64.5 s shows as 1.08 min) and to each gap
        // (1 s + 2 s = 3 s).
        assertEquals("[1.08, min, ○, 500, ms, 3, s, ○, 1, s, 3, s, ○, 2, s]", texts(R.id.shutter_graph).toString());

        // a long press on an active button resets its value; on an inactive one it does nothing
        assertTrue(toolbarButton(0).performLongClick());
        assertEquals(0L, (long) S.TimelineShareSettings.firstDelay.getValue());
        toolbarButton(4).performClick();
        assertEquals(View.GONE, visibility(R.id.bracketing_row));
        // Bracketing was turned off just above, so this long press leaves 1.0 in place.
        toolbarButton(4).performLongClick();
        assertEquals(1f, S.TimelineShareSettings.bracketing.getValue(), 0.001f);
        // A first delay of 0 plus mirror up's 2 s, then each shutter at 1 s with bracketing off,
        // and the gaps still at 3 s.
        assertEquals("[2, s, ○, 1, s, 3, s, ○, 1, s, 3, s, ○, 1, s]", texts(R.id.shutter_graph).toString());
        // A long press on the count resets both the count to 1 and the next delay to 0.
        toolbarButton(2).performLongClick();
        assertEquals(1, (int) S.TimelineShareSettings.countPhotos.getValue());
        assertEquals(0L, (long) S.TimelineShareSettings.nextDelays.getValue());
    }

    private static void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void volumeKeysChangeTheCountWithinItsBoundsWhileTheSettingIsOn() {
        open("Nikon");
        // From the default count of 1, two presses give 3 and turn the count feature on.
        key(KeyEvent.KEYCODE_VOLUME_UP);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(3, (int) S.TimelineShareSettings.countPhotos.getValue());
        assertTrue(S.ToolbarFeatures.isEnable(Toolbar.Feature.CountPhotos));
        assertEquals(View.VISIBLE, visibility(R.id.count_photos_row));
        assertEquals("[3, 5, 7, 3]", texts(R.id.count_photos_container).toString());
        // the count never goes under 1; back at the default the feature turns off
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, (int) S.TimelineShareSettings.countPhotos.getValue());
        assertFalse(S.ToolbarFeatures.isEnable(Toolbar.Feature.CountPhotos));
        assertEquals(View.GONE, visibility(R.id.count_photos_row));

        // with the setting off (read again on resume) the keys leave the count alone
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("preferences_count_photos_keyboard_control", false).commit();
        // The setting is read again only on resume, so the activity is paused and resumed before
        // the key is tried.
        controller.pause().resume();
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, (int) S.TimelineShareSettings.countPhotos.getValue());
    }

    @Test
    public void storedValuesOutsideTheirBoundsAndBracketingWithoutShutterTimeAreRefused() {
        // Out-of-range values are stored before launch to check how the app bounds them when
        // loading.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("preferences_timeline_count_photos", 100000).putString("preferences_timeline_bracketing", "7.5")
                .putLong("preferences_timeline_first_delay", -3000L).commit();
        open("Nikon");
        // 100000 is cut to 99999.
        assertEquals(99999, (int) S.TimelineShareSettings.countPhotos.getValue());
        // A stored bracketing of 7.5 shows as 5.0.
        assertEquals("5.0", ((TextView) control(R.id.bracketing_time_container, 3)).getText().toString());
        // A negative first delay shows as zero.
        assertEquals("[00, :, 00, :, 00, ., 000]", texts(R.id.first_delay_time_container).toString());
        // bracketing needs a shutter time: with none, every shot keeps the same (zero) time
        pick(R.id.count_photos_container, 3, "3");
        toolbarButton(2).performClick();
        toolbarButton(1).performClick();
        toolbarButton(4).performClick();
        // Shutter and bracketing features are on but the shutter time is zero, so all three photos
        // draw as ● with no time.
        assertEquals("[●, ●, ●]", texts(R.id.shutter_graph).toString());
        pick(R.id.shutter_delay_time_container, 4, "4");
        // 5.0 EV around 4 s: 4 s / 32 = 125 ms, shown as 120 ms, and 4 s × 32 = 128 s, shown as
        // 2.13 min.
        assertEquals("[○, 120, ms, ○, 4, s, ○, 2.13, min]", texts(R.id.shutter_graph).toString());
    }
}
