/*
 * Shows a toolbar toggle that, while active, listens to the light sensor, maps each lux reading
 * onto a 0..100 scale and fires the main activity's click handler when the scaled value reaches
 * the upper or lower threshold from preferences. onEnable registers the sensor listener and starts
 * a 50 ms loop that feeds the latest value to the two light seek bars. onDisable and onDestroy
 * unregister the listener, and the loop stops on its next run once it sees the sensor manager
 * cleared. A second row is shown or hidden together with the button's own row.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class StartOnLightToolbarButton extends ToolbarButton implements SensorEventListener {
    /**
     * Clamp bounds for getCheckedLightValue; because the scaled value never reaches 0 or 100, a
     * threshold of exactly 0 or 100 can never fire.
     */
    public final static float
            MIN_LIGHT = 0.1f,
            MAX_LIGHT = 99.9f;
    /**
     * Upper lux clamp and end of the last segment; the fifth segment ends at max * 0.05 = 2000
     * lux.
     */
    private final static float max = 40000;
    // Piecewise mapping of lux ranges (from_0..to_0) onto a 0..100 scale (from_1..to_1)
    public static final float[]
            from_0 = new float[]{0, 15, 100, 500, 1000, max * 0.05f},
            to_0 = new float[]{15, 100, 500, 1000, max * 0.05f, max},

    from_1 = new float[]{0, 100*0.1f, 100*0.2f, 100*0.35f, 100*0.5f, 100*0.6f},
            to_1 = new float[]{100*0.1f, 100*0.2f, 100*0.35f, 100*0.5f, 100*0.6f, 100};

    private SensorManager mSensorManager;
    /**
     * Lower threshold row, made visible only while the button is active.
     */
    private View lightDown = null;
    /**
     * Non-null while the seek bar polling loop is scheduled; checkSeekBarStates uses it to avoid
     * starting a second loop.
     */
    private Handler handler = null;

    @Deprecated
    public StartOnLightToolbarButton(Context context) {
        super(context);
    }

    public StartOnLightToolbarButton(Toolbar toolbar, SharedBoolean visibility) {
        super(R.id.start_on_light_up_row, R.string.toolbar_icon_start_on_light, new SharedBoolean(R.string.shared_start_on_light_state, false), null, toolbar, visibility);
        lightDown = Views.find(R.id.start_on_light_down_row);
        // The superclass constructor already ran updateState, but lightDown was still null then,
        // so state is applied again now that the row is found.
        updateState();
    }

    @Override
    protected void updateRowVisibility() {
        super.updateRowVisibility();
        if (lightDown != null) {
            if (isActive())
                lightDown.setVisibility(View.VISIBLE);
            else
                lightDown.setVisibility(View.GONE);
        }
    }

    public static boolean isFeatureEnabled() {
        boolean result = false;
        try {
            // Any exception, for example while S.Context is not yet set, makes the feature report
            // as unavailable.
            result = S.Context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        // updateState may call onEnable repeatedly, so the listener is registered only once;
        // lastLightValue is cleared so no earlier reading reaches the seek bars.
        if (mSensorManager == null) {
            lastLightValue = null;
            mSensorManager = (SensorManager) S.Context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            mSensorManager.registerListener(this, mLight, SensorManager.SENSOR_DELAY_GAME);
        }
        checkSeekBarStates();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        disable();
    }

    private void disable() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
        lastLightValue = null;
    }

    /**
     * Latest reading on the 0..100 scale, or null until the first sensor event after enabling.
     */
    public Float lastLightValue = null;

    private void checkSeekBarStates() {
        if (isActive()) {
            // The loop runs immediately, then every 50 ms; once disable has cleared
            // mSensorManager, the next run sets handler to null so a later enable can start a new
            // loop.
            if (handler == null) {
                (handler = new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Seek bars are left untouched while a background job is in progress.
                        if (!BackgroundService.inProgress() && lastLightValue != null) {
                            if (S.LightSeekBarUp != null)
                                S.LightSeekBarUp.onTick(lastLightValue);
                            if (S.LightSeekBarDown != null)
                                S.LightSeekBarDown.onTick(lastLightValue);
                        }
                        if (mSensorManager != null)
                            postDelayed(this, 50);
                        else
                            handler = null;
                    }
                }, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        disable();
    }

    /**
     * Linear interpolation that returns null when input lies outside from_min..from_max, which
     * lets getLightValue try the next segment.
     */
    public Float fitIntoInterval(float input, float from_min, float from_max, float to_min, float to_max) {
        Float result = null;
        if (from_min <= input && input <= from_max) {
            float k = (input - from_min) / (from_max - from_min);
            result = to_min + k * (to_max - to_min);
        }
        return result;
    }

    /**
     * Segments are tried in order and the first match wins, so a boundary such as 15 lux maps to
     * 10 from the first segment. Example: 300 lux falls in 100..500, k = 200 / 400 = 0.5, result =
     * 20 + 0.5 * 15 = 27.5. The fallback of 100 is only reached when no segment matches, e.g. for
     * NaN.
     */
    public float getLightValue(float lux) {
        lux = Math.min(max, Math.max(0, lux));
        Float value = null;
        for (int i = 0; i < from_0.length && value == null; i++)
            value = fitIntoInterval(lux, from_0[i], to_0[i], from_1[i], to_1[i]);
        return value == null ? 100 : value;
    }

    public float getCheckedLightValue(float value) {
        return Math.min(MAX_LIGHT, Math.max(MIN_LIGHT, value));

    }

    /**
     * Time of the last triggered click; later clicks are suppressed for 350 ms.
     */
    private long lastClick = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            lastLightValue = getLightValue(event.values[0]);
            float checkedValue = getCheckedLightValue(lastLightValue);
            float onLightDown = S.Preferences.onLightDown.getValue(), onLightUp = S.Preferences.onLightUp.getValue();
            float max = 100;
            // Each preference is divided by 4 to reach the 0..100 scale: a preference of 200 gives
            // a threshold of 50.
            onLightUp = max * (onLightUp / 4 / 100.0f);
            onLightDown = max * (onLightDown / 4 / 100.0f);
            // Fires when the value is at or above the upper threshold or at or below the lower
            // one.
            boolean isLightAt = checkedValue >= onLightUp || checkedValue <= onLightDown;
            long time = System.currentTimeMillis();
            // The debounce time is updated even when the click is skipped because a job is in
            // progress.
            if (isActive() && isLightAt && (time - lastClick) > 350) {
                if (!BackgroundService.inProgress())
                    S.Activity.onClick(null);
                lastClick = time;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void resetValue() {
        super.resetValue();
        // Both light thresholds are reset along with any linked value; S.Preferences may not exist
        // yet.
        if (S.Preferences != null) {
            S.Preferences.onLightDown.reset();
            S.Preferences.onLightUp.reset();
        }
    }


}
