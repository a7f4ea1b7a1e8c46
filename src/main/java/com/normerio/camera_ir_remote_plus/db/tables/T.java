/*
 * Describes the photo_statistic table. The photo_statistic enum names its three columns, and
 * PhotoStatistics tells the ATable base how each column's value is written into SQL text, then
 * supplies the table name.
 */
package com.normerio.camera_ir_remote_plus.db.tables;

import com.normerio.camera_ir_remote_plus.db.ATable;

import java.util.Hashtable;

final public class T {
    public enum photo_statistic { _id, date_time, count_photos,  }

    public static class PhotoStatistics extends ATable<photo_statistic> {
        @Override
        protected void initFields(Hashtable<photo_statistic, ToSqlStringType> fields)
        {
            fields.put(photo_statistic._id, ToSqlStringType.WithOutQuotes);
            // Only date_time is written as a DateTime; _id and count_photos go into SQL unquoted.
            fields.put(photo_statistic.date_time, ToSqlStringType.DateTime);
            fields.put(photo_statistic.count_photos, ToSqlStringType.WithOutQuotes);
        }

        @Override
        protected String tableName() { return "photo_statistic"; }
    }
}
