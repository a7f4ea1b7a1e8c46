// Stand-in base for the charting library's chart components, because the chart renderer is not
// served here. It holds their text color and text size (in dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
