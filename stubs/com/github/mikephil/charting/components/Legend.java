// Stand-in for the charting library's Legend, because the chart renderer is not served here. The
// stand-in charts draw no legend, so its settings are stored only.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendPosition {BELOW_CHART_CENTER, PIECHART_CENTER}

    public enum LegendForm {CIRCLE}

    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private LegendForm form = LegendForm.CIRCLE;
    private float xEntrySpace;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setXEntrySpace(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }
}
