/*
 * Fetches a forecast over HTTP off the main thread and passes it, wrapped in a WeatherParser, to
 * the listener in onPostExecute. The body is read as UTF-8 and its lines are joined with no
 * separator. Any exception while connecting or reading becomes the returned text instead, so each
 * completed task calls the listener once, with either the body or the failure text.
 */
package com.normerio.camera_ir_remote_plus.utils.async;

import android.os.AsyncTask;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.activityListeners.LoadWeatherActivityListener;
import com.normerio.camera_ir_remote_plus.core.WeatherParser;
import com.normerio.camera_ir_remote_plus.state.SharedString;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets the forecast for latitude and longitude (params 0 and 1) from the URL in the settings and
 * hands it to the listener as a WeatherParser; a failed connection hands on "failed to connect".
 */
public class AsyncWeather extends AsyncTask<String, Integer, String> {

    private LoadWeatherActivityListener listener;
    private SharedString url = new SharedString(R.string.weather_forecast_url, R.string.weather_forecast_url_default_value);

    public AsyncWeather(LoadWeatherActivityListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] and params[1] go into the query unencoded, and cnt is
            // WeatherParser.COUNT_DAYS.
            HttpURLConnection connection = (HttpURLConnection) new URL(url.getValue()
                    + "?lat=" + params[0] + "&lon=" + params[1] + "&cnt=" + WeatherParser.COUNT_DAYS).openConnection();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder data = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) data.append(line);
                reader.close();
                return data.toString();
            } finally {
                // Runs both after a normal return and after a read failure, before the outer catch
                // maps that failure to the failure text.
                connection.disconnect();
            }
        } catch (Exception e) {
            return "failed to connect";
        }
    }

    @Override
    protected void onPostExecute(String data) {
        listener.onExecuteFinish(new WeatherParser(data));
    }
}
