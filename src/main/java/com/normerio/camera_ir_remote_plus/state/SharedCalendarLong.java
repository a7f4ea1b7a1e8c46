/*
 * Extends the date preference to second precision, storing hour, minute and second as three
 * further suffixed integers next to year, month and day. Range clamping and default handling come
 * from SharedCalendar, whose constructors still normalize the default, min and max to midnight.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.SharedPreferences;

import java.util.Calendar;

public class SharedCalendarLong extends SharedCalendar {

    public SharedCalendarLong(int keyId, Calendar defaultValue, Calendar max) {
        super(keyId, defaultValue, max);
    }

    public SharedCalendarLong(int keyId, Calendar defaultValue, Calendar min, Calendar max) {
        super(keyId, defaultValue, min, max);
    }

    public SharedCalendarLong(String key, Calendar defaultValue, Calendar max) {
        super(key, defaultValue, max);
    }

    public SharedCalendarLong(String key, Calendar defaultValue, Calendar min, Calendar max) {
        super(key, defaultValue, min, max);
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String key) {
        // Unlike the parent, the value is written without truncation, so its time of day survives
        // the round trip.
        Calendar calendar = getPrivateValue();
        editor.putInt(key + "_year"  , calendar.get(Calendar.YEAR));
        editor.putInt(key + "_month" , calendar.get(Calendar.MONTH));
        editor.putInt(key + "_day"   , calendar.get(Calendar.DAY_OF_MONTH));
        editor.putInt(key + "_hour"  , calendar.get(Calendar.HOUR_OF_DAY));
        editor.putInt(key + "_minute", calendar.get(Calendar.MINUTE));
        editor.putInt(key + "_second", calendar.get(Calendar.SECOND));
    }

    @Override
    protected Calendar loadValue(SharedPreferences sharedPreferences, String key, Calendar defaultValue) {
        int year   = sharedPreferences.getInt(key + "_year"  , 0);
        int month  = sharedPreferences.getInt(key + "_month" , 0);
        int day    = sharedPreferences.getInt(key + "_day"   , 0);
        int hour   = sharedPreferences.getInt(key + "_hour"  , 0);
        int minute = sharedPreferences.getInt(key + "_minute", 0);
        int second = sharedPreferences.getInt(key + "_second", 0);
        // As in the parent, absent fields fall back to 0 instead of the default; milliseconds end
        // up 0 because the helper clears the calendar before setting fields.
        return SharedPreferencesHelper.Calendar(year, month, day, hour, minute, second);
    }

    @Override
    public String toString() {
        // The Calendar overload is chosen here, and the output uses dashes between hour, minute
        // and second.
        return SharedPreferencesHelper.toStringLong(getValue());
    }
}
