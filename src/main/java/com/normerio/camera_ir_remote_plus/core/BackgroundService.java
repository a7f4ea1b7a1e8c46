/*
 * Runs a photo timeline as an Android service. activate stores Settings, turns the timeline's
 * delays into progress fractions, and starts a Handler tick every C.FREQUENCY_MS. Each tick counts
 * down the active time item, raises alarms, fires the shutter and advances to the next item. Each
 * stage is broadcast to a fixed list of BackgroundServiceListener objects, which get the service
 * in onCreate and read Settings back through it. The running instance is published in the static
 * SERVICE field from onCreate to onDestroy. When the run ends, its photo count is written through
 * the static DB helper.
 */
package com.normerio.camera_ir_remote_plus.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.normerio.camera_ir_remote_plus.db.ADataBase;
import com.normerio.camera_ir_remote_plus.db.tables.T;
import com.normerio.camera_ir_remote_plus.listeners.NotificationServiceListener;
import com.normerio.camera_ir_remote_plus.listeners.PowerServiceListener;
import com.normerio.camera_ir_remote_plus.listeners.ShutterServiceListener;
import com.normerio.camera_ir_remote_plus.listeners.SoundsServiceListener;
import com.normerio.camera_ir_remote_plus.listeners.VibratorServiceListener;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.eldatro.infrared.transmit.TransmitInfo;
import com.eldatro.infrared.transmit.TransmitterType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Make phase for timer and controls delays
 */
public class BackgroundService extends Service {
    /**
     * Order is fixed by the constructor. The shut, start, tick and stop broadcasts each wrap the
     * whole loop in one try, so an exception in one listener skips the listeners after it for that
     * event.
     */
    private List<BackgroundServiceListener> listeners = new ArrayList<>();
    /**
     * True from start until stop. The tick runnable checks it first and, once it is false, returns
     * without reposting, which ends the loop.
     */
    private boolean active = false;

    //region gaps
    private float[] positions = null;

    /**
     * Null until the first activate, so getTotalTime, getProgress and the listeners' settings()
     * must not be called before it.
     */
    private Settings settings;
    /**
     * Index of the timeline item being counted down. start resets it to 0, and it is incremented
     * only when an item's remaining time runs out.
     */
    private int currentIndex = 0;
    //endregion

    public BackgroundService() {
        super();

        listeners.add(new NotificationServiceListener());

        listeners.add(new SoundsServiceListener());
        listeners.add(new ShutterServiceListener());
        listeners.add(new VibratorServiceListener());
        listeners.add(new PowerServiceListener());
    }


    //region services
    public static BackgroundService SERVICE = null;

    /**
     * False between startService and onCreate, and whenever no run is active.
     */
    public static boolean inProgress() {
        return SERVICE != null && SERVICE.isActive();
    }

    //endregion

    //region log and error
    private void log(String message) {
        Log.d("BackgroundService", message);
    }

    private void error(String message, Exception ex) {
        Log.e("BackgroundService", message + " Error: " + ex.getMessage());
        ex.printStackTrace();
    }

    private void shut(long ms) {
        log("shut");

        try {
            for (BackgroundServiceListener listener : listeners) {
                listener.shut(ms);
            }
        } catch (Exception e) {
            error("On listener.shut error", e);
        }
    }
    //endregion

    //region onCreate
    @Override
    public void onCreate() {
        super.onCreate();

        // Published before the listeners and the database are set up. BackgroundServiceRunner
        // polls this field to learn that the service exists.
        SERVICE = this;
        log("Service onCreate");

        // This loop has no try, so an exception from a listener's onCreate escapes onCreate.
        for (BackgroundServiceListener listener : listeners)
            listener.onCreate(this);

        // A database failure is only logged. DB then keeps its previous value, or null, and the
        // later photo-count insert fails inside its own catch.
        try {
            createDataBase();
        } catch (Exception ex) {
            error("Failed initialise db", ex);
        }
    }

    //region db
    public static ADataBase DB;

    private void createDataBase() {
        DB = new ADataBase(this);

        // Initialize database
        DB.getReadableDatabase().close();
    }

    //endregion
    //endregion

    //region onStartCommand
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request schedules a self-stop 500 ms later when S.Activity is null, so a
        // start with no activity registered does not keep the service alive.
        stopIfActivityDestroyed();

        return super.onStartCommand(intent, flags, startId);
    }
    //endregion

    public float[] getPositions() {
        return this.positions;
    }

    public Settings getSettings() {
        return this.settings;
    }


     public long getTotalTime() {
        return settings.Timeline.getTotalTime();
    }

    public float getProgress() {
        return settings.Timeline.getProgress();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Activate the service
     * @param settings
     */
    public void activate(final Settings settings) {
        // Calling activate while running stops the run instead, so the same call toggles it, and
        // the passed settings are ignored.
        if (this.active) {
            stop();
        } else {
            this.settings = settings;
            // Must follow the assignment above, because getTotalTime reads settings.Timeline.
            this.positions = settings.calculatePositions(getTotalTime());
            start();
        }
    }

    private void start() {
        log("Service start");
        try {
            for (BackgroundServiceListener listener : listeners) {
                listener.onActionStart();
            }
        } catch (Exception ex) {
            error("On service start error", ex);
        }

        this.active = true;
        this.currentIndex = 0;

        // The no-argument Handler binds to the calling thread's Looper, so every tick runs on the
        // thread that called activate, and that thread needs a Looper.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {

            // Captured once when the runnable is created, so elapsed time is measured from the
            // start of the run, not from each tick.
            private final long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                boolean needShutter;
                boolean nextDelayIndex;

                //region check
                if (!active) return;

                // A timeline with no items ends on the first tick. Otherwise this runs once the
                // last item has been advanced past.
                if (settings.Timeline.getCountItems() <= currentIndex) {
                    saveCountPhotosToDB();
                    stop();
                    return;
                }
                //endregion

                //region get times
                long currentProgress = System.currentTimeMillis() - this.startTime;
                // Elapsed run time not yet covered by the timeline's handled time, so a late tick
                // still consumes all the real time that passed.
                long msAfterLastTick = currentProgress - settings.Timeline.getHandledTime();
                Timeline.TimeItem ti = settings.Timeline.getActiveTimeItem();

                // First tick for the current index
                if (settings.Timeline.getActiveTimeItemIndex() == null || !settings.Timeline.getActiveTimeItemIndex().equals(currentIndex)) {
                    // A new item is created only when currentIndex moves on, so the same item
                    // keeps its remaining time across ticks.
                    ti = settings.Timeline.createTimeItemAtIndex(currentIndex);
                    settings.Timeline.setActiveTimeItem(ti);
                }

                // Read before this tick's subtraction; the alarm check below compares it with
                // ti.getMs() read after it.
                long msRemained = ti.getMs();
                //endregion

                //region check each delay
                if (msRemained > msAfterLastTick) {
                    // Item not finished: the elapsed time is consumed and the index stays. For
                    // example, 3000 ms left and 50 ms elapsed leaves 2950 ms.
                    needShutter = false;
                    nextDelayIndex = false;
                    settings.Timeline.subtractMsFromActiveTimeItem(msAfterLastTick);
                } else { // msRemained <= msAfterLastTick
                    // Item finished: only its remaining time is subtracted, not the whole elapsed
                    // time, and the index advances after the broadcasts.
                    needShutter = true;
                    nextDelayIndex = true;
                    settings.Timeline.subtractMsFromActiveTimeItem(msRemained);
                    // A Shutter item whose start value is zero or less advances without firing the
                    // shutter.
                    if (ti.delayType == Timeline.DelayType.Shutter && ti.getStartValue() <= 0)
                        needShutter = false;
                }
                //endregion

                //region check Alarm worked
                for (Map.Entry<AlarmType, Integer> alarmSetting : settings.AlarmSettings.entrySet()) {
                    // remaining time crossed the alarm time on this tick,
                    // and the item lasts at least twice the alarm time
                    if (msRemained >= alarmSetting.getValue() * C.MILLISECONDS_IN_SECOND
                            && ti.getMs() <= alarmSetting.getValue() * C.MILLISECONDS_IN_SECOND
                            && ti.getStartValue() >= alarmSetting.getValue() * 2 * C.MILLISECONDS_IN_SECOND) {

                        // Example: an alarm value of 5 means 5000 ms. An item that started at
                        // 12000 ms, held 5030 ms before a 50 ms step and reads 4980 ms after it
                        // passes all three checks. An item that started at 8000 ms never does.
                        for (BackgroundServiceListener listener : listeners)
                            listener.onActionAlarm(alarmSetting);
                    }
                }
                //endregion

                //region Make shut
                if (needShutter) {
                    // Runs before onActionTick, so listeners get the shutter before the tick for
                    // the same item.
                    shut(ti.getStartValue());
                }
                //endregion

                //region execute event
                try {
                    for (BackgroundServiceListener listener : listeners) {
                        listener.onActionTick(ti);
                    }
                } catch (Exception ex) {
                    error("On onActionTick error", ex);
                }
                //endregion

                if (nextDelayIndex) {
                    // Advanced after the tick broadcast, so onActionTick still receives the item
                    // that just ended.
                    currentIndex++;
                }

                // Reposting as the last step keeps one pending tick. Both early returns above skip
                // this line, and that is what ends the loop.
                h.postDelayed(this, C.FREQUENCY_MS);
            }
        }, C.FREQUENCY_MS);
    }

    /**
     * Any failure is logged, so stop still follows in the tick.
     */
    private void saveCountPhotosToDB() {
        try {
            T.PhotoStatistics photoStatistics = new T.PhotoStatistics();
            photoStatistics.set(T.photo_statistic.count_photos, settings.CountPhotos);
            DB.executeWriteQuery(photoStatistics.insert());
        } catch (Exception ex) {
            error("Cannot save count photos to DB", ex);
        }
    }

    public void stop() {
        log("Service stop");

        try {
            for (BackgroundServiceListener listener : listeners)
                listener.onActionStop();
        } catch (Exception ex) {
            error("On service stop error", ex);
        }

        // A tick already posted stays queued but returns at its active check.
        this.active = false;
        stopIfActivityDestroyed();
    }

    private void stopIfActivityDestroyed() {
        // S.Activity is read now, not when the delay ends. The 500 ms gap runs the
        // beforeServiceStopped hooks just before stopSelf.
        if (S.Activity == null) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    for (BackgroundServiceListener listener : listeners)
                        listener.beforeServiceStopped();
                    stopSelf();
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        log("Service onDestroy");

        BackgroundService.SERVICE = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    public boolean isActive() {
        return active;
    }


    public enum AlarmType {
        Short,
        Long
    }

    /**
     * Plain data holder filled by BackgroundServiceRunner. AlarmSettings values are seconds, since
     * the tick multiplies them by C.MILLISECONDS_IN_SECOND.
     */
    public static class Settings {
        public TransmitterType IR = null;
        public TransmitInfo TransmitInfo = null;
        public TimeLineCalculator Timeline = null;
        public boolean SoundOfShortAlarm;
        public boolean SoundOfLongAlarm;
        public boolean SoundOfButtonClick;
        public boolean SoundOfShutter;
        public boolean VibrationOfShortAlarm;
        public boolean VibrationOfLongAlarm;
        public boolean VibrationOfShutter;
        public int CountPhotos;
        public EnumMap<AlarmType, Integer> AlarmSettings = null;

        /**
         * Returns each item's cumulative end time as a fraction of the total, with 0 first.
         * Example: delays 1000, 2000 and 1000 with a total of 4000 give {0, 0.25, 0.75, 1.0}. A
         * non-positive total or more than 333 items gives just {0, 1}.
         */
        private float[] calculatePositions(long totaltimeInMs) {
            float[] array;

            if (totaltimeInMs > 0) {
                int countTimeItems = Timeline.getCountItems();
                if (countTimeItems > 333) {
                    // too many items, don't show "gaps"
                    array = new float[]{0, 1};
                } else {
                    float lastTime = 0;
                    array = new float[countTimeItems + 1];
                    for (int i = 0 ; i < countTimeItems; ++i) {
                        lastTime = lastTime + Timeline.getDelayAtIndex(i);
                        array[i+1] = lastTime/totaltimeInMs;
                    }
                    array[0] = 0;
                }
            } else {
                array = new float[]{0, 1};
            }

            return array;

        }
    }
}
