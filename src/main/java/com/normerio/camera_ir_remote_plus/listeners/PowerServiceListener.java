/*
 * Keeps the CPU running while an action is in progress by holding a partial wake lock between
 * onActionStart and onActionStop. The lock is created once in onCreate. WakeLock is
 * reference-counted by default, so the isHeld checks make repeated starts hold it only once. They
 * also keep release from being called on a lock that is not held, which is why onActionStop can be
 * called right after creation.
 */
package com.normerio.camera_ir_remote_plus.listeners;

import android.content.Context;
import android.os.PowerManager;

import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceListener;

public class PowerServiceListener extends BackgroundServiceListener {

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate(BackgroundService backgroundService) {
        super.onCreate(backgroundService);

        PowerManager powerManager = (PowerManager)backgroundService.getSystemService(Context.POWER_SERVICE);
        String TAG = "BackgroundService:PowerServiceListener";
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        onActionStop();
    }

    @Override
    public void onActionStart() {
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    @Override
    public void onActionStop() {
        if (wakeLock.isHeld())
            wakeLock.release();
    }
}
