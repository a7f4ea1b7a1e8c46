/*
 * Holds a Float preference saved as a string via Converter, with each loaded or assigned value
 * clamped to [min, max].
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;

import java.text.ParseException;

public class SharedFloat extends SharedKeyValue<Float> {

    private Float min;
    private Float max;

    public Float getMin() {
        return  min;
    }

    public Float getMax() {
        return max;
    }

    /**
     * Passing only a maximum makes the default the minimum as well.
     */
    public SharedFloat(int keyId, Float defaultValue, Float max) {
        this(keyId, defaultValue, defaultValue, max);
    }

    public SharedFloat(int keyId, Float defaultValue, Float min, Float max) {
        super(keyId, defaultValue);
        this.min = min;
        this.max = max;
    }

    public SharedFloat(String key, Float defaultValue, Float max) {
        this(key, defaultValue, defaultValue, max);
    }

    public SharedFloat(String key, Float defaultValue, Float min, Float max) {
        super(key, defaultValue);
        this.min = min;
        this.max = max;
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        editor.putString(key, Converter.floatToString(getPrivateValue()));
    }

    @Override
    protected Float loadValue(SharedPreferences sharedPreferences, String key, Float defaultValue) {
        try {
            // When the key is absent, getString returns the default's own text, which then parses
            // back; a parse failure is logged and the original default is kept.
            defaultValue =
                Converter.stringToFloat(
                    sharedPreferences.getString(
                            key,
                            Converter.floatToString(defaultValue)));
        } catch (ParseException e) {
            error("Cannot parse float value from string.", e);
        }
        return defaultValue;
    }

    @Override
    protected Float convertInputValue(Float value) {
        // Clamps after null substitution; for example, with min 0.5 and max 2.0, 3.0 yields 2.0
        // and 0.1 yields 0.5.
        return Math.max(
                    Math.min(super.convertInputValue(value), max),
                    min);
    }

    @Override
    public String toString() {
        return Converter.floatToString(getValue());
    }

    /**
     * Loads the value if needed, then widens it to double.
     */
    public double getDouble() {
        return getValue().doubleValue();
    }
}
