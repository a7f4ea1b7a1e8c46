/*
 * Groups the app's persisted settings as shared value objects, each built from a key and a
 * default, and exposes them as public fields for other code to read and write. The constructor
 * puts most of them, plus the camera brand taken from Cameras, into one list so that reload() can
 * refresh them together. add() lets other code extend that list. The sound and vibration helpers
 * combine each per-event switch with its master switch before filling the background service
 * settings.
 */
package com.normerio.camera_ir_remote_plus.resources;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedCalendar;
import com.normerio.camera_ir_remote_plus.state.SharedEnum;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.state.SharedString;

import java.util.ArrayList;
import java.util.List;

public class Preferences {

    public enum TemperatureMetric { Celsius, Kelvin, Fahrenheit }

    /**
     * Range of the light seek bar; both light thresholds below pass these two constants as their
     * last two arguments.
     */
    public static final int MIN_LIGHT_SEEK_BAR_VALUE = 0;
    public static final int MAX_LIGHT_SEEK_BAR_VALUE = 400;


    /**
     * Unlike the other fields, the light thresholds use literal string keys rather than string
     * resources, and neither is put into the reload list by the constructor. onLightUp passes the
     * top value 400 as its first number and onLightDown passes the bottom value 0.
     */
    public SharedInteger onLightUp = new SharedInteger("StartOnLightToolbarButton_onLightUp", MAX_LIGHT_SEEK_BAR_VALUE, MIN_LIGHT_SEEK_BAR_VALUE, MAX_LIGHT_SEEK_BAR_VALUE);
    public SharedInteger onLightDown = new SharedInteger("StartOnLightToolbarButton_onLightDown", MIN_LIGHT_SEEK_BAR_VALUE, MIN_LIGHT_SEEK_BAR_VALUE, MAX_LIGHT_SEEK_BAR_VALUE);

    public SharedString ShortAlarmTime = new SharedString(R.string.preferences_short_alarm_time, R.string.short_alarm_default_value);
    public SharedString LongAlarmTime = new SharedString(R.string.preferences_long_alarm_time, R.string.long_alarm_default_value);
    public SharedString ScreenOrientation = new SharedString(R.string.preferences_screen_orientation, R.string.orientations_default_value);
    public SharedString DefaultSoundBarrierValue = new SharedString(R.string.preferences_sound_barrier_value, R.string.preferences_sound_barrier_value_default_value);

    /**
     * Built from the helper's null date and max date, and likewise left out of the reload list by
     * the constructor.
     */
    public SharedCalendar AlertRemainderDate = new SharedCalendar(R.string.shared_alert_remainder, SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());

    public SharedBoolean KeepScreenOn = new SharedBoolean(R.string.preferences_keep_screen_on, true);
    public SharedBoolean ReduceBrightness = new SharedBoolean(R.string.preferences_reduce_brightness_to_low, false);

    public SharedBoolean SoundOn = new SharedBoolean(R.string.preferences_sounds_notification, true);
    public SharedBoolean SoundOfButtonClick =  new SharedBoolean(R.string.preferences_button_pressed_sound, true);
    public SharedBoolean SoundOfShutter = new SharedBoolean(R.string.preferences_shutter_sound, true);
    public SharedBoolean SoundOfShortAlarm = new SharedBoolean(R.string.preferences_short_alarm_sound, true);
    public SharedBoolean SoundOfLongAlarm = new SharedBoolean(R.string.preferences_long_alarm_sound, true);


    public SharedBoolean VibrationOn = new SharedBoolean(R.string.preferences_vibrations_notification, true);
    public SharedBoolean VibrationOfShutter =  new SharedBoolean(R.string.preferences_shutter_vibration, true);
    public SharedBoolean VibrationOfShortAlarm = new SharedBoolean(R.string.preferences_short_alarm_vibration, true);
    public SharedBoolean VibrationOfLongAlarm = new SharedBoolean(R.string.preferences_long_alarm_vibration, true);

    public SharedBoolean CountPhotosKeyboardControl = new SharedBoolean(R.string.preferences_count_photos_keyboard_control, true);

    public SharedBoolean ToolbarVisibilityStartOnSoundButton  = new SharedBoolean(R.string.toolbar_visibility_start_on_sound_button, true);
    public SharedBoolean ToolbarVisibilityMirrorUpButton = new SharedBoolean(R.string.toolbar_visibility_mirror_up_button, true);
    public SharedBoolean ToolbarVisibilityStartOnAccelerometerButton = new SharedBoolean(R.string.toolbar_visibility_start_on_accelerometer_button, true);
    public SharedBoolean ToolbarVisibilityStartOnLightButton = new SharedBoolean(R.string.toolbar_visibility_start_on_light_button, true);
    public SharedBoolean ToolbarVisibilityInfoToolbarButton = new SharedBoolean(R.string.toolbar_visibility_info_toolbar_button, true);
    public SharedBoolean ToolbarVisibilityCharsToolbarButton = new SharedBoolean(R.string.toolbar_visibility_chars_toolbar_button, true);
    public SharedBoolean ToolbarVisibilityCompassToolbarButton = new SharedBoolean(R.string.toolbar_visibility_compass_toolbar_button, true);
    public SharedBoolean ToolbarVisibilityGoldenHourButton = new SharedBoolean(R.string.toolbar_visibility_golden_hour_button, true);
    public SharedBoolean ToolbarVisibilityDepthOfFieldButton = new SharedBoolean(R.string.toolbar_visibility_depth_of_field_button, true);
    public SharedBoolean ToolbarVisibilityFixOrientationButton = new SharedBoolean(R.string.toolbar_visibility_fix_orientation_button, true);


    /**
     * Not put into the reload list. ToolbarVisibilityMirrorUpButton above is the one toolbar flag
     * that is also left out.
     */
    public SharedBoolean FixOrientationState = new SharedBoolean(R.string.shared_fix_orientation_state, false);

    public SharedEnum<TemperatureMetric> TemperatureUnit = new SharedEnum<>(R.string.preferences_temperature_metric, TemperatureMetric.Celsius);


    private List<SharedKeyValue<?>> sharedKeyValues = new ArrayList<>(); // Used for making fast reload()

    public Preferences(Cameras cameras) {
        // The camera brand comes from the Cameras instance rather than from a field here, so
        // reload() refreshes the selected brand too, and it is the first entry reloaded.
        sharedKeyValues.add(cameras.getSharedCameraBrand());

        sharedKeyValues.add(ShortAlarmTime);
        sharedKeyValues.add(LongAlarmTime);

        sharedKeyValues.add(SoundOn);
        sharedKeyValues.add(SoundOfButtonClick);
        sharedKeyValues.add(SoundOfShutter);
        sharedKeyValues.add(SoundOfShortAlarm);
        sharedKeyValues.add(SoundOfLongAlarm);

        sharedKeyValues.add(VibrationOn);
        sharedKeyValues.add(VibrationOfShutter);
        sharedKeyValues.add(VibrationOfShortAlarm);
        sharedKeyValues.add(VibrationOfLongAlarm);

        sharedKeyValues.add(ScreenOrientation);
        sharedKeyValues.add(KeepScreenOn);
        sharedKeyValues.add(ReduceBrightness);
        sharedKeyValues.add(CountPhotosKeyboardControl);

        sharedKeyValues.add(TemperatureUnit);
        sharedKeyValues.add(DefaultSoundBarrierValue);

        sharedKeyValues.add(ToolbarVisibilityStartOnSoundButton);
        sharedKeyValues.add(ToolbarVisibilityStartOnAccelerometerButton);
        sharedKeyValues.add(ToolbarVisibilityStartOnLightButton);
        sharedKeyValues.add(ToolbarVisibilityInfoToolbarButton);
        sharedKeyValues.add(ToolbarVisibilityCompassToolbarButton);
        sharedKeyValues.add(ToolbarVisibilityCharsToolbarButton);


        sharedKeyValues.add(ToolbarVisibilityGoldenHourButton);
        sharedKeyValues.add(ToolbarVisibilityDepthOfFieldButton);
        sharedKeyValues.add(ToolbarVisibilityFixOrientationButton);
    }

    /**
     * The button-click sound counts as on only when both its own switch and the SoundOn master
     * switch are true.
     */
    public boolean soundOnClick() {
        return SoundOfButtonClick.getValue() && SoundOn.getValue();
    }

    /**
     * Writes into the caller's Settings object and returns that same instance, so the call can be
     * chained. Each flag is its per-event preference ANDed with the matching master switch. For
     * example, SoundOn false with SoundOfShutter true yields SoundOfShutter false, while
     * VibrationOn true with VibrationOfShutter true yields true.
     */
    public BackgroundService.Settings loadSoundAndVibrationSettings(BackgroundService.Settings settings) {
        // Reuses soundOnClick() so the click rule is defined in one place.
        settings.SoundOfButtonClick = soundOnClick();
        settings.SoundOfShutter = SoundOfShutter.getValue() && SoundOn.getValue();
        settings.SoundOfShortAlarm = SoundOfShortAlarm.getValue() && SoundOn.getValue();
        settings.SoundOfLongAlarm = SoundOfLongAlarm.getValue() && SoundOn.getValue();

        settings.VibrationOfShutter = VibrationOfShutter.getValue() && VibrationOn.getValue();
        settings.VibrationOfShortAlarm = VibrationOfShortAlarm.getValue() && VibrationOn.getValue();
        settings.VibrationOfLongAlarm = VibrationOfLongAlarm.getValue() && VibrationOn.getValue();

        return settings;
    }


    /**
     * Reloads every registered shared value.
     */
    public void reload() {
        // Visits entries in registration order: the camera brand first, then the constructor's
        // fields in the order added, then anything passed to add() later.
        for (SharedKeyValue<?> sharedKeyValue : sharedKeyValues) sharedKeyValue.reload();
    }

    /**
     * Appends without checking for duplicates, so a value registered twice is reloaded twice on
     * each reload().
     */
    public void add(SharedKeyValue<?> sharedKeyValue) {
        sharedKeyValues.add(sharedKeyValue);
    }

}
