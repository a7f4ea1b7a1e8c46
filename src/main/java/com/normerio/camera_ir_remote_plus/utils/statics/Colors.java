/*
 * Keeps static Resources and a location source, set through set(), and resolves color ids against
 * them. The twining flag is cached: updateTwiningState recomputes it from today's sunrise and
 * sunset at the current location. Both getTwining overloads read the cached value until the next
 * update.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.LocationActivityListener;
import com.normerio.camera_ir_remote_plus.utils.sunrisesunset.SunriseSunsetCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class Colors {

    private static Resources Resources;
    private static boolean isTwiningColor = false;
    private static LocationActivityListener Location;

    public static void set(Resources resources, LocationActivityListener location) {
        Resources = resources;
        Location = location;
    }

    public static int get(int id) {
        return Resources.getColor(id);
    }

    /**
     * Keeps the RGB of the resource color and replaces its alpha with a. Example: 0xFF336699 with
     * a = 128 gives 0x80336699.
     */
    public static int get(int id, int a) {
        int color = Resources.getColor(id);
        int r = (color >> 16) & 0xFF;     //bitwise shifting
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return Color.argb(a, r, g, b);
    }

    public static ColorStateList colorStateList(int pressed, int unpressed) {
        // States are matched in order; -state_pressed means "not pressed", so the second entry
        // covers the unpressed case.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_pressed},
        };

        int[] colors = new int[]{
                pressed,
                unpressed
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Takes color resource ids and resolves the chosen one; the generic overload below picks
     * between ready values.
     */
    public static int getTwining(int green, int gold) {
        return isTwiningColor ? Colors.get(gold) : Colors.get(green);
    }

    public static <T> T getTwining(T green, T gold) {
        return (!isTwiningColor) ? green : gold;
    }

    public static void updateTwiningState() {
        isTwiningColor = Colors.isTwiningColor();
    }

    // true within the hour after sunrise or the hour before sunset
    private static boolean isTwiningColor() {
        if (Location != null) {
            LocationActivityListener.LocationParams p = Location.getActualLocation();
            if (p != null) {
                Calendar now = Calendar.getInstance();
                SunriseSunsetCalculator s = new SunriseSunsetCalculator(p, TimeZone.getDefault());
                Calendar sunrise = s.getOfficialSunriseCalendarForDate(now);
                // Cloned so that adding 60 minutes does not move sunrise itself. Both window
                // bounds are exclusive, and a null location or null params gives false.
                Calendar sunriseMax = (Calendar)sunrise.clone();
                sunriseMax.add(Calendar.MINUTE,60);
                if (now.after(sunrise) && now.before(sunriseMax)) {
                    return true;
                }else{
                    Calendar sunset = s.getOfficialSunsetCalendarForDate(now);
                    Calendar sunsetMin = (Calendar)sunset.clone();
                    sunsetMin.add(Calendar.MINUTE,-60);
                    if (now.after(sunsetMin) && now.before(sunset)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns n × n colors for n array entries, with row i being the array rotated by i. Example
     * with [a, b, c]: a b c, b c a, c a b. An empty array gives an empty list.
     */
    public static ArrayList<Integer> chartColors(){
        ArrayList<Integer> colors = new ArrayList<Integer>();
        final int[] pieColors = Resources.getIntArray(R.array.pie_chart_colors);
        for (int i = 0; i < pieColors.length; i++)
            for (int j = 0; j < pieColors.length; j++)
                colors.add(pieColors[(i + j) % pieColors.length]);
        return colors;
    }
}
