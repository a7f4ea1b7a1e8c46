/*
 * Mirrors the background service's state on screen. checkServiceStatus runs on resume and after
 * each click: it applies the brightness setting and starts a runnable that polls the service. If
 * the service is missing, the runnable starts it and polls again; while the service is active it
 * feeds progress, timeline and remaining time to the progress state, the graph and the shutter
 * layout. Once the service is inactive it resets those views, restarts the sound trigger, restores
 * brightness and stops polling. onClick first activates an existing service with settings built
 * from the current preferences and controls.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceRunner;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class MainProgressActivityListener extends SingleActivity.ActivityListener {
    /**
     * runAndContinue returns true to keep polling and false once the service is inactive or a step
     * throws, so polling ends with the run or on an error.
     */
    private Utils.PostRunnable postRunnable = new Utils.PostRunnable("MainProgressActivityListener", 0, 50) {
        @Override
        public boolean runAndContinue() {
            try {
                BackgroundService service = BackgroundService.SERVICE;
                // The service is started by intent and returns true, so a later pass finds
                // BackgroundService.SERVICE set.
                if (service == null) {
                    Intent intent = new Intent(S.Context, BackgroundService.class);
                    S.Activity.startService(intent);
                    return true;
                } else if (service.isActive()) {
                    S.ProgressState.start(service);
                    S.TimelineGraph.start(service.getSettings().Timeline);
                    S.getShutterLayout().setRemainingTime(service.getSettings().Timeline.getRemainingTime());
                    S.getShutterLayout().setProgressValue(service.getProgress());
                    return true;
                } else {
                    // Shows the ended state: zero remaining time and full progress.
                    S.ProgressState.stop();
                    S.TimelineGraph.onProgressEnd();
                    S.getShutterLayout().setRemainingTime(0);
                    S.getShutterLayout().setProgressValue(C.MAX_PROGRESS);
                    // Re-arms the sound trigger once a run has ended.
                    SoundsActivityListener.startSoundTrigger();
                    // Called again here because inProgress has changed; with the preference on,
                    // brightness goes back from 0.1 to -1.
                    reduceBrightness();
                }
            } catch (Exception e) {
                log.error("checkServiceStatus.Runnable", e);
            }
            return false;
        }
    };

    public MainProgressActivityListener(LogObject log) {
        super(log);
    }

    @Override
    public void onClick() {
        try {
            // With no service yet, the click sends no settings; checkServiceStatus then starts the
            // service, but it is not activated for this click.
            if (BackgroundService.SERVICE != null) {
                BackgroundService.SERVICE.activate(getServiceSettings());
            }
        } catch (Exception e) {
            log.error("onClick.activate", e);
        }
        checkServiceStatus();
    }

    private BackgroundService.Settings getServiceSettings() {
        BackgroundService.Settings settings = new BackgroundService.Settings();

        settings.IR = S.InfraRedDetector.getIRType();
        settings.TransmitInfo = S.Cameras.getCurrentCameraSetting();
        settings.Timeline = S.TimelineBinder.getCurrentTimeline();
        settings.AlarmSettings = BackgroundServiceRunner.getAlarmsSettings(S.Preferences);
        // The user's photo count applies only when the CountPhotos toolbar feature is enabled;
        // otherwise the default count is sent.
        settings.CountPhotos = S.ToolbarFeatures.isEnable(Toolbar.Feature.CountPhotos)
                ? S.TimelineShareSettings.countPhotos.getValue()
                : S.TimelineShareSettings.countPhotos.getDefaultValue();

        // The returned settings, with sound and vibration values loaded, are what activate
        // receives.
        return S.Preferences.loadSoundAndVibrationSettings(settings);
    }

    @Override
    public void onResume() {
        checkServiceStatus();
    }

    @Override
    public void onPause() {
        try {
            postRunnable.stop();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The service is stopped only when no run is in progress, so a running sequence outlives
        // the activity.
        if (!BackgroundService.inProgress()) {
            Intent intent = new Intent(S.Context, BackgroundService.class);
            S.Activity.stopService(intent);
        }
    }

    private void checkServiceStatus() {
        try {
            reduceBrightness();
            postRunnable.run();
        } catch (Exception e) {
            log.error("checkServiceStatus", e);
        }
    }

    private void reduceBrightness() {
        if (S.Activity != null && S.Preferences.ReduceBrightness.getValue()) {
            Window window = S.Activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0.1 dims the screen during a run; -1 is Android's value for no brightness override.
            // With the preference off, nothing is set or reset here.
            lp.screenBrightness = BackgroundService.inProgress() ? 0.1f : -1;
            S.Activity.getWindow().setAttributes(lp);
        }
    }
}
