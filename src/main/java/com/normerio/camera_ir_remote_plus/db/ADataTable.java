/*
 * Materializes a whole query result as column names plus one ADataRow per cursor row, all read
 * while the cursor is open. The result can be scanned, reduced to a single integer, or mapped onto
 * ATable instances by column name.
 */
package com.normerio.camera_ir_remote_plus.db;

import android.database.sqlite.SQLiteCursor;

import java.util.ArrayList;
import java.util.List;

public class ADataTable {

    private ADataRow[] _rows = null;
    private String[]   _columns = null;

    public ADataTable(SQLiteCursor cursor) {
        _columns = new String[cursor.getColumnCount()];
        for (int i = 0; i < _columns.length; i++) {
            _columns[i] = cursor.getColumnName(i);
        }

        _rows = new ADataRow[cursor.getCount()];
        int i = 0;
        // Assumes the cursor starts before its first row, as a fresh rawQuery result does.
        // Otherwise leading rows are skipped and trailing slots stay null.
        while (cursor.moveToNext()) {
            _rows[i++] = new ADataRow(cursor);
        }
    }

    public ADataRow[] rows() {
        return _rows;
    }

    public boolean isEmpty(){
        return _rows == null || _rows.length <= 0;
    }

    public int scalarInt(){
        // The first cell must hold an Integer; an empty result yields 0.
        return (!isEmpty()) ? ((Integer) _rows[0].get(0)).intValue() : 0;
    }

    public void dispose() {
        for (ADataRow row : _rows) {
            row.dispose();
        }
        _rows = null;
    }

    /**
     * item only supplies the class, which needs a no-argument constructor. Each value is passed to
     * set under its column name, and rows that throw are skipped. The table is disposed at the
     * end, so it cannot be reused.
     */
    public <V extends Enum<?>, T extends ATable<V>> List<T> toList(T item) {
        List<T> res = new ArrayList<>();
        for (ADataRow row : _rows) {
            try {
                T value = (T) item.getClass().newInstance();
                for (int j = 0; j < _columns.length; j++) {
                    value.set(_columns[j], row.get(j));
                }
                res.add(value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        dispose();
        return res;
    }

    @Override
    public String toString() {
        String result;
        if (_rows == null || _rows.length <= 0) {
            result = "Empty table";
        } else {

            boolean isFirst = true;
            StringBuilder stringBuilder = new StringBuilder();
            for (ADataRow row : _rows) {
                if (!isFirst) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(row);
                isFirst = false;
            }

            result = stringBuilder.toString();
        }
        return result;
    }
}
