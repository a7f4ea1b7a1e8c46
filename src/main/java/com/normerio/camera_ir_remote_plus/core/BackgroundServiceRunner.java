/*
 * Starts or stops a timeline run from user-entered values. run posts to a Handler on the caller's
 * thread. While BackgroundService.SERVICE is unset, it starts the service and polls every 50 ms.
 * Then it toggles the run: an idle service is activated with freshly built Settings, and a running
 * one is stopped. getServiceSettings fills those Settings from infrared detection, the current
 * camera setting, a timeline computed from the arguments, and stored alarm, sound and vibration
 * preferences.
 */
package com.normerio.camera_ir_remote_plus.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.resources.Cameras;
import com.normerio.camera_ir_remote_plus.resources.Preferences;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.utils.concrete.InfraRedDetector;

import java.util.EnumMap;

public class BackgroundServiceRunner {

    public static void run(final Context context,
                            final Long firstDelay,
                            final Long shutterDelay,
                            final Long nextDelays,
                            final Float bracketing,
                            final Integer countPhotos,
                            final Long mirrorUp
    )
    {
        // The calling thread needs a Looper. A delay of 0 still defers the work until the current
        // message finishes.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    Log.w("BSR", "BackgroundServiceRunner.run()");
                    if (BackgroundService.SERVICE == null) {
                        Intent intent = new Intent(context, BackgroundService.class);
                        // Each retry calls startService again. Every such request reaches
                        // onStartCommand of the one service instance.
                        context.startService(intent);

                        // Retry until the service has been created
                        h.postDelayed(this, 50);
                    } else {
                        // This check matches activate's own toggle, so a second run call during an
                        // active run ends that run.
                        if (!BackgroundService.SERVICE.isActive()) {
                            BackgroundService.SERVICE.activate(getServiceSettings(context, firstDelay, shutterDelay, nextDelays, bracketing, countPhotos, mirrorUp));
                        } else {
                            BackgroundService.SERVICE.stop();
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including one while building Settings, ends this attempt
                    // with no retry.
                    Log.e("BackgroundServiceRunner", e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    private static BackgroundService.Settings getServiceSettings(final Context context,
                                                                 final Long firstDelay,
                                                                 final Long shutterDelay,
                                                                 final Long nextDelays,
                                                                 final Float bracketing,
                                                                 final Integer countPhotos,
                                                                 final Long mirrorUp
    ) {

        SharedPreferencesHelper.setContext(context);
        BackgroundService.Settings serviceSettings = new BackgroundService.Settings();

        // Unboxed here, so a null countPhotos throws, and run logs it.
        serviceSettings.CountPhotos = countPhotos;

        InfraRedDetector infraRedDetector = new InfraRedDetector(context).detect();

        serviceSettings.IR = infraRedDetector.getIRType();

        Cameras cameras = new Cameras(context.getResources(), serviceSettings.IR);

        serviceSettings.TransmitInfo = cameras.getCurrentCameraSetting();

        // Timeline from user fields (count photos, delays, bracketing, mirror up)
        TimelineSettings timelineSettings =
                TimelineSharedSettings.createSettings(
                        firstDelay,
                        shutterDelay,
                        nextDelays,
                        bracketing,
                        countPhotos,
                        mirrorUp
                );

        Timeline timeline = new Timeline(timelineSettings, new Toolbar.ToolbarFeatures());

        // This calculator is what the service counts down and what calculatePositions reads.
        TimeLineCalculator timelineCalculator = timeline.calculate();

        serviceSettings.Timeline = timelineCalculator;

        Preferences preferences = new Preferences(cameras);
        serviceSettings.AlarmSettings = getAlarmsSettings(preferences);

        // The returned object replaces serviceSettings, so the service gets whatever
        // loadSoundAndVibrationSettings returns.
        serviceSettings = preferences.loadSoundAndVibrationSettings(serviceSettings);

        return serviceSettings;
    }



    /**
     * Values are passed through as stored; BackgroundService treats them as seconds.
     */
    public static EnumMap<BackgroundService.AlarmType, Integer> getAlarmsSettings(Preferences preferences) {
        EnumMap<BackgroundService.AlarmType, Integer> result = new EnumMap<>(BackgroundService.AlarmType.class);

        result.put(BackgroundService.AlarmType.Short, preferences.ShortAlarmTime.getInteger());
        result.put(BackgroundService.AlarmType.Long, preferences.LongAlarmTime.getInteger());

        return result;
    }
}
