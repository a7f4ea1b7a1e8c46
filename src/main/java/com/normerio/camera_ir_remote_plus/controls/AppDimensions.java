/*
 * Captures the window size once, at construction, as its shorter and longer sides, their ratio and
 * the orientation. It converts dp to pixels with the application's display metrics.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;

public class AppDimensions {
    public AValue Current;
    public AValue Min;
    public AValue Max;
    private final AppDimensions.Orientation _state;
    public final float Ratio;
    private DisplayMetrics _metrics = null;
    public AValue MinWithoutActionBar;

    public boolean isVertical() { return _state == Orientation.Vertical; }
    public boolean isHorizontal() { return _state == Orientation.Horizontal; }

    public AppDimensions(Activity main) {
        Point size = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(size);
        int h = size.y;
        int w = size.x;
        Min = new AValue(Math.min(h, w));
        Max = new AValue(Math.max(h, w));
        Ratio = Min.getValue() / Max.getValue();
        // A square window counts as horizontal.
        _state = h > w ? AppDimensions.Orientation.Vertical : AppDimensions.Orientation.Horizontal;
        _metrics = main.getApplicationContext().getResources().getDisplayMetrics();
        // Either way Current is the window width: Min when upright, Max when wide.
        Current = isVertical() ? Min : Max;
        MinWithoutActionBar = new AValue(Min.percentOfThis(0.9f));
    }

    public float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, _metrics);
    }

    public int oneDpInPixels() {
        // Truncates the value but never returns less than 1. For example, density 0.75 gives 1 and
        // density 2.625 gives 2.
        return (int) Math.max(1, dpToPixels(1));
    }
    @Override
    public String toString() {
        return "Mi:" + Min.getValue()
        + ";Ma:" + Max.getValue()
        + ";R:" + Ratio
        + "A:" + MinWithoutActionBar.getValue();
    }

    public enum Orientation {
        Vertical,
        Horizontal
    }

}
