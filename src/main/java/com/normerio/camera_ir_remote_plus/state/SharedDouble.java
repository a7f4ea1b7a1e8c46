/*
 * Holds a Double preference persisted as text through Converter, and clamps every loaded or
 * assigned number to [min, max].
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;

import java.text.ParseException;

public class SharedDouble extends SharedKeyValue<Double> {

    private Double min;
    private Double max;

    public Double getMin() {
        return  min;
    }

    public Double getMax() {
        return max;
    }

    /**
     * With three arguments the default doubles as the lower bound, so values are limited to the
     * range from defaultValue to max.
     */
    public SharedDouble(int keyId, Double defaultValue, Double max) {
        this(keyId, defaultValue, defaultValue, max);
    }

    public SharedDouble(int keyId, Double defaultValue, Double min, Double max) {
        super(keyId, defaultValue);
        this.min = min;
        this.max = max;
    }

    public SharedDouble(String key, Double defaultValue, Double max) {
        this(key, defaultValue, defaultValue, max);
    }

    public SharedDouble(String key, Double defaultValue, Double min, Double max) {
        super(key, defaultValue);
        this.min = min;
        this.max = max;
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        editor.putString(key, Converter.doubleToString(getPrivateValue()));
    }

    @Override
    protected Double loadValue(SharedPreferences sharedPreferences, String key, Double defaultValue) {
        // The default is first turned into text so getString can hand it back when nothing is
        // stored; if parsing fails, the error is logged and the original default is returned.
        try {
            defaultValue =
                    Converter.stringToDouble(
                            sharedPreferences.getString(
                                    key,
                                    Converter.doubleToString(defaultValue)));
        } catch (ParseException e) {
            error("Cannot parse double value from string.", e);
        }
        return defaultValue;
    }

    @Override
    protected Double convertInputValue(Double value) {
        // Null becomes the default in super, then the upper bound applies before the lower one;
        // for example, with min 1.0 and max 10.0, 12.5 gives 10.0 and 0.5 gives 1.0.
        return Math.max(
                Math.min(super.convertInputValue(value), max),
                min);
    }

    @Override
    public String toString() {
        return Converter.doubleToString(getValue());
    }
}
