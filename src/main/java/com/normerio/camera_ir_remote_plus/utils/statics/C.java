/*
 * Shared constants: millisecond sizes of time units, progress maximums, widget preference keys,
 * public storage directory names and the running API level.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.os.Build;
import android.os.Environment;

public class C {

    public static final String WIDGET_PREFERENCES = "widget_id_preference";
    public static final String WIDGET_ID = "WIDGET_ID";
    public static final String Space = " ";
    public static final String TitleOfWidget = "TitleOfWidget";
    /**
     * Each unit is the next smaller one times its factor, e.g. 24 × 3,600,000 = 86,400,000.
     */
    public static final long MILLISECONDS_IN_DAY = 86400000;
    public static final long MILLISECONDS_IN_HOUR = 3600000;
    public static final long MILLISECONDS_IN_MINUTE = 60000;
    public static final long MILLISECONDS_IN_SECOND = 1000;
    public static final String FONTS_FOLDER = "fonts/";
    public static final float MAX_PROGRESS = 100f;
    public static final int MAX_PROGRESS_INT = 100;
    public static final String[] types = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_DCIM};
    public static final int FREQUENCY_MS = 43;

    /**
     * Read once, when the class initializes.
     */
    public static final int CurrentAPI = Build.VERSION.SDK_INT;
}
