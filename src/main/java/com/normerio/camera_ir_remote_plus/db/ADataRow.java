/*
 * Copies one cursor row into an Object array so it can still be read after the cursor moves or
 * closes. Its string and integer accessors tolerate null and empty values.
 */
package com.normerio.camera_ir_remote_plus.db;

import android.database.sqlite.SQLiteCursor;
import android.util.Log;

public class ADataRow {

    private Object[] row = null;

    public ADataRow(SQLiteCursor cursor) {
        row = new Object[cursor.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            // SQLite integers are read with getInt and stored as Integer, the type
            // ADataTable.scalarInt casts to. Floats become Float, text becomes String, and blobs
            // become byte[].
            row[i] = (cursor.isNull(i))
                    ? null
                    : (cursor.isLong(i))
                    ? cursor.getInt(i)
                    : (cursor.isFloat(i))
                    ? cursor.getFloat(i)
                    : (cursor.isString(i))
                    ? cursor.getString(i)
                    : (cursor.isBlob(i))
                    ? cursor.getBlob(i)
                    : null;
        }
    }

    public boolean isNullOrEmpty(int col) {
        Object obj = get(col);
        return obj == null || (obj.toString().equals(""));
    }

    public Object get(int col) {
        return row[col];
    }

    /**
     * Returns null for both SQL NULL and an empty string.
     */
    public String getString(int col) {
        return (isNullOrEmpty(col))
                ? null
                : row[col].toString();
    }

    /**
     * Parses the value's text. Integer 42 gives 42, but Float 2.0 gives "2.0", which fails to
     * parse, is logged and yields 0. Null or empty also yields 0.
     */
    public int getInteger(int col) {
        int result = 0;
        if (!isNullOrEmpty(col)) {
            try {
                result = Integer.valueOf(row[col].toString());
            } catch (Exception e) {
                Log.e("ADataTable", "Integer.valueOf" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * After this call, get and the accessors cannot be used, and toString reports "Empty row".
     */
    public void dispose() {
        row = null;
    }

    @Override
    public String toString() {
        String result;
        if (row == null || row.length <= 0) {
            result = "Empty row";
        } else {
            boolean isFirst = true;
            StringBuilder stringBuilder = new StringBuilder();
            for (Object obj : row) {
                if (!isFirst) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(obj);
                isFirst = false;
            }

            result = stringBuilder.toString();
        }
        return result;
    }
}
