/*
 * Horizontal row of four buttons showing the hours, minutes, seconds and milliseconds of a
 * SharedLong time, with text separators between them. Tapping a button opens the shared
 * TimePartPicker with this control's key, the part and the button's current text. When the picker
 * reports a change, the control acts only if the picker's key matches its own, and rewrites just
 * that part of the time. Any change to the SharedLong re-renders all four buttons through
 * onValueChanged, which finds each one by an id equal to its part's ordinal. The static helpers
 * for width, text size and button drawables are public so other controls can build matching
 * buttons.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.state.SharedLong;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.util.ArrayList;
import java.util.List;

public class TimeControl extends LinearLayout implements SharedKeyValue.OnChangeListener{
    /**
     * Holds every button and separator in the order added, so updateTextColor can recolor the
     * whole row.
     */
    List<TextView> textViews=new ArrayList<>();

    private TextView add(TextView tv){
        textViews.add(tv);
        return tv;
    }

    /**
     * Several controls can share one picker, so the key filter keeps each picker change confined
     * to the control that opened it.
     */
    private TimePartPicker.OnValueChangeListener timePartValueChangeListener=
            new TimePartPicker.OnValueChangeListener(){
        @Override
        public void valueChanged(TimePartPicker picker){
            try {
                // Case-insensitive match on the key; a failure here, or in parsing the value, is
                // logged and leaves time unchanged.
                if(picker.getKey().equalsIgnoreCase(key)) {
                    long value = time.getValue();
                    int intValue = F.stringToInt(picker.getValue());
                    TimePartPicker.TimePart currentPart = picker.getCurrentPart();
                    // Removes the part's current share and adds the new one. For example, if
                    // Minutes counts 2 in 3 725 000 ms and milliseconds(2) is 120 000, picking 10
                    // gives 3 725 000 − 120 000 + 600 000 = 4 205 000.
                    long tmpVal = value - currentPart.milliseconds(currentPart.count(value));
                    time.setValue(tmpVal + currentPart.milliseconds(intValue));
                }
            } catch (Exception ex) {
                log.error("valueChanged", ex);
            }
        }
    };

    private AppDimensions dimensions;
    private TimePartPicker timePartPicker;

    private SharedLong time;
    private String key;
    private LogObject log = new LogObject("TimeControl");

    /**
     * Init errors are logged rather than thrown, so the view can end up partly built.
     */
    public TimeControl(Context context, TimePartPicker timePartPicker, AppDimensions dimensions, String key,
                       SharedLong time){
        super(context);
        this.timePartPicker = timePartPicker;
        this.dimensions = dimensions;
        this.time=time;
        this.key=key;
        try {
            init();
        }catch (Exception ex){
            log.error("Init error", ex);
        }
    }

    /**
     * Buttons are added before the listeners are registered and onValueChanged runs, so
     * setTimePart can find every button by its ordinal id.
     */
    private void init(){
        setOrientation(LinearLayout.HORIZONTAL);
        Views.modify.unsetPadding(this);

        addView(add(getTimePartButton(TimePartPicker.TimePart.Hours)));
        addView(add(getSeparator(getContext().getString(R.string.ui_timePart_separator))));
        addView(add(getTimePartButton(TimePartPicker.TimePart.Minutes)));
        addView(add(getSeparator(getContext().getString(R.string.ui_timePart_separator))));
        addView(add(getTimePartButton(TimePartPicker.TimePart.Seconds)));
        addView(add(getSeparator(getContext().getString(R.string.ui_milliseconds_separator))));
        addView(add(getTimePartButton(TimePartPicker.TimePart.Milliseconds)));
        time.addOnChangeListener(this);
        timePartPicker.addValueChangeListener(timePartValueChangeListener);
        // Shows the current time right away, without waiting for the first change.
        onValueChanged();
    }

    @Override
    public void onValueChanged() {
        try {
            long value = time.getValue().longValue();
            setTimePart(value, "%02d", TimePartPicker.TimePart.Hours);
            setTimePart(value,"%02d", TimePartPicker.TimePart.Minutes);
            setTimePart(value,"%02d", TimePartPicker.TimePart.Seconds);
            setTimePart(value,"%03d", TimePartPicker.TimePart.Milliseconds);
        }catch (Exception ex) {
            log.error("onValueChanged",ex );
        }
    }

    private void setTimePart(long value, String format, TimePartPicker.TimePart part){
        // Looks the button up by the ordinal id that getTimePartButton assigned; a part with no
        // button is skipped.
        Button tv = Views.find(this, part.ordinal());
        if(tv != null)
            tv.setText(String.format(format, part.count(value)));
    }

    /**
     * Milliseconds, Count and EV get the narrower milliseconds width, and Hours, Minutes and
     * Seconds the standard one; any other enum constant throws.
     */
    private static float getLayoutWidth(TimePartPicker.TimePart part){
        float width;
        switch(part){
            case Milliseconds:
            case Count:
            case EV:
                width=Dims.TimeControl.Milliseconds.width();
                break;
            case Seconds:
            case Minutes:
            case Hours:
                width=Dims.TimeControl.TimePart.width();
                break;
            default:
                throw new IllegalArgumentException("getLayoutWidth for " + part + " is undefined");
        }
        return width;
    }

    /**
     * -1 is a sentinel: the three switches each set sizes for their own parts, and any part none
     * of them lists stays at -1 and throws. Count uses 0.7 times the milliseconds size.
     */
    private static float textSize(TimePartPicker.TimePart part){
        float textSize = -1f;
        switch(part){
            case EV:
            case Milliseconds:
                textSize = Dims.TimeControl.milliseconds();
            break;
        }
        switch(part){
            case Count:
                textSize = Dims.TimeControl.milliseconds() * 0.7f;
                break;
        }
        switch(part){
            case Seconds:
                case Minutes:
                    case Hours:
                textSize= Dims.TimeControl.text();
                break;
        }
        if(textSize <= 0){
            throw new IllegalArgumentException("textSize for " + part + " is undefined");
        }
        return textSize;
    }

    /**
     * Uses this control's key and the gold-twin text color for every button in the row.
     */
    private Button getTimePartButton(final TimePartPicker.TimePart part){
        return getTimePartButton(key, Colors.getTwining(R.color.timeControl_text, R.color.timeControl_textGold),
                timePartPicker, dimensions, part);
    }

    /**
     * The id is the part's ordinal, so two buttons for the same part in one parent share an id. A
     * click passes the button's current text to the picker as its starting value.
     */
    public static Button getTimePartButton(final String key,int color, final TimePartPicker timePartPicker,
                                           AppDimensions dimensions,
                                           final TimePartPicker.TimePart part){

        LayoutParams layoutParams = LP.l(getLayoutWidth(part), Dims.TimeControl.height());
        float textSize = textSize(part);
        Drawable drawable = createStateListTimePartUiButtonDrawable(dimensions, part);
        // Only Milliseconds is centered vertically within the row.
        if(part == TimePartPicker.TimePart.Milliseconds){
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        }

        final Button button = Views.create.button(layoutParams, textSize, Typefaces.Fonts.DIGITS_TTF, color,
                drawable);
        button.setId(part.ordinal());
        button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                timePartPicker.show(key, part, ((Button)v).getText().toString());
            }
        });
        return button;
    }

    /**
     * The normal state draws padding, a bottom line, a black text area and a corner triangle. The
     * pressed state adds a gradient underneath and a pressed-color fill in place of the black.
     */
    public static Drawable createStateListTimePartUiButtonDrawable(AppDimensions dimensions,
                                                                   TimePartPicker.TimePart timePart){
        float padding = Dims.TimeControl.TimePart.cornerRadius();
        float width = getLayoutWidth(timePart);
        float height= Dims.TimeControl.height();
        float square = 2f;
        float clip = 0.1f;
        // Twice the corner radius; the line height and the triangle size are both shortened by
        // this much.
        float firstSquarePadding = square * padding;
        // The narrow parts use a smaller clip factor of 0.081 instead of 0.1 before it is passed
        // through inversePercent.
        if(timePart == TimePartPicker.TimePart.EV ||
                timePart == TimePartPicker.TimePart.Count ||
                timePart == TimePartPicker.TimePart.Milliseconds){
            clip = 0.081f;
        }
        clip = F.inversePercent(clip);

        Drawable mainPadding = Drawables.create.padding(padding);

        Drawable line = Drawables.create.getLineBackground(Colors.get(R.color.timeControl_timePart_bottomLine),
                height - firstSquarePadding, Dims.TimeControl.line());
        Drawable linePadding = Drawables.create.padding(0f, 0f, 0f, dimensions.oneDpInPixels());
        Drawable textBackground = Drawables.create.shape(Color.BLACK);
        Drawable clipBottomRightTriangle = Drawables.create.shape(Color.TRANSPARENT,
                Colors.get(R.color.timeControl_timePart_bottomLine), clip, 0f, height - width, width - firstSquarePadding, height - firstSquarePadding);
        Drawable lineBackgroundPressed = Drawables.create.shape(Colors.get(R.color.timeControl_pressed));

        LayerDrawable normalDrawable = Drawables.create.layer(
                mainPadding,
                line,
                linePadding,
                textBackground,
                clipBottomRightTriangle
        );
        LayerDrawable pressedDrawalbe = Drawables.create.layer(
                Drawables.create.gradient(Colors.get(R.color.timeControl_pressed), padding),
                mainPadding,
                line,
                linePadding,
                lineBackgroundPressed,
                clipBottomRightTriangle
        );

        // Shows the pressed layers while the button has state_pressed, and the normal layers
        // otherwise.
        return Drawables.create.stateList(
                android.R.attr.state_pressed,
                pressedDrawalbe,
                normalDrawable
        );
    }

    /**
     * Uses the same height, text size, font and color as the buttons so the row lines up.
     */
    private TextView getSeparator(String separatorText){
        return Views.create.textView(LP.l(Dims.TimeControl.Separator.width(), Dims.TimeControl.height()),
                Dims.TimeControl.text(), Typefaces.Fonts.DIGITS_TTF,
                Colors.getTwining(R.color.timeControl_text, R.color.timeControl_textGold),
                separatorText);
    }

    /**
     * Recolors the separators as well as the buttons, because both were collected through add.
     */
    public void updateTextColor(int color){
        for( TextView v : textViews){
            TextViews.setTextColor(v, color);
        }
    }

}
