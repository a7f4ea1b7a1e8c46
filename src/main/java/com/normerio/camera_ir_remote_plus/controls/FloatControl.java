/*
 * A horizontal row that edits one shared float: three preset buttons (0.3, 0.5, 0.7) followed by
 * an EV button that opens a shared TimePartPicker. A preset click writes the value parsed from its
 * label. The picker listener writes the picked value only when the picker's key matches this
 * control's key and its current part is EV. The control also listens to the shared float itself:
 * each change updates the EV button's text and lights the preset whose label matches the value.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedFloat;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FloatControl extends LinearLayout implements SharedKeyValue.OnChangeListener {

    /**
     * Filled by getShortCutButton so that onValueChanged can recolour every preset.
     */
    private List<Button> shortCutButtons;
    private Button evButton;
    private SharedFloat sharedFloat;

    public FloatControl(Context context, final TimePartPicker picker,
                      AppDimensions dimensions, final String key, final SharedFloat value) {
        super(context);
        this.shortCutButtons = new ArrayList<>();
        sharedFloat = value;
        setOrientation(HORIZONTAL);
        Views.modify.unsetPadding(this);

        // Add shortcut buttons
        addView(getShortCutButton(0.3f));
        addView(getShortCutButton(0.5f));
        addView(getShortCutButton(0.7f));

        // Add EV part, set by the picker
        evButton = TimeControl.getTimePartButton(key, -1, picker, dimensions, TimePartPicker.TimePart.EV);
        addView(evButton);

        // Add change event listener
        TimePartPicker.OnValueChangeListener valueChangeListener = new TimePartPicker.OnValueChangeListener() {
            @Override
            public void valueChanged(TimePartPicker picker) {
                try {
                    // Several controls can share one picker, so the key check keeps this listener
                    // from reacting to pickers opened for other keys. Parse failures are printed
                    // and ignored, leaving the value unchanged.
                    if (picker.getKey().equalsIgnoreCase(key)) {
                        TimePartPicker.TimePart currentPart = picker.getCurrentPart();
                        switch (currentPart) {
                            case EV:
                                float evValue = Converter.stringToFloat(picker.getValue());
                                value.setValue(evValue);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        picker.addValueChangeListener(valueChangeListener);
        sharedFloat.addOnChangeListener(this);

        // Initial values
        onValueChanged();
    }

    @Override
    public void onValueChanged() {
        // Refresh values
        Float evValue = sharedFloat.getValue();
        if (evButton != null)
            evButton.setText(Converter.floatToShortString(evValue));
        for (Button button : shortCutButtons) {
            // Value and label are compared as short formatted strings, so a value lights a preset
            // only when its short form is exactly the label; a value of 0.5 lights the button
            // labelled "0.5".
            boolean toggle = F.isEqual(Converter.floatToShortString(evValue), button.getText().toString());
            TextViews.setTextColor(button, toggle ? Colours.ACTIVE : Colours.INACTIVE);
        }
    }

    // Shortcuts

    private View getShortCutButton(final float shortCutValue) {
        // Each preset is one time-part wide and as tall as the control minus one separator width;
        // its margins are also derived from the separator width.
        LayoutParams shortCutParams = LP.l(
                Dims.TimeControl.TimePart.width(),
                Dims.TimeControl.height() - Dims.TimeControl.Separator.width());
        LP.setMargin(shortCutParams, 0, Dims.TimeControl.Separator.width() / 2,
                Dims.TimeControl.Separator.width(), 0);
        final Button button = Views.create.button(shortCutParams,
                Dims.TimeControl.milliseconds(),
                Typefaces.Fonts.DIGITS_TTF,
                Color.GRAY, Drawables.get(R.drawable.toggle_selector));
        button.setText(Converter.floatToShortString(shortCutValue));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The value comes back from the label text, so the stored float is whatever
                    // the formatted label parses to.
                    sharedFloat.setValue(Converter.stringToFloat(button.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        shortCutButtons.add(button);
        return button;
    }

    /**
     * White marks the preset that matches the current value; all the others are gray.
     */
    private static class Colours {
        public static final int ACTIVE = Color.WHITE;
        public static final int INACTIVE = Color.GRAY;
    }

}
