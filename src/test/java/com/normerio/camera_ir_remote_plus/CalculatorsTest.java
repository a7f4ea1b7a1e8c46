/*
 * Drives the exposure-pair, custom-count and depth-of-field modals of the launched main activity
 * under Robolectric by clicking views and typing into fields. It then checks the texts they show,
 * the colour that marks refused input and the values read back from S. Each test starts from
 * open(), which stores a camera brand and launches the manifest's launcher activity through
 * Launcher; InfoTest also uses the static helpers here. The tests check that a modal's use button
 * stores its result and closes it, while close, back or a tap outside closes it without storing
 * and without finishing the activity.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.controls.toolbar.DepthOfFieldToolbarButton;
import com.normerio.camera_ir_remote_plus.controls.toolbar.ToolbarButton;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 13 to 15: exposure pair, custom count and depth of field, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /** Opens the app as the launcher does, with a brand stored so the brand chooser stays away. */
    public static Activity open() throws Exception {
        // Stored before launch, so the value is already in place when the activity starts; commit
        // writes synchronously, unlike apply.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preferences_camera_brand", "CanonRC_5").commit();
        Activity activity = Launcher.launch().get();
        // Runs the tasks the launch posted to the main looper, so the screen is settled before the
        // test touches it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void back(Activity activity) {
        // Back is sent as a full down and up pair through dispatchKeyEvent, the way a real key
        // press arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets whatever the back key posted run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Turns a timeline feature on from its toolbar button, which shows the feature's row. */
    static void showRow(Activity activity, int rowId) {
        // Each toolbar child is cast to ToolbarButton, so the toolbar must hold only such buttons;
        // the one whose getView() is the row view is clicked.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (((ToolbarButton) toolbar.getChildAt(i)).getView() == activity.findViewById(rowId))
                toolbar.getChildAt(i).performClick();
        // Fails if no button owned the row or if the click left it hidden.
        assertEquals(View.VISIBLE, activity.findViewById(rowId).getVisibility());
    }

    /** Types into a field the way a user does: the field takes focus first. */
    static EditText type(Activity activity, int inputId, String text) {
        EditText input = activity.findViewById(inputId);
        // requestFocus returns false for a view that cannot take focus, for example a hidden one,
        // and the test then fails here.
        assertTrue(input.requestFocus());
        input.setText(text);
        return input;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean invalid(Activity activity, EditText input) {
        // Refused input is recognised only by its text colour, compared with the
        // countControl_value_invalid colour resource.
        return input.getCurrentTextColor() == activity.getColor(R.color.countControl_value_invalid);
    }

    @Test
    public void exposurePairComputesAndUsesDelay() throws Exception {
        Activity activity = open();
        // The delay row is shown first here; the second test clicks the calculation button without
        // this step.
        showRow(activity, R.id.shutter_delay_row);
        activity.findViewById(R.id.shutter_delay_calculation_button).performClick();
        // Non-null means the modal's views are in the hierarchy; after use or close, the same
        // lookup returns null.
        assertNotNull(activity.findViewById(R.id.calculation_modal_container));

        type(activity, R.id.calculation_modal_camera_diaphragm_input, "4");
        type(activity, R.id.calculation_modal_camera_delay_input, "2");
        type(activity, R.id.calculation_modal_calculated_diaphragm_input, "8");
        // Same exposure with the diaphragm moved from 4 to 8: time grows with the square of the
        // f-number, so 2 s × (8 / 4)² = 8 s, shown with two decimals.
        assertEquals("8.00", text(activity, R.id.calculation_modal_calculated_delay_input));
        type(activity, R.id.calculation_modal_calculated_delay_input, "0.5");
        // Editing the computed delay works the other way and recomputes the diaphragm: 4 × √(0.5 /
        // 2) = 2.
        assertEquals("2.00", text(activity, R.id.calculation_modal_calculated_diaphragm_input));

        activity.findViewById(R.id.calculation_modal_use_delay).performClick();
        // Using the 0.5 s result stores it in milliseconds: 0.5 × 1000 = 500.
        assertEquals(500L, (long) S.TimelineShareSettings.shutterDelay.getValue());
        assertNull(activity.findViewById(R.id.calculation_modal_container));
    }

    @Test
    public void exposurePairRefusesOutOfRangeAndClampsResult() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.shutter_delay_calculation_button).performClick();
        type(activity, R.id.calculation_modal_calculated_diaphragm_input, "2");
        // The delay shown now is kept, so the loop can check that refused input leaves it
        // unchanged.
        String delay = text(activity, R.id.calculation_modal_calculated_delay_input);
        // A reference diaphragm below 1, or text that is no number, is marked and computes nothing.
        for (String refused : new String[]{"0", "x"}) {
            assertTrue(invalid(activity, type(activity, R.id.calculation_modal_camera_diaphragm_input, refused)));
            assertEquals(delay, text(activity, R.id.calculation_modal_calculated_delay_input));
        }
        // f/1 at 999 s moved to f/999 is far beyond a day: the delay stops at 86400 s.
        type(activity, R.id.calculation_modal_camera_diaphragm_input, "1");
        type(activity, R.id.calculation_modal_camera_delay_input, "999");
        type(activity, R.id.calculation_modal_calculated_diaphragm_input, "999");
        // 999 × (999 / 1)² is near 10⁹ s; the shown value is capped at one day, 24 × 3600 = 86400.
        assertEquals("86400.00", text(activity, R.id.calculation_modal_calculated_delay_input));

        activity.findViewById(R.id.calculation_modal_close).performClick();
        assertNull(activity.findViewById(R.id.calculation_modal_container));
        // Close does not store the computed delay, so the shared delay still reads 0.
        assertEquals(0L, (long) S.TimelineShareSettings.shutterDelay.getValue());
        activity.findViewById(R.id.shutter_delay_calculation_button).performClick();
        // Reopening shows the reference delay typed before closing, so the modal keeps its inputs
        // between openings.
        assertEquals("999.00", text(activity, R.id.calculation_modal_camera_delay_input));
        back(activity);
        assertNull(activity.findViewById(R.id.calculation_modal_container));
        // The modal consumes back: it closes, and the activity does not finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customCountBecomesPhotoCount() throws Exception {
        Activity activity = open();
        showRow(activity, R.id.count_photos_row);
        activity.findViewById(R.id.count_photos_calculation_button).performClick();
        // Use stores 12 as an int and shows it in the count row.
        type(activity, R.id.custom_count_modal_count_input, "12");
        activity.findViewById(R.id.custom_count_modal_use).performClick();
        assertEquals(12, (int) S.TimelineShareSettings.countPhotos.getValue());
        // Some view in the count container now shows exactly 12, after trimming.
        assertNotNull(Launcher.withText(activity.findViewById(R.id.count_photos_container), "12"));
        assertNull(activity.findViewById(R.id.custom_count_modal_container));
    }

    @Test
    public void customCountRefusesNonNumbersClampsZeroAndClosesOnBack() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.count_photos_calculation_button).performClick();
        EditText input = type(activity, R.id.custom_count_modal_count_input, "250");
        assertTrue(invalid(activity, type(activity, R.id.custom_count_modal_count_input, "x")));
        // Set directly rather than through type, because the field already has focus from the
        // previous call.
        input.setText("0");
        // A count of 0 is replaced in the field at once by 1.
        assertEquals("1", input.getText().toString());
        input.setText("250");
        activity.findViewById(R.id.custom_count_modal_close).performClick();
        // The 250 typed before closing is not stored; the count read back is 1.
        assertEquals(1, (int) S.TimelineShareSettings.countPhotos.getValue());

        activity.findViewById(R.id.count_photos_calculation_button).performClick();
        // The field still holds 250 when the modal is reopened, as in the exposure modal.
        assertEquals("250", text(activity, R.id.custom_count_modal_count_input));
        back(activity);
        assertNull(activity.findViewById(R.id.custom_count_modal_container));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void depthOfFieldFromToolbar() throws Exception {
        Activity activity = open();
        // The depth-of-field modal opens from the toolbar's first direct child of that button
        // class.
        Launcher.child(R.id.toolbar, DepthOfFieldToolbarButton.class, activity).performClick();
        // Defaults: 29 µm, 24 mm, focus at 1 m, f/3.5.
        assertTrue(text(activity, R.id.depth_of_field_bounds).contains("( 0.85; 1.21 )"));
        assertEquals("0.35", text(activity, R.id.depth_of_field_modal_depth_of_field_input));
        type(activity, R.id.depth_of_field_modal_focal_length_input, "50");
        // At 50 mm the hyperfocal distance f²/(N·c) ≈ 2500 / (3.5 × 0.029) mm ≈ 24.6 m, far beyond
        // the 1 m focus, so the zone narrows around 1 m.
        assertTrue(text(activity, R.id.depth_of_field_bounds).contains("( 0.96; 1.04 )"));
        assertEquals("0.08", text(activity, R.id.depth_of_field_modal_depth_of_field_input));
        // A wanted depth of 0.5 m at 50 mm gives the diaphragm.
        type(activity, R.id.depth_of_field_modal_depth_of_field_input, "0.5");
        // Typing a wanted depth runs the calculation backwards and overwrites the diaphragm field,
        // which changes from 3.5 to 21.42.
        assertEquals("21.42", text(activity, R.id.depth_of_field_modal_diaphragm_input));

        // A click on the modal's own container does not close it.
        activity.findViewById(R.id.depth_of_field_container).performClick();
        assertNotNull(activity.findViewById(R.id.depth_of_field_container));
        ((View) activity.findViewById(R.id.depth_of_field_container).getParent().getParent()).performClick();
        assertNull(activity.findViewById(R.id.depth_of_field_container));
    }

    @Test
    public void depthOfFieldMarksInvalidInputAndTakesCircleOfConfusion() throws Exception {
        Activity activity = open();
        Launcher.child(R.id.toolbar, DepthOfFieldToolbarButton.class, activity).performClick();
        // The header and bounds are captured while all inputs are valid, for comparison later.
        String valid = text(activity, R.id.depth_of_field_calculated_header);
        String bounds = text(activity, R.id.depth_of_field_bounds);
        // Below the field's minimum: marked, not stored.
        assertTrue(invalid(activity, type(activity, R.id.depth_of_field_modal_focus_distance_input, "0")));
        // The bounds are unchanged, so the refused focus distance was not used.
        assertEquals(bounds, text(activity, R.id.depth_of_field_bounds));
        // At 50 mm: focus closer than the focal length, and focus beyond the hyperfocal distance.
        type(activity, R.id.depth_of_field_modal_focal_length_input, "50");
        for (String focus : new String[]{"0.03", "30"}) {
            // 0.03 m is 30 mm, closer than the 50 mm focal length, and 30 m lies beyond the
            // hyperfocal distance of about 24.6 m.
            type(activity, R.id.depth_of_field_modal_focus_distance_input, focus);
            assertEquals(activity.getString(R.string.depth_of_field_alert), text(activity, R.id.depth_of_field_calculated_header));
            // While the header shows the alert, the depth keeps the last valid result, 0.08.
            assertEquals("0.08", text(activity, R.id.depth_of_field_modal_depth_of_field_input));
        }
        type(activity, R.id.depth_of_field_modal_focus_distance_input, "1");
        // Back at 1 m, the header returns to the text it had before the alert.
        assertEquals(valid, text(activity, R.id.depth_of_field_calculated_header));

        // The settings screen hands a format's circle of confusion to the modal.
        S.DepthOfFieldModal.setCircleOfConfusion("19", "APS-C");
        // The circle-of-confusion field takes the value passed in, and the description names the
        // format.
        assertEquals("19", text(activity, R.id.depth_of_field_modal_circle_of_confusion_input));
        assertTrue(text(activity, R.id.depth_of_field_circle_or_confusion_description).contains("APS-C"));
        // A smaller circle gives a shallower depth, close to 0.08 × 19 / 29 ≈ 0.05.
        assertEquals("0.05", text(activity, R.id.depth_of_field_modal_depth_of_field_input));
        back(activity);
        assertNull(activity.findViewById(R.id.depth_of_field_container));
        // Here too the modal consumed back without finishing the activity.
        assertFalse(activity.isFinishing());
    }
}
