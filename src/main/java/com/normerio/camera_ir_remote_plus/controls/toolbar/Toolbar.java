/*
 * Builds the row of toolbar buttons from visibility preferences and device sensor support, and
 * fans lifecycle and state updates out to every button. The constructor first counts the buttons
 * it will add, because each ToolbarButton reads COUNT_BUTTONS while sizing itself in its own
 * constructor. ToolbarFeatures keeps one persisted on/off flag per timeline feature, and changing
 * one through setEnable refreshes the whole toolbar. S.Preferences, S.ToolbarFeatures and
 * S.TimelineShareSettings must be set before a Toolbar is built.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.widget.LinearLayout;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.controls.compass.DeviceAngles;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class Toolbar extends LogObject {
    /**
     * Buttons in the order they were added to the layout; every fan-out method walks this list.
     */
    private List<ToolbarButton> toolbarButtons = new ArrayList<>();
    /**
     * The five buttons added unconditionally: first delay, shutter delay, count photos, bracketing
     * and settings.
     */
    public final static int MIN_BUTTON_COUNT = 5;
    public enum Feature {
        FirstDelay,
        Shutter,
        CountPhotos,
        StartOnSound,
        Bracketing,
        MirrorUp
    }

    /**
     * The constructor fills all six features, so lookups in isEnable and setEnable always find an
     * entry. Every flag defaults to false.
     */
    public static class ToolbarFeatures {
        private EnumMap<Feature, SharedBoolean> features = new EnumMap<Feature, SharedBoolean>(Feature.class);

        public ToolbarFeatures() {
            features.put(Feature.FirstDelay, new SharedBoolean(R.string.preferences_toolbar_first_delay_state, false));
            features.put(Feature.Shutter, new SharedBoolean(R.string.preferences_toolbar_shutter_state, false));
            features.put(Feature.CountPhotos, new SharedBoolean(R.string.preferences_toolbar_count_photos_state, false));
            features.put(Feature.StartOnSound, new SharedBoolean(R.string.preferences_toolbar_start_on_sound_state, false));
            features.put(Feature.Bracketing, new SharedBoolean(R.string.preferences_toolbar_bracketing_state, false));
            features.put(Feature.MirrorUp, new SharedBoolean(R.string.preferences_toolbar_mirror_up_state, false));
        }

        public boolean isEnable(Feature feature) {
            return features.get(feature).getValue();
        }

        /**
         * After storing the flag, all buttons are refreshed so their colours and rows match the
         * new value.
         */
        public void setEnable(Feature feature, boolean state, Toolbar toolbar) {
            features.get(feature).setValue(state);
            toolbar.updateStates();
        }

        public void addOnChangeListener(SharedKeyValue.OnChangeListener onChangeListener) {
            for (SharedBoolean sharedBoolean : features.values()) {
                sharedBoolean.addOnChangeListener(onChangeListener);
            }
        }

        /**
         * Turns on every feature except StartOnSound, which is set back to false after the loop.
         */
        public void enableAll() {
            for (SharedBoolean sharedBoolean : features.values()) {
                sharedBoolean.setValue(true);
            }
            SharedBoolean startOnSound = features.get(Feature.StartOnSound);
            if (startOnSound != null) {
                startOnSound.setValue(false);
            }
        }
    }

    /**
     * Read by ToolbarButton.D.width to divide the available width, so it must be final before the
     * first button is created.
     */
    public int COUNT_BUTTONS = 0;

    public Toolbar(LinearLayout toolbar) {
        super("Toolbar");
        boolean startOnAccelerometer, startOnLight, infoFeature;
        // Each optional button adds one to the count. Sensor-based buttons count only when the
        // device supports the sensor and the preference is on, matching the conditions used below
        // to add them.
        COUNT_BUTTONS = MIN_BUTTON_COUNT;
        boolean startOnSound = S.Preferences.ToolbarVisibilityStartOnSoundButton.getValue();
        if (startOnSound) COUNT_BUTTONS++;
        boolean mirrorUpButton = S.Preferences.ToolbarVisibilityMirrorUpButton.getValue();
        if (mirrorUpButton) COUNT_BUTTONS++;
        boolean fixOrientation = S.Preferences.ToolbarVisibilityFixOrientationButton.getValue();
        if (fixOrientation) COUNT_BUTTONS++;
        startOnAccelerometer = StartOnAccelerometerToolbarButton.isFeatureEnabled()
                && S.Preferences.ToolbarVisibilityStartOnAccelerometerButton.getValue();
        if (startOnAccelerometer) COUNT_BUTTONS++;
        startOnLight = StartOnLightToolbarButton.isFeatureEnabled()
                && S.Preferences.ToolbarVisibilityStartOnLightButton.getValue();
        if (startOnLight) COUNT_BUTTONS++;
        infoFeature = S.Preferences.ToolbarVisibilityInfoToolbarButton.getValue();
        if (infoFeature) COUNT_BUTTONS++;
        boolean compassFeature = DeviceAngles.isFeatureEnabled() && S.Preferences.ToolbarVisibilityCompassToolbarButton.getValue();
        if (compassFeature) COUNT_BUTTONS++;
        boolean charsFeature = S.Preferences.ToolbarVisibilityCharsToolbarButton.getValue();
        if (charsFeature) COUNT_BUTTONS++;
        boolean goldenHourFeature = S.Preferences.ToolbarVisibilityGoldenHourButton.getValue();
        if (goldenHourFeature) COUNT_BUTTONS++;
        boolean depthOfField = S.Preferences.ToolbarVisibilityDepthOfFieldButton.getValue();
        if (depthOfField) COUNT_BUTTONS++;

        // Buttons appear in the layout in the order added; the feature buttons share their on/off
        // flag with ToolbarFeatures and their resettable value with the timeline settings.
        addButton(new ToolbarButton(R.id.first_delay_row, R.string.toolbar_icon_first_delay,  S.ToolbarFeatures.features.get(Feature.FirstDelay), S.TimelineShareSettings.firstDelay, this, null), toolbar);
        addButton(new ToolbarButton(R.id.shutter_delay_row, R.string.toolbar_icon_shutter_delay, S.ToolbarFeatures.features.get(Feature.Shutter), S.TimelineShareSettings.shutterDelay, this, null), toolbar);
        addButton(new CountPhotosToolbarButton(R.id.count_photos_row, R.string.toolbar_icon_count_photos, S.ToolbarFeatures.features.get(Feature.CountPhotos), S.TimelineShareSettings.countPhotos, this), toolbar);
        if (startOnSound) {
            addButton(new SoundToolbarButton(R.id.start_on_sound_row, R.string.toolbar_icon_start_on_sound, S.ToolbarFeatures.features.get(Feature.StartOnSound), S.TimelineShareSettings.soundBarrier, this, S.Preferences.ToolbarVisibilityStartOnSoundButton), toolbar);
        }
        addButton(new BracketingToolbarButton(R.id.bracketing_row, R.string.toolbar_icon_bracketing, S.ToolbarFeatures.features.get(Feature.Bracketing), S.TimelineShareSettings.bracketing, this), toolbar);
        if (mirrorUpButton) {
            addButton(new ToolbarButton(R.id.mirror_up_row, R.string.toolbar_icon_mirror_up, S.ToolbarFeatures.features.get(Feature.MirrorUp), S.TimelineShareSettings.mirrorUp, this, null), toolbar);
        }
        if (fixOrientation) {
            addButton(new FixOrientationToolbarButton(this, S.Preferences.ToolbarVisibilityFixOrientationButton), toolbar);
        }
        if (startOnAccelerometer) {
            addButton(new StartOnAccelerometerToolbarButton(this, S.Preferences.ToolbarVisibilityStartOnAccelerometerButton), toolbar);
        }
        if (startOnLight) {
            addButton(new StartOnLightToolbarButton(this, S.Preferences.ToolbarVisibilityStartOnLightButton), toolbar);
        }
        // The info button is counted once but placed before the chars button in portrait and after
        // the golden hour button in landscape.
        if (infoFeature && S.Dimensions.isVertical()) {
            addButton(new InfoToolbarButton(this, S.Preferences.ToolbarVisibilityInfoToolbarButton), toolbar);
        }
        if (charsFeature) {
            addButton(new CharsToolbarButton(this, S.Preferences.ToolbarVisibilityCharsToolbarButton), toolbar);
        }
        if (compassFeature) {
            addButton(new CompassToolbarButton(this, S.Preferences.ToolbarVisibilityCompassToolbarButton), toolbar);
        }
        if (goldenHourFeature) {
            addButton(new GoldenHourToolbarButton(this, S.Preferences.ToolbarVisibilityGoldenHourButton), toolbar);
        }
        if (infoFeature && S.Dimensions.isHorizontal()) {
            addButton(new InfoToolbarButton(this, S.Preferences.ToolbarVisibilityInfoToolbarButton), toolbar);
        }
        if (depthOfField) {
            addButton(new DepthOfFieldToolbarButton(this, S.Preferences.ToolbarVisibilityDepthOfFieldButton), toolbar);
        }
        // The settings button always comes last and has no visibility preference.
        addButton(new SettingsToolbarButton(this, null), toolbar);
    }

    /**
     * The button is kept for fan-out and also added as a child view of the layout.
     */
    private void addButton(ToolbarButton button, LinearLayout toolbar) {
        toolbarButtons.add(button);
        toolbar.addView(button);
    }

    public void updateStates() {
        for (ToolbarButton row : toolbarButtons) {
            // FixOrientationToolbarButton instances are skipped, so a feature change never reruns
            // their updateState.
            if(!(row instanceof FixOrientationToolbarButton)) {
                row.updateState();
            }
        }
    }

    /**
     * Reapplies only the enabled or disabled styling, without rebuilding drawables or changing row
     * visibility.
     */
    public void updateActiveState() {
        for (ToolbarButton row : toolbarButtons) {
            row.updateActiveState();
        }
    }

    public void onDestroy() {
        for (ToolbarButton row : toolbarButtons) {
            row.onDestroy();
        }
    }

    public void onResume() {
        for (ToolbarButton row : toolbarButtons) {
            row.onResume();
        }
    }
}
