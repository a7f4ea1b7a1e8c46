/*
 * Applies the chosen interface language to the Context's resources and recreates activities when
 * that choice changes. The constructor registers itself as a listener on the stored language and
 * applies it at once. applyLanguage runs only from the constructor, so locale keeps the value
 * applied then. updateLanguage records the preference screen before setting the value, so a change
 * notification can recreate that screen.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedEnum;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import java.util.Locale;

public class Languages implements SharedKeyValue.OnChangeListener {

    public enum Language {
        none,
        en,
        ru,
        uk,
        no,
        nb,
        es,
        it,
        de
    }

    private SharedEnum<Language> languageSharedEnum = new SharedEnum<Language>(R.string.preferences_application_language, Language.none);
    private Activity preferenceActivity = null;
    private Locale locale = null;


    public void updateLanguage(String language, Activity preferenceActivity) {
        this.preferenceActivity = preferenceActivity;
        languageSharedEnum.setValue(language);
    }

    public String currentLanguage() {
        return this.locale.getLanguage();
    }

    private Context context;
    public Languages(Context context) {
        this.context = context;
        languageSharedEnum.addOnChangeListener(this);
        this.locale = applyLanguage();
    }

    private Locale applyLanguage() {
        Locale locale;
        // none follows the device's default locale; any other value builds a Locale from the
        // lower-cased text of the stored enum.
        if (languageSharedEnum.getValue() == Language.none) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(languageSharedEnum.toString().toLowerCase());
        }
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());

        return locale;
    }
    
    @Override
    public void onValueChanged() {
        // Nothing is recreated until updateLanguage has supplied an activity; after that both the
        // activity in S and the preference screen are recreated.
        if (preferenceActivity != null) {
            S.Activity.recreate();
            this.preferenceActivity.recreate();
        }
    }
}
