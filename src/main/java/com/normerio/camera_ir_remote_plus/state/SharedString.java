/*
 * Stores a String preference unchanged, with an extra constructor that takes the default from a
 * string resource.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;

public class SharedString extends SharedKeyValue<String> {

    /**
     * Both ids are resolved through the helper, so setContext must have run before construction.
     */
    public SharedString(int keyId, int defaultValueId) {
        this(keyId, SharedPreferencesHelper.getString(defaultValueId));
    }

    public SharedString(int keyId, String defaultValue) {
        super(keyId, defaultValue);
    }

    public SharedString(String key, String defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        editor.putString(key, getPrivateValue());
    }

    @Override
    protected String loadValue(SharedPreferences sharedPreferences, String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public int getInteger() {
        // Returns 0 when Converter.isInt rejects the current text; otherwise the number comes from
        // Converter.getInt(), called right after the check.
        return Converter.isInt(getValue()) ? Converter.getInt() : 0;
    }
}
