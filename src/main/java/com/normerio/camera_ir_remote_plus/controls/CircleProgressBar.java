/*
 * Draws a circular progress ring from four square layers stacked in the center, with a rotating
 * pointer on top. The two colored layers carry a sweep gradient whose stops come from
 * setPositions, which must run before they show any color. Two gray half-disc layers rotate over
 * them to cover the part of the ring not yet reached. setProgressValue moves both covers and the
 * pointer, with 50 as the point where the top cover hands over to the bottom one.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.util.ArrayList;
import java.util.List;

public class CircleProgressBar extends RelativeLayout {
    private float size;
    private float radius;
    private View bottomColored;
    private View bottomUncolored;
    private View topColored;
    private View topUncolored;
    private View pointer;

    public CircleProgressBar(Context context) {
        super(context);
    }

    /**
     * The pointer height sets both the square's side and the radius, and the given layout params
     * are resized to that square before use.
     */
    public CircleProgressBar(float cameraControlPointerHeight, float cameraControlHeight, ViewGroup.LayoutParams layoutParams) {
        this(S.Context);
        this.size = cameraControlPointerHeight;
        this.radius = cameraControlPointerHeight / 2f;
        LP.setWidthHeight(layoutParams, size, size);
        setLayoutParams(layoutParams);

        // Add order is draw order: each colored layer is followed by the cover that hides part of
        // it, and the pointer goes last, on top.
        addView(bottomColored = createView(270f));
        addView(bottomUncolored = createUncolored(180f));
        addView(topColored = createView(270f));
        addView(topUncolored = createUncolored(0f));

        Views.addView(this, createPointer());
        pointer = Views.addView(this, createPointer());
    }

    /**
     * A thin bar about 11% of the radius wide and the full height of the control, centered; its
     * gradient background is passed through halfClipVerticalTop.
     */
    private View createPointer() {
        View pointer = new View(S.Context);
        pointer.setLayoutParams(LP.r(radius * 0.11f, size, RelativeLayout.CENTER_IN_PARENT));
        return Views.modify.setBackground(pointer, Drawables.create.halfClipVerticalTop(Drawables.create.gradient(Color.DKGRAY, 0, Color.rgb(50, 50, 50), radius * 0.025f)));
    }

    public void setProgressValue(float progressValue) {
        setProgressValueBottom(progressValue);
        setProgressValueTop(progressValue);
        setPointerAngle(progressValue);
    }

    /**
     * The bottom cover handles the second half of progress: it sits at 180 degrees up to 50, turns
     * further as progress rises, and is hidden once progress reaches C.MAX_PROGRESS.
     */
    private void setProgressValueBottom(float progressValue) {
        if (progressValue >= C.MAX_PROGRESS) {
            bottomUncolored.setVisibility(View.INVISIBLE);
        } else
        {
            bottomUncolored.setVisibility(View.VISIBLE);
            if (progressValue <= 50f) {
                bottomUncolored.setRotation(180f);
            } else {
                // The rate rises to 1 as progress nears C.MAX_PROGRESS; at C.MAX_PROGRESS minus 25
                // the rate is 0.5 and the cover turns to 270 degrees.
                float rate = 1f - (C.MAX_PROGRESS - progressValue) / 50f;
                bottomUncolored.setRotation(180f + 180f * rate);
            }
        }
    }

    /**
     * The top cover handles the first half: it starts at 0 degrees, turns toward 180 as progress
     * nears 50, and is hidden from 50 on, leaving the bottom cover in charge.
     */
    private void setProgressValueTop(float progressValue) {
        if (progressValue >= 50f) {
            topUncolored.setVisibility(View.INVISIBLE);
        }
        else
        {
            topUncolored.setVisibility(View.VISIBLE);
            if (progressValue <= 0f) {
                topUncolored.setRotation(0f);
            } else {
                // Progress 25 gives a rate of 0.5 and a rotation of 90 degrees.
                float rate = progressValue / 50f;
                topUncolored.setRotation(0f + 180f * rate);
            }
        }
    }

    /**
     * Both ends of the range put the pointer back at 0 degrees; in between it turns in proportion,
     * so a quarter of C.MAX_PROGRESS gives 90 degrees.
     */
    public void setPointerAngle(float progressValue) {
        if (progressValue <= 0 || progressValue >= C.MAX_PROGRESS)
            pointer.setRotation(0f);
        else {
            float pointerRate = 360f * progressValue / C.MAX_PROGRESS;
            pointer.setRotation(pointerRate);
        }
    }

    /**
     * Turns shutter positions into sweep gradient stops. For example, {0, 0.5, 1} gives positions
     * 0, 0.5, 0.5, 1 with colors start, end, start, end, so the gradient runs from start to end
     * twice. A single entry yields only the start color, and an empty array yields empty arrays.
     */
    public void setPositions(float[] shutters) {
        final List<Integer> colors = new ArrayList<>();
        final List<Float> positions = new ArrayList<>();
        int startColor = Colors.getTwining(R.color.circleProgressBar_startColor, R.color.circleProgressBar_startColorGold);
        int endColor = Colors.getTwining(R.color.circleProgressBar_endColor, R.color.circleProgressBar_endColorGold);
        // Inner positions get two stops so the gradient restarts sharply at each shutter
        for (int i = 0; i < shutters.length; ++i) {
            positions.add(shutters[i]);
            if (i == 0) {
                colors.add(startColor);
            } else if (i == shutters.length - 1){
                colors.add(endColor);
            } else {
                colors.add(endColor);
                positions.add(shutters[i]);
                colors.add(startColor);
            }
        }

        // The boxed lists are copied into primitive arrays of equal length for the drawable
        // factory.
        int[] int_colors = new int[colors.size()];
        float[] float_positions = new float[int_colors.length];
        for (int i = 0; i < int_colors.length; ++ i) {
            int_colors[i] = colors.get(i);
            float_positions[i] = positions.get(i);
        }
        Drawable drawable = createCircle(int_colors, float_positions);
        Views.modify.setBackground(bottomColored, drawable);

        // The top layer gets its own drawable rather than sharing the first, and only that one is
        // clipped by halfClipVerticalBottom.
        drawable = createCircle(int_colors, float_positions);
        drawable = Drawables.create.halfClipVerticalBottom(drawable);
        Views.modify.setBackground(topColored, drawable);
    }

    private Drawable createCircle(int[] int_colors, float[] float_positions) {
        return Drawables.create.sweepCircle(radius, int_colors, float_positions);
    }

    /**
     * Every layer is a square of side size centered in this layout, so rotating it spins it around
     * the ring's center.
     */
    private View createView(float rotation) {
        View view = new View(S.Context);
        view.setRotation(rotation);
        view.setLayoutParams(LP.r(size, size, RelativeLayout.CENTER_IN_PARENT));
        return view;
    }

    private View createUncolored(float rotation) {
        // The stops jump from transparent to gray at 0.49, so the color changes sharply instead of
        // blending; the starting rotation decides which side the gray falls on.
        int[] UNCOLORED_COLORS = { Color.TRANSPARENT, Color.TRANSPARENT, Color.GRAY, Color.GRAY };
        View uncolored = createView(rotation);
        Drawable drawable = Drawables.create.gradientCircle2(radius, UNCOLORED_COLORS, new float[]{0, 0.49f, 0.49f, 1f});
        return Views.modify.setBackground(uncolored, drawable);
    }

}
