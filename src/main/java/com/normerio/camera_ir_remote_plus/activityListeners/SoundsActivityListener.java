/*
 * Ties the sound trigger to the activity lifecycle. It may run only while the StartOnSound toolbar
 * feature is on, the activity is not paused and no background run is in progress, and any click
 * stops it and may play a click sound.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class SoundsActivityListener extends SingleActivity.ActivityListener {
    /**
     * Static so that the static start check sees the activity's pause state.
     */
    private static boolean isOnPause = false;

    public static boolean canStartSoundTrigger() {
        return S.ToolbarFeatures.isEnable(Toolbar.Feature.StartOnSound) && !isOnPause && !BackgroundService.inProgress();
    }

    public SoundsActivityListener(LogObject log) {
        super(log);
    }

    @Override
    public void onResume() {
        isOnPause = false;
        startSoundTrigger();
    }

    public static void startSoundTrigger() {
        if (SoundsActivityListener.canStartSoundTrigger()) {
            S.SoundTrigger.start();
        }
    }

    @Override
    public void onPause() {
        // Set before stopping so that a later startSoundTrigger call from elsewhere refuses to
        // restart while paused.
        isOnPause = true;
        S.SoundTrigger.stop();
    }

    @Override
    public void onClick() {
        S.SoundTrigger.stop();
        if (S.Preferences.soundOnClick()) {
            S.Sounds.click();
        }
    }

    @Override
    public void onDestroy() {
        S.SoundTrigger.onDestroy();
    }
}
