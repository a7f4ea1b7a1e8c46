/*
 * Shows a row of three quick-pick count buttons (3, 5, 7) followed by a count button from
 * TimeControl.getTimePartButton, all tied to one SharedInteger. Both the shortcuts and the
 * TimePartPicker write into that shared value. This control listens for changes to the value and
 * redraws: the count button shows the number, and the shortcut equal to it turns white while the
 * others stay gray.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.util.ArrayList;
import java.util.List;

public class CountControl extends LinearLayout implements SharedKeyValue.OnChangeListener {
    private Button countButton;
    private List<Button> shortCutButtons = new ArrayList<>();
    private final SharedInteger sharedInteger;

    /**
     * The shortcut buttons are created and listed before onValueChanged runs at the end, so the
     * first paint already highlights the stored count.
     */
    public CountControl(Context context, TimePartPicker timePartPicker, AppDimensions appDimensions, final String key, SharedInteger sharedInteger) {
        super(context);
        this.sharedInteger = sharedInteger;
        setOrientation(LinearLayout.HORIZONTAL);
        Views.modify.unsetPadding(this);
        addView(getShortCutButton(3));
        addView(getShortCutButton(5));
        addView(getShortCutButton(7));
        countButton = TimeControl.getTimePartButton(key, -1, timePartPicker, appDimensions, TimePartPicker.TimePart.Count);
        addView(countButton);

        // A picker change is used only when the picker's key matches this control's key, ignoring
        // case, and the part being edited is Count.
        TimePartPicker.OnValueChangeListener timePartValueChangeListener = new TimePartPicker.OnValueChangeListener() {
            @Override
            public void valueChanged(TimePartPicker timePartPicker) {
                try {
                    if (timePartPicker.getKey().equalsIgnoreCase(key)) {
                        TimePartPicker.TimePart timePart = timePartPicker.getCurrentPart();
                        if (timePart == TimePartPicker.TimePart.Count) {
                            int count = F.stringToInt(timePartPicker.getValue());
                            sharedInteger.setValue(count);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while reading or parsing the picker value is printed, and the
                    // shared value keeps its old value.
                    ex.printStackTrace();
                }
            }
        };
        this.sharedInteger.addOnChangeListener(this);
        timePartPicker.addValueChangeListener(timePartValueChangeListener);
        onValueChanged();
    }

    @Override
    public void onValueChanged() {
        Integer count = sharedInteger.getValue();
        if (countButton != null) {
            countButton.setText(String.valueOf(count));
        }

        for (Button shortCutButton : shortCutButtons) {
            // The tags hold Integer values, so equals compares numbers; a count other than 3, 5 or
            // 7 leaves every shortcut gray.
            boolean isActive = count.equals(shortCutButton.getTag());
            TextViews.setTextColor(shortCutButton, isActive ? Colours.ACTIVE : Colours.INACTIVE);
        }
    }

    /**
     * Each shortcut keeps its number as the view tag; a tap writes that number to the shared
     * value, and the change event that follows does the redraw.
     */
    private View getShortCutButton(final Integer shortCutValue) {
        // The height is the time control height minus the separator width, and the margins come
        // from the same separator width.
        LinearLayout.LayoutParams layoutParams = LP.l(Dims.TimeControl.TimePart.width(), Dims.TimeControl.height() - Dims.TimeControl.Separator.width());
        LP.setMargin(layoutParams, 0, Dims.TimeControl.Separator.width() / 2, Dims.TimeControl.Separator.width(), 0);
        Button shortCutButton = Views.create.button(layoutParams, Dims.TimeControl.milliseconds(), Typefaces.Fonts.DIGITS_TTF, Colours.INACTIVE, Drawables.get(R.drawable.toggle_selector));
        shortCutButton.setText(String.valueOf(shortCutValue));
        shortCutButton.setTag(shortCutValue);
        shortCutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Integer value = (Integer) v.getTag();
                sharedInteger.setValue(value);
            }
        });
        shortCutButtons.add(shortCutButton);
        return  shortCutButton;
    }

    /**
     * Text colors for a shortcut that does or does not match the current count.
     */
    private static class Colours {
        public static final int ACTIVE = Color.WHITE;
        public static final int INACTIVE = Color.GRAY;
    }

}
