/*
 * Drives the preference screen opened from the main activity and checks that each changed value
 * reaches the code that reads it. launch() stores a brand, and optionally an emitter type, then
 * starts the main activity; openSettings() selects the options menu item, and open() pauses main
 * and builds the settings activity from the started intent. click() and choose() find a preference
 * by key in the list view, choose() then picking a title in the latest alert dialog.
 * closeSettings() pauses settings, resumes main and destroys settings in that order. The two
 * controller fields are read again after each change, since some changes replace the activity
 * behind them.
 */
package com.normerio.camera_ir_remote_plus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.controls.toolbar.CharsToolbarButton;
import com.normerio.camera_ir_remote_plus.controls.toolbar.DepthOfFieldToolbarButton;
import com.normerio.camera_ir_remote_plus.controls.toolbar.GoldenHourToolbarButton;
import com.normerio.camera_ir_remote_plus.controls.toolbar.SettingsToolbarButton;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceRunner;
import com.normerio.camera_ir_remote_plus.resources.Preferences;
import com.normerio.camera_ir_remote_plus.utils.concrete.InfraRedDetector;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.eldatro.infrared.InfraRed;
import com.eldatro.infrared.transmit.TransmitInfo;
import com.eldatro.infrared.transmit.TransmitterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the settings screen, opened from the menu and the toolbar, and each setting reaching the code that reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * main.get() returns a new instance once a change recreates the main activity; the tests
     * compare instances to tell whether that happened.
     */
    private ActivityController<? extends Activity> main;
    /**
     * Set by open(); closeSettings() uses it, so a screen must be open first.
     */
    private ActivityController<PreferencesActivity> settings;

    private void launch(String irType) throws Exception {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preferences_camera_brand", "Nikon");
        // A null irType leaves the emitter-type key unwritten.
        if (irType != null) editor.putString("preferences_infra_red_transmitter_type", irType);
        // commit() writes at once, so the values are in place before the activity starts.
        editor.commit();
        main = Launcher.launch();
        ShadowLooper.idleMainLooper();
    }

    private View toolbarButton(Class<?> type) {
        return Launcher.child(R.id.toolbar, type, main.get());
    }

    /** Opens the screen through the main screen's menu item. */
    private PreferencesActivity openSettings() {
        RoboMenu menu = new RoboMenu(main.get());
        // The menu is built into a RoboMenu and its settings item is selected as the options panel
        // would select it; the shadow then holds the started intent.
        main.get().onCreateOptionsMenu(menu);
        main.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_settings));
        return open(shadowOf(main.get()).getNextStartedActivity());
    }

    private PreferencesActivity open(Intent intent) {
        // Main is paused before settings starts, in the order of one activity giving way to
        // another.
        main.pause();
        settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return settings.get();
    }

    private void closeSettings() {
        // Main resumes before settings is stopped and destroyed, so whatever main does on resume
        // sees the values just changed.
        settings.pause();
        main.resume();
        settings.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    private static void click(PreferencesActivity screen, int keyId) {
        String key = screen.getString(keyId);
        ListView list = screen.getListView();
        // Every list entry whose key matches is clicked; a key not on the screen clicks nothing
        // and raises no error.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
                list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    /** Opens a list setting's dialog and taps the entry with that title. */
    private static void choose(PreferencesActivity screen, int keyId, String title) {
        click(screen, keyId);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The entry is found by its visible title, so the title must match exactly in the screen's
        // current language.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(title));
        ShadowLooper.idleMainLooper();
    }

    private static String stored(int keyId) {
        // getAll() returns whatever type is stored; appending "" turns it into text and a missing
        // key into "null".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll()
                .get(RuntimeEnvironment.getApplication().getString(keyId)) + "";
    }

    @Test
    public void opensFromMenuAndFromToolbarButton() throws Exception {
        launch(null);
        PreferencesActivity screen = openSettings();
        List<String> texts = new ArrayList<>();
        Launcher.shownTexts(screen.getListView(), texts);
        // The collected texts are the failure message, so a failing run shows what the list held.
        assertTrue(texts.toString(), texts.contains("Camera") && texts.contains("Nikon") && texts.contains("Language"));
        // No LG emitter here, so the LG-type category is gone.
        assertNull(screen.findPreference(screen.getString(R.string.preferences_phone_lg_type)));
        closeSettings();

        // The toolbar button starts the same settings activity, checked by its component class.
        toolbarButton(SettingsToolbarButton.class).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        // The earlier screen only supplies getString here; the preference is looked up on the
        // newly opened activity.
        assertNotNull(open(intent).findPreference(screen.getString(R.string.preferences_camera_brand)));
    }

    @Test
    public void brandChoiceRetitlesStoresAndReachesTheNextRun() throws Exception {
        launch(null);
        // The service is created before the shutter is tapped and destroyed at the end of the
        // test.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        Activity first = main.get();
        PreferencesActivity screen = openSettings();
        Preference brand = screen.findPreference(screen.getString(R.string.preferences_camera_brand));
        // Two choices in a row show that the title follows each change, not just the first.
        choose(screen, R.string.preferences_camera_brand, "Sony");
        assertEquals("Sony", brand.getTitle());
        choose(screen, R.string.preferences_camera_brand, "Pentax");
        assertEquals("Pentax", brand.getTitle());
        assertEquals("Pentax", stored(R.string.preferences_camera_brand));
        // A null brand is refused and the stored one stays.
        assertFalse(brand.getOnPreferenceChangeListener().onPreferenceChange(brand, null));
        assertEquals("Pentax", stored(R.string.preferences_camera_brand));
        assertEquals("Pentax", brand.getTitle());
        closeSettings();
        // A brand change leaves the main activity in place.
        assertSame(first, main.get());

        // Cleared so the first recorded transmission comes from this run.
        InfraRed.sent.clear();
        ViewGroup shutter = S.getShutterLayout();
        // Every child with a click listener is clicked, so the test does not depend on which child
        // starts the run.
        for (int i = 0; i < shutter.getChildCount(); i++)
            if (shutter.getChildAt(i).hasOnClickListeners()) shutter.getChildAt(i).performClick();
        // Waits up to 200 rounds of 100 ms simulated time, about 20 simulated seconds; the 20 ms
        // real sleep gives work on other threads time to run.
        for (int i = 0; i < 200 && InfraRed.sent.isEmpty(); i++) {
            shadowOf(first.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The brand stored last is checked through what is sent: the first transmission's
        // frequency and pattern length.
        TransmitInfo shot = InfraRed.sent.get(0);
        assertEquals(38000, shot.getFrequency());
        assertEquals(16, shot.getPattern().length);
        service.destroy();
    }

    @Test
    public void lgTypeIsOfferedForLgEmittersAndAppliedToTheDetector() throws Exception {
        // An emitter type is stored before launch, so the type category appears, unlike in the
        // first test.
        launch("LG");
        Activity first = main.get();
        PreferencesActivity screen = openSettings();
        Preference lgType = screen.findPreference(screen.getString(R.string.preferences_phone_lg_type));
        assertEquals("LG type 1", lgType.getTitle());
        choose(screen, R.string.preferences_phone_lg_type, "LG type 2");
        // Choosing a type recreates the main activity, unlike a brand change.
        assertNotSame(first, main.get());
        // Each choice is applied to the shared detector while the screen is still open.
        assertEquals(TransmitterType.LG_WithOutDevice, S.InfraRedDetector.getIRType());
        assertEquals("LG type 2", lgType.getTitle());
        choose(screen, R.string.preferences_phone_lg_type, "LG type 3");
        assertEquals(TransmitterType.LG_Actual, S.InfraRedDetector.getIRType());
        assertEquals(InfraRedDetector.LG_Type.LG3, S.InfraRedDetector.getLgType());
        // The stored value is the entry value, matching the LG_Type constant's name, not its
        // title.
        assertEquals("LG3", stored(R.string.preferences_phone_lg_type));
    }

    /** Chooses that Languages.Language by its title in the screen's current language. */
    private static void chooseLanguage(PreferencesActivity screen, String language) {
        // Titles and values are parallel arrays, so the value's index picks the title; an unknown
        // value gives -1 and an out-of-bounds exception on the title array.
        int index = Arrays.asList(screen.getResources().getStringArray(R.array.languages_values)).indexOf(language);
        // Titles come from the screen's resources, so they are in its current language after an
        // earlier change.
        choose(screen, R.string.preferences_application_language, screen.getResources().getStringArray(R.array.languages_titles)[index]);
    }

    @Test
    public void languageChangeRecreatesBothActivitiesInThatLanguage() throws Exception {
        launch(null);
        // language, then a text of the settings screen, of the main screen and of the exposure-pair calculator in it
        String[][] languages = {{"ru", "Язык", "Первая задержка", "Параметры камеры"},
                {"de", "Sprache", "Erste Verzögerung", "Kameraeinstellungen"}};
        // Each pass starts from the main activity current at that time, since the previous choice
        // replaced both activities.
        for (String[] language : languages) {
            Activity first = main.get();
            PreferencesActivity screen = openSettings();
            chooseLanguage(screen, language[0]);
            // Both the main and the settings activity are new instances after the choice.
            assertNotSame(first, main.get());
            assertNotSame(screen, settings.get());
            assertEquals(language[0], S.Languages.currentLanguage());
            assertEquals(language[0], stored(R.string.preferences_application_language));
            List<String> texts = new ArrayList<>();
            // settings.get() is read again because the screen was recreated; the local screen
            // still refers to the replaced one.
            Launcher.shownTexts(settings.get().getListView(), texts);
            assertTrue(texts.toString(), texts.contains(language[1]));
            closeSettings();
            assertEquals(language[2], ((TextView) main.get().findViewById(R.id.first_delay_label)).getText().toString());
            // The calculator is opened to show that its modal texts follow the new language too.
            main.get().findViewById(R.id.shutter_delay_calculation_button).performClick();
            texts.clear();
            Launcher.shownTexts(main.get().findViewById(R.id.calculation_modal_container), texts);
            assertTrue(texts.toString(), texts.contains(language[3]));
            CalculatorsTest.back(main.get());
        }
        // "none" goes back to the device's locale.
        chooseLanguage(openSettings(), "none");
        // This check shows the default locale was not itself set to German by the loop, so the one
        // above does not pass by chance.
        assertEquals(Locale.getDefault().getLanguage(), settings.get().getResources().getConfiguration().locale.getLanguage());
        assertNotEquals("de", Locale.getDefault().getLanguage());
    }

    @Test
    public void circleOfConfusionReachesTheDepthOfFieldCalculatorWithItsTitle() throws Exception {
        launch(null);
        PreferencesActivity screen = openSettings();
        // The input and description are read only after the toolbar opens the calculator.
        choose(screen, R.string.preferences_circle_of_confusion, "APS-C");
        closeSettings();
        toolbarButton(DepthOfFieldToolbarButton.class).performClick();
        TextView input = main.get().findViewById(R.id.depth_of_field_modal_circle_of_confusion_input);
        TextView description = main.get().findViewById(R.id.depth_of_field_circle_or_confusion_description);
        assertEquals("19", input.getText().toString());
        assertTrue(description.getText().toString(), description.getText().toString().contains("APS-C, "));
        // Settings opens again with the calculator still shown; the change reaches the same input
        // view without reopening it.
        screen = openSettings();
        choose(screen, R.string.preferences_circle_of_confusion, "1 inch");
        assertEquals("11", input.getText().toString());
        assertTrue(description.getText().toString(), description.getText().toString().contains("1 inch, "));
    }

    @Test
    public void toolbarVisibilityChangeRecreatesMainWithoutOrWithTheButton() throws Exception {
        launch(null);
        Activity first = main.get();
        assertNotNull(toolbarButton(CharsToolbarButton.class));
        PreferencesActivity screen = openSettings();
        // Each click toggles one checkbox; both buttons start shown, so both are hidden after
        // this.
        click(screen, R.string.toolbar_visibility_chars_toolbar_button);
        click(screen, R.string.toolbar_visibility_golden_hour_button);
        closeSettings();
        assertNotSame(first, main.get());
        // The shared S.Activity follows the new main instance.
        assertSame(main.get(), S.Activity);
        assertNull(toolbarButton(CharsToolbarButton.class));
        assertNull(toolbarButton(GoldenHourToolbarButton.class));

        Activity second = main.get();
        screen = openSettings();
        // Toggling only the golden-hour button again brings it back alone.
        click(screen, R.string.toolbar_visibility_golden_hour_button);
        closeSettings();
        assertNotSame(second, main.get());
        assertNull(toolbarButton(CharsToolbarButton.class));
        assertNotNull(toolbarButton(GoldenHourToolbarButton.class));
    }

    @Test
    public void storedSettingsAreTheOnesTheCodeReads() throws Exception {
        launch(null);
        Activity app = main.get();
        // Volume up raises the photo count by one from its default while keyboard control is on.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        int count = S.TimelineShareSettings.countPhotos.getValue();
        assertEquals(S.TimelineShareSettings.countPhotos.getDefaultValue() + 1, count);
        // The keep-screen-on window flag is set at start; the click below clears it.
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        PreferencesActivity screen = openSettings();
        // Each click toggles one switch; the checks after closing give the resulting states.
        click(screen, R.string.preferences_keep_screen_on);
        click(screen, R.string.preferences_reduce_brightness_to_low);
        click(screen, R.string.preferences_count_photos_keyboard_control);
        click(screen, R.string.preferences_sounds_notification);
        click(screen, R.string.preferences_short_alarm_vibration);
        choose(screen, R.string.preferences_screen_orientation, "Landscape");
        choose(screen, R.string.preferences_temperature_metric, "Fahrenheit (°F)");
        choose(screen, R.string.preferences_short_alarm_time, "10 seconds");
        choose(screen, R.string.preferences_long_alarm_time, "5 minutes");
        choose(screen, R.string.preferences_sound_barrier_value, "Loud (20000)");
        closeSettings();

        // None of these changes recreates the main activity; they reach the running instance.
        assertSame(app, main.get());
        assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        assertTrue(S.Preferences.ReduceBrightness.getValue());
        assertEquals(Preferences.TemperatureMetric.Fahrenheit, S.Preferences.TemperatureUnit.getValue());
        // The stored sound-barrier entry is read back as the number 20000.
        assertEquals(20000, S.Preferences.DefaultSoundBarrierValue.getInteger());
        // Keyboard control is now off, so the same key leaves the count unchanged.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(count, (int) S.TimelineShareSettings.countPhotos.getValue());

        // Fills a new Settings from the stored sound and vibration switches.
        BackgroundService.Settings run = S.Preferences.loadSoundAndVibrationSettings(new BackgroundService.Settings());
        assertFalse(run.SoundOfShutter || run.SoundOfButtonClick || run.SoundOfLongAlarm);
        assertFalse(run.VibrationOfShortAlarm);
        assertTrue(run.VibrationOfShutter && run.VibrationOfLongAlarm);
        EnumMap<BackgroundService.AlarmType, Integer> alarms = BackgroundServiceRunner.getAlarmsSettings(S.Preferences);
        // Alarm times come back in seconds: 10 seconds stays 10 and 5 minutes becomes 300.
        assertEquals(10, (int) alarms.get(BackgroundService.AlarmType.Short));
        assertEquals(300, (int) alarms.get(BackgroundService.AlarmType.Long));
    }
}
