/*
 * Shows the preference screen loaded from R.xml.preferences and attaches change listeners that
 * push new values into shared state: camera brand, LG transmitter type, application language and
 * circle of confusion. The LG type entry is wired only when the detected IR type is one of three
 * LG variants; otherwise its category is removed from the screen. During onCreate the activity
 * snapshots ten toolbar-visibility flags, and onDestroy reloads them and recreates S.Activity if
 * any one changed. Each listener returns true only after handling a non-null value, and Android
 * discards a change whose listener returns false.
 */
package com.normerio.camera_ir_remote_plus;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.eldatro.infrared.transmit.TransmitterType;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity extends PreferenceActivity {

    /**
     * Snapshot of each toolbar-visibility flag's value taken in onCreate, compared against freshly
     * reloaded values in onDestroy.
     */
    private Map<SharedBoolean, Boolean> buttonsVisibilityMap;

    public PreferencesActivity() {
        super();
        buttonsVisibilityMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // Emptied first so the snapshot holds only values read during this creation.
        buttonsVisibilityMap.clear();

        put(S.Preferences.ToolbarVisibilityCharsToolbarButton);
        put(S.Preferences.ToolbarVisibilityCompassToolbarButton);
        put(S.Preferences.ToolbarVisibilityDepthOfFieldButton);
        put(S.Preferences.ToolbarVisibilityFixOrientationButton);
        put(S.Preferences.ToolbarVisibilityGoldenHourButton);
        put(S.Preferences.ToolbarVisibilityInfoToolbarButton);
        put(S.Preferences.ToolbarVisibilityStartOnAccelerometerButton);
        put(S.Preferences.ToolbarVisibilityStartOnLightButton);
        put(S.Preferences.ToolbarVisibilityStartOnSoundButton);
        put(S.Preferences.ToolbarVisibilityMirrorUpButton);

        Preference cameraBrand = findPreference(F.getString(R.string.preferences_camera_brand));
        // The title shows the current camera's title instead of a fixed label, and the listener
        // refreshes it from S.Cameras after storing the new setting.
        cameraBrand.setTitle(S.Cameras.getCurrentCameraTitle());
        cameraBrand.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean processed = false;
                        if (newValue != null) {
                            S.Cameras.setCurrentCameraSetting(newValue.toString());
                            preference.setTitle(S.Cameras.getCurrentCameraTitle());
                            processed = true;
                        }
                        return processed;
                    }
                }
        );

        try {
            // Only the three LG transmitter types get the LG type preference; any other type takes
            // the removal branch.
            if (S.InfraRedDetector.getIRType() == TransmitterType.LG || S.InfraRedDetector.getIRType() == TransmitterType.LG_WithOutDevice || S.InfraRedDetector.getIRType() == TransmitterType.LG_Actual) {
                Preference lgType = findPreference(F.getString(R.string.preferences_phone_lg_type));
                lgType.setTitle(S.Cameras.getLgTypeTitle());
                lgType.setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                boolean processed = false;
                                if (newValue != null) {
                                    try {
                                        // When S.Activity is null the new LG type is neither
                                        // applied nor shown in the title, yet processed still
                                        // becomes true, so Android keeps the chosen value.
                                        if (S.Activity != null) {
                                            S.InfraRedDetector.setLgType(newValue.toString());
                                            // The main activity is recreated right after the type
                                            // is set, before this preference's title is refreshed.
                                            S.Activity.recreate();
                                            preference.setTitle(S.Cameras.getLgTypeTitle());
                                        }
                                        processed = true;
                                    } catch (Exception ex) {
                                        Log.w("UPS", "Sorry :)");
                                    }
                                }

                                return processed;
                            }
                        }
                );
            } else {
                // Removes the LG type category from the root screen; if either lookup or cast
                // fails, the outer catch logs it and setup continues with the remaining
                // preferences.
                PreferenceScreen preferenceScreen = (PreferenceScreen)findPreference(getResources().getString(R.string.preferenceScreen));
                PreferenceCategory myCategory =(PreferenceCategory) findPreference(getResources().getString(R.string.phone_lg_type_key));
                preferenceScreen.removePreference(myCategory);
            }
        } catch (Exception ex) {
            Log.w("UPS", "Sorry :)");
        }

        Preference languages = findPreference(F.getString(R.string.preferences_application_language));
        languages.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                                  @Override
                                  public boolean onPreferenceChange(Preference preference, Object newValue) {
                                      boolean processed = false;
                                      if (newValue != null) {
                                          languageChanged(newValue.toString());
                                          processed = true;
                                      }

                                      return processed;
                                  }
                              }
        );

        Preference circleOfConfusion = findPreference(F.getString(R.string.preferences_circle_of_confusion));
        circleOfConfusion.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean processed = false;
                        // The change is accepted only when the depth-of-field modal exists; with
                        // it null the method returns false and the value is discarded.
                        if ((newValue != null) && (S.DepthOfFieldModal != null)) {

                            String value      = newValue.toString();

                            String[] titles   = F.getStringArray(R.array.preferences_circle_of_confusion_titles);
                            String[] values   = F.getStringArray(R.array.preferences_circle_of_confusion_values);

                            // Linear search over the parallel values and titles arrays: if the new
                            // value equals values[2], setCircleOfConfusion gets the value and
                            // titles[2]. If nothing matches, nothing is set but the change is
                            // still accepted.
                            for (int i = 0; i < values.length; i++) {
                                if (values[i].compareTo(value) == 0) {
                                    S.DepthOfFieldModal.setCircleOfConfusion(value, titles[i]);
                                    break;
                                }
                            }

                            processed = true;
                        }

                        return processed;
                    }
                }
        );
    }

    private void languageChanged(String newValue) {
        // Passes this activity along with the chosen language code.
        S.Languages.updateLanguage(newValue, this);
    }

    private void put(SharedBoolean sharedBoolean) {
        // Records the flag's current value as the baseline for the change check in onDestroy.
        buttonsVisibilityMap.put(sharedBoolean, sharedBoolean.getValue());
    }

    @Override
    protected void onDestroy() {
        Log.w("DESTROY", "DESTROY");
        super.onDestroy();

        try {

            boolean hasChanges = false;
            // Each flag is reloaded from storage before comparing, since the preference screen may
            // have written a new value; the loop stops at the first difference.
            for(Map.Entry<SharedBoolean, Boolean> entry : buttonsVisibilityMap.entrySet()) {
                entry.getKey().reload();
                if (!entry.getValue().equals(entry.getKey().getValue())) {
                    hasChanges = true;
                    break;
                }
            }

            // If S.Activity is null here, the resulting exception is caught below and only its
            // stack trace is printed.
            if (hasChanges)
                S.Activity.recreate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
