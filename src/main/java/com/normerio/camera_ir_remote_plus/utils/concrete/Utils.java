/*
 * Static helpers for Android activities: hiding the soft keyboard and clearing focus, listing
 * installed packages sorted by label, checking the network, locking and restoring screen
 * orientation, running a repeating delayed task, and dumping logcat into an EditText. Orientation
 * locking goes from fixedOrientation through getScreenOrientation, which uses isTablet to choose
 * the natural orientation, into setRequestedOrientation. unfixedOrientation goes back to the
 * orientation stored in Preferences. PostRunnable pairs with MyHandler, whose unique ID marks
 * which posted loop is still current. The package and connectivity helpers read the shared
 * S.Context, which must be set before they run.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.resources.Preferences;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.eldatro.infrared.log.LogToEditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    /**
     * Uses f's window token, so f must be attached to a window; HIDE_NOT_ALWAYS leaves the
     * keyboard up if the user explicitly forced it open.
     */
    public static void hideKeyboard(Activity activity, ViewGroup f) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(f.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void unsetFocused(ViewGroup f) {
        // findFocus returns null when nothing inside f holds focus, hence the check.
        View inFocus = f.findFocus();
        if (inFocus != null)
            inFocus.clearFocus();
    }

    /**
     * Always requests system packages too, logs each entry's tab-separated form under tag "PKN"
     * and returns the sorted list.
     */
    public static ArrayList<PackageInfo> getPackages(String searchTerm) {
        ArrayList<PackageInfo> apps = getInstalledApps(searchTerm, true); //false = no system packages
        for (int i = 0; i < apps.size(); i++)
            Log.w("PKN", apps.get(i).toString());
        return apps;
    }

    /**
     * Builds one PackageInfo per installed package (flags 0) and sorts them by label. Packages
     * with a null versionName are skipped only when getSysPackages is false; with true every
     * package is kept.
     */
    private static ArrayList<PackageInfo> getInstalledApps(String searchTerm, boolean getSysPackages) {
        ArrayList<PackageInfo> res = new ArrayList<PackageInfo>();
        List<android.content.pm.PackageInfo> packs = S.Context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            android.content.pm.PackageInfo p = packs.get(i);
            if ((!getSysPackages) && (p.versionName == null)) {
                continue;
            }
            PackageInfo newInfo = new PackageInfo(
                    p.versionCode,
                    p.applicationInfo.loadLabel(S.Context.getPackageManager()).toString(),
                    p.packageName,
                    p.versionName);
            res.add(newInfo);
        }

        // String.compareTo is case-sensitive, so "Beta" sorts before "alpha"; appName is never
        // null after nvl, so the comparison cannot hit a null.
        Collections.sort(res, new Comparator<PackageInfo>() {
            @Override
            public int compare(PackageInfo lhs, PackageInfo rhs) {
                return lhs.appName.compareTo(rhs.appName);
            }
        });

        return res;
    }

    /**
     * Immutable record of one package; every string field holds "" rather than null when the
     * source value is missing.
     */
    public static class PackageInfo {
        private int versionCode = 0;
        private String appName = "";
        private String packageName = "";
        private String versionName = "";

        public PackageInfo(int versionCode, String appName, String packageName, String versionName) {
            super();
            this.versionCode = versionCode;
            this.appName = nvl(appName);
            this.packageName = nvl(packageName);
            this.versionName = nvl(versionName);
        }

        private static String nvl(String string) {
            if (string == null)
                return "";
            else if (string.length() <= 0)
                return "";
            else
                return string;
        }

        /**
         * Case-sensitive substring match on label or package name. An empty argument matches every
         * entry, and a null argument throws NullPointerException from String.contains.
         */
        public boolean contains(String string) {
            return appName.contains(string) || packageName.contains(string);
        }

        @Override
        public String toString() {
            return appName + "\t" + packageName + "\t" + versionName + "\t" + versionCode;
        }
    }

    /**
     * False both when there is no active network (null info) and when the active one is not
     * connected.
     */
    public static boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) S.Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static int[] arrayToString(String name, int spaceCount, int[] r) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < r.length; i++) {
            stringBuilder.append(r[i]);
            if (i != r.length - 1)
                stringBuilder.append(", ");
        }
        return r;
    }

    /**
     * Copies the fields down to seconds into a new calendar in the default time zone, so the
     * result's millisecond field is 0.
     */
    public static GregorianCalendar getGregorianCalendar(Calendar calendar) {
        return new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    /**
     * Example: π/2 gives 90.0; the product is computed in double and then narrowed to float.
     */
    public static float radiansToDegrees(float radians) {
        return (float) (radians * (180 / Math.PI));
    }

    /**
     * Restores the stored ScreenOrientation only while the fix-orientation preference is off; a
     * null activity or preferences does nothing.
     */
    public static void unfixedOrientation(Activity activity, Preferences preferences) {
        Log.w("UTILS", "unfixedOrientation");
        if (activity != null && preferences != null) {
            if (!preferences.FixOrientationState.getValue()) {
                int orientation = preferences.ScreenOrientation.getInteger();
                Utils.setRequestedOrientation(activity, orientation);
            }
        }
    }

    /**
     * Calls the activity only when the value differs from the current request, so repeating the
     * same value is a no-op.
     */
    public static void setRequestedOrientation(Activity activity, int orientation) {
        int requestedOrientation = activity.getRequestedOrientation();
        if (requestedOrientation != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Locks the activity to its current physical orientation; any exception is printed and the
     * orientation is left unchanged.
     */
    public static void fixedOrientation(Activity activity) {
        Log.w("UTILS", "fixedOrientation");
        if (activity != null) {
            int orientation;
            try {
                orientation = getScreenOrientation(activity);
                Utils.setRequestedOrientation(activity, orientation);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Counts as a tablet when the isTablet string resource is exactly "true" or the device has no
     * phone radio; that choice flips the rotation mapping in getScreenOrientation.
     */
    public static boolean isTablet(Context c) {
        String isTablet = c.getString(R.string.isTablet);
        TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return isTablet.compareTo("true") == 0 || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Turns the display rotation into an ActivityInfo constant, so requesting it holds the screen
     * where it is now. Example: a phone at ROTATION_90 gives LANDSCAPE, while a tablet at
     * ROTATION_90 gives PORTRAIT. The default branch covers ROTATION_270.
     */
    public static int getScreenOrientation(Activity activity) {
        {
            int requestedOrientation = activity.getRequestedOrientation();

            Display display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

            int rotation = display.getRotation();

            int orientation;
            // if the device's natural orientation is portrait:
            if (!Utils.isTablet(activity.getApplicationContext())) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    default:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
            }
            // if the device's natural orientation is landscape or if the device
            // is square:
            else {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    default:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                }
            }

            return orientation;
        }
    }

    /**
     * ROTATION_270, and any other value, falls to the default branch and is reported as -90, not
     * 270.
     */
    public static int getScreenOrientationAngle(Activity activity) {
        {
            Display display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

            int rotation = display.getRotation();

            switch (rotation) {
                case Surface.ROTATION_0:
                    return 0;
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                default:
                    return -90;
            }
        }
    }

    /**
     * Repeats runAndContinue on the calling thread's looper, first after firstDelay ms and then
     * every delay ms, until it returns false or stop() is called.
     */
    public static abstract class PostRunnable {
        private final long firstDelay;
        private final long delay;
        private final String tag;
        /**
         * ID of the MyHandler whose loop is current; null means no loop is active.
         */
        private Integer id = null;

        public PostRunnable(String tag, long firstDelay, long delay) {
            this.tag = tag;
            this.firstDelay = firstDelay;
            this.delay = delay;
        }

        /**
         * Ignored while a loop is active. Each start uses a fresh MyHandler ID, so a leftover tick
         * from an earlier loop sees a mismatch and ends. Example: loop 3 is stopped and run()
         * starts loop 4; the old tick compares 3 with 4 and neither reruns nor clears id.
         */
        public void run() {
            if (id == null) {
                // A Handler built this way binds to the current thread's Looper, so run() must be
                // called on a thread that has one.
                final MyHandler handler = new MyHandler();
                id = handler.ID;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // run and keep rescheduling only while this handler is still the active one
                        if (Utils.equals(handler.ID, id) && runAndContinue()) {
                            handler.postDelayed(this, delay);

                        } else if (Utils.equals(handler.ID, id)) {
                            // The current loop's task returned false, so id is cleared and run()
                            // can start a new loop.
                            id = null;
                        }
                    }
                }, firstDelay);
            }
        }

        /**
         * The posted callback is not removed; it ends at its next tick without running. run() can
         * start a new cycle at once.
         */
        public void stop() {
            id = null;
        }

        /**
         * Called on the looper thread at each tick; return true to be scheduled again after delay
         * ms.
         */
        public abstract boolean runAndContinue();
    }

    public static boolean equals(Object a, Object b) {
        // Null-safe equality in which two nulls are equal; an int ID compared with a boxed Integer
        // is compared by value.
        return (a == b) || (a != null && a.equals(b));
    }

    private static class MyHandler extends Handler {
        /**
         * Shared across all instances, so IDs are unique per process, starting at 0.
         */
        private static AtomicInteger generator = new AtomicInteger(0);
        final int ID = generator.getAndIncrement();
    }

    /**
     * After 500 ms on the caller's looper, runs "logcat -d", which dumps the current log and
     * exits, and appends each line to editText under "Console". The reading happens on that
     * looper's thread.
     */
    public static void printLogCat(final Activity activity, final EditText editText) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    LogToEditText logToConsole = new LogToEditText(editText, "Console");
                    try {
                        Process process = Runtime.getRuntime().exec("logcat -d");
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line = "";

                        try {
                            while ((line = bufferedReader.readLine()) != null)
                                logToConsole.log(line);
                        } finally {
                            // Runs even when reading fails; that failure then reaches the catch
                            // below and is written to the console as an error.
                            bufferedReader.close();
                            process.destroy();
                        }
                    } catch (Exception e) {
                        logToConsole.error("StartWriteLogs", e);
                    }
                }
            }
        }, 500);
    }
}
