/*
 * Starts a weather download while the activity is resumed and keeps at most one request pending at
 * a time. A repeating runnable checks that the device is connected, the stored weather is not
 * current, no request is pending and a location is known. It also needs either no background run
 * in progress or the golden-hour view on screen. It then runs an AsyncWeather with the location's
 * latitude and longitude strings, and the result comes back through onExecuteFinish, which clears
 * the pending marker and saves the weather.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.LocationActivityListener;
import com.normerio.camera_ir_remote_plus.core.WeatherParser;
import com.normerio.camera_ir_remote_plus.utils.async.AsyncWeather;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class LoadWeatherActivityListener extends SingleActivity.ActivityListener {

    /**
     * Built with 13 × C.MILLISECONDS_IN_SECOND; runAndContinue returns true on every pass, errors
     * included, so only onPause or onDestroy stops it.
     */
    private Utils.PostRunnable postRunnable = new Utils.PostRunnable("Weather", 0, C.MILLISECONDS_IN_SECOND * 13) {
        @Override
        public boolean runAndContinue() {
            try {
                if (Utils.isConnected()) {
                    LocationActivityListener.LocationParams locationParams = S.Location.getActualLocation();
                    // While a background run is in progress, weather is fetched only if the
                    // golden-hour view is visible.
                    if (!S.Weather.isActual() && weather == null && locationParams != null && (!BackgroundService.inProgress() || S.GoldenHourView.isVisible())) {
                        log.log("Weather Location Provider : " + locationParams.provider);
                        weather = new AsyncWeather(LoadWeatherActivityListener.this);
                        weather.execute(locationParams.latitudeString, locationParams.longitudeString);
                    }
                }
            } catch (Exception e) {
                log.error("Loader run()", e);
            }
            return true;
        }
    };
    /**
     * Non-null while a request is pending; no new request is made until onExecuteFinish clears it.
     */
    private AsyncWeather weather = null;

    public LoadWeatherActivityListener(LogObject log) {
        super(log);
    }

    @Override
    public void onResume() {
        postRunnable.run();
    }

    @Override
    public void onPause() {
        postRunnable.stop();
    }

    @Override
    public void onDestroy() {
        postRunnable.stop();
    }

    public void onExecuteFinish(WeatherParser weatherParser) {
        try {
            // Cleared before saving, so a failing save or a destroyed activity does not block the
            // next request.
            weather = null;
            if (S.Activity != null) {
                S.Weather.save(weatherParser);
            }
        } catch (Exception e) {
            log.error("Loader onExecuteFinish()", e);
        }
    }
}
