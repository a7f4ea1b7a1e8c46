/*
 * Runs a single vibration of the given length in milliseconds inside an AsyncTask, so the Vibrator
 * call is made off the calling thread.
 */
package com.normerio.camera_ir_remote_plus.utils.async;

import android.os.AsyncTask;
import android.os.Vibrator;

public class AsyncVibrator extends AsyncTask<Integer, Integer, Integer> {

    private Vibrator vibrator = null;
    private final long milliseconds;

    public AsyncVibrator(Vibrator vibrator, long milliseconds) {
        this.vibrator = vibrator;
        this.milliseconds = milliseconds;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        vibrator.vibrate(milliseconds);

        return null;
    }
}
