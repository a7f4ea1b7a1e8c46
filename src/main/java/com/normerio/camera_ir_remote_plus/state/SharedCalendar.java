/*
 * Persists a date-only Calendar preference by splitting it into year, month and day integers
 * stored under the key plus a suffix, and clamps every loaded or assigned value into [_min, _max].
 * Incoming calendars go through SharedPreferencesHelper.Calendar, which truncates the passed
 * instance to midnight in place rather than working on a copy.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

import java.util.Calendar;

public class SharedCalendar extends SharedKeyValue<Calendar> {

    private Calendar _min;
    private Calendar _max;

    public Calendar getMin() {
        return  _min;
    }

    public Calendar getMax() {
        return _max;
    }

    /**
     * The three-argument form uses the default as the lower bound, so one Calendar instance serves
     * as both defaultValue and _min.
     */
    public SharedCalendar(int keyId, Calendar defaultValue, Calendar max) {
        this(keyId, defaultValue, defaultValue, max);
    }

    public SharedCalendar(int keyId, Calendar defaultValue, Calendar min, Calendar max) {
        super(keyId, SharedPreferencesHelper.Calendar(defaultValue));
        _min = SharedPreferencesHelper.Calendar(min);
        _max = SharedPreferencesHelper.Calendar(max);
    }

    public SharedCalendar(String key, Calendar defaultValue, Calendar max) {
        this(key, defaultValue, defaultValue, max);
    }

    public SharedCalendar(String key, Calendar defaultValue, Calendar min, Calendar max) {
        super(key, SharedPreferencesHelper.Calendar(defaultValue));
        _min = SharedPreferencesHelper.Calendar(min);
        _max = SharedPreferencesHelper.Calendar(max);
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        // Normalizing here also truncates the held value to midnight before its fields are
        // written; the month is saved zero-based, as Calendar.MONTH reports it.
        Calendar calendar = SharedPreferencesHelper.Calendar(getPrivateValue());
        editor.putInt(key + "_year"  , calendar.get(Calendar.YEAR));
        editor.putInt(key + "_month" , calendar.get(Calendar.MONTH));
        editor.putInt(key + "_day"   , calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected Calendar loadValue(SharedPreferences sharedPreferences, String key, Calendar defaultValue) {
        // Missing fields read as 0 rather than coming from defaultValue; the rebuilt calendar is
        // then passed through convertInputValue by SharedKeyValue.loadValue and clamped there.
        int year  = sharedPreferences.getInt(key + "_year"  , 0);
        int month = sharedPreferences.getInt(key + "_month" , 0);
        int day   = sharedPreferences.getInt(key + "_day"   , 0);
        return SharedPreferencesHelper.Calendar(year, month, day);
    }

    @Override
    protected Calendar convertInputValue(Calendar value) {
        Calendar out = super.convertInputValue(value);

        // An out-of-range value is replaced by the bound object itself, not by a copy of it.
        if (out.before(_min))
            out = _min;
        else if (out.after(_max))
            out = _max;

        return out;
    }

    @Override
    public String toString() {
        return SharedPreferencesHelper.toString(getValue());
    }
}
