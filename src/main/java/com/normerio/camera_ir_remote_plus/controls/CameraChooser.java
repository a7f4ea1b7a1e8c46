/*
 * Builds a camera-brand picker from a layout inflated into the given parent. It adds one radio
 * button per brand and scales all text, margins and icons from the maxSize passed in. A short tap
 * on a brand stores it in currentBrand, makes the footer button visible and copies the brand title
 * onto it. Tapping that footer commits the brand through S.Cameras.setCurrentCameraSetting, then
 * hides and empties the layout; a long press on a brand commits it at once. The brand buttons can
 * sit in two separate RadioGroups, so onClick keeps only one checked by walking the shared
 * radioButtons list.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.resources.Cameras;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both the brand radio buttons and the footer button; onClick
 * tells them apart by view type.
 */
public class CameraChooser extends LogObject implements View.OnClickListener {
    private final Sizes sizeOf;
    private ViewGroup root;
    private ViewGroup button;
    private TextView buttonText;
    /**
     * Brand from the last tap; while it is None, a tap on the footer commits nothing.
     */
    private Cameras.Brand currentBrand = Cameras.Brand.None;
    /**
     * Holds every brand button from both columns, so onClick can uncheck buttons that sit outside
     * the tapped button's RadioGroup.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();

    /**
     * initApplyButton runs before initCameraBrands, so button and buttonText are already set when
     * any brand button can send a click to onClick.
     */
    public CameraChooser(ViewGroup parent, float maxSize) {
        super("CameraChooser");
        sizeOf = new Sizes(maxSize);
        root = (ViewGroup) S.Inflater.create(R.layout.camera_brand_chooser, parent);
        initHeader();
        initApplyButton();
        initCameraBrands();
    }

    private void initHeader() {
        {
            // The header container's bottom margin and the header text's left and right margins
            // all use headerTextMargin.
            LinearLayout container = Views.find(root, R.id.ui_camera_brand_header_container);
            if (container != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
                LP.setMarginB(lp, sizeOf.headerTextMargin());
            }
        }
        {
            TextView text = Views.find(root, R.id.ui_camera_brand_header);
            TextViews.normalize(text);
            TextViews.setTextSize(text, sizeOf.headerTextSize());
            if (text != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
                LP.setMarginLR(lp, sizeOf.headerTextMargin());
            }
        }
    }

    /**
     * Each column gets its own RadioGroup centered in its container; saving is disabled so Android
     * does not restore a checked button by itself when the view is recreated.
     */
    private RadioGroup createRadioGroup() {
        RadioGroup radioGroup = new RadioGroup(S.Context);
        RelativeLayout.LayoutParams lp = LP.rWrap(RelativeLayout.CENTER_IN_PARENT);
        radioGroup.setLayoutParams(lp);
        radioGroup.setSaveEnabled(false);
        return radioGroup;
    }

    private void initCameraBrands() {
        ViewGroup radioGroupContainer = Views.find(root, R.id.ui_camera_brand_radio_group_left_container);
        RadioGroup radioGroup = Views.addView(radioGroupContainer, createRadioGroup());
        RadioGroup.LayoutParams radioLP = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        for (Cameras.Brand brand : Cameras.Brand.values()) {
            // None stands for "nothing chosen" and never gets a button.
            if (brand == Cameras.Brand.None) {
                continue;
            }
            // From Pentax on, brands go to the right column in landscape
            if (brand == Cameras.Brand.Pentax) {
                ViewGroup superContainer =  Views.find(root, R.id.ui_camera_brand_radio_group_right_container);
                if (S.Dimensions.isHorizontal()) {
                    radioGroup = Views.addView(superContainer, createRadioGroup());
                } else {
                    // In portrait the right container is hidden and the loop keeps adding to the
                    // left group, so every brand ends up in one column.
                    if (superContainer != null)
                        superContainer.setVisibility(View.GONE);
                }
            }
            RadioButton radioButton = getRadioButton(brand);
            radioGroup.addView(radioButton, radioLP);
        }
    }

    /**
     * The brand is stored as the view tag, and both click handlers read it back to learn which
     * brand was picked.
     */
    private RadioButton getRadioButton(Cameras.Brand brand) {
        RadioButton radioButton = new RadioButton(S.Context);
        TextViews.normalize(radioButton);
        TextViews.setTextSize(radioButton, sizeOf.radioButtonTextSize());
        try {
            // The height is 1.25 times the text size, cut down to whole pixels; a text size of 20
            // gives a height of 25.
            int height = (int)sizeOf.radioButtonHeight();
            radioButton.setHeight(height);
        } catch (Throwable t) { t.printStackTrace(); }
        radioButton.setSaveEnabled(false);
        // Two leading spaces keep the title clear of the check drawable; this same text is later
        // copied onto the footer button.
        radioButton.setText("  " + S.Cameras.getCameraTitle(brand));
        radioButton.setTag(brand);
        radioButton.setOnClickListener(this);

        try {
            // A long press skips the footer step and commits the brand straight away; returning
            // true consumes the press so no ordinary click follows.
            radioButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RadioButton chooseBrandButton = (RadioButton) v;
                    currentBrand = (Cameras.Brand)chooseBrandButton.getTag();
                    S.Cameras.setCurrentCameraSetting(currentBrand);
                    root.setVisibility(View.GONE);
                    root.removeAllViews();
                    return true;
                }
            });
        } catch (Throwable t) { t.printStackTrace(); }

        radioButton.setButtonDrawable(getButtonDrawable());
        radioButtons.add(radioButton);
        return radioButton;
    }

    /**
     * The state list is keyed on state_checked. A checked button shows a radial green-to-black
     * fill and an unchecked one plain black, both with a dark gray outline whose width and corner
     * radius come from the icon size.
     */
    private Drawable getButtonDrawable() {
        GradientDrawable checkedButton = Drawables.create.gradientRadial(new int[] {Color.GREEN, Color.GREEN, Color.GREEN, Color.BLACK, Color.BLACK, Color.BLACK }, sizeOf.radioButtonCorners(), Color.DKGRAY, sizeOf.radioButtonStroke());
        GradientDrawable notCheckedButton = Drawables.create.gradient(Color.BLACK, sizeOf.radioButtonCorners(), Color.DKGRAY, sizeOf.radioButtonStroke());
        return Drawables.create.stateList(android.R.attr.state_checked, setSize(checkedButton), setSize(notCheckedButton));
    }

    /**
     * Both states are forced to a square of radioButtonIconSize, so checked and unchecked icons
     * match in size.
     */
    private GradientDrawable setSize(GradientDrawable gradientDrawable) {
        return Drawables.modify.setSize(gradientDrawable, sizeOf.radioButtonIconSize(), sizeOf.radioButtonIconSize());
    }

    /**
     * Finds the footer button and its text and icon views inside root; the icon is a glyph from
     * the ICONS_TTF font drawn in green.
     */
    private void initApplyButton() {
        button = Views.find(root, R.id.ui_camera_brand_footer_button);
        if (button != null)
            button.setOnClickListener(this);
        Views.modify.setPadding(button, sizeOf.buttonPaddingLeftRight(), sizeOf.buttonPaddingTopBottom());
        LP.setMarginT((ViewGroup.MarginLayoutParams) button.getLayoutParams(), sizeOf.buttonMarginTop());
        buttonText = Views.find(button, R.id.ui_camera_brand_footer_button_text);
        TextViews.normalize(buttonText);
        TextViews.setTextSize(buttonText, sizeOf.buttonTextSize());
        TextView buttonIcon = Views.find(button, R.id.ui_camera_brand_footer_button_icon);
        TextViews.setTextParameters(buttonIcon, sizeOf.buttonIconSize(), Typefaces.Fonts.ICONS_TTF, Color.GREEN, "u");
    }

    @Override
    public void onClick(View view) {
        // The footer is a ViewGroup and a RadioButton is not, so this check separates committing a
        // choice from selecting a brand.
        if (view instanceof ViewGroup) {
            if (currentBrand != Cameras.Brand.None) {
                S.Cameras.setCurrentCameraSetting(currentBrand);
                // After a commit, root stays hidden and has no children, so this chooser cannot be
                // used again.
                root.setVisibility(View.GONE);
                root.removeAllViews();
            }
        } else {
            button.setVisibility(View.VISIBLE);
            RadioButton chooseBrandButton = (RadioButton)view;
            currentBrand = (Cameras.Brand)chooseBrandButton.getTag();
            // A button in the other column belongs to a different RadioGroup, which would not
            // uncheck it, so every button except the tapped one is unchecked here.
            for (RadioButton radioButton : radioButtons) {
                if (radioButton != chooseBrandButton) {
                    radioButton.setChecked(false);
                }
            }
            buttonText.setText(chooseBrandButton.getText());
        }
    }

    /**
     * Most sizes come from the constructor's maxSize through AValue's percentOfThis helpers;
     * height, stroke and corners are derived from other sizes.
     */
    private static class Sizes extends AValue {
        public Sizes(float value) {
            super(value);
        }
        float headerTextSize() { return percentOfThis(0.07f); }
        float headerTextMargin() { return percentOfThis(0.05f); }
        float radioButtonTextSize() { return percentOfThis(0.05f); }
        float radioButtonHeight() { return radioButtonTextSize() * 1.25f; }
        float radioButtonIconSize() { return percentOfThisInt(0.06f); }
        /**
         * Stroke is 8% and corner radius is half of the icon size; an icon size of 50 gives an
         * outline of 4 and a radius of 25, which rounds the square icon into a circle.
         */
        float radioButtonStroke() { return radioButtonIconSize() * 0.08f; }
        float radioButtonCorners() { return radioButtonIconSize() * 0.5f; }
        float buttonTextSize() { return percentOfThis(0.05f); }
        float buttonIconSize() { return percentOfThis(0.06f); }
        float buttonMarginTop() { return percentOfThis(0.05f); }
        float buttonPaddingLeftRight() { return percentOfThis(0.05f); }
        float buttonPaddingTopBottom() { return percentOfThis(0.025f); }
    }
}
