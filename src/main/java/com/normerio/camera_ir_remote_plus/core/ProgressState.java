/*
 * Drives the shutter control's progress bar and icon from a BackgroundService. The first start
 * call switches to running, loads the service's positions into the bar and shows the Terminate
 * icon. Later start calls only push the current progress. stop resets the bar to zero and restores
 * the Shut icon, and does nothing when not running.
 */
package com.normerio.camera_ir_remote_plus.core;

import com.normerio.camera_ir_remote_plus.controls.ShutterIcon;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class ProgressState
{
    private boolean isRunning = false;

    public void stop()
    {
        if(!isRunning) return;
        isRunning = false;

        S.getShutterLayout().getCircleProgressBar().setProgressValue(0);
        ShutterIcon shutterIcon = S.getShutterLayout().getShutterIcon();
        shutterIcon.setIcon(ShutterIcon.IconType.Shut);
    }

    public void start(BackgroundService backgroundService)
    {
        if(!isRunning)
        {
            isRunning = true;

            S.getShutterLayout().getCircleProgressBar().setPositions(backgroundService.getPositions());
            ShutterIcon shutterIcon = S.getShutterLayout().getShutterIcon();
            shutterIcon.setIcon(ShutterIcon.IconType.Terminate);
        }
        else
        {
            S.getShutterLayout().getCircleProgressBar().setProgressValue(backgroundService.getProgress());
        }
    }
}
