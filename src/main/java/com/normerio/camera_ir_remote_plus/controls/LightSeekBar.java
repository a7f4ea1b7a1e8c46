/*
 * Wraps an Android SeekBar that edits a SharedInteger in the range 0 to 400, drawn as a rounded
 * track with a clipped highlight line over it and a gray thumb. Progress runs to 416 and is offset
 * from the value by delta. onProgressChanged maps progress to a value and pushes the thumb back
 * inside delta..400+delta, and onValueChanged maps the shared value back to progress, so the bar
 * and the shared integer follow each other. onTick drives the highlight separately by setting the
 * clip drawable's level, with isUP choosing the direction.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class LightSeekBar extends LogObject implements SeekBar.OnSeekBarChangeListener, SharedKeyValue.OnChangeListener {

    private SeekBar seekBar;
    /**
     * Clipped copy of progressDrawableLine. Its level starts at 0 and is changed only by onTick.
     */
    private Drawable clipDrawable;
    private GradientDrawable progressDrawableLine;
    private boolean isUP;

    private Sizes sizeOf;

    /**
     * Margin in progress units at each end of the bar. With a max of 416, progress 8..408 maps to
     * values 0..400.
     */
    private final int delta = 8;

    private SharedInteger sharedInteger;

    public LightSeekBar(SharedInteger sharedInteger, float height, boolean isUP) {
        super("LightSeekBar");

        this.sharedInteger = sharedInteger;
        this.isUP = isUP;

        // The height argument is the source value of Sizes. getValue gives the bar's first layout
        // dimension and the drawable width, and percentOfThis gives the vertical drawable padding.
        sizeOf = new Sizes(height);

        this.seekBar = new SeekBar(S.Context);

        this.seekBar.setLayoutParams(LP.r(sizeOf.getValue(), -2.0f, RelativeLayout.CENTER_IN_PARENT));

        // 416 covers the 400 values plus delta at each end.
        this.seekBar.setMax(416);

        // The visible track is the background and the progress drawable is transparent, so the
        // stock progress fill never shows. The highlight appears only through clipDrawable.
        Views.modify.setBackground(this.seekBar, getProgressDrawable());

        this.seekBar.setProgressDrawable(Drawables.create.shape(Color.TRANSPARENT));

        this.seekBar.setThumb(getThumbDrawable(Color.LTGRAY));

        this.seekBar.setPadding(0, sizeOf.topBottomProgressPadding(), 0, sizeOf.topBottomProgressPadding());

        this.seekBar.setOnSeekBarChangeListener(this);

        this.sharedInteger.addOnChangeListener(this);

        // Called once so the thumb starts at the current shared value rather than at progress 0.
        onValueChanged();
    }

    private Drawable getProgressDrawable() {

        GradientDrawable progressDrawable = Drawables.create.gradient(
                Colors.get(R.color.timeControl_timePart_bottomLine),
                sizeOf.gradientRadius(), Color.BLACK, sizeOf.gradientThickness());

        // Kept in a field so that setProgressDrawableLineColor can recolour the line that sits
        // inside clipDrawable.
        progressDrawableLine = Drawables.create.gradient(
                Colors.getTwining(R.color.timeControl_text, R.color.timeControl_textGold),
                sizeOf.gradientRadius(), Color.BLACK, sizeOf.gradientThickness());

        // The left or right clip variant is chosen to match onTick, which uses val directly when
        // isUP and 100 - val otherwise.
        if (isUP) {
            clipDrawable = Drawables.create.halfClipHorizontalLeft(Drawables.modify.setSize(progressDrawableLine, sizeOf.getValue(), sizeOf.thumbWidth()));
        } else {
            clipDrawable = Drawables.create.halfClipHorizontalRight(Drawables.modify.setSize(progressDrawableLine, sizeOf.getValue(), sizeOf.thumbWidth()));
        }

        clipDrawable.setLevel(0);

        // Layer order from the bottom: the padding shape, the full track, then the clipped
        // highlight on top.
        return Drawables.create.layer(createPadding(),
                Drawables.modify.setSize(progressDrawable, sizeOf.getValue(), sizeOf.thumbWidth()),
                clipDrawable);
    }

    public void setProgressDrawableLineColor(int val) {
        progressDrawableLine.setColor(val);
    }

    private GradientDrawable getThumbDrawable(int color) {

        GradientDrawable thumbDrawable = Drawables.create.gradient(color, sizeOf.gradientRadius(), Color.DKGRAY, sizeOf.gradientThickness());

        return Drawables.modify.setSize(thumbDrawable, sizeOf.thumbWidth(), sizeOf.thumbHeight());
    }

    private ShapeDrawable createPadding() {
        return Drawables.create.padding(sizeOf.leftRightDrawablePadding(), sizeOf.topBottomDrawablePadding(),
                sizeOf.leftRightDrawablePadding(), sizeOf.topBottomDrawablePadding());
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void onTick(float val) {
        // val is scaled by 100 into the 0..10000 drawable level range. For example, val 25 gives
        // level 2500 when isUP and 7500 otherwise.
        clipDrawable.setLevel((int) (100.0f * (isUP ? val : (100.0f - val))));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is progress minus delta, clamped to 0..400. Progress 8 gives 0, 208 gives 200,
        // 3 gives 0 and 415 gives 400.
        sharedInteger.setValue(Math.min(Math.max(0, progress-delta), 400));

        // setProgress here calls onProgressChanged again with the corrected progress, which writes
        // the same clamped value as this call.
        if (progress > 400 + delta) {
            seekBar.setProgress(400 + delta);
        } else if (progress < delta) {
            seekBar.setProgress(delta);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onValueChanged() {
        // The reverse of onProgressChanged: value 0 puts progress at 8 and value 400 puts it at
        // 408.
        seekBar.setProgress(sharedInteger.getValue() + delta);
    }

    /**
     * Most sizes come from Dims.TimeControl.height(); only topBottomDrawablePadding depends on the
     * source height.
     */
    private static class Sizes extends AValue {

        public Sizes(float source) {
            super(source);
        }

        public float lineHeight() {
            return Dims.TimeControl.height();
        }

        public float thumbHeight() {
            // For example, a line height of 100 gives a thumb 63.5 high and 18.1 wide. That width
            // also sets the top and bottom bar padding, truncated to 18.
            return lineHeight() * 0.635f;
        }

        public float thumbWidth() {
            return lineHeight() * 0.181f;
        }

        public int topBottomProgressPadding() {
            return (int)thumbWidth();
        }

        public float gradientRadius() {
            return lineHeight() / 22.0f;
        }

        public float gradientThickness() {
            return lineHeight() / 55.0f;
        }

        public float leftRightDrawablePadding() {
            return Dims.TimeControl.TimePart.cornerRadius();
        }

        public float topBottomDrawablePadding() {
            return percentOfThis(0.072f);
        }
    }
}
