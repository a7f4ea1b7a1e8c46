/*
 * Stores an enum constant as its name() string and resolves it back through Enum.valueOf, using
 * the class of the default constant.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

public class SharedEnum<T extends Enum<?>> extends SharedKeyValue<T> {

    public SharedEnum(int keyId, T defaultValue) {
        super(keyId, defaultValue);
    }

    public SharedEnum(String key, T defaultValue) {
        super(key, defaultValue);
    }

    public void setValue(String value) {
        try {
            // An unknown name makes valueOf throw; the exception is logged here and the held value
            // stays unchanged.
            setValue((T) Enum.valueOf(((Enum) defaultValue).getClass(), value));
        } catch (Exception e) {
            error("setValue from string: " + value, e);
        }
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        editor.putString(key, getPrivateValue().name());
    }

    @Override
    protected T loadValue(SharedPreferences sharedPreferences, String key, T defaultValue) {
        // A stored name that no longer matches a constant throws, and SharedKeyValue.loadValue
        // then falls back to the default.
        String value = sharedPreferences.getString(key, defaultValue.name());
        return (T) Enum.valueOf(((Enum) defaultValue).getClass(), value);
    }
}
