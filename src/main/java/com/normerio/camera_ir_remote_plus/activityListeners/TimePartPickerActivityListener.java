/*
 * On each resume, calls selected(true) on the shared time-part picker; no other lifecycle event is
 * handled.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class TimePartPickerActivityListener extends SingleActivity.ActivityListener {
    public TimePartPickerActivityListener(LogObject log) {
        super(log);
    }

    @Override
    public void onResume() {
        S.TimePartPicker.selected(true);
    }
}
