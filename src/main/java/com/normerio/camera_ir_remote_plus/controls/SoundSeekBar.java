/*
 * Builds a SeekBar that sets a shared sound threshold and draws the live sound level behind its
 * thumb. The bar's progress is bound both ways to S.TimelineShareSettings.soundBarrier: moving the
 * bar writes the value, and changes to the value move the bar. Each SoundTrigger tick sets the
 * level of a left-clipped gradient layer in the bar background, so the filled part follows the
 * incoming value on a 0–32768 scale. Every size comes from the height passed in and from
 * Dims.TimeControl.height().
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.resources.SoundTrigger;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class SoundSeekBar extends LogObject implements SoundTrigger.OnTickListener, SeekBar.OnSeekBarChangeListener,
        SharedKeyValue.OnChangeListener{

    /**
     * Holds the bar length as its value; thumb, padding and gradient sizes scale from the control
     * height. For example, a height of 100 gives a thumb of 63.5 by 18.1, a vertical padding of
     * 18, and a gradient radius of about 4.5.
     */
    private final static class SeekBarSizes extends AValue {
        public SeekBarSizes(float value) {
            super(value);
        }

        public float lineHeight(){
            return Dims.TimeControl.height();
        }

        public float thumbHeight(){
            return Dims.TimeControl.height()*0.635f;
        }

        public float thumbWidth(){
            return Dims.TimeControl.height()*0.181f;
        }

        public int topBottomProgressPadding(){
            return (int)thumbWidth();
        }

        public float gradientRadius(){
            return lineHeight()/22f;
        }

        public float gradientThickness(){
            return lineHeight()/55f;
        }

        public float leftRightDrawablePadding(){
            return Dims.TimeControl.TimePart.cornerRadius();
        }

        public float topBottomDrawablePadding(){
            return percentOfThis(0.072f);
        }
    }

    private SeekBar seekBar;
    private GradientDrawable progressDrawableLine;
    private Drawable clipDrawable;
    /**
     * Its value is the height passed to the constructor, used as the bar's layout width.
     */
    private SeekBarSizes sizeOf;

    public SoundSeekBar(SoundTrigger soundTriggerStorage, float height){
        super("SoundSeekBar");
        sizeOf = new SeekBarSizes(height);
        seekBar = new SeekBar(S.Context);
        seekBar.setLayoutParams(LP.r(sizeOf.getValue(), ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        // The range runs to 33768, which is 1000 past the 32768 full scale used by onTick, so the
        // threshold can be set above any level the meter shows.
        seekBar.setMax(32768 + 1000);
        // The visible track and meter live in the background; the progress drawable is made
        // transparent so the SeekBar's own fill does not cover the meter.
        Views.modify.setBackground(seekBar, getProgressDrawable());
        seekBar.setProgressDrawable(Drawables.create.shape(Color.TRANSPARENT));
        seekBar.setThumb(getThumbDrawable(Color.LTGRAY));
        seekBar.setPadding(0, sizeOf.topBottomProgressPadding(), 0, sizeOf.topBottomProgressPadding());
        seekBar.setOnSeekBarChangeListener(this);
        soundTriggerStorage.setOnTickListener(this);
        S.TimelineShareSettings.soundBarrier.addOnChangeListener(this);
        // Pulls the current shared threshold into the bar once, after all listeners are
        // registered.
        onValueChanged();
    }

    private Drawable getProgressDrawable(){
        GradientDrawable shader = Drawables.create.gradient(Colors.get(R.color.timeControl_timePart_bottomLine),
                sizeOf.gradientRadius(), Color.BLACK, sizeOf.gradientThickness());
        progressDrawableLine = Drawables.create.gradient(Colors.getTwining(R.color.timeControl_text,
                        R.color.timeControl_textGold), sizeOf.gradientRadius(), Color.BLACK,
                sizeOf.gradientThickness());
        clipDrawable = Drawables.create.halfClipHorizontalLeft(Drawables.modify.setSize(progressDrawableLine,
                sizeOf.getValue(), sizeOf.thumbWidth()));
        // Level 0 shows no fill until the first tick arrives.
        clipDrawable.setLevel(0);
        // Layers are drawn bottom to top: padding, then the full-length base line, then the
        // clipped meter line over it.
        return Drawables.create.layer(
                createPadding(),
                Drawables.modify.setSize(shader, sizeOf.getValue(), sizeOf.thumbWidth()),
                clipDrawable
        );

    }

    /**
     * Recolors the gradient that clipDrawable wraps, so the meter's fill changes color in place.
     */
    public void setProgressDrawableLineColor(int color){
        progressDrawableLine.setColor(color);
    }

    private GradientDrawable getThumbDrawable(int color){
        GradientDrawable d = Drawables.create.gradient(color, sizeOf.gradientRadius(),
                Color.DKGRAY,sizeOf.gradientThickness());
        return Drawables.modify.setSize(d, sizeOf.thumbWidth(), sizeOf.thumbHeight());
    }

    private ShapeDrawable createPadding(){
        return Drawables.create.padding(sizeOf.leftRightDrawablePadding(), sizeOf.topBottomDrawablePadding(),
                sizeOf.leftRightDrawablePadding(), sizeOf.topBottomDrawablePadding());
    }

    public SeekBar getSeekBar(){
        return seekBar;
    }


    @Override
    public void onTick(float value){
        // A ClipDrawable level runs from 0 to 10000. A value of 16384 gives 5000, so half the line
        // shows; values above 32768 give levels past 10000.
        clipDrawable.setLevel((int) (10000 * value / 32768f));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        // fromUser is ignored, so programmatic changes, including the one made by onValueChanged,
        // are also written back to the shared value.
        S.TimelineShareSettings.soundBarrier.setValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar){

    }

    @Override
    public void onValueChanged() {
        // intValue truncates any fractional part of the shared value.
        seekBar.setProgress(S.TimelineShareSettings.soundBarrier.getValue().intValue());
    }
}
