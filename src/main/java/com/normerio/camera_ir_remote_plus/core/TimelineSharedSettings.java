/*
 * Holds the timeline parameters and a sound threshold as preference-backed values, and packages
 * them into a TimelineSettings object that pairs each current value with its default. Per-widget
 * copies live under keys built from a fixed prefix plus the widget id. save copies the shared
 * values into those keys, load copies them back, and delete clears them, so all three must use
 * identical prefixes. The static createSettings builds the same object from caller-supplied values
 * without touching preferences.
 */
package com.normerio.camera_ir_remote_plus.core;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedFloat;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedLong;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.state.SharedString;

public class TimelineSharedSettings {

    /**
     * Each field gets a string-resource key and its bounds at construction. The per-widget objects
     * in save and load repeat the same constructor arguments, so both sides stay within the same
     * limits.
     */
    public final SharedLong firstDelay = new SharedLong(R.string.preferences_timeline_first_delay, 0L, Timeline.MAX_DELAY_MS);
    public final SharedLong shutterDelay = new SharedLong(R.string.preferences_timeline_shutter, 0L, Timeline.MAX_DELAY_MS);
    public final SharedLong nextDelays = new SharedLong(R.string.preferences_timeline_next_delay, 0L, Timeline.MAX_DELAY_MS);
    public final SharedFloat bracketing = new SharedFloat(R.string.preferences_timeline_bracketing, 0f, Timeline.MAX_BRACKETING);
    public final SharedInteger countPhotos = new SharedInteger(R.string.preferences_timeline_count_photos, Timeline.DEFAULT_COUNT, Timeline.MAX_COUNT);
    /**
     * mirrorUp takes one more constructor argument than the other delays. Its leading 2000L
     * matches the mirror-up default that the static createSettings uses.
     */
    public final SharedLong mirrorUp = new SharedLong(R.string.preferences_timeline_mirror_up, 2000L, 0L, Timeline.MAX_DELAY_MS);

    /**
     * This class never copies it per widget, resets it or passes it into createSettings.
     */
    public final SharedInteger soundBarrier = new SharedInteger(R.string.preferences_toolbar_start_on_sound_value, 13131, 2222, 32758);

    /**
     * The result holds what each getValue returns at this call. The values go into the constructor
     * in a fixed order: first delay, shutter, next delays, bracketing, count, mirror-up.
     */
    public TimelineSettings createSettings() {
        return new TimelineSettings(
                new TimelineSettings.TimelineValue<>(firstDelay.getValue(), firstDelay.getDefaultValue()),
                new TimelineSettings.TimelineValue<>(shutterDelay.getValue(), shutterDelay.getDefaultValue()),
                new TimelineSettings.TimelineValue<>(nextDelays.getValue(), nextDelays.getDefaultValue()),
                new TimelineSettings.TimelineValue<>(bracketing.getValue(), bracketing.getDefaultValue()),
                new TimelineSettings.TimelineValue<>(countPhotos.getValue(), countPhotos.getDefaultValue()),
                new TimelineSettings.TimelineValue<>(mirrorUp.getValue(), mirrorUp.getDefaultValue())
        );
    }

    /**
     * The defaults here are literals (0 for delays and bracketing, 1 photo, 2000 for mirror-up)
     * rather than values read from the fields, so no instance is needed. They do not follow later
     * changes to the field defaults.
     */
    public static TimelineSettings createSettings(Long firstDelay, Long shutterDelay, Long nextDelays, Float bracketing, Integer countPhotos, Long mirrorUp){
        return new TimelineSettings(
                new TimelineSettings.TimelineValue<>(firstDelay, 0L),
                new TimelineSettings.TimelineValue<>(shutterDelay, 0L),
                new TimelineSettings.TimelineValue<>(nextDelays, 0L),
                new TimelineSettings.TimelineValue<>(bracketing, 0f),
                new TimelineSettings.TimelineValue<>(countPhotos, 1),
                new TimelineSettings.TimelineValue<>(mirrorUp, 2000L)
        );
    }

    /**
     * Resets five of the settings and the supplied title, which the caller owns and which is not a
     * field here.
     */
    public void reset(final SharedString title) {
        firstDelay.reset();
        shutterDelay.reset();
        nextDelays.reset();
        bracketing.reset();
        countPhotos.reset();
        title.reset();
    }


    /**
     * Copies the current shared values into widget-specific keys; for example, widgetId 7 writes
     * "preferences_timeline_first_delay_7". The per-widget objects are created fresh on each call.
     */
    public void save(int widgetId) {
        SharedLong firstDelayToSave = new SharedLong("preferences_timeline_first_delay_" + widgetId, 0L, Timeline.MAX_DELAY_MS);
        firstDelayToSave.setValue(firstDelay.getValue());

        SharedLong shutterDelayToSave = new SharedLong("preferences_timeline_shutter_" + widgetId, 0L, Timeline.MAX_DELAY_MS);
        shutterDelayToSave.setValue(shutterDelay.getValue());

        SharedLong nextDelaysToSave = new SharedLong("preferences_timeline_next_delay_" + widgetId, 0L, Timeline.MAX_DELAY_MS);
        nextDelaysToSave.setValue(nextDelays.getValue());

        SharedFloat bracketingToSave = new SharedFloat("preferences_timeline_bracketing_" + widgetId, 0f, Timeline.MAX_BRACKETING);
        bracketingToSave.setValue(bracketing.getValue());

        SharedInteger countPhotosToSave = new SharedInteger("preferences_timeline_count_photos_" + widgetId, Timeline.DEFAULT_COUNT, Timeline.MAX_COUNT);
        countPhotosToSave.setValue(countPhotos.getValue());

        SharedLong mirrorUpToSave = new SharedLong("preferences_timeline_mirror_up_" + widgetId, 2000L, 0L, Timeline.MAX_DELAY_MS);
        mirrorUpToSave.setValue(mirrorUp.getValue());
    }


    /**
     * Reverses save by overwriting each shared field with its widget-specific value. The keys and
     * constructor arguments must match save exactly, or the saved values will not be found.
     */
    public void load(int widgetId) {
        SharedLong firstDelayToSave = new SharedLong("preferences_timeline_first_delay_" + widgetId, 0L, Timeline.MAX_DELAY_MS);
        firstDelay.setValue(firstDelayToSave.getValue());

        SharedLong shutterDelayToSave = new SharedLong("preferences_timeline_shutter_" + widgetId, 0L, Timeline.MAX_DELAY_MS);
        shutterDelay.setValue(shutterDelayToSave.getValue());

        SharedLong nextDelaysToSave = new SharedLong("preferences_timeline_next_delay_" + widgetId, 0L, Timeline.MAX_DELAY_MS);
        nextDelays.setValue(nextDelaysToSave.getValue());

        SharedFloat bracketingToSave = new SharedFloat("preferences_timeline_bracketing_" + widgetId, 0f, Timeline.MAX_BRACKETING);
        bracketing.setValue(bracketingToSave.getValue());

        SharedInteger countPhotosToSave = new SharedInteger("preferences_timeline_count_photos_" + widgetId, Timeline.DEFAULT_COUNT, Timeline.MAX_COUNT);
        countPhotos.setValue(countPhotosToSave.getValue());

        SharedLong mirrorUpToSave = new SharedLong("preferences_timeline_mirror_up_" + widgetId, 2000L, 0L, Timeline.MAX_DELAY_MS);
        mirrorUp.setValue(mirrorUpToSave.getValue());
    }

    /**
     * Clears the same six keys that save writes for this widget.
     */
    public void delete(int widgetId) {
        SharedPreferencesHelper.clear("preferences_timeline_first_delay_" + widgetId);
        SharedPreferencesHelper.clear("preferences_timeline_shutter_" + widgetId);
        SharedPreferencesHelper.clear("preferences_timeline_next_delay_" + widgetId);
        SharedPreferencesHelper.clear("preferences_timeline_bracketing_" + widgetId);
        SharedPreferencesHelper.clear("preferences_timeline_count_photos_" + widgetId);
        SharedPreferencesHelper.clear("preferences_timeline_mirror_up_" + widgetId);
    }
}
