/*
 * Base activity that passes its lifecycle, key, click and activity-result callbacks on to a list
 * of ActivityListener objects that the subclass supplies through initListeners. onCreate has to
 * finish first. It sets the shared-preferences context, builds Languages and the content view,
 * binds an EditLogObject to the console EditText, creates S, fills the listener list and then
 * calls each listener's onCreate. For key and activity-result events, the first listener that
 * returns true takes the event; if none does, the platform's default handling runs. The class also
 * asks for location permissions and, when the first result is granted, registers the location
 * listener through S.Location.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.utils.concrete.EditLogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Languages;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleActivity extends Activity implements View.OnClickListener {

    /**
     * The same constant is passed to requestPermissions and matched in onRequestPermissionsResult,
     * so any result with a different code is ignored.
     */
    private static final int REQUEST_CODE=92613;
    /**
     * Public and static, so every instance and any caller share the same text; getKey123 derives
     * the shifted form from it.
     */
    public static String key =
                "PLLELmDQEjntknlJ<z3EDTHIDDRFDT;DPLLEFjNFDTHDy\\4" +
                "rQU4M9d6lk;H:8HhDfWIMX<I6xF8xDlIO2TvsvXhqYopsNE8uq]6MM3t" +
                "{{EJ7\\yyr|U{Zp65p8R5Jql;ligHs;F.gGFMHqEh;ffqOoTJ\\ifwt" +
                "n2\\jFU5M3q5{gmkyHyw}Jg\\OGhgL]SIJGv<Gzx{I9mLmsisyPJqN" +
                "qNFuDEq|]L9ewh}]DSTIOYZf\\R4[RoY\\o|EmSK4f:88QyIive]kE" +
                "QIqPInRHr].O{v5Muwy[zDst{3LN<wXE:RS7ryqPX4EWSUD5idT2g:" +
                ":rSL;DuhU98oHXwsRsHPmtPnLkt9gL\\MjSf8f5xyn4.UGFiHV<9iN" +
                "J:Pt7fn:J7}u]]3564TLGDTDE";

    /**
     * Set in onCreate to an EditLogObject that writes to the console view; every later callback
     * logs through it.
     */
    public LogObject log;

    /**
     * Every method is a no-op, so a subclass overrides only what it needs; the boolean methods
     * return false ("not handled") so dispatch goes on to the next listener.
     */
    public static class ActivityListener {
        protected LogObject log;
        public ActivityListener(LogObject log){
            this.log=log;
        }
        public void onCreate() {};
        public boolean onKeyDown(int keyCode) {return false;}
        public void onResume() {}
        public void onClick() {}
        public void onDestroy() {}
        public void onPause() {}
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    }

    /**
     * The null check in onCreate means a second onCreate on the same instance keeps the S built
     * the first time.
     */
    private S statics = null;

    /**
     * Filled once by initListeners during onCreate; list order is dispatch order for every
     * callback.
     */
    private List<ActivityListener> listeners = new ArrayList<>();

    /**
     * Called after log and S exist, so listeners added here can use both in their constructors.
     */
    protected abstract void initListeners(List<ActivityListener> listeners);

        @Override
        protected void onCreate(Bundle state){
            super.onCreate(state);
            // The context is set before Languages or anything else can read preferences.
            SharedPreferencesHelper.setContext(getApplicationContext());
            Languages languages;
            try {
                languages = new Languages(getApplicationContext());
                // Inside the same try as Languages, so if either fails the layout is never
                // inflated and the method returns before findViewById runs.
                setContentView(R.layout.activity_one_activity_app);
            } catch (Exception ex) {
                Log.e("ACTIVITY:onCreate", "Cannot initialize Languages() : " + ex.getMessage());
                ex.printStackTrace();
                // Early return: no logger, S or listeners are set up, and no listener gets
                // onCreate.
                return;
            }
            EditText console=(EditText) findViewById(R.id.console);
            try {
                this.log=new EditLogObject("Activity", console);
                // The null guard keeps an existing S if this instance is created again.
                if(statics==null)
                    statics = new S(this, languages);
            } catch (Exception ex) {
                Log.e("ACTIVITY:onCreate", "Cannot initialize  S() " + ex.getMessage());
                ex.printStackTrace();
                return;
            }
            try {
                initListeners(listeners);
            } catch (Exception ex) {
                Log.e("ACTIVITY:onCreate", "Cannot initListeners() " + ex.getMessage());
                ex.printStackTrace();
                return;
            }
            // One try wraps the whole loop, so an exception in one listener's onCreate skips the
            // listeners after it, yet "onCreateDone" is still logged.
            try{
                log.log("onCreate");
                for (ActivityListener listener : listeners) {
                    listener.onCreate();
                }
            } catch (Exception ex) {
                    Log.e("ACTIVITY:onCreate", "Cannot listener.onCreate(); " + ex.getMessage());
                    ex.printStackTrace();
            }
            log.log("onCreateDone");
        }

        @Override
        public void recreate(){
            super.recreate();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            try {
                log.log("onKeyDown");
                for (ActivityListener listener : listeners) {
                    if (listener.onKeyDown(keyCode)) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                Log.e("ACTIVITY:onKeyDown", "Cannot onKeyDown(); " + ex.getMessage());
                ex.printStackTrace();
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onResume() {
            super.onResume();
            try {
                // The preferences context is refreshed before listeners resume, in case they read
                // preferences.
                SharedPreferencesHelper.setContext(getApplicationContext());
                log.log("onResume");
                for (ActivityListener listener : listeners) {
                    listener.onResume();
                }
            } catch (Exception ex) {
                Log.e("ACTIVITY:onResume", "Cannot onResume(); " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v){
            try {
                if(clickEnabled()) {
                    if (!SharedPreferencesHelper.isNow(S.Preferences.AlertRemainderDate.getValue())) {
                        TextView alertRemainderView = Views.find(R.id.alert_turn_on_remote_state);
                        // The date is only updated when the view is found, so without that view
                        // the check repeats on every click.
                        if (alertRemainderView != null) {
                            alertRemainderView.setVisibility(View.GONE);
                            S.Preferences.AlertRemainderDate.setValue(SharedPreferencesHelper.now());
                        }
                    }
                    log.log("onClick");
                    for (ActivityListener listener : listeners) {
                        listener.onClick();
                    }
                }
            } catch (Exception ex) {
                Log.e("ACTIVITY:onClick", "Cannot onClick(); " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        @Override
        protected void onDestroy() {

            super.onDestroy();
            try {
                SharedPreferencesHelper.setContext(getApplicationContext());
                log.log("onDestroy");
                for (ActivityListener listener : listeners) {
                    listener.onDestroy();
                }
            } catch (Exception ex) {
                Log.e("ACTIVITY:onDestroy", "Cannot onDestroy(); " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPause() {

            // As in onDestroy, super runs first and the listeners are notified afterwards.
            super.onPause();
            try {
                SharedPreferencesHelper.setContext(getApplicationContext());
                log.log("onPause");
                for (ActivityListener listener : listeners) {
                    listener.onPause();
                }
            } catch (Exception ex) {
                Log.e("ACTIVITY:onPause", "Cannot onPause(); " + ex.getMessage());
                ex.printStackTrace();
            }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_CODE:
                if ( grantResults != null && grantResults.length != 0 && grantResults[0] >= 0 ) {
                    S.Location.registerLocationListener();
                }
                break;
        }
    }

        /**
         * Gate the subclass uses to turn off all click handling in onClick.
         */
        protected abstract boolean clickEnabled();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data){
            try{
                log.log("onActivityResult");
                for (ActivityListener listener: listeners) {
                    if (listener.onActivityResult(requestCode, resultCode, data)) return;
                }
            } catch (Exception ex) {
                Log.e("ACTIVITY:onPause", "Cannot onPause(); " + ex.getMessage());
                ex.printStackTrace();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    public void gpsAlert(){
        Toast.makeText(this, getString(R.string.gps_alert), Toast.LENGTH_LONG).show();
    }

    /**
     * The toast shows on every version, but the request is made only on Android M and later, where
     * runtime permissions exist. Below M nothing is requested here, so the location listener is
     * not registered by this path.
     */
    public void requestGpsPermissions(){
        gpsAlert();
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, REQUEST_CODE);
        }
    }

    // Decodes the stored key by shifting every character back by 3
    public String getKey123(){
        // Works on the array from toCharArray, so the static key stays as it is and each call
        // recomputes the result.
        char[] chars = key.toCharArray();
        for( int i=0; i<chars.length; i++){
            // Subtracting from a char yields an int, so the cast is needed to store it back.
            chars[i]=(char) (chars[i]-3);
        }
        return String.valueOf(chars);
    }

}
