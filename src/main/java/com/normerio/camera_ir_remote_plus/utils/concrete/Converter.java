/*
 * Converts between numbers and text with a fixed '.' decimal separator, and builds temperature
 * labels. Parsing also accepts ',' by rewriting it to '.'. isInt, isLong, isFloat and isDouble
 * store a successful parse in static fields that all callers share, and the matching getter
 * returns that value. A caller must check first and then read, and each getter keeps the last
 * successful value. The toInt overloads offset raw values by fixed arithmetic.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import com.normerio.camera_ir_remote_plus.resources.Cameras;
import com.normerio.camera_ir_remote_plus.resources.Preferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class Converter {
    public static final char DECIMAL_SEPARATOR = '.';
    public static final String DECIMAL_SEPARATOR_STRING = ".";

    private static final String FLOAT_STRING_FORMAT = "0.00";
    private static final String FLOAT_SHORT_STRING_FORMAT = "0.0";
    private static final String DOUBLE_STRING_FORMAT = "0.0000000000000";

    private static final DecimalFormat FLOAT_FORMAT = createDecimalFormat(FLOAT_STRING_FORMAT, DECIMAL_SEPARATOR);
    private static final DecimalFormat FLOAT_SHORT_FORMAT = createDecimalFormat(FLOAT_SHORT_STRING_FORMAT, DECIMAL_SEPARATOR);
    private static final DecimalFormat DOUBLE_FORMAT = createDecimalFormat(DOUBLE_STRING_FORMAT, DECIMAL_SEPARATOR);

    /**
     * Starts from the default locale's symbols and overrides only the decimal separator, so output
     * uses '.' whatever the device locale.
     */
    private static DecimalFormat createDecimalFormat(String pattern, char separator) {
        DecimalFormat result = new DecimalFormat(pattern);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(separator);
        result.setDecimalFormatSymbols(symbols);
        return result;
    }

    public static String temperatureToString(Preferences.TemperatureMetric temperatureMetric) {
        switch (temperatureMetric) {
            case Celsius:
                return "°" + "C";
            case Fahrenheit:
                return "°" + "F";
            case Kelvin:
                return "K";
            default:
                return null;
        }
    }

    /**
     * Input is always Celsius: 25 gives "25.0 °C"; 25*1.8+32 = 77 gives "77 °F"; and 25+273.15 =
     * 298.15 truncates to "298 K".
     */
    public static String temperatureToString(float celsius, Preferences.TemperatureMetric temperatureMetric) {
        switch (temperatureMetric) {
            case Celsius:
                return floatToShortString(celsius) + " °C";
            case Fahrenheit:
                return Integer.valueOf((int)(celsius * 1.8f + 32)).toString() + " °F";
            case Kelvin:
                return Integer.valueOf((int)(celsius + 273.15f)).toString() + " K";
            default:
                return null;
        }
    }

    public static String floatToShortString(Float value) {
        value = value == null ? 0 : value;
        return FLOAT_SHORT_FORMAT.format(value);
    }

    public static String floatToString(Float value) {
        value = value == null ? 0 : value;
        return FLOAT_FORMAT.format(value);
    }

    /**
     * Null or empty input becomes 0, and "1,5" is rewritten to "1.5"; text that DecimalFormat
     * cannot parse from its start throws ParseException.
     */
    public static float stringToFloat(String value) throws ParseException {
        if (value == null || value.length() <= 0) {
            value = "0";
        }
        value = value.replace(',', Converter.DECIMAL_SEPARATOR);
        return FLOAT_FORMAT.parse(value).floatValue();
    }

    public static String doubleToString(Double value) {
        value = value == null ? 0 : value;
        return DOUBLE_FORMAT.format(value);
    }

    public static double stringToDouble(String value) throws ParseException {
        if (value == null || value.length() <= 0) {
            value = "0";
        }
        value = value.replace(',', Converter.DECIMAL_SEPARATOR);
        return DOUBLE_FORMAT.parse(value).doubleValue();
    }

    /**
     * Only plain ASCII digit strings pass, so signs, spaces and decimals return false; digits
     * beyond the int range make Integer.valueOf throw NumberFormatException.
     */
    public static boolean isInt(String value) {
        if (value != null && value.length() > 0 && value.matches("^[0-9]+$")) {
            _int = Integer.valueOf(value);
            return true;
        }

        return false;
    }

    private static int _int = 0;
    public static int getInt() { return _int; }

    public static boolean isLong(String value) {
        if (value != null && value.length() > 0 && value.matches("^[0-9]+$")) {
            _long = Long.valueOf(value);
            return true;
        }
        return false;
    }

    private static long _long = 0;

    public static long getLong() {
        return _long;
    }

    /**
     * A ParseException is caught and reported as false, which leaves getFloat at its previous
     * value.
     */
    public static boolean isFloat(String value) {
        try {
            _float = stringToFloat(value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private static float _float = 0;

    public static float getFloat() {
        return _float;
    }

    public static boolean isDouble(String value) {
        try {
            _double = stringToDouble(value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private static double _double = 0;

    public static double getDouble() {
        return _double;
    }

    /**
     * Each element is doubled, reduced by an offset that depends on its index, then truncated: for
     * i = 0 the offset is (3*113) % 503 = 339, so 200.0 becomes 61.
     */
    public static int[] toInt(double[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; ++i) {
            result[i] = (int)(values[i] * 2 - ((i + 3) * 113) % 503);
        }
        return result;
    }

    /**
     * Subtracts (ordinal*600) % 2000: ordinal 0 subtracts 0, and ordinal 4 subtracts 2400 % 2000 =
     * 400.
     */
    public static int toInt(Cameras.Brand brand, int value) {
        return value - ((brand.ordinal() * 600) % 2000);
    }
}
