/*
 * Holds the process-wide Context and default SharedPreferences that every shared value reads and
 * writes, plus the Calendar builders and formatters used by the date preferences. setContext must
 * run before any key is resolved from a resource id or any value is loaded or stored; otherwise
 * getSharedPreferences and getString throw NullPointerException.
 */
package com.normerio.camera_ir_remote_plus.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SharedPreferencesHelper {

    public static class SharedPreferenceLogger {

        private final String tag;

        public SharedPreferenceLogger(String typeName) {
            tag = typeName;
        }

        /**
         * Messages are dropped at this level; only warn and error reach android.util.Log.
         */
        protected void log(String message) {
        }

        protected void warn(String message) {
            Log.w(tag, message);
        }

        protected void error(String title, Exception e) {
            Log.e(tag, title + " Error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static Context context = null;
    private static SharedPreferences sharedPreferences = null;

    public static SharedPreferences getSharedPreferences() {
        if (context == null)
            throw new NullPointerException("SharedPreferencesHelper: Context is null. Call 'setContext()' required!");
        return sharedPreferences;
    }

    public static void setContext(Context newContext) {
        context = newContext;
        // Also caches the default preferences for this context, and getSharedPreferences then
        // returns that cached object.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void clear(String key) {
        // Removes only the exact key given, so the suffixed entries written by the date
        // preferences stay in place.
        sharedPreferences.edit().remove(key).apply();
    }

    public static String getString(int resourceId) {
        if (context == null)
            throw new NullPointerException("SharedPreferencesHelper: Context is null. Call 'setContext()' required!");
        return context.getString(resourceId);
    }

    public static Calendar now() {  return Calendar(Calendar.getInstance()); }

    public static boolean isNow(Calendar dateCalendar) {
        Calendar nowCalendar = now();
        Calendar calendar = Calendar(dateCalendar);
        // Matches on year and day of year only, so any time on today's date counts;
        // Calendar(dateCalendar) truncates the passed calendar in place.
        return calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns the argument itself after zeroing its time fields, so any time of day held in that
     * object is lost.
     */
    public static Calendar Calendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar Calendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time first, so unset fields, milliseconds included, are zero;
        // month is zero-based, with 0 for January and 11 for December.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public static Calendar Calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    public static String toString(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    public static String toStringLong(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return toStringLong(calendar);
    }

    public static String toStringLong(Calendar calendar) {
        // Dashes also separate the time fields, so the text contains no colons.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return dateFormat.format(calendar.getTime());
    }

    public static Calendar getNullDate() {
        // Months here are zero-based, so 3 is the fourth month.
        return Calendar(1991, 3, 3);
    }

    public static Calendar getMaxDate() {
        return Calendar(2091, 3, 3);
    }
}
