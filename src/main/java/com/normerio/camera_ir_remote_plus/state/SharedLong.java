/*
 * Stores a Long preference in the native long slot of SharedPreferences and clamps each loaded or
 * assigned value to [_min, _max]; the bounds have no accessors.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

public class SharedLong extends SharedKeyValue<Long> {

    private Long _min;
    private Long _max;

    /**
     * Without an explicit minimum, the default serves as the lower bound.
     */
    public SharedLong(int keyId, Long defaultValue, Long max) {
        this(keyId, defaultValue, defaultValue, max);
    }

    public SharedLong(int keyId, Long defaultValue, Long min, Long max) {
        super(keyId, defaultValue);
        _min = min;
        _max = max;
    }

    public SharedLong(String key, Long defaultValue, Long max) {
        this(key, defaultValue, defaultValue, max);
    }

    public SharedLong(String key, Long defaultValue, Long min, Long max) {
        super(key, defaultValue);
        _min = min;
        _max = max;
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        editor.putLong(key, getPrivateValue());
    }

    @Override
    protected Long loadValue(SharedPreferences sharedPreferences, String key, Long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    protected Long convertInputValue(Long value) {
        // Null becomes the default; then, with _min 10 and _max 60, 75 becomes 60 and 3 becomes
        // 10.
        return Math.max(
                    Math.min(super.convertInputValue(value), _max),
                    _min);
    }
}
