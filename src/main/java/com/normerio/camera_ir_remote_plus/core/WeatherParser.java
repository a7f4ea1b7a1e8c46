/*
 * Parses a JSON weather-forecast string into typed objects: the city name and country, then up to
 * COUNT_DAYS days, each with a date, morning/day/evening temperatures, a description and a state
 * id. The constructor parses once and stores the outcome in IsValid. Failures are logged and yield
 * false rather than throwing; these include empty input, a "failed to connect" marker, missing
 * keys and too many days. Each nested DTO fills itself from its own JSON object and hands
 * sub-objects down to the next level.
 */
package com.normerio.camera_ir_remote_plus.core;

import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.F;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser extends LogObject {

    public static class TemperatureDto {
        public float morning, day, evening;

        private void parse(JSONObject jsonObj) throws JSONException {
            this.morning = (float) jsonObj.getDouble("morn");
            this.day = (float) jsonObj.getDouble("day");
            this.evening = (float) jsonObj.getDouble("eve");
        }

        @Override
        public String toString() {
            return " > Temperature (M: "
                    + F.floatToString(morning)
                    + " D: "
                    + F.floatToString(day)
                    + " E: "
                    + F.floatToString(evening)
                    + ")";
        }
    }

    public static class WeatherDayDto {
        public Calendar date = Calendar.getInstance();
        public TemperatureDto temperatureDto = new TemperatureDto();
        public String description;
        public int stateId;
        public boolean isSkyClear = false;

        private void parse(JSONObject jsonObj) throws JSONException {
            // "dt" is scaled by C.MILLISECONDS_IN_SECOND because setTimeInMillis takes
            // milliseconds.
            this.date.setTimeInMillis(jsonObj.getLong("dt") * C.MILLISECONDS_IN_SECOND);
            this.temperatureDto.parse(jsonObj.getJSONObject("temp"));

            // Prefer a clear-sky entry; otherwise fall back to the first one
            JSONArray weatherArray = jsonObj.getJSONArray("weather");
            JSONObject weatherObj = null;
            JSONObject firstWeather = null;
            // If the entries' states are [non-Sun, Sun], the loop breaks at index 1 with
            // isSkyClear true and that entry is kept. If no entry maps to Sun, the loop ends with
            // isSkyClear false and the next line switches back to the first entry.
            for (int i = 0; i < weatherArray.length(); i++) {
                weatherObj = weatherArray.getJSONObject(i);
                if (i == 0) firstWeather = weatherObj;
                int idWeather = weatherObj.getInt("id");
                SharedWeatherHelper.WeatherState state = SharedWeatherHelper.getWeatherState(idWeather);
                isSkyClear = (state == SharedWeatherHelper.WeatherState.Sun);
                if (isSkyClear) break;
            }

            if (!isSkyClear) weatherObj = firstWeather;

            // An empty "weather" array leaves both variables null. The exception is then caught in
            // WeatherParser.parse, which makes IsValid false.
            if (weatherObj == null) throw new JSONException("Empty description");
            this.description = weatherObj.getString("description");
            this.stateId = weatherObj.getInt("id");
        }

        /**
         * date is assigned at field initialization and description is set by parse, so an empty
         * description is what marks a day invalid.
         */
        private boolean isValid() {
            return this.date != null && this.description.length() > 0;
        }

        @Override
        public String toString() {
            return " > Day (D: "
                    + SharedPreferencesHelper.toString(date)
                    + " IC: "
                    + isSkyClear
                    + " D: "
                    + description
                    + temperatureDto
                    + ")";
        }
    }

    public static class WeatherDto {
        public String CityName;
        public String CountryCode;
        public WeatherDayDto[] weatherDayDtos = new WeatherDayDto[COUNT_DAYS];

        /**
         * Null slots, left when the JSON list is shorter than the array, are skipped. Any parsed
         * day that is invalid, or an empty city or country, makes the whole forecast invalid.
         */
        public boolean isValid() {
            for (WeatherDayDto dto : weatherDayDtos)
                if (dto != null && !dto.isValid())
                    return false;
            return CityName.length() > 0 && CountryCode.length() > 0;
        }

        private void parse(JSONObject jsonObj) throws JSONException {
            JSONObject cityObj = jsonObj.getJSONObject("city");
            this.CityName = cityObj.getString("name");
            this.CountryCode = cityObj.getString("country");

            JSONArray weatherArray = jsonObj.getJSONArray("list");
            // The array has COUNT_DAYS slots. A longer list throws ArrayIndexOutOfBoundsException,
            // which the outer catch turns into IsValid false.
            for (int i = 0; i < weatherArray.length(); i++) {
                weatherDayDtos[i] = new WeatherDayDto();
                weatherDayDtos[i].parse(weatherArray.getJSONObject(i));
            }
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder(" Weather in " + CityName + " " + CountryCode);
            for (WeatherDayDto weatherDay : weatherDayDtos) {
                if (weatherDay == null) continue;
                stringBuilder.append(F.br());
                stringBuilder.append(weatherDay.toString());
            }
            return stringBuilder.toString();
        }
    }

    public final WeatherDto Weather = new WeatherDto();
    public final boolean IsValid;

    public static final int COUNT_DAYS = 13;

    public WeatherParser(String data) {
        super("WeatherParser");
        IsValid = parse(data);
    }

    private boolean parse(String data) {
        try {
            // Null or empty data returns false without logging, while a body containing "failed to
            // connect" is only warned about.
            if (data != null && data.length() > 0) {
                if (!data.contains("failed to connect")) {
                    Weather.parse(new JSONObject(data));
                    return Weather.isValid();
                } else warn("Parse weather exception. DATA: failed to connect");
            }
        } catch (Exception e) {
            error("Parse weather exception. DATA: " + data, e);
        }
        return false;
    }

    @Override
    public String toString() {
        return IsValid ? Weather.toString() : "";
    }
}
