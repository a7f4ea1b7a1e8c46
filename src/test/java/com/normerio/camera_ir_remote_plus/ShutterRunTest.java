/*
 * Drives whole shutter runs through the real activity and background service under Robolectric. It
 * reuses the static activity, service and helpers that TimelineTest.open sets up. Each test opens
 * the app for a brand, sets the timeline with the picker and taps the shutter ring. It then
 * advances the paused main looper in 25 ms steps with runFor, which stamps the host clock each
 * time InfraRed.sent grows. Results are read from those stamps, the InfraRed log tag, the created
 * media players, the notification manager, the latest wake lock, the vibrator and the
 * photo_statistic table.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldatro.infrared.InfraRed;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.db.ADataBase;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.normerio.camera_ir_remote_plus.TimelineTest.activity;
import static com.normerio.camera_ir_remote_plus.TimelineTest.open;
import static com.normerio.camera_ir_remote_plus.TimelineTest.pick;
import static com.normerio.camera_ir_remote_plus.TimelineTest.toolbarButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the shutter run started from the shutter ring, and the focus button. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.normerio.camera_ir_remote_plus")
public class ShutterRunTest {
    /**
     * One shadow per MediaPlayer the app creates, in creation order; the create listener fills it
     * and sounds() reads it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Host uptime at which each entry of InfraRed.sent was first seen, so shots.get(i) pairs with
     * InfraRed.sent.get(i); both are cleared together between runs.
     */
    private final List<Long> shots = new ArrayList<>();

    @Before
    public void hostParts() {
        // InfraRed.sent is static and outlives a test, so it is emptied before each one; the shot
        // counts below assume it starts at zero.
        InfraRed.sent.clear();
        // background tasks (transmit, sound, vibration) run at once; every sound file plays
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports a 60000 ms duration and no preparation delay, longer than any
        // run here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects each player the app creates so sounds() can name the resource it was given.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopService() {
        // The service field is static in TimelineTest, so a fresh instance can destroy it; that
        // method also nulls the field.
        new TimelineTest().stopService();
    }

    /** Taps the shutter ring (its clickable layer hands the click to the activity). */
    static void tap() {
        // The ring's children are scanned rather than clicking the ring itself, and every child
        // with a click listener is clicked.
        ViewGroup ring = S.getShutterLayout();
        for (int i = 0; i < ring.getChildCount(); i++)
            if (ring.getChildAt(i).hasOnClickListeners()) ring.getChildAt(i).performClick();
    }

    /** Lets the host clock run for ms, noting the clock at each IR transmission. */
    private void runFor(long ms) {
        // Example: from uptime 1000, runFor(1200) idles 48 steps of 25 ms and stops at 2200.
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            // After each step one stamp is added per new transmission, so a stamp can be up to one
            // step late and shots in the same step share a stamp; the interval asserts allow 60 ms
            // for this.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(25));
            while (shots.size() < InfraRed.sent.size()) shots.add(SystemClock.uptimeMillis());
        }
    }

    /** The sound files played so far, one player per overlapping play. */
    private List<String> sounds() {
        List<String> names = new ArrayList<>();
        // The entry name of the player's source resource, such as click or shutter; overlapping
        // plays each have their own player, so a sound played twice is listed twice.
        for (ShadowMediaPlayer player : players)
            names.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(player.getSourceResId()));
        return names;
    }

    private static List<String> ringTexts() {
        List<String> texts = new ArrayList<>();
        // The tests index into this list, so a change in the ring's layout shifts the positions
        // they read.
        Launcher.shownTexts(S.getShutterLayout(), texts);
        return texts;
    }

    private static List<Integer> photoRows() {
        List<Integer> rows = new ArrayList<>();
        // A new ADataBase helper reads the database the app writes; the tests expect one row per
        // completed run holding its photo count, and none for a stopped run.
        try (Cursor c = new ADataBase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select count_photos from photo_statistic order by _id", null)) {
            while (c.moveToNext()) rows.add(c.getInt(0));
        }
        return rows;
    }

    private static List<Notification> notifications() {
        // Only notifications still posted are returned, so a size of 0 means the run's
        // notification was removed.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static boolean wakeLockHeld() {
        // False when no wake lock was ever created; otherwise only the most recent lock is
        // checked.
        return ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld();
    }

    private static long vibrated() {
        // The vibration time the vibrator shadow recorded; 0 when nothing vibrated.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void tapRunsTheTimelineThenBracketedRun() {
        open("Nikon");
        // For Nikon the container has no view with this text; the focus test shows that Pentax has
        // one.
        assertNull(Launcher.withText(activity.findViewById(R.id.shutterButtonContainer), "\ue277"));
        // Toolbar button 2 turns the count on; count button 3 picks 3 photos and next-delay button
        // 4 picks 1 s, giving three shots one second apart, about 2 s from first to last.
        toolbarButton(2).performClick();
        pick(R.id.count_photos_container, 3, "3");
        pick(R.id.next_delay_time_container, 4, "1");

        tap();
        // The run starts with the tap itself, before any looper time passes.
        assertTrue(BackgroundService.SERVICE.isActive());
        // 1200 ms into a run about 2 s long is roughly 60 percent, inside the 30 to 70 window
        // checked below.
        runFor(1200);
        assertTrue(wakeLockHeld());
        assertEquals(1, notifications().size());
        int progress = notifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS);
        assertTrue("progress " + progress, progress > 30 && progress < 70);
        List<String> ring = ringTexts();
        assertTrue(ring.toString(), ring.contains("\ue1e4"));
        // the ring is polled every 50 ms, so it may trail the notification by one poll
        int shown = Integer.parseInt(ring.get(4).replace("%", ""));
        // Example: a notification progress of 60 lets the ring's fifth text read from 55 to 61.
        assertTrue(ring.toString(), shown >= progress - 5 && shown <= progress + 1);
        // The last ring text is the remaining_time string, a space and a whole number of
        // milliseconds.
        assertTrue(ring.toString(), ring.get(ring.size() - 1).matches(activity.getString(R.string.remaining_time) + " [0-9]+ms"));

        // Another 1500 ms brings the total to 2700 ms, past the last shot at about 2000 ms, so the
        // service has finished.
        runFor(1500);
        assertFalse(BackgroundService.SERVICE.isActive());
        // three shots, one second apart, each the Nikon pattern, in the emitter's log
        assertEquals(3, shots.size());
        // Second-to-third gap is 1000 ms within 60 ms, the allowance for 25 ms steps.
        assertEquals(1000, shots.get(2) - shots.get(1), 60);
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("InfraRed");
        assertEquals(3, log.size());
        for (ShadowLog.LogItem item : log)
            assertEquals("transmit " + S.Cameras.getCurrentCameraSetting(), item.msg);
        // Hence the Nikon setting's text starts with 38400 Hz and a bracketed pattern.
        assertTrue(log.get(0).msg.startsWith("transmit 38400 Hz ["));
        assertEquals(0, notifications().size());
        assertFalse(wakeLockHeld());
        // One row for the finished run, counting its 3 photos.
        assertEquals("[3]", photoRows().toString());
        assertTrue(ringTexts().contains("\ue0eb"));
        // Once the run has ended, no percentage is left in the ring.
        assertFalse(ringTexts().toString(), ringTexts().toString().contains("%"));
        assertEquals("[click, shutter, shutter]", sounds().toString());
        assertEquals(100, vibrated());

        // two photos, shutter 1 s (bulb: the shot opens and a second signal closes), bracketing 1 EV
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, (int) S.TimelineShareSettings.countPhotos.getValue());
        toolbarButton(1).performClick();
        // Shutter 1 s; with bracketing 1.0 EV over two photos the exposures are 500 ms and 1 s.
        pick(R.id.shutter_delay_time_container, 4, "1");
        toolbarButton(4).performClick();
        pick(R.id.bracketing_time_container, 3, "1.0");
        // Both lists are cleared together so that shots still lines up with the new transmissions.
        shots.clear();
        InfraRed.sent.clear();
        tap();
        runFor(4000);
        // Two photos, each an opening and a closing signal, make four transmissions: stamps 0 to 1
        // span the 500 ms exposure, stamps 2 to 3 the 1 s one.
        assertEquals(4, shots.size());
        assertEquals(500, shots.get(1) - shots.get(0), 60);
        assertEquals(1000, shots.get(3) - shots.get(2), 60);
        // The second run adds its own row after the first, with 2 photos.
        assertEquals("[3, 2]", photoRows().toString());
    }

    @Test
    public void secondTapStopsAndSettingsChooseSoundsAndVibration() {
        // The two named boolean settings are stored as false before launch, turning shutter sounds
        // and vibration off for this test.
        open("Nikon", "preferences_shutter_sound", "preferences_vibrations_notification");
        toolbarButton(0).performClick();
        pick(R.id.first_delay_time_container, 4, "12");
        tap();
        // 7.5 s in is past the alarm point 12 − 5 = 7 s but before the shot at 12 s.
        runFor(7500);
        // the short alarm (5 s before the shot) sounds; vibration is switched off
        assertEquals("[click, alarm]", sounds().toString());
        assertEquals(0, vibrated());
        assertTrue(wakeLockHeld());
        // A second tap stops the run at once, before any looper time passes.
        tap();
        assertFalse(BackgroundService.SERVICE.isActive());
        // 6 s more runs past where the 12 s shot would have fired, so nothing was sent and no row
        // was written.
        runFor(6000);
        assertEquals(0, InfraRed.sent.size());
        assertEquals(0, notifications().size());
        assertFalse(wakeLockHeld());
        assertEquals("[]", photoRows().toString());

        // a 2 s delay is too short for an alarm; the shot neither sounds nor vibrates (both off)
        pick(R.id.first_delay_time_container, 4, "2");
        tap();
        runFor(3000);
        assertEquals(1, InfraRed.sent.size());
        // Each tap plays a click, the stopping tap included, so two clicks follow the earlier
        // alarm and the shot adds no sound.
        assertEquals("[click, alarm, click, click]", sounds().toString());
        assertEquals(0, vibrated());
        // Only the completed run wrote a row; the stopped run wrote none.
        assertEquals("[1]", photoRows().toString());
    }

    @Test
    public void focusButtonSendsItsPatternForPentaxAndSonyOnly() {
        open("Pentax");
        ViewGroup container = activity.findViewById(R.id.shutterButtonContainer);
        // The text view sits inside the clickable button, so its parent is clicked.
        View focus = (View) Launcher.withText(container, "\ue277").getParent();
        focus.performClick();
        // A focus press sends one 38000 Hz pattern at once, without starting the background
        // service.
        assertEquals("[38000 Hz [13000, 3000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 3000, 1000, 26]]",
                InfraRed.sent.toString());
        assertFalse(BackgroundService.SERVICE.isActive());

        // another brand chosen: the next tap replaces the button (and runs the timeline once)
        S.Cameras.setCurrentCameraSetting("Sony");
        tap();
        assertNull(Launcher.withText(container, "\ue277"));
        ((View) Launcher.withText(container, "\ue54f").getParent()).performClick();
        // The Sony focus signal uses 40000 Hz with a first pattern value of 2425.
        assertEquals(40000, InfraRed.sent.get(InfraRed.sent.size() - 1).getFrequency());
        assertEquals(2425, InfraRed.sent.get(InfraRed.sent.size() - 1).getPattern()[0]);
        // Lets the run started by the tap move on before the brand changes again.
        runFor(500);
        S.Cameras.setCurrentCameraSetting("Fuji");
        tap();
        // Fuji gets no focus control, so the tap removes the Sony one.
        assertNull(Launcher.withText(container, "\ue54f"));
    }
}
