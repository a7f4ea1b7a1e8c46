/*
 * Starts the app through its launcher and walks the first-run brand chooser: it checks the
 * launched activity and toolbar, clicks a radio entry found by its label, confirms with the footer
 * button, then reads the stored brand and checks that the chooser is gone.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the app opens through its launcher intent; on first start the brand chooser stores a brand. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {
    @Test
    public void firstStartChoosesAndStoresBrand() throws Exception {
        Activity activity = Launcher.launch().get();
        assertTrue(activity instanceof OneActivityApp);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        // The entry is searched from the root of the header's view hierarchy, so it is found
        // wherever the chooser places it.
        View chooser = activity.findViewById(R.id.ui_camera_brand_header).getRootView();
        RadioButton canon = (RadioButton) Launcher.withText(chooser, "Canon RC-5");
        canon.performClick();
        activity.findViewById(R.id.ui_camera_brand_footer_button).performClick();

        // The stored value is the internal key, not the label clicked; the null default makes the
        // assertion fail if nothing was written.
        assertEquals("CanonRC_5", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.preferences_camera_brand), null));
        // A null lookup shows the chooser left the hierarchy after confirming.
        assertEquals(null, activity.findViewById(R.id.ui_camera_brand_header));
    }
}
