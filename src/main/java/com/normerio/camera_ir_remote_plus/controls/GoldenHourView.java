/*
 * Shows a panel of golden-hour times with weather for today and the next six days, and hides it
 * again when its container is tapped. A SharedBoolean holds whether the panel is shown, and show
 * and hide change it only on a real transition before calling updateView. updateView builds the
 * layout on first need, makes it visible, fills it at once and then starts a handler loop that
 * refills it every three seconds while the flag stays true. Each refill, updateValue writes the
 * header text and the settings hint, then hands the current location to every GoldenDay row, which
 * recomputes its date, sunrise and sunset windows and forecast cells.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.graphics.Color;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.LocationActivityListener;
import com.normerio.camera_ir_remote_plus.core.SharedWeatherHelper;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.Layouts;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;
import com.normerio.camera_ir_remote_plus.utils.sunrisesunset.SunriseSunsetCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class GoldenHourView extends LogObject {

    /**
     * Length of each golden window in minutes: GoldenDay adds it after sunrise and subtracts it
     * before sunset.
     */
    public static final int GOLDEN_MINUTES = 60;

    /**
     * Visibility flag, false by default; if it already reads true when the object is built, the
     * constructor's updateView call builds and shows the panel at once.
     */
    private SharedBoolean state = new SharedBoolean(R.string.shared_golden_hour_view_state, false);
    private ViewGroup root;

    /**
     * Rows are added only in createGridView, seven of them, so the list stays empty until the view
     * is first built.
     */
    private List<GoldenDay> days = new ArrayList<>();
    /**
     * This field and the three below are set while the view is built and stay null until then;
     * updateValue reads them and relies on its catch block if they are still null.
     */
    private TextView city_location;
    private TextView temperatureDescription;
    private LinearLayout settings;
    private TextView settingsText;

    public GoldenHourView() {
        super("GoldenHour");
        // With the flag false and no root yet, this call does nothing, so no view is inflated
        // until show is called.
        updateView();
    }

    public boolean isVisible() {
        return state.getValue();
    }

    /**
     * Acting only on a change from hidden to shown keeps repeated calls from starting extra
     * refresh loops.
     */
    public void show() {
        if (!state.getValue()) {
            state.setValue(true);
            updateView();
        }
    }

    private void updateView() {
        if (state.getValue()) {
            // The view tree is built once and reused on later shows; hiding never discards it.
            if (root == null)
                root = createView();
            root.setVisibility(View.VISIBLE);
            // Each show starts its own loop; a loop ends only when it finds the flag false at its
            // next three-second tick.
            final Handler handler = new Handler();
            // refresh periodically while the view stays visible
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateValue();

                    Log.w("GHW", "Golden time");
                    if (state.getValue())
                        handler.postDelayed(this, 3000);
                }
            }, 3000);
            // Fills the panel straight away instead of waiting for the first tick.
            updateValue();
        } else {
            // Hiding only sets the root to GONE, so rows and fields keep their views for the next
            // show.
            if (root != null)
                root.setVisibility(View.GONE);

        }
    }

    private void updateValue() {
        // Any exception, such as a field that is still null, is logged through error and the rest
        // of the refresh is skipped.
        try {
            SharedWeatherHelper.SharedWeather sharedWeather = S.Weather.getSharedWeather();
            // The city line shows only when a name is known, for example "Oslo (NO)"; INVISIBLE
            // keeps its space in the layout.
            if (sharedWeather.CityName.toString().length() > 0) {
                String city = sharedWeather.CityName.toString() + " (" + sharedWeather.CountryCode.toString() + ")";
                TextViews.setText(city_location, city);
                city_location.setVisibility(View.VISIBLE);
            } else
                city_location.setVisibility(View.INVISIBLE);
            // The weather column header shows the chosen temperature unit.
            temperatureDescription.setText(Converter.temperatureToString(S.Preferences.TemperatureUnit.getValue()));

            // The hint is built from two checks: GPS present but off with no location, and network
            // present with either no location or weather that is not current.
            StringBuilder settingsTitle = new StringBuilder();
            LocationActivityListener.LocationParams actualLocation = S.Location.getActualLocation();
            if (S.Location.isExistsGPS.getValue() && !S.Location.isAvailableGPS.getValue() && actualLocation == null) {
                settingsTitle.append(F.getString(R.string.golden_hour_alert_title_turn_on_gps_for_detect_location));
            }
            if (S.Location.isExistsNetwork.getValue() && (actualLocation == null || !S.Weather.isActual())) {
                // When both checks hold, the text reads as the GPS request, a line break, then the
                // network alternative; when only the network check holds, it names location and
                // weather or weather alone, depending on whether a location exists.
                if (settingsTitle.length() > 0) {
                    settingsTitle.append(F.br());
                    settingsTitle.append(F.getString(R.string.golden_hour_alert_title_or_network_for_detect_weather_also));
                } else {
                    settingsTitle.append(F.getString(R.string.golden_hour_alert_title_turn_on_network_for_detect));
                    settingsTitle.append(F.br());
                    if (actualLocation == null) {
                        settingsTitle.append(F.getString(R.string.golden_hour_alert_title_location_and_weather));
                    } else {
                        settingsTitle.append(F.getString(R.string.golden_hour_alert_title_weather));
                    }
                }
            }
            // An empty hint hides both the button and its text.
            if (settingsTitle.length() <= 0) {
                settings.setVisibility(View.GONE);
                settingsText.setVisibility(View.GONE);
            } else {
                settingsText.setText(settingsTitle.toString());
                settings.setVisibility(View.VISIBLE);
                settingsText.setVisibility(View.VISIBLE);
            }

            // Every row gets the same location; a null one leaves the rows' time cells blank.
            for (GoldenDay day : days)
                day.updateValue(actualLocation);
        } catch (Exception e) {
            error("updateValue", e);
        }
    }

    private ViewGroup createView() {
        // Inflates the layout, attaches it to S.Root and wires a tap on the container to hide, so
        // the panel is closed by touching it.
        ViewGroup root = S.Inflater.create(R.layout.golden_hour_layout, S.Root);
        LinearLayout container = Views.find(root, R.id.golden_hour_container);
        // Grid and title sit under each other in portrait and side by side otherwise.
        container.setOrientation(S.Dimensions.isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // The grid is a square of 90% of the smaller screen side; with a 1080 minimum it is 972 by
        // 972.
        float grid_width = S.Dimensions.Min.getValue() * .9F;
        float grid_height = S.Dimensions.Min.getValue() * .9F;
        GridLayout gridView = Views.find(root, R.id.golden_hour_grid);
        gridView.setLayoutParams(LP.l(grid_width, grid_height));
        createGridView(gridView, new AValue(grid_width), new AValue(grid_height));

        LinearLayout title_container = Views.find(root, R.id.golden_hour_title_container);
        // The title area takes the rest of the larger side: with a 1920 maximum and a 972 grid it
        // is 948 wide and (1920 - 972) * 0.8 = 758.4 high.
        float container_height = (S.Dimensions.Max.getValue() - grid_height) * .8F;
        float container_width = S.Dimensions.Max.getValue() - grid_width;
        title_container.setLayoutParams(LP.l(container_width, container_height));
        createTitleContainer(title_container, new AValue(container_width), new AValue(container_height));

        return root;
    }

    /**
     * Sizes every part as a fraction of the title area's height, with a 1% margin; the city text
     * view is captured here for updateValue.
     */
    private void createTitleContainer(LinearLayout title_container, AValue width, AValue height) {
        float margin = height.percentOfThis(0.01F);

        TextView title = Views.find(title_container, R.id.golden_hour_title_text);
        title.setLayoutParams(LP.setMarginT(LP.l(ViewGroup.LayoutParams.WRAP_CONTENT, height.percentOfThis(0.1F)), margin));
        TextViews.setTextColor(
                TextViews.setTextSize(
                        TextViews.normalize(title),
                        height.percentOfThis(0.08F)
                ),
                Colors.get(R.color.gold)
        );

        View line = Views.find(title_container, R.id.golden_hour_title_line);
        // A one-dp rule 90% as wide as the area, spaced by the margin above and below.
        line.setLayoutParams(LP.setMarginTB(LP.l(width.percentOfThis(0.9F), S.Dimensions.oneDpInPixels()), margin));

        city_location = Views.find(title_container, R.id.golden_hour_title_location);
        city_location.setLayoutParams(LP.l(ViewGroup.LayoutParams.WRAP_CONTENT, height.percentOfThis(0.08F)));
        TextViews.setTextSize(
                TextViews.normalize(city_location),
                height.percentOfThis(0.05F)
        );

        // The settings button is 20% of the area's height with a 5% top margin, and that height
        // becomes the base for createSettings.
        float settingsHeight = height.percentOfThis(0.2F);
        settings = Views.find(title_container, R.id.golden_hour_settings_button);
        settings.setLayoutParams(LP.setMarginT(LP.l(ViewGroup.LayoutParams.WRAP_CONTENT, settingsHeight), height.percentOfThis(0.05F)));

        createSettings(settings, width, new AValue(settingsHeight));
    }

    private void createSettings(LinearLayout settings, AValue width, AValue height) {
        // The hint text is 25% of the button height and its view fills the whole button, so
        // updateValue only has to toggle visibility and set text.
        settingsText = Views.find(settings, R.id.golden_hour_settings_button_text);
        TextViews.setTextSize(
                TextViews.normalize(settingsText),
                height.percentOfThis(0.25f)
        );
        TextViews.setTextColor(settingsText, Color.LTGRAY)
                .setLayoutParams(LP.l(width.getValue(), height.getValue()));


    }

    private void createGridView(GridLayout gridView, AValue width, AValue height) {
        // One-dp gaps are subtracted before dividing into four columns and eight rows, a header
        // and seven days; with a 972 px grid and 1 dp = 3 px, columns are (972 - 9) / 4 = 240.75
        // and rows (972 - 21) / 8 = 118.875.
        AValue columnWidth = new AValue((width.getValue() - 3 * S.Dimensions.oneDpInPixels()) / 4f);
        AValue rowHeight = new AValue((height.getValue() - 7 * S.Dimensions.oneDpInPixels()) / 8f);

        // The four header cells come from the layout: date, morning, evening and weather.
        createHeaderOfColumn(gridView, columnWidth, rowHeight
                , R.id.golden_hour_date_container
                , R.id.golden_hour_date_title
                , R.id.golden_hour_date_description
        );
        createHeaderOfColumn(gridView, columnWidth, rowHeight
                , R.id.golden_hour_morning_container
                , R.id.golden_hour_morning_title
                , R.id.golden_hour_morning_description
        );
        createHeaderOfColumn(gridView, columnWidth, rowHeight
                , R.id.golden_hour_evening_container
                , R.id.golden_hour_evening_title
                , R.id.golden_hour_evening_description
        );
        createHeaderOfColumn(gridView, columnWidth, rowHeight
                , R.id.golden_hour_weather_container
                , R.id.golden_hour_weather_title
                , R.id.golden_hour_weather_temperature_description
        );

        for (int i = 0; i < 7; i++) {
            // The seven rows cover today and the next six days.
            days.add(new GoldenDay(gridView, columnWidth, rowHeight, i, Color.WHITE, Color.LTGRAY, Colors.get(R.color.gold)));
        }
    }

    /**
     * Sizes a header cell from the layout: title text is 30% of the row height and the description
     * 20%, in light gray.
     */
    private void createHeaderOfColumn(GridLayout gridView, AValue columnWidth, AValue rowHeight
            , int container
            , int title
            , int description
    ) {
        final float textPercent = 0.3f;
        final float textDescription = 0.2f;

        LinearLayout weatherContainer = Views.find(gridView, container);
        weatherContainer.setLayoutParams(LP.g(columnWidth.getValue(), rowHeight.getValue()));
        TextView weatherTitle = Views.find(gridView, title);
        TextViews.setTextSize(TextViews.normalize(weatherTitle), rowHeight.percentOfThis(textPercent));
        TextView descriptionView = Views.find(gridView, description);
        TextViews.setTextSize(TextViews.normalize(descriptionView), rowHeight.percentOfThis(textDescription));
        TextViews.setTextColor(descriptionView, Color.LTGRAY);
        // Only the weather column's description is kept, so that updateValue can write the
        // temperature unit into it.
        if (description == R.id.golden_hour_weather_temperature_description) {
            temperatureDescription = descriptionView;
        }
    }

    /**
     * Returns whether anything was hidden, letting a caller tell if the call changed the panel.
     */
    public boolean hide() {
        if (state.getValue()) {
            state.setValue(false);
            updateView();
            return true;
        }
        return false;
    }


    /**
     * One grid row for the date offset day: a one-dp line in grid row day * 2 + 1 and four cells
     * in row (day + 1) * 2 at columns 0, 2, 4 and 6; day 0 uses rows 1 and 2, day 6 rows 13 and
     * 14, below header row 0.
     */
    private static class GoldenDay {
        private AValue cellHeight;
        private TextView date;
        private TextView dateDescription;
        private TextView morning;
        private TextView morningDescription;
        private TextView evening;
        private TextView eveningDescription;
        private TextView weatherIcon;
        private TextView weatherTemperature;
        private TextView weatherDescription;
        private int textColor;
        private int descriptionColor;
        private int goldColor;

        /**
         * Times always use 24-hour HH:mm, while dates use the device's short date format.
         */
        private final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
        private final SimpleDateFormat simpleDateFormat;
        /**
         * Reset in updateValue on each refresh.
         */
        private Calendar calendar;
        private final int day;
        private float digitsPercent = 0.32f;
        private float textPercent = digitsPercent * 0.8f;
        private float textDescription = textPercent * 0.8f;
        private float titleHeight = 0.65f;
        private float descriptionHeight = 1f - titleHeight;
        private float weatherTextDescription = textPercent * 0.7f;

        private GoldenDay(GridLayout gridView, AValue columnWidth, AValue rowHeight
                , int day, int textColor, int descriptionColor, int goldColor) {
            this.cellHeight = rowHeight;
            this.textColor = textColor;
            this.descriptionColor = descriptionColor;
            this.goldColor = goldColor;
            simpleDateFormat = (SimpleDateFormat) DateFormat.getDateFormat(S.Activity.getApplicationContext());
            this.day = day;
            calendar = Calendar.getInstance();
            // The row's date is today plus day; updateValue sets it anew, so the rows move on
            // past midnight.
            calendar.add(Calendar.DATE, day);
            // The line is added before the cells, in the same order for every row.
            addLine(gridView, day);
            addDate(gridView, columnWidth, rowHeight, day);
            addMorning(gridView, columnWidth, rowHeight, day);
            addEvening(gridView, columnWidth, rowHeight, day);
            addWeather(gridView, columnWidth, rowHeight, day);
        }

        private void addWeather(GridLayout gridView, AValue columnWidth, AValue rowHeight, int day) {
            // Weather cell in column 6: a square icon whose side is 65% of the row height, the day
            // temperature in the remaining width and the forecast text below.
            LinearLayout weather = Views.addView(gridView, Layouts.lv());
            weather.setGravity(Gravity.CENTER);
            weather.setLayoutParams(LP.g(columnWidth.getValue(), rowHeight.getValue(), 6, (day + 1) * 2));
            LinearLayout horizontal = Views.addView(weather, Layouts.lh(), LP.l(columnWidth.getValue(), rowHeight.percentOfThis(titleHeight)));
            horizontal.setGravity(Gravity.CENTER);

            // The icon starts with a fixed glyph from the icon font, the same one updateValue
            // restores when there is no forecast.
            this.weatherIcon = Views.addView(horizontal, Views.create.textView(
                    LP.l(
                            rowHeight.percentOfThis(titleHeight)
                            , rowHeight.percentOfThis(titleHeight)),
                    rowHeight.percentOfThis(textPercent) * 1.2f,
                    Typefaces.Fonts.ICONS_TTF,
                    textColor,
                    "\ue3f0"
            ));
            this.weatherTemperature = Views.addView(horizontal, Views.create.textView(
                    LP.l(
                            columnWidth.getValue() - rowHeight.percentOfThis(titleHeight)
                            , rowHeight.percentOfThis(titleHeight) * 0.95f),
                    rowHeight.percentOfThis(textPercent),
                    Typefaces.Fonts.DEFAULT,
                    textColor,
                    ""
            ));

            this.weatherDescription = Views.addView(weather, Views.create.textView(
                    LP.l(columnWidth.getValue(), rowHeight.percentOfThis(descriptionHeight)),
                    rowHeight.percentOfThis(textDescription),
                    Typefaces.Fonts.DEFAULT,
                    descriptionColor,
                    ""
            ));
            Views.modify.setBackground(
                    weatherDescription,
                    Drawables.create.shape(Colors.get(R.color.gold_hour_description))
            );
        }

        private void addEvening(GridLayout gridView, AValue columnWidth, AValue rowHeight, int day) {
            // Evening cell in column 4: window times in the digits font over the evening
            // temperature.
            LinearLayout eveningContainer = Views.addView(gridView, Layouts.lv());
            eveningContainer.setGravity(Gravity.CENTER);
            eveningContainer.setLayoutParams(LP.g(columnWidth.getValue(), rowHeight.getValue(), 4, (day + 1) * 2));

            evening = Views.addView(eveningContainer, Views.create.textView(
                    LP.l(columnWidth.getValue(), rowHeight.percentOfThis(titleHeight)),
                    rowHeight.percentOfThis(digitsPercent),
                    Typefaces.Fonts.DIGITS_TTF,
                    textColor,
                    ""
            ));
            eveningDescription = Views.addView(eveningContainer, Views.create.textView(
                    LP.l(columnWidth.getValue(), rowHeight.percentOfThis(descriptionHeight)),
                    rowHeight.percentOfThis(textDescription),
                    Typefaces.Fonts.DEFAULT,
                    descriptionColor,
                    ""
            ));
            Views.modify.setBackground(
                    eveningDescription,
                    Drawables.create.shape(Colors.get(R.color.gold_hour_description))
            );
        }

        private void addMorning(GridLayout gridView, AValue columnWidth, AValue rowHeight, int day) {
            // Morning cell in column 2, built like the evening cell.
            LinearLayout morningContainer = Views.addView(gridView, Layouts.lv());
            morningContainer.setGravity(Gravity.CENTER);
            morningContainer.setLayoutParams(LP.g(columnWidth.getValue(), rowHeight.getValue(), 2, (day + 1) * 2));

            this.morning = Views.addView(morningContainer, Views.create.textView(
                    LP.l(columnWidth.getValue(), rowHeight.percentOfThis(titleHeight)),
                    rowHeight.percentOfThis(digitsPercent),
                    Typefaces.Fonts.DIGITS_TTF,
                    textColor,
                    ""
            ));
            this.morningDescription = Views.addView(morningContainer, Views.create.textView(
                    LP.l(columnWidth.getValue(), rowHeight.percentOfThis(descriptionHeight)),
                    rowHeight.percentOfThis(textDescription),
                    Typefaces.Fonts.DEFAULT,
                    descriptionColor,
                    ""
            ));
            Views.modify.setBackground(
                    morningDescription,
                    Drawables.create.shape(Colors.get(R.color.gold_hour_description))
            );
        }

        private void addDate(GridLayout gridView, AValue columnWidth, AValue rowHeight, int day) {
            // Date cell in column 0; it starts as "today" until the first updateValue sets the
            // real date and weekday.
            LinearLayout dateContainer = Views.addView(gridView, Layouts.lv());
            dateContainer.setGravity(Gravity.CENTER);
            dateContainer.setLayoutParams(LP.g(columnWidth.getValue(), rowHeight.getValue(), 0, (day + 1) * 2));

            date = Views.addView(dateContainer, Views.create.textView(
                    LP.l(columnWidth.getValue(), rowHeight.percentOfThis(titleHeight)),
                    rowHeight.percentOfThis(textPercent),
                    Typefaces.Fonts.DEFAULT,
                    textColor,
                    F.getString(R.string.today)
            ));

            dateDescription = Views.addView(dateContainer, Views.create.textView(
                    LP.l(columnWidth.getValue(), rowHeight.percentOfThis(descriptionHeight)),
                    rowHeight.percentOfThis(textDescription),
                    Typefaces.Fonts.DEFAULT,
                    descriptionColor,
                    ""
            ));
            Views.modify.setBackground(
                    dateDescription,
                    Drawables.create.shape(Colors.get(R.color.gold_hour_description))
            );
        }

        private void addLine(GridLayout gridView, int day) {
            // Horizontal separator one dp high spanning seven columns from column 0, in the odd
            // grid row just above this day's cells.
            View line = new View(S.Context);
            Views.modify.setBackground(line, Drawables.get(R.drawable.line_drawable));
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.height = S.Dimensions.oneDpInPixels();
            param.rowSpec = GridLayout.spec(day * 2 + 1);
            param.columnSpec = GridLayout.spec(0, 7);
            line.setLayoutParams(param);
            gridView.addView(line);
        }

        /**
         * Maps the calendar's weekday to a localized name; any other value gives an empty string.
         */
        private String getWeekDayName(Calendar date) {
            String dayName = "";
            switch (date.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    dayName = F.getString(R.string.time_localisation_sunday);
                    break;
                case Calendar.MONDAY:
                    dayName = F.getString(R.string.time_localisation_monday);
                    break;
                case Calendar.TUESDAY:
                    dayName = F.getString(R.string.time_localisation_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    dayName = F.getString(R.string.time_localisation_wednesday);
                    break;
                case Calendar.THURSDAY:
                    dayName = F.getString(R.string.time_localisation_thursday);
                    break;
                case Calendar.FRIDAY:
                    dayName = F.getString(R.string.time_localisation_friday);
                    break;
                case Calendar.SATURDAY:
                    dayName = F.getString(R.string.time_localisation_saturday);
                    break;
            }
            return dayName;
        }

        public void updateValue(LocationActivityListener.LocationParams actualLocation) {
            // The date is rebuilt from the current time on each refresh, so it stays today plus
            // day.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, day);
            // When F.isEqual holds for this date and a fresh calendar, the cell reads "today";
            // otherwise it shows the formatted date.
            if (F.isEqual(calendar, Calendar.getInstance())) {
                date.setText(F.getString(R.string.today));
            } else {
                date.setText(simpleDateFormat.format(calendar.getTime()));
            }
            dateDescription.setText(getWeekDayName(calendar));

            if (actualLocation != null) {
                // Sun times are computed in the device's default time zone for this row's date.
                SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(actualLocation, TimeZone.getDefault());

                Calendar sunrise = calculator.getOfficialSunriseCalendarForDate(calendar);
                // The morning window runs from sunrise to 60 minutes later, and the evening window
                // from 60 minutes before sunset to sunset.
                setTime(morning, sunrise, GOLDEN_MINUTES);

                Calendar sunset = calculator.getOfficialSunsetCalendarForDate(calendar);
                setTime(evening, sunset, -GOLDEN_MINUTES);
            } else {
                // Without a location, both window cells are cleared.
                morning.setText("");
                evening.setText("");
            }

            // Forecast entry for this date; null clears all weather cells.
            SharedWeatherHelper.WeatherDay weatherDay = S.Weather.findDay(calendar);
            if (weatherDay != null) {
                morningDescription.setText(Converter.temperatureToString(
                        weatherDay.temperature.morning.getValue().floatValue(),
                        S.Preferences.TemperatureUnit.getValue()
                ));
                eveningDescription.setText(Converter.temperatureToString(
                        weatherDay.temperature.evening.getValue().floatValue(),
                        S.Preferences.TemperatureUnit.getValue()
                ));
                weatherIcon.setText(SharedWeatherHelper.getWeatherIcon(weatherDay.state.getValue()));
                weatherTemperature.setText(Converter.temperatureToString(
                        weatherDay.temperature.day.getValue().floatValue(),
                        S.Preferences.TemperatureUnit.getValue()
                ));
                String dayDescription = weatherDay.description.getValue();
                // Descriptions longer than 12 characters get the smaller size, so a 13-character
                // text uses 0.1792 of the row height instead of 0.2048.
                TextViews.setTextSize(
                        weatherDescription,
                        cellHeight.percentOfThis(dayDescription.length() > 12 ? weatherTextDescription : textDescription)
                ).setText(dayDescription);

                // A clear sky turns the icon and both windows gold; otherwise they are set back to
                // the normal text color, so a row never keeps gold from an earlier forecast.
                if (weatherDay.isSkyClear.getValue()) {
                    TextViews.setTextColor(weatherIcon, goldColor);
                    TextViews.setTextColor(morning, goldColor);
                    TextViews.setTextColor(evening, goldColor);
                } else {
                    TextViews.setTextColor(weatherIcon, textColor);
                    TextViews.setTextColor(morning, textColor);
                    TextViews.setTextColor(evening, textColor);
                }
            } else {
                // Without a forecast the cells are emptied and the default icon and description
                // size come back.
                morningDescription.setText("");
                eveningDescription.setText("");
                weatherIcon.setText("\ue3f0");
                weatherTemperature.setText("");
                TextViews.setTextSize(
                        weatherDescription,
                        cellHeight.percentOfThis(textDescription)
                ).setText("");
            }
        }

        /**
         * Works on a clone so the calculator's calendar is not shifted, then writes the earlier
         * time first: sunrise 06:10 with +60 gives "06:10 - 07:10", and sunset 20:30 with -60
         * gives "19:30 - 20:30".
         */
        private void setTime(TextView textView, Calendar calendar, final int offset) {
            Calendar calendarPlus = (Calendar) calendar.clone();
            calendarPlus.add(Calendar.MINUTE, offset);
            StringBuilder time_line = new StringBuilder();
            if (calendar.before(calendarPlus)) {
                time_line.append(simpleTimeFormat.format(calendar.getTime()));
                time_line.append(" - ");
                time_line.append(simpleTimeFormat.format(calendarPlus.getTime()));
            } else {
                time_line.append(simpleTimeFormat.format(calendarPlus.getTime()));
                time_line.append(" - ");
                time_line.append(simpleTimeFormat.format(calendar.getTime()));
            }
            textView.setText(time_line.toString());
        }
    }
}
