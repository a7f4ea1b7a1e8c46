/*
 * Base class for typed preference values: each instance binds one SharedPreferences key to an
 * in-memory value that is loaded lazily on first read and written back on every setValue.
 * Subclasses supply the storage format through the two abstract hooks and may narrow input in
 * convertInputValue, which both setting and loading pass through. Change listeners run only when a
 * set produces a value unequal to the previous one.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class SharedKeyValue<T> extends SharedPreferencesHelper.SharedPreferenceLogger {

    public interface OnChangeListener {
        void onValueChanged();
    }

    /**
     * Nothing here removes listeners, and adding the same one twice makes it run twice.
     */
    private List<OnChangeListener> listeners = new ArrayList<>();
    /**
     * Guards loadValue so storage is read only once, until reload clears the flag.
     */
    private boolean _wasLoaded = false;

    public void addOnChangeListener(OnChangeListener keyValueListener) {
        listeners.add(keyValueListener);
    }

    protected void valueChanged() {
        for (OnChangeListener keyValueListener : listeners) keyValueListener.onValueChanged();
    }

    private String key;
    private T value;

    public String getKey() {
        return  key;
    }

    protected T defaultValue;

    public T getDefaultValue() {
        return defaultValue;
    }

    public boolean isDefault() {
        return defaultValue.equals(getValue());
    }

    public SharedKeyValue(int keyId, T defaultValue) {
        this(SharedPreferencesHelper.getString(keyId), defaultValue);
    }

    /**
     * Fields are assigned before the null checks, so a null default or key still makes
     * construction fail immediately.
     */
    public SharedKeyValue(String key, T defaultValue) {
        super("SharedKeyValue");
        this.defaultValue = defaultValue;
        value = defaultValue;
        this.key = key;
        if (defaultValue == null)
            throw new NullPointerException("SharedKeyValue: DefaultValue cannot be null");
        if (key == null)
            throw new NullPointerException("SharedKeyValue: Key cannot be null");
    }

    protected T getPrivateValue() {
        return value;
    }

    protected T setPrivateValue(T newValue) {
        value = convertInputValue(newValue);
        return value;
    }

    protected T convertInputValue(T newValue) {
        // Null input falls back to the default; subclass overrides call this first and then clamp
        // the result.
        return newValue == null ? defaultValue : newValue;
    }

    public void setValue(T newValue) {
        // Read through getValue, so a value never read yet is loaded from storage first.
        T oldValue = getValue();
        // The held value is the converted one, so the clamped or substituted value is what gets
        // saved and compared.
        newValue = setPrivateValue(newValue);
        putValue();
        if (!newValue.equals(oldValue)) {
            log("onValueChanged: PREVIOUS: " + oldValue + "; NEW: " + newValue);
            valueChanged();
        }
    }

    protected abstract void putValue(SharedPreferences.Editor editor, String key);
    protected abstract T loadValue(SharedPreferences sharedPreferences, String key, T defaultValue);

    private void putValue() {
        try {
            SharedPreferences.Editor editor = SharedPreferencesHelper.getSharedPreferences().edit();
            putValue(editor, key);
            // apply() queues an asynchronous write; a failure here is only logged, so the
            // in-memory value is kept and listeners still fire.
            editor.apply();
        } catch (Exception e) {
            error("Failed on put value.", e);
        }
    }

    public T getValue() {
        loadValue();
        return value;
    }

    public void reload() {
        _wasLoaded = false;
        loadValue();
    }

    public void loadValue() {
        if (!_wasLoaded) {
            try {
                // Any exception in the subclass hook, including one from a missing context, leaves
                // the default in place and still marks the value as loaded.
                value = convertInputValue(loadValue(SharedPreferencesHelper.getSharedPreferences(), key, defaultValue));
            } catch (Exception e) {
                error("Failed on getFileName value. Used default value.", e);
                value = defaultValue;
            }
            _wasLoaded = true;
        }
    }

    public void reset() {
        // Persists the default explicitly rather than removing the key.
        setValue(defaultValue);
    }

    @Override
    protected void log(String message) {
        super.log("KEY: " + key + "; MESSAGE: " + message);
    }

    @Override
    public String toString() {
        return getValue().toString();
    }
}
