/*
 * Runs when the activity is created. If no brand is set for the current camera, it opens a
 * CameraChooser on the root view so the user can pick one; otherwise it logs the brand.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import com.normerio.camera_ir_remote_plus.controls.CameraChooser;
import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.resources.Cameras;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class CameraBrandChooserListener extends SingleActivity.ActivityListener {
    public CameraBrandChooserListener(LogObject log) {
        super(log);
    }

    @Override
    public void onCreate() {
        try {
            // if the current brand for the camera is None
            if (S.Cameras.getCurrentCameraBrand() == Cameras.Brand.None) {
                // then let the user choose a brand for the current camera:
                float max_size = S.Dimensions.Min.percentOfThis(0.9f);
                new CameraChooser(S.Root, max_size );
            } else {
                log.log("Camera brand: " + S.Cameras.getCurrentCameraBrand());
            }
        } catch (Exception ex) {
            // Any failure is logged rather than rethrown, so activity creation carries on.
            log.error("CameraBrandChooserListener.onCreate()", ex);
        }
    }

}
