/*
 * Tests the home-screen widgets against Robolectric's AppWidgetManager shadow. The simple widgets'
 * taps start BackgroundService directly. The configurable widgets are set up through
 * WidgetActivity, keep their settings under keys that end in the widget id, and open the app when
 * tapped. Every test follows the same chain: tap() delivers the button's broadcast,
 * createStartedService() builds the service the app asked for, and idle() moves the main looper's
 * clock so the run advances. Statics that outlive a test (the service, the activity, the sent
 * signals, the released ids) are reset in setUp before each test.
 */
package com.normerio.camera_ir_remote_plus.widgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldatro.infrared.InfraRed;
import com.normerio.camera_ir_remote_plus.Launcher;
import com.normerio.camera_ir_remote_plus.OneActivityApp;
import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.WidgetActivity;
import com.normerio.camera_ir_remote_plus.controls.TimePartPicker;
import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 19 and 20: the home-screen widgets, with AppWidgetManager and its shadow as the host. The
 * core package is instrumented so that BackgroundService's System.currentTimeMillis follows the
 * looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ReleasingHost.class, instrumentedPackages = "com.normerio.camera_ir_remote_plus.core")
public class WidgetsTest {
    /** The host's side of AppWidgetHost.deleteAppWidgetId: remembers the released ids. */
    @Implements(AppWidgetHost.class)
    public static class ReleasingHost extends ShadowAppWidgetHost {
        /**
         * Static, so it outlives each test; setUp clears it, and tests compare its order, such as
         * "[9, 10]".
         */
        static final List<Integer> released = new ArrayList<>();

        /**
         * Replaces the real release with a record of the id only, so a test can check which ids
         * the configure screen gave back.
         */
        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            released.add(appWidgetId);
        }
    }

    private Application app;
    private ShadowAppWidgetManager host;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Every test starts with this camera brand chosen in the default preferences.
        prefs.edit().putString(app.getString(R.string.preferences_camera_brand), "CanonRC").commit();
        // App statics outlive a test in the sandbox: start from a process with no service and no app.
        BackgroundService.SERVICE = null;
        S.Activity = null;
        InfraRed.sent.clear();
        ReleasingHost.released.clear();
        // Paused AsyncTasks run inline on the calling thread, so their work is done by the time
        // tap() or idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives every media source a 100 ms duration and no preparation delay, so any sound the
        // app plays can be prepared without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // Job 19
    @Test
    public void simpleWidgetButtonsStartDefaultRunWithoutApp() {
        int small = host.createWidget(SimpleWidgetProvider.class, R.layout.simple_widget);
        // Two instances of the big widget, so a tap on the second one shows each instance works on
        // its own.
        int[] big = host.createWidgets(SimpleWidgetBigProvider.class, R.layout.simple_widget_big, 2);
        for (int id : big)
            assertNotNull(host.getViewFor(id).findViewById(R.id.simple_widget_image_button));

        tap(small);
        // The provider only asks for the service; the shadow records that request, and the service
        // exists only once it is built here.
        ServiceController<BackgroundService> service = createStartedService();
        // One signal at 33000 Hz has gone out 300 ms into the run, and the run is over.
        idle(300);
        assertEquals(1, InfraRed.sent.size());
        assertEquals(33000, InfraRed.sent.get(0).getFrequency());
        assertFalse(BackgroundService.inProgress());
        // After another 600 ms the service has stopped itself; destroying it lets the next tap
        // create a fresh one.
        idle(600);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        tap(big[1]);
        createStartedService();
        idle(300);
        assertEquals(2, InfraRed.sent.size());
        // No activity was started, so these widgets run without opening the app.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void simpleWidgetTapDuringRunDoesNotStopIt() {
        int small = host.createWidget(SimpleWidgetProvider.class, R.layout.simple_widget);
        tap(small);
        createStartedService();
        // 50 ms in, the run is still going, so the next tap lands in the middle of it.
        idle(50);
        assertTrue(BackgroundService.inProgress());

        tap(small);
        // The second tap leaves the run alone: 300 ms later exactly one signal has gone out.
        idle(300);
        assertEquals(1, InfraRed.sent.size());
    }

    // Job 20
    @Test
    public void configurableWidgetsKeepOwnSettingsAndStartRunFromApp() {
        // Ids are bound to the provider before configuring, as a home screen does before it opens
        // the configure screen.
        host.bindAppWidgetId(7, new ComponentName(app, WidgetProvider.class));
        host.bindAppWidgetId(8, new ComponentName(app, WidgetProvider.class));
        ActivityController<WidgetActivity> night = configure(7);
        // Widget 7 gets 3 photos, 0.5 EV bracketing and a 1-second mirror-up.
        setUp(night.get(), "Night", "3", "0.5", "1");
        night.get().findViewById(R.id.accept_button).performClick();
        assertTrue(night.get().isFinishing());
        night.pause().stop().destroy();
        // Accept ends with RESULT_OK and hands id 7 back to the host.
        assertEquals(Activity.RESULT_OK, shadowOf(night.get()).getResultCode());
        assertEquals(7, shadowOf(night.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ActivityController<WidgetActivity> day = configure(8);
        // Widget 8 gets 5 photos and a 3-second mirror-up, with no EV chosen.
        setUp(day.get(), "Day", "5", null, "3");
        day.get().findViewById(R.id.accept_button).performClick();
        day.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(day.get()).getResultCode());
        // Accepted configurations release no ids.
        assertTrue(ReleasingHost.released.isEmpty());
        assertEquals("Night", widgetText(7));
        assertEquals("Day", widgetText(8));
        // Each widget keeps its own values under keys ending in its id, and the mirror-up seconds
        // are stored in milliseconds: 3 s becomes 3000.
        assertEquals(3, prefs.getInt("preferences_timeline_count_photos_7", 0));
        assertEquals(5, prefs.getInt("preferences_timeline_count_photos_8", 0));
        assertEquals(3000L, prefs.getLong("preferences_timeline_mirror_up_8", 0));

        // A configurable widget's tap opens OneActivityApp instead of starting a run.
        tap(7);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OneActivityApp.class.getName(), open.getComponent().getClassName());
        // Opened with that intent, the app takes widget 7's settings: 3 photos and 1000 ms of
        // mirror-up.
        Robolectric.buildActivity(OneActivityApp.class, open).setup();
        assertEquals(3, S.TimelineShareSettings.countPhotos.getValue().intValue());
        assertEquals(1000L, S.TimelineShareSettings.mirrorUp.getValue().longValue());
        assertTrue(S.ToolbarFeatures.isEnable(Toolbar.Feature.CountPhotos));
        assertTrue(S.ToolbarFeatures.isEnable(Toolbar.Feature.Bracketing));
        assertFalse(S.ToolbarFeatures.isEnable(Toolbar.Feature.Shutter));
        // The run starts from the app, so the service is built the same way as for a simple
        // widget.
        createStartedService();
        idle(100);
        assertTrue(BackgroundService.inProgress());
        assertEquals(3, BackgroundService.SERVICE.getSettings().CountPhotos);
        // Ten seconds is long enough for all three photos: 3 photos × 2 presses gives the 6
        // signals.
        idle(10000);
        assertFalse(BackgroundService.inProgress());
        // Mirror-up is on (the widget screen turns every toolbar feature on): two presses a photo.
        assertEquals(6, InfraRed.sent.size());

        // Deleting widget 7 removes only its keys; widget 8's count stays 5, and no activity
        // opens.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.contains("preferences_timeline_count_photos_7"));
        assertFalse(prefs.contains("preferences_timeline_bracketing_7"));
        assertEquals(5, prefs.getInt("preferences_timeline_count_photos_8", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyTitleBlocksAcceptAndLeavingReleasesId() {
        host.bindAppWidgetId(9, new ComponentName(app, WidgetProvider.class));
        ActivityController<WidgetActivity> controller = configure(9);
        // Turning the device recreates the screen; the id stays, as configuration goes on.
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The recreated screen keeps its id: none is released.
        controller.configurationChange(turned);
        assertTrue(ReleasingHost.released.isEmpty());
        Activity activity = controller.get();
        EditText title = activity.findViewById(R.id.title_edit_text);
        TextView label = activity.findViewById(R.id.title_label);
        View accept = activity.findViewById(R.id.accept_button);
        // The label's color while the title is valid, for comparison after the title is emptied
        // and refilled.
        int validColor = label.getCurrentTextColor();

        // An empty title disables accept and recolors the label; a click then changes nothing, so
        // nothing is saved for 9 and the result stays cancelled.
        title.setText("");
        assertFalse(accept.isEnabled());
        assertNotEquals(validColor, label.getCurrentTextColor());
        accept.performClick();
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(prefs.contains("preferences_timeline_count_photos_9"));

        title.setText("TwelveLetter");
        // The field holds at most ten characters, so 12 letters are cut to "TwelveLett".
        assertEquals("TwelveLett", title.getText().toString());
        assertTrue(accept.isEnabled());
        assertEquals(validColor, label.getCurrentTextColor());

        // Cancel finishes with RESULT_CANCELED and releases id 9 through deleteAppWidgetId.
        activity.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("[9]", ReleasingHost.released.toString());

        host.bindAppWidgetId(10, new ComponentName(app, WidgetProvider.class));
        ActivityController<WidgetActivity> back = configure(10);
        // Back needs both the down and the up event; it cancels like the cancel button and
        // releases 10 after 9.
        back.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.get().isFinishing());
        back.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back.get()).getResultCode());
        assertEquals("[9, 10]", ReleasingHost.released.toString());
    }

    /** The host opens the widget's configure activity (found through its intent filter) for id. */
    private ActivityController<WidgetActivity> configure(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName());
        // get(0) throws when no activity in the package declares the configure action, so the test
        // fails there.
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        intent.setClassName(app, name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() runs the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(WidgetActivity.class, intent).setup();
    }

    private static void setUp(Activity activity, String title, String count, String ev, String mirrorUpSeconds) {
        ((EditText) activity.findViewById(R.id.title_edit_text)).setText(title);
        // The mirror-up control's seconds button opens the picker, which offers the seconds as tags.
        ViewGroup mirrorUp = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mirror_up_time_container)).getChildAt(0);
        // Child 4 of the mirror-up control is the seconds button; its click opens the picker that
        // is searched next.
        mirrorUp.getChildAt(4).performClick();
        // The picker's seconds options carry their value as a tag, for example "1" or "3".
        Launcher.find(activity.getWindow().getDecorView(), TimePartPicker.class).findViewWithTag(mirrorUpSeconds).performClick();
        // The count and EV options are found by their text; a null EV leaves bracketing untouched.
        Launcher.withText(activity.findViewById(R.id.count_photos_container), count).performClick();
        if (ev != null)
            Launcher.withText(activity.findViewById(R.id.bracketing_time_container), ev).performClick();
    }

    private String widgetText(int id) {
        // The title the widget shows, as set on the configure screen.
        return ((TextView) host.getViewFor(id).findViewById(R.id.simple_widget_text)).getText().toString();
    }

    /** A tap on the widget's button; its PendingIntent's broadcast reaches the provider. */
    private void tap(int id) {
        host.getViewFor(id).findViewById(R.id.simple_widget_image_button).performClick();
        // Idling the main looper delivers the button's broadcast to its provider.
        ShadowLooper.idleMainLooper();
    }

    /** The system's part of startService: creates the service the app asked for. */
    private ServiceController<BackgroundService> createStartedService() {
        // Takes the oldest start request the app made and checks that it asked for
        // BackgroundService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers the start intent with flags 0 and start id 1.
        return Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
    }

    private static void idle(long ms) {
        // Moves the looper's clock ahead and runs whatever falls due, and with the core package
        // instrumented, the service's time moves too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
