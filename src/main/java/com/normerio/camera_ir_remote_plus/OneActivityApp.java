/*
 * Builds the app's single screen by handing the SingleActivity base a fixed set of activity
 * listeners, each constructed with the base class's log. Clicks are allowed only while both the
 * background service and the shared preferences object exist. The options menu has one entry
 * handled here, which opens PreferencesActivity for a result; every other item goes to the base
 * class. Destroying the activity sets S.Activity to null.
 */
package com.normerio.camera_ir_remote_plus;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.normerio.camera_ir_remote_plus.activityListeners.CameraBrandChooserListener;
import com.normerio.camera_ir_remote_plus.activityListeners.DonateActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.LayoutBuilderActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.LoadWeatherActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.MainProgressActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.PreferencesActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.SoundsActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.TimePartPickerActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.ToolbarActivityListener;
import com.normerio.camera_ir_remote_plus.activityListeners.WidgetActivityListener;
import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import java.util.List;

public class OneActivityApp extends SingleActivity {
    @Override
    protected void initListeners(List<SingleActivity.ActivityListener> listeners) {
        Utils.getScreenOrientation(this);

        // Each listener receives the inherited log, and they are appended in this order, which is
        // the order the base class receives them in.
        listeners.add(new WidgetActivityListener(log));
        listeners.add(new CameraBrandChooserListener(log));
        listeners.add(new TimePartPickerActivityListener(log));
        listeners.add(new PreferencesActivityListener(log));
        listeners.add(new ToolbarActivityListener(log));
        listeners.add(new LayoutBuilderActivityListener(log));
        listeners.add(new MainProgressActivityListener(log));
        listeners.add(new SoundsActivityListener(log));
        listeners.add(new LoadWeatherActivityListener(log));
        listeners.add(new DonateActivityListener(log));
    }

    @Override
    protected boolean clickEnabled() {
        // Both conditions must hold: if either BackgroundService.SERVICE or S.Preferences is still
        // null, clicks stay disabled.
        return BackgroundService.SERVICE != null && S.Preferences != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so that S.Activity no longer points at this destroyed
        // instance; the LG-type change listener in PreferencesActivity checks it for null before
        // recreating.
        S.Activity = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.one_activity_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean processed = false;

        if (id == R.id.action_settings) {
            Intent intent = new Intent().setClass(this, PreferencesActivity.class);
            // Request code 0; returning true below marks the menu item as consumed.
            startActivityForResult(intent, 0);
            processed = true;
        } else {
            processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }
}
