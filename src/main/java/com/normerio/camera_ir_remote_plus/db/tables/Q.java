/*
 * Declares four enums whose constants name year and month grouping fields; two of them are empty.
 */
package com.normerio.camera_ir_remote_plus.db.tables;

public class Q {

	public enum CreateTable
    {
    }

    public enum SelectMonthsGroupingInfo {
        year
    }
    public enum SelectDaysGroupingInfo {
        year, month

    }
    public enum SelectYearGroupingInfo {
       ;
    }

}
