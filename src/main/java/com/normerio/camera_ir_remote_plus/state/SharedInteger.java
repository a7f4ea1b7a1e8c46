/*
 * Keeps an Integer preference in the native int slot of SharedPreferences and clamps loaded or
 * assigned values to [_min, _max].
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

public class SharedInteger extends SharedKeyValue<Integer> {

    private Integer _min;
    private Integer _max;

    public Integer getMin() {
        return  _min;
    }

    public Integer getMax() {
        return _max;
    }

    /**
     * Three arguments make the default also the minimum, so only values from defaultValue up to
     * max survive.
     */
    public SharedInteger(int keyId, Integer defaultValue, Integer max) {
        this(keyId, defaultValue, defaultValue, max);
    }

    public SharedInteger(int keyId, Integer defaultValue, Integer min, Integer max) {
        super(keyId, defaultValue);
        _min = min;
        _max = max;
    }

    public SharedInteger(String key, Integer defaultValue, Integer max) {
        this(key, defaultValue, defaultValue, max);
    }

    public SharedInteger(String key, Integer defaultValue, Integer min, Integer max) {
        super(key, defaultValue);
        _min = min;
        _max = max;
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        editor.putInt(key, getPrivateValue());
    }

    @Override
    protected Integer loadValue(SharedPreferences sharedPreferences, String key, Integer defaultValue) {
        // A missing key yields the default, which is unboxed for getInt.
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    protected Integer convertInputValue(Integer value) {
        // With _min 0 and _max 100, 150 becomes 100 and -5 becomes 0; null is first replaced by
        // the default.
        return Math.max(
                    Math.min(super.convertInputValue(value), _max),
                    _min);
    }

    /**
     * Loads the value if needed, then widens it to double.
     */
    public double getDouble() {
        return getValue().doubleValue();
    }
}
