// Stand-in for the charting library's selection listener, because the chart renderer is not served
// here. The stand-in charts call it when a tap lands on an entry, or on nothing.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
    /**
     * dataSetIndex is the index of the tapped entry's data set; the stand-in charts hold one set,
     * so it is 0.
     */
    void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight);

    void onNothingSelected();
}
