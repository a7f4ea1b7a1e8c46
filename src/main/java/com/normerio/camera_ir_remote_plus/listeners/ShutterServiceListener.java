/*
 * Sends the camera's infrared shutter signal. The InfraRed object is built on the first
 * onActionStart, using the transmitter type from the service settings, and is then kept for later
 * actions. shut sends the settings' TransmitInfo on a new AsyncTransmit and does nothing before
 * the first start. beforeServiceStopped stops the transmitter if one was made.
 */
package com.normerio.camera_ir_remote_plus.listeners;

import android.util.Log;

import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceListener;
import com.normerio.camera_ir_remote_plus.utils.async.AsyncTransmit;
import com.eldatro.infrared.InfraRed;
import com.eldatro.infrared.log.LogToAir;
import com.eldatro.infrared.log.Logger;

public class ShutterServiceListener extends BackgroundServiceListener {

    private InfraRed infraRed = null;

    @Override
    public void onCreate(BackgroundService backgroundService) {
        super.onCreate(backgroundService);
    }

    @Override
    public void onActionStart() {
        Log.w("SERVICE", "onActionStart");
        // This guard stops later starts from creating a second transmitter. If start throws, the
        // error is only logged and infraRed stays set, so start is not tried again.
        if (infraRed == null) {
            Logger log = new LogToAir("ShutterServiceListener");
            infraRed = new InfraRed(backgroundService, log);
            infraRed.createTransmitter(backgroundService.getSettings().IR);
            try {
                Log.w("SERVICE", "start");
                infraRed.start();
            } catch (Exception e) {
                log.error("infraRed onStart", e);
            }
        }
    }

    @Override
    public void shut(long shutDelay) {
        if (infraRed != null) {
            // shutDelay is not used here, and each shot creates and executes its own
            // AsyncTransmit.
            new AsyncTransmit(infraRed, backgroundService.getSettings().TransmitInfo).execute();
        }
    }

    @Override
    public void beforeServiceStopped() {
        Log.w("SERVICE", "beforeServiceStopped");
        if (infraRed != null) {
            Log.w("SERVICE", "stop");
            infraRed.stop();
        }
    }
}
