/*
 * A numeric EditText bound both ways to a SharedFloat. Each edit is parsed: text that will not
 * parse, or is outside the float's min and max, turns the invalid colour and is not stored. A
 * valid number is written only when its formatted form differs from the current value. When the
 * shared float changes, updateText replaces the text only if the typed number differs, so text
 * that already matches is left as typed. The maximum input length comes from the formatted
 * maximum.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedFloat;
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

public class FloatInput extends EditText {

    private SharedFloat sharedFloat;

    private SharedFloat getSharedFloat() { return sharedFloat; }

    private void setValueColor(int colorId) {
        setTextColor(Colors.get(colorId));
    }

    private void updateText() {
        String text = getText().toString();
        // getFloat returns the number parsed by the isFloat call just before it, so the two calls
        // must stay paired. Text that does not parse, such as an empty field, is left alone.
        if (Converter.isFloat(text) && (Converter.getFloat() != sharedFloat.getValue()))
            setText(sharedFloat.toString());
    }

    /**
     * Sets no shared float; the binding constructor below calls it first and then attaches the
     * value.
     */
    public FloatInput(Context context) {
        super(context);
    }

    public FloatInput(Context context, final SharedFloat sharedFloat,
                          float textSize) {
        this(context);
        this.sharedFloat = sharedFloat;

        // Set style
        TextViews.setTextParameters(this,
                textSize,
                Typefaces.Fonts.DIGITS_TTF,
                Colors.get(R.color.countControl_value),
                sharedFloat.toString());
        Views.modify.setBackground(this, Drawables.create.inputDrawable(
                Dims.TimeControl.TimePart.cornerRadius(),
                Dims.TimeControl.height(),
                Dims.TimeControl.line()));
        setGravity(Gravity.CENTER);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setMaxLines(1);
        // Caps the length at the formatted maximum's character count. For a maximum that formats
        // as "999", at most three characters can be typed.
        setFilters(F.lengthFilter(Converter.floatToString(sharedFloat.getMax()).length()));

        // Add change value listener
        TextWatchers.SimpleTextWatcher simpleTextWatcher = new TextWatchers.SimpleTextWatcher() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int defaultColor = R.color.countControl_value;
                int invalidColor = R.color.countControl_value_invalid;

                SharedFloat sharedFloat = getSharedFloat();
                // Old and new values are compared as strings formatted the same way, so text that
                // formats to the current value triggers no write and no echo.
                String oldValue = sharedFloat.toString();
                if (Converter.isFloat(s.toString())) {
                    float newValueF = Converter.getFloat();
                    String newValue = Converter.floatToString(newValueF);
                    boolean outOfRange = (newValueF < sharedFloat.getMin()) ||
                            (newValueF > sharedFloat.getMax());
                    setValueColor(outOfRange ? invalidColor : defaultColor);
                    // A change?
                    if ((oldValue.compareTo(newValue) != 0) && !outOfRange)
                        // Set value
                        sharedFloat.setValue(newValueF);
                } else
                    setValueColor(invalidColor);
            }
        };
        addTextChangedListener(simpleTextWatcher);

        // Add change value event listener
        sharedFloat.addOnChangeListener(new SharedKeyValue.OnChangeListener() {
            @Override
            public void onValueChanged() {
                updateText();
            }
        });
    }
}
