/*
 * Turns accelerometer and magnetometer readings into azimuth, pitch and roll in degrees and hands
 * each result to a single listener. The caller registers and unregisters the two sensors. Each
 * event stores the latest reading of its sensor, and once both sensors have reported, every
 * further event builds a rotation matrix, derives the orientation from it and passes on a new
 * Angles object.
 */
package com.normerio.camera_ir_remote_plus.controls.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class DeviceAngles implements SensorEventListener {
    /**
     * True only when both sensors exist; a missing sensor service or any exception gives false.
     */
    public static boolean isFeatureEnabled(){
        try {
            Object systemService = S.Context.getSystemService(Context.SENSOR_SERVICE);
            if(systemService != null) {
                SensorManager sensorManager = (SensorManager) systemService;
                return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public interface IAnglesListener
    {
        void onAnglesChanged(Angles angles);
    }

    public static class Angles
    {
        /**
         * Expects the azimuth, pitch, roll order that SensorManager.getOrientation fills, in
         * radians.
         */
        public Angles(float[] array)
        {
            this(array[0], array[1], array[2]);
        }
        /**
         * Takes radians and stores degrees.
         */
        public Angles(float azimuth, float pitch, float roll)
        {

            Azimuth = Utils.radiansToDegrees(azimuth);
            Pitch = Utils.radiansToDegrees(pitch);
            Roll = Utils.radiansToDegrees(roll);
        }
        public float Azimuth;
        public float Pitch;
        public float Roll;



        @Override
        public String toString() {
            return " A: "+Azimuth+" P: "+Pitch+" R: "+Roll;
        }
    }


    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final IAnglesListener listener;
    /**
     * Guards both register and unregister, so repeated calls neither add duplicate registrations
     * nor unregister twice.
     */
    private boolean isRegistered = false;
    /**
     * Latest reading from each sensor; null until that sensor has reported once.
     */
    private float[] gravity;
    private float[] geomagnetic;

    public DeviceAngles(Context context, IAnglesListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.listener = listener;
    }

    public void registerListeners() {
        if (!isRegistered) {
            // SENSOR_DELAY_UI delivers readings at a rate suited to screen updates.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            isRegistered = true;
        }
    }

    public void unregisterListeners() {
        if (isRegistered) {
            sensorManager.unregisterListener(this);
            isRegistered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }

        // Nothing is produced until both sensors have reported at least once.
        if (gravity != null && geomagnetic != null) {
            float[] R = new float[9];
            float[] I = new float[9];

            // getRotationMatrix returns false when the readings cannot give an orientation, and
            // that event is then dropped.
            boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);

            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                listener.onAnglesChanged(new Angles(orientation));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
