// Stand-in for the charting library's Easing, because the chart renderer is not served here. The
// stand-in charts do not animate, so the option is only passed along.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {EaseInOutQuad}
}
