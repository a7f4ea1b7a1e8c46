/*
 * Stores a single Boolean preference under one key, reading and writing it with the native boolean
 * accessors of SharedPreferences.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

public class SharedBoolean extends SharedKeyValue<Boolean> {

    public SharedBoolean(int keyId, Boolean defaultValue) {
        super(keyId, defaultValue);
    }

    public SharedBoolean(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        editor.putBoolean(key, getPrivateValue());
    }

    @Override
    protected Boolean loadValue(SharedPreferences sharedPreferences, String key, Boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Reads through getValue, so the stored value is loaded first, then writes the negation, which
     * always differs from the old value and so always notifies listeners.
     */
    public void toggle() {
        setValue(!getValue());
    }
}
