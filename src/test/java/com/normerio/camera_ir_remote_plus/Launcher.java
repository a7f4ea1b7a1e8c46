/*
 * Helpers shared by the Robolectric tests. launch() starts the app's entry activity from the
 * manifest. The other methods walk a view tree depth first: shownTexts collects visible texts,
 * while withText and find return the first match in the whole subtree and child looks only one
 * level down.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Does the launcher's part under Robolectric: resolves the manifest's launcher intent and starts
 * that activity; also lists the texts a screen shows.
 */
public final class Launcher {

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved from the manifest and restricted to this package; the first match is used, so
        // the app must declare a launcher activity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Class.forName needs the activity class on the test classpath, and asSubclass throws if
        // the class is not an Activity.
        Class<? extends Activity> activity = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // callers receive a resumed activity.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    public static void shownTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    public static View withText(View view, String text) {
        // The text is trimmed before comparing, so spaces around a label still match; the first
        // match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The first view of that type in the tree under view, depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The first direct child of that type of the view with parentId, or null. */
    public static View child(int parentId, Class<?> type, Activity activity) {
        ViewGroup parent = activity.findViewById(parentId);
        // Checks direct children only, and the view with parentId must exist and be a ViewGroup.
        for (int i = 0; i < parent.getChildCount(); i++)
            if (type.isInstance(parent.getChildAt(i))) return parent.getChildAt(i);
        return null;
    }
}
