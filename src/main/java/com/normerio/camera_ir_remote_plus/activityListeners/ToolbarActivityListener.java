/*
 * When the keyboard-control preference is on, the volume keys step the shared photo count up or
 * down. The CountPhotos toolbar feature stays enabled only while the count differs from its
 * default. Resume and destroy are forwarded to the shared toolbar when it exists.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.view.KeyEvent;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class ToolbarActivityListener extends SingleActivity.ActivityListener {

    public ToolbarActivityListener(LogObject log) {
        super(log);
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        if(S.Preferences.CountPhotosKeyboardControl.getValue()) {
            SharedInteger countPhotos = S.TimelineShareSettings.countPhotos;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    countPhotos.setValue(countPhotos.getValue() + 1);
                    if (!countPhotos.isDefault()) {
                        S.ToolbarFeatures.setEnable(Toolbar.Feature.CountPhotos, true, S.Toolbar);
                    }
                    // Returning true reports the key as handled; other keys, and all keys while
                    // the preference is off, fall through to the base class.
                    return true;
                }
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    countPhotos.setValue(countPhotos.getValue() - 1);
                    // Stepping down disables the feature only when it lands exactly on the
                    // default. Stepping up re-enables it as soon as the count leaves the default.
                    if (countPhotos.isDefault()) {
                        S.ToolbarFeatures.setEnable(Toolbar.Feature.CountPhotos, false, S.Toolbar);
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(S.Toolbar != null) S.Toolbar.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(S.Toolbar != null) S.Toolbar.onDestroy();
    }
}
