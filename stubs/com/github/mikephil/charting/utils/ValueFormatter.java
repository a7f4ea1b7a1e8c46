// Stand-in for the charting library's value formatter, because the chart renderer is not served
// here. The stand-in charts use it for the value text they draw.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
