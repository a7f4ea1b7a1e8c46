/*
 * Keeps a single-line numeric text field and a SharedInteger in step in both directions. Each text
 * change is parsed. Text that is not an integer, or a number outside the shared min..max range,
 * turns the digits to the invalid colour, and any parsed number that differs from the current
 * value is written to the shared integer. A change listener on the shared integer rewrites the
 * text only when it differs from the value's string form, so the two listeners settle after one
 * round.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;
import com.normerio.camera_ir_remote_plus.utils.concrete.TextWatchers;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class IntegerInput extends EditText {
    /**
     * Stays null when the one-argument constructor is used alone, because only the three-argument
     * constructor assigns it and attaches the listeners that read it.
     */
    private SharedInteger count;

    private SharedInteger getCount() {
        return count;
    }

    private void setValueColor(int resId) {
        setTextColor(Colors.get(resId));
    }

    private void updateText() {
        String text = this.getText().toString();
        // Returning when the text already matches stops a value that came from typing from being
        // set again, which would fire the text watcher once more.
        if (text == null || text.equals(count.toString())) {
            return;
        }
        setText(count.toString());
    }

    public IntegerInput(Context context) {
        super(context);
    }

    public IntegerInput(Context context, SharedInteger count) {
        this(context, count, Dims.TimeControl.milliseconds());
    }

    public IntegerInput(Context context, SharedInteger count, float fontSize) {
        this(context);

        this.count = count;

        TextViews.setTextParameters(this, fontSize, Typefaces.Fonts.DIGITS_TTF, Colors.get(R.color.countControl_value), count.toString());

        Views.modify.setBackground(this, Drawables.create.inputDrawable(Dims.TimeControl.TimePart.cornerRadius(), Dims.TimeControl.height(), Dims.TimeControl.line()));

        this.setGravity(Gravity.CENTER);

        this.setInputType(InputType.TYPE_CLASS_NUMBER);

        this.setMaxLines(1);

        // The length passed in is the number of characters in the maximum written out; for
        // example, a maximum of 400 passes 3.
        this.setFilters(F.lengthFilter(count.getMax().toString().length()));

        TextWatchers.SimpleTextWatcher watcher = new TextWatchers.SimpleTextWatcher() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                SharedInteger count = getCount();

                // The current value is read first so that setValue runs only when the typed number
                // really differs.
                int cnt = count.getValue();
                if (Converter.isInt(charSequence.toString())) {
                    // getInt takes no argument and is called right after isInt succeeds, so these
                    // two calls stay together and in this order.
                    int value = Converter.getInt();
                    // With min 1 and max 400, typing 0 or 450 shows the invalid colour and 25
                    // shows the normal one. Either way the number is still passed on below.
                    setValueColor((value < count.getMin() || value > count.getMax()) ? R.color.countControl_value_invalid : R.color.countControl_value);

                    if (cnt != value) {
                        count.setValue(value);
                    }
                } else {
                    // Empty or non-numeric text changes only the colour; the shared value keeps
                    // its last number.
                    setValueColor(R.color.countControl_value_invalid);
                }
            }
        };

        this.addTextChangedListener(watcher);

        count.addOnChangeListener(new SharedKeyValue.OnChangeListener() {
            @Override
            public void onValueChanged() {
                updateText();
            }
        });
    }

}
