/*
 * Builds SQL text from a template and enum-keyed parameters. Values are stored by key and
 * substituted by position when toString is called.
 */
package com.normerio.camera_ir_remote_plus.db;

import java.util.HashMap;
import java.util.Locale;

public class AQuery<T extends Enum<?>> {

    private Class<T>         _keyEnum;
    private String           _query;
    private HashMap<T, Object> parameters = new HashMap<>();

    public AQuery(Class<T> keyEnum, String query) {
        _query = query;
        _keyEnum = keyEnum;
    }

    public AQuery<T> set(T key, Object value) {
        if (parameters.containsKey(key)) {
            parameters.remove(key);
        }
        parameters.put(key, value);
        return this;
    }

    public String get(T key) {
        // Unset keys render as the text NULL.
        return parameters.containsKey(key) ? paramToString(parameters.get(key)) : ADataBase.NULL;
    }

    @Override
    public String toString() {
        return FormatString(_query);
    }

    // Fills the %s slots in enum-constant order, then turns ### into literal %
    private String FormatString(String msg) {
        AReflection<T>        reflection = new AReflection<>();
        T[]                   keys       = reflection.getEnumValues(_keyEnum);
        Object[]              objects    = new Object[keys.length];
        for (int        i      = 0; i < objects.length; i++) {
            objects[i] = paramToString(get(keys[i]));
        }

        // The replacement runs after formatting, so a substituted value containing ### also
        // becomes %.
        return String.format(msg, objects).replace("###", "%");
    }

    /**
     * Floats use two decimals with Locale.US so the separator is a dot: 3.14159f gives "3.14".
     * param must not be null.
     */
    public static String paramToString(Object param) {
        return param.getClass().getName().toLowerCase().contains("float")
                ? String.format(Locale.US, "%.2f", param)
                : param.toString();
    }
}
