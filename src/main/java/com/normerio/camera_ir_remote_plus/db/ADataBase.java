/*
 * Opens the app's SQLite database, creates the photo_statistic table on first use, and offers
 * write and read helpers. Three statistics queries sum count_photos grouped by day, month or year.
 * Writes run in a transaction and only log their errors. Reads copy the cursor into an ADataTable
 * before closing the cursor and database, so results remain usable after the connection closes.
 */
package com.normerio.camera_ir_remote_plus.db;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.normerio.camera_ir_remote_plus.db.tables.Q;

public class ADataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "ABrilCameraIRRemoteDB";
    private static final int DB_VERSION = 1;
    public static final String NULL = "NULL";
    public static final String TRUE = "t";
    public static final String FALSE = "f";

    private void log(String mes) {
    }

    private void error(String mes, Exception e) {
        Log.e("ADataBase", mes + " Error: " + e.getMessage());
        e.printStackTrace();
    }

    public ADataBase(Context con) {
        super(con, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        log("onCreate");
        String query = new AQuery<>(Q.CreateTable.class,
                "CREATE TABLE photo_statistic ( _id INTEGER PRIMARY KEY, date_time DATETIME  NOT NULL DEFAULT CURRENT_TIMESTAMP, count_photos INTEGER NOT NULL);")
                .toString();
        // Uses the database passed in by SQLiteOpenHelper rather than opening a new one.
        executeNonQuery(query, db);
        log("DB created successfully");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log("onUpgrade DB");
    }

    public void executeWriteQuery(String query) {
        SQLiteDatabase db = this.getWritableDatabase();
        executeNonQuery(query, db);
        db.close();
    }

    /**
     * endTransaction in the finally block rolls back unless setTransactionSuccessful was reached.
     * Errors are logged and not rethrown, so callers cannot tell that a write failed.
     */
    private void executeNonQuery(String query, SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                db.execSQL(query);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            error("executeNonQuery: " + query, e);
        }
    }

    public ADataTable executeQuery(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The cast assumes rawQuery returns an SQLiteCursor. ADataTable reads every row before the
        // finally block closes the cursor and database.
        SQLiteCursor c = (SQLiteCursor) db.rawQuery(query, null);
        try {
            return new ADataTable(c);
        } finally {
            c.close();
            db.close();
        }
    }


    /**
     * The month is padded to two digits to match strftime('%m') output: "3" becomes "03", while
     * "12" is unchanged. The ### marks survive String.format and become % afterwards. The %s slots
     * are filled in the declaration order of the Q.SelectDaysGroupingInfo constants, so year must
     * come before month.
     */
    public ADataTable executeDaysStatistics(String year, String month) {
        // Single quotes are doubled so the values stay inside the SQL string literals
        String query = new AQuery<>(Q.SelectDaysGroupingInfo.class,
                "select strftime('###d', date_time) as year, sum(count_photos) as count from photo_statistic where strftime('###Y', date_time) = '%s' and strftime('###m', date_time) = '%s' group by 1")
                .set(Q.SelectDaysGroupingInfo.year, year.replace("'", "''"))
                .set(Q.SelectDaysGroupingInfo.month, ((month.length() <= 1) ? "0" + month : month).replace("'", "''"))
                .toString();

        return executeQuery(query);
    }

    public ADataTable executeMonthsStatistics(String year) {
        String query = new AQuery<>(Q.SelectMonthsGroupingInfo.class,
                "select strftime('###m', date_time) as year, sum(count_photos) as count from photo_statistic where strftime('###Y', date_time) = '%s' group by 1")
                .set(Q.SelectMonthsGroupingInfo.year, year.replace("'", "''"))
                .toString();

        return executeQuery(query);
    }

    /**
     * The first column is aliased "year" in all three queries, even when it holds a day or a
     * month.
     */
    public ADataTable executeYearStatistics() {
        String query = new AQuery<>(Q.SelectYearGroupingInfo.class,
                "select strftime('###Y', date_time) as year, sum(count_photos) as count from photo_statistic group by 1")
                .toString();

        return executeQuery(query);
    }

}
