/*
 * Keeps the weather forecast as named shared values and turns numeric weather condition ids into
 * WeatherState values and icon strings. A WeatherParser result goes through save into
 * SharedWeather, which writes the city, the country and one WeatherDay per forecast day. Each
 * WeatherDay writes its date, description, sky flag, state and a three-part Temperature. When that
 * write is accepted, the current time goes into lastSave, and isActual reports whether it lies
 * within 30 minutes of now; findDay looks up a stored day by its date.
 */
package com.normerio.camera_ir_remote_plus.core;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedCalendar;
import com.normerio.camera_ir_remote_plus.state.SharedCalendarLong;
import com.normerio.camera_ir_remote_plus.state.SharedEnum;
import com.normerio.camera_ir_remote_plus.state.SharedFloat;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.state.SharedString;
import com.normerio.camera_ir_remote_plus.utils.statics.F;

import java.util.Calendar;

public class SharedWeatherHelper
{
    private SharedWeather sharedWeather;
    /**
     * Time of the last accepted save; it holds its null-date default until the first successful
     * save, and isActual treats that default as stale.
     */
    private SharedCalendarLong lastSave;
    public static final String UNDEFINED = "\uE3F0";

    public SharedWeatherHelper()
    {
        sharedWeather = new SharedWeather();
        lastSave = new SharedCalendarLong(R.string.shared_weather_last_save,
                SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());
    }

    /**
     * Inclusive bounds of the condition id ranges read by getWeatherState; ids outside every range
     * become Undefined.
     */
    private static final int ThunderStormBegin = 200;
    private static final int ThunderStormEnd = 232;

    private static final int DrizzleBegin = 300;
    private static final int DrizzleEnd = 321;

    private static final int RainBegin = 500;
    private static final int RainEnd = 504;

    private static final int ShowerRainBegin = 520;
    private static final int ShowerRainEnd = 531;

    /**
     * A single id outside both rain ranges that getWeatherState maps to Snow.
     */
    private static final int SnowRain = 511;
    private static final int SnowBegin = 600;
    private static final int SnowEnd = 622;

    private static final int MistBegin = 701;
    private static final int MistEnd = 781;

    private static final int CLEAR_SKY = 800;

    private static final int MOSTLY_CLEAR = 801;

    private static final int CloudsBegin = 802;
    private static final int CloudsEnd = 804;

    public static WeatherState getWeatherState(int stateId)
    {
        // Tests the ranges in order and returns the first match; 300 to 321 map to ShowerRain just
        // as 520 to 531 do, and 800 and 801 both give Sun. Example: 511 misses 500 to 504 and 520
        // to 531 and reaches the snow test, giving Snow; 803 gives Clouds; 900 gives Undefined.
        return ThunderStormBegin <= stateId && stateId <= ThunderStormEnd ? WeatherState.Thunderstorm :
                DrizzleBegin <= stateId && stateId <= DrizzleEnd ? WeatherState.ShowerRain :
                        RainBegin <= stateId && stateId <= RainEnd ? WeatherState.Rain :
                                ShowerRainBegin <= stateId && stateId <= ShowerRainEnd ? WeatherState.ShowerRain :
                                        SnowBegin <= stateId && stateId <= SnowEnd || stateId == SnowRain ? WeatherState.Snow :
                                                MistBegin <= stateId && stateId <= MistEnd ? WeatherState.Mist :
                                                        CLEAR_SKY <= stateId && stateId <= MOSTLY_CLEAR ? WeatherState.Sun :
                                                                CloudsBegin <= stateId && stateId <= CloudsEnd ? WeatherState.Clouds :
                                                                        WeatherState.Undefined;
    }

    public static String getWeatherIcon(WeatherState weatherState)
    {
        // Each state maps to one single-character string; Undefined and the default branch both
        // return UNDEFINED.
        switch (weatherState)
        {
            case Undefined:
                return UNDEFINED;
            case Sun:
                return "\uE40E";
            case Clouds:
                return "\uE3AB";
            case Rain:
                return "\uE3CC";
            case ShowerRain:
                return "\uE492";
            case Thunderstorm:
                return "\uE3AC";
            case Snow:
                return "\uE235";
            case Mist:
                return "\uE37A";
            default:
                return UNDEFINED;
        }
    }

    public SharedWeather getSharedWeather()
    {
        return sharedWeather;
    }

    /**
     * Linear search comparing each stored day's date with the given one through F.isEqual; returns
     * null when no day matches.
     */
    public WeatherDay findDay(Calendar date)
    {
        for (WeatherDay weatherDay : sharedWeather.weatherDays)
        {
            if (F.isEqual(weatherDay.date.getValue(), date))
                return weatherDay;
        }

        return null;
    }

    /**
     * lastSave is only advanced when SharedWeather.save accepts the parser, so a null or invalid
     * result leaves the previous timestamp, and with it isActual, unchanged.
     */
    public void save(WeatherParser weatherParser)
    {
        if (sharedWeather.save(weatherParser))
        {
            lastSave.setValue(Calendar.getInstance());
        }
    }

    public boolean isActual()
    {
        if(lastSave.isDefault()) return false;

        long now = Calendar.getInstance().getTimeInMillis();
        long lastSaveMillis = lastSave.getValue().getTimeInMillis();
        // The absolute difference means a stored time ahead of the clock also counts as recent
        // when it is within the window.
        long diffInMillis = Math.abs(now - lastSaveMillis);

        // Example: a save 20 minutes ago gives 1,200,000 ms, which is within 1,800,000 ms, so the
        // result is true; a save 31 minutes ago gives false.
        final long actuality = 30L * 60 * 1000; // 30 minutes
        return diffInMillis <= actuality;
    }

    public static class SharedWeather
    {
        /**
         * Sized to WeatherParser.COUNT_DAYS, and every slot is filled in the constructor, so
         * entries are never null.
         */
        private WeatherDay[] weatherDays;

        public SharedString CityName;
        public SharedString CountryCode;

        public SharedWeather()
        {
            weatherDays = new WeatherDay[WeatherParser.COUNT_DAYS];

            CityName = new SharedString("weather_city_name", "");
            CountryCode = new SharedString("weather_country_code", "");

            // Day index i becomes part of every key the WeatherDay builds, so each slot has its
            // own stored values.
            for (int i = 0; i < weatherDays.length; i++)
            {
                weatherDays[i] = new WeatherDay(i);
            }
        }

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder(" Weather in " + CityName +" " +CountryCode);
            for (WeatherDay weatherDay : weatherDays)
            {
                builder.append(F.br());
                builder.append(weatherDay.toString());
            }
            return builder.toString();
        }

        /**
         * Returns false without writing anything for a null or invalid parser. Otherwise the
         * parser's day array is copied by position, so it must not be longer than weatherDays;
         * null entries are skipped and leave the stored day as it was.
         */
        public boolean save(WeatherParser weatherParser)
        {
            if (weatherParser == null || !weatherParser.IsValid)
                return false;

            CityName.setValue(weatherParser.Weather.CityName);
            CountryCode.setValue(weatherParser.Weather.CountryCode);
            for (int i = 0; i < weatherParser.Weather.weatherDayDtos.length; i++)
            {
                if (weatherParser.Weather.weatherDayDtos[i] != null)
                    weatherDays[i].save(weatherParser.Weather.weatherDayDtos[i]);
            }

            return true;
        }
    }

    public static class WeatherDay
    {
        public Temperature temperature;
        public SharedCalendar date;
        public SharedBoolean isSkyClear;
        public SharedString description;
        public SharedEnum<WeatherState> state;

        public WeatherDay(int day)
        {
            // All values of a day share this prefix, for example "weather_day_2_date" and
            // "weather_day_2_morning" for day 2.
            String nameBase = "weather_day_" + day;
            temperature = new Temperature(nameBase);
            date = new SharedCalendar(nameBase + "_date", SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());
            isSkyClear = new SharedBoolean(nameBase + "_is_clear_sky", false);
            description = new SharedString(nameBase + "_description", "");
            state = new SharedEnum<WeatherState>(nameBase +" state", WeatherState.Undefined);
        }

        public void save(WeatherParser.WeatherDayDto weatherDayDto)
        {
            date.setValue(weatherDayDto.date);
            temperature.save(weatherDayDto.temperatureDto);
            isSkyClear.setValue(weatherDayDto.isSkyClear);
            description.setValue(weatherDayDto.description);
            // The raw condition id is not stored; only the WeatherState that getWeatherState
            // derives from it is kept.
            state.setValue(getWeatherState(weatherDayDto.stateId));
        }

        @Override
        public String toString()
        {
            return " > Day" +
                    " (D: " + date +
                    " IC: " + isSkyClear +
                    " D: " + description +
                    temperature + ")";
        }
    }

    public static class Temperature
    {
        /**
         * Each reading is created with the bounds -333 and 333 passed to SharedFloat.
         */
        private static final float MAX = 333f;
        private static final float MIN = -MAX;

        public SharedFloat morning;
        public SharedFloat day;
        public SharedFloat evening;

        public Temperature(String nameBase)
        {
            morning = new SharedFloat(nameBase + "_morning", MIN, MAX);
            day = new SharedFloat(nameBase + "_day", MIN, MAX);
            evening = new SharedFloat(nameBase + "_evening", MIN, MAX);
        }

        @Override
        public String toString()
        {
            return " > Temperature" +
                    " (M: " + morning +
                    " D: " + day +
                    " E: " + evening + ")";
        }

        /**
         * Overwrites all three readings from the parsed day.
         */
        public void save(WeatherParser.TemperatureDto temperatureDto)
        {
            morning.setValue(temperatureDto.morning);
            day.setValue(temperatureDto.day);
            evening.setValue(temperatureDto.evening);
        }
    }

    /**
     * The states getWeatherState can produce, with Undefined covering any unmatched id.
     */
    public enum WeatherState
    {
        Undefined,
        Sun,
        Clouds,
        Rain,
        ShowerRain,
        Thunderstorm,
        Snow,
        Mist
    }
}
