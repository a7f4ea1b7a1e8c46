/*
 * Sends one infrared transmission off the calling thread by passing the stored TransmitInfo to
 * InfraRed.transmit inside an AsyncTask.
 */
package com.normerio.camera_ir_remote_plus.utils.async;

import android.os.AsyncTask;

import com.eldatro.infrared.InfraRed;
import com.eldatro.infrared.transmit.TransmitInfo;

public class AsyncTransmit extends AsyncTask<Integer, Integer, Integer> {

    private InfraRed infraRed;
    private TransmitInfo transmitInfo;

    public AsyncTransmit(InfraRed infraRed, TransmitInfo transmitInfo) {
        this.infraRed = infraRed;
        this.transmitInfo = transmitInfo;
    }

    /**
     * The Integer parameters are ignored and the result is always null.
     */
    @Override
    protected Integer doInBackground(Integer... integers) {
        infraRed.transmit(transmitInfo);
        return null;
    }
}
