/*
 * Draws an extra button for the Pentax or Sony brand that sends that brand's infrared remote
 * pattern when tapped. The constructor builds only the look: a white bordered background that
 * turns light grey while pressed, an icon-font glyph picked by brand, and placement in the
 * parent's top-right corner. onCreate must run before the first tap, because it creates and starts
 * the InfraRed transmitter and builds the pattern. onDestroy stops the transmitter.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.resources.Cameras;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;
import com.eldatro.infrared.InfraRed;
import com.eldatro.infrared.log.LogToConsole;
import com.eldatro.infrared.patterns.PatternAdapter;
import com.eldatro.infrared.patterns.PatternConverter;
import com.eldatro.infrared.patterns.PatternType;
import com.eldatro.infrared.transmit.TransmitInfo;
import com.eldatro.infrared.transmit.TransmitterType;

public class AdditionalButton extends RelativeLayout {
    final private Cameras.Brand brand;
    private TextView icon;
    private InfraRed infraRed = null;
    /**
     * Stays null until onCreate, and stays null for any brand other than Pentax or Sony.
     */
    private TransmitInfo transmitInfo = null;

    public Cameras.Brand getBrand() {
        return brand;
    }

    public AdditionalButton(Context context, Cameras.Brand brand) {
        super(context);
        this.brand = brand;
        this.initialize();
    }

    private void initialize() {
        float min = S.Dimensions.Min.partOfThis(5);
        float size = 0.7f * min;
        // The button takes 70% of min, and the rest is split evenly into the top and right
        // margins. For example, min 100 px gives size 70 and padding 15.
        float padding = (min - size) / 2;
        setClickable(true);
        int backColor = Color.WHITE;
        int backPressedColor = 0xFFDDDDDD;
        int borderColor = Color.DKGRAY;
        float round = S.Dimensions.Max.getValue();
        int borderWidth = S.Dimensions.oneDpInPixels();
        GradientDrawable backColorDrawable = Drawables.create.gradient(backColor, round, borderColor, borderWidth);
        GradientDrawable backPressedColorDrawable = Drawables.create.gradient(backPressedColor, round, borderColor, borderWidth);
        Views.modify.setBackground(this, Drawables.create.stateList(android.R.attr.state_pressed, backPressedColorDrawable, backColorDrawable));
        RelativeLayout.LayoutParams p = LP.r(size, size, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
        LP.setMarginRT(p, padding);
        setLayoutParams(p);

        // Brands other than Pentax and Sony keep a null glyph and a text size of 0.
        String iconText = null;
        float iconTextSize = 0;
        if(brand == Cameras.Brand.Pentax) {
            iconText = "\ue277";
            iconTextSize = size * 0.66f;
        } else if(brand == Cameras.Brand.Sony) {
            iconText = "\ue54f";
            iconTextSize = size * 0.5f;
        }
        icon = Views.create.textView(LP.rCenter(size, size), iconTextSize, Typefaces.Fonts.ICONS_TTF, 0xFFCCCCCC, iconText);
        addView(icon);
        updatePressedColor();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any Throwable from transmit is logged under the Focus tag and is not rethrown.
                try {
                    infraRed.transmit(transmitInfo);
                } catch (Throwable throwable) {
                    Log.e("Focus", "infraRed.transmit(transmitInfo);", throwable);
                }
            }
        });
    }

    public void updatePressedColor() {
        int defaultColor = 0xFFCCCCCC;
        // The pressed colour is picked from two colour resources by Colors.getTwining; the
        // unpressed glyph stays light grey.
        int pressedColor = Colors.getTwining(R.color.timeline_graph_text_active, R.color.timeline_graph_text_activeGold);
        icon.setTextColor(Colors.colorStateList(pressedColor, defaultColor));
    }

    public void onCreate() {
        LogToConsole logToConsole = new LogToConsole("Focus");
        infraRed = new InfraRed(S.Context, logToConsole);
        // The detected transmitter type is used both to create the transmitter and to build the
        // pattern adapter, so the two match.
        TransmitterType transmitterType = S.InfraRedDetector.getIRType();
        infraRed.createTransmitter(transmitterType);
        infraRed.start();
        PatternAdapter patternAdapter = new PatternAdapter(logToConsole, transmitterType);
        if(brand == Cameras.Brand.Pentax) {
            // Pentax uses a Cycles pattern at a 38 kHz carrier with the listed cycle counts.
            transmitInfo = patternAdapter.createTransmitInfo(new PatternConverter(PatternType.Cycles, 38000, 494,
                    114, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 38, 114, 38, 1
            ));
        } else if(brand == Cameras.Brand.Sony) {
            int divider = 24;
            int[] sonyRec = {
                2336,646,572,621,572,621,572,621,1168,621,572,621,572,621,
                1168,646,572,621,1168,621,572,621,1168,621,1168,621,1168,
                621,572,621,572,646,572,621,1168,621,1168,621,1168,621,
                1168,11008,2336,621,572,621,572,621,572,621,1168,621,572,
                621,572,621,1168,646,572,621,1168,621,572,621,1168,621,
                1168,621,1168,621,572,621,572,646,572,621,1168,621,1168,
                621,1168,621,1168,11008
            };
            // scale the recorded durations down to the pattern's cycle counts
            for (int i = 0; i < sonyRec.length; i++) {
                // Integer division truncates: 2336 becomes 97, 621 becomes 25, 572 becomes 23 and
                // 11008 becomes 458.
                sonyRec[i] /= divider;
            }
            // Sony sends a 40 kHz Cycles pattern; the array is scaled in place and is local to
            // this call.
            transmitInfo = patternAdapter.createTransmitInfo(new PatternConverter(PatternType.Cycles, 40000, sonyRec));
        }
    }

    public void onDestroy() {
        // Needs onCreate to have run first, since infraRed is assigned only there.
        infraRed.stop();
    }
}
