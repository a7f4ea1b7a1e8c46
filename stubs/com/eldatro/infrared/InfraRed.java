// Stand-in for the IR emitter library's entry point (com.eldatro.infrared.InfraRed), because the
// IR emitter library is a device library that can't be had here. Written from its callers only:
// it hands on to Android's ConsumerIrManager where the device has one.
package com.eldatro.infrared;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.util.Log;

import com.eldatro.infrared.log.Logger;
import com.eldatro.infrared.transmit.TransmitInfo;
import com.eldatro.infrared.transmit.TransmitterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Detects the device's IR emitter and sends TransmitInfo through it. Each transmission is logged
 * (frequency and pattern) through the Logger and under the tag "InfraRed", and kept in sent, also
 * when there is no emitter to hand it on to.
 */
public class InfraRed {
    private static final String TAG = "InfraRed";

    /** Every TransmitInfo given to transmit, in order, so a test can read what was sent. */
    public static final List<TransmitInfo> sent = Collections.synchronizedList(new ArrayList<TransmitInfo>());

    private final Context context;
    private final Logger logger;
    private TransmitterType transmitterType = TransmitterType.Undefined;
    private ConsumerIrManager irManager;

    public InfraRed(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    /**
     * Actual when the platform reports a consumer IR emitter, otherwise Undefined.
     */
    public TransmitterType detect() {
        TransmitterType detected = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)
                ? TransmitterType.Actual : TransmitterType.Undefined;
        logger.log("detect: " + detected);
        return detected;
    }

    public void createTransmitter(TransmitterType transmitterType) {
        this.transmitterType = transmitterType;
        logger.log("createTransmitter: " + transmitterType);
    }

    /**
     * Takes the platform's ConsumerIrManager for any type but Undefined; it is null where the
     * device has none.
     */
    public void start() {
        if (transmitterType != TransmitterType.Undefined) {
            irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        }
        logger.log("start: " + transmitterType + (irManager != null ? "" : ", no emitter"));
    }

    public void stop() {
        irManager = null;
        logger.log("stop");
    }

    public void transmit(TransmitInfo transmitInfo) {
        String message = "transmit " + transmitInfo;
        logger.log(message);
        Log.i(TAG, message);
        sent.add(transmitInfo);
        if (irManager != null && irManager.hasIrEmitter()) {
            irManager.transmit(transmitInfo.getFrequency(), transmitInfo.getPattern());
        }
    }
}
