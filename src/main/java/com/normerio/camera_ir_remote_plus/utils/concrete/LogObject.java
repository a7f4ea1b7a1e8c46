/*
 * Logs under a fixed tag to the Android log; log, warn and error also write to the shared S.log,
 * and info goes to the Android log only.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.util.Log;

import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class LogObject {
    protected final String TAG;

    public LogObject(String tag) {
        this.TAG = tag;
    }

    public void log(final String message) {
        Log.d(TAG, message);
        S.log.log(message);
    }

    /**
     * Always returns false, so a failing method can return this call's result directly.
     */
    public boolean error(final String message, Exception exception) {
        exception.printStackTrace();
        Log.e(TAG, message + " ErrorMessage: " + exception.getMessage());
        S.log.error(message, exception);
        return false;
    }

    public void info(final String message) {
        Log.i(TAG, message);
    }

    public void warn(final String message) {
        Log.w(TAG, message);
        S.log.log(message);
    }
}
