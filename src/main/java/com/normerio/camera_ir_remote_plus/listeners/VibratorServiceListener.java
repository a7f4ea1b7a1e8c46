/*
 * Vibrates the device on shutter and alarm events when the matching settings are on: 100 ms for a
 * shot, 1000 ms for a short alarm and 3000 ms for a long one. The Vibrator service is fetched once
 * in onCreate, and each vibration is run by a new AsyncVibrator.
 */
package com.normerio.camera_ir_remote_plus.listeners;

import android.content.Context;
import android.os.Vibrator;

import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceListener;
import com.normerio.camera_ir_remote_plus.utils.async.AsyncVibrator;

import java.util.Map;

public class VibratorServiceListener extends BackgroundServiceListener {
    private Vibrator vibrator;

    @Override
    public void onCreate(BackgroundService backgroundService) {
        super.onCreate(backgroundService);
        vibrator = (Vibrator)backgroundService.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void shut(long shutDelay) {
        if (settings().VibrationOfShutter)
            vibrate(100);
    }

    @Override
    public void onActionAlarm(Map.Entry<BackgroundService.AlarmType, Integer> alarmTypeIntegerEntry) {
        // Any other AlarmType, or an alarm whose setting is off, produces no vibration.
        if (alarmTypeIntegerEntry.getKey() == BackgroundService.AlarmType.Short && settings().VibrationOfShortAlarm)
            vibrate(1000);
        else if (alarmTypeIntegerEntry.getKey() == BackgroundService.AlarmType.Long && settings().VibrationOfLongAlarm)
            vibrate(3000);
    }

    private void vibrate(long milliseconds) {
        new AsyncVibrator(vibrator, milliseconds).execute();
    }
}
