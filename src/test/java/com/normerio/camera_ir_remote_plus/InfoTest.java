/*
 * Uses CalculatorsTest.open() and the Launcher helpers. The started intents are read back from
 * Robolectric's record of started activities and the toast from ShadowToast, so no other app is
 * opened.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.normerio.camera_ir_remote_plus.controls.toolbar.InfoToolbarButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the info panel opens from its toolbar button, shows its texts, and its links start view intents. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @Test
    public void infoPanelShowsTextsAndOpensLinks() throws Exception {
        Activity activity = CalculatorsTest.open();
        View button = Launcher.child(R.id.toolbar, InfoToolbarButton.class, activity);
        button.performClick();
        // The panel is the parent of the info container; texts are collected from it, visible ones
        // only.
        View panel = (View) activity.findViewById(R.id.info_container).getParent();
        List<String> texts = new ArrayList<>();
        Launcher.shownTexts(panel, texts);
        assertTrue(texts.contains("Video manual"));
        assertTrue(texts.contains("Home-screen widgets"));

        activity.findViewById(R.id.info_manual_link).performClick();
        // getNextStartedActivity consumes the recorded intent, so the next call returns the intent
        // for the second link.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(activity.getString(R.string.info_youtube_video), video.getDataString());
        activity.findViewById(R.id.info_google_play_link).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.google_play_link), store.getDataString());
        activity.findViewById(R.id.info_widget_title).performClick();
        // The widget title starts no activity; it shows a warning toast.
        assertEquals(activity.getString(R.string.info_widget_warning), ShadowToast.getTextOfLatestToast());

        // A tap beside the panel closes it; so does back, once it is open again.
        panel.performClick();
        // The panel is hidden with GONE rather than removed, so the button shows the same view
        // again.
        assertEquals(View.GONE, panel.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        CalculatorsTest.back(activity);
        assertEquals(View.GONE, panel.getVisibility());
        // The panel consumed back.
        assertFalse(activity.isFinishing());
    }
}
