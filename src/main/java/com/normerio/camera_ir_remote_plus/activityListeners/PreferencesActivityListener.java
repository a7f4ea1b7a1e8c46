/*
 * Applies user preferences to the window and starts location updates on every resume. It reloads
 * the preferences, sets the requested orientation, sets or clears keep-screen-on, and registers
 * the location listener. A click registers the listener again, while pause and destroy are passed
 * on to S.Location.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.view.Window;
import android.view.WindowManager;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class PreferencesActivityListener extends SingleActivity.ActivityListener {
    public PreferencesActivityListener(LogObject log) {
        super(log);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Reloaded first, so the orientation and screen flag below read the latest stored values.
        S.Preferences.reload();

        int newValue = S.Preferences.ScreenOrientation.getInteger();
        Utils.setRequestedOrientation(S.Activity, newValue);

        Window window = S.Activity.getWindow();
        // The flag is cleared when the option is off, so switching it off takes effect on the next
        // resume.
        if (S.Preferences.KeepScreenOn.getValue()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        S.Location.registerLocationListener();
    }

    @Override
    public void onClick() {
        S.Location.registerLocationListener();
    }

    @Override
    public void onPause() {
        S.Location.onPause();
    }

    @Override
    public void onDestroy() {
        S.Location.onDestroy();
    }
}
