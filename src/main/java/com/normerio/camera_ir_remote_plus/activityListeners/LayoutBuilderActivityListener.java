/*
 * Builds the main screen's controls when the activity is created and keeps them in step with its
 * lifecycle. onCreate puts the time, float and count controls and the three shared seek bars into
 * their containers. It gives every label one text size and the icon buttons a larger one, adds the
 * shutter layout with focus and donate buttons, and shows one of two alerts depending on the
 * infrared transmitter type. A repeating runnable runs from onResume until onPause and repaints
 * the time controls, seek bars, toolbar and buttons whenever the color from Colors.getTwining
 * changes. onClick rebuilds the focus button for the current camera brand and forwards to the
 * shutter layout, and onKeyDown lets the back key close the first open overlay.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.controls.AdditionalButton;
import com.normerio.camera_ir_remote_plus.controls.CountControl;
import com.normerio.camera_ir_remote_plus.controls.DonateButton;
import com.normerio.camera_ir_remote_plus.controls.FloatControl;
import com.normerio.camera_ir_remote_plus.controls.ShutterLayout;
import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.controls.TimeControl;
import com.normerio.camera_ir_remote_plus.core.SoundLevelSearcher;
import com.normerio.camera_ir_remote_plus.resources.Cameras;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;
import com.eldatro.infrared.transmit.TransmitterType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayoutBuilderActivityListener extends SingleActivity.ActivityListener {
    /**
     * Holds only the four TimeControls passed through add; the bracketing FloatControl and the
     * CountControl are not in it, so the runnable never recolors them.
     */
    private List<TimeControl> timeControls = new ArrayList<>();
    /**
     * runAndContinue returns whether S.Activity is still set, and by its name that decides whether
     * another pass follows; onPause stops it explicitly through stop().
     */
    private Utils.PostRunnable postRunnable = new Utils.PostRunnable("LayoutBuilderActivityListener", 0, C.MILLISECONDS_IN_SECOND) {
        // Last color applied, or null before the first pass, so the first pass always redraws.
        Integer previousState = null;

        @Override
        public boolean runAndContinue() {
            try {
                // Refreshes the shared state in Colors first, so that getTwining picks between
                // timeControl_text and timeControl_textGold from the current state.
                Colors.updateTwiningState();
                int color = Colors.getTwining(R.color.timeControl_text, R.color.timeControl_textGold);
                // The null check must come first: previousState is an Integer, and comparing it
                // with the int color unboxes it, so the comparison is numeric and a null would
                // throw.
                boolean isNeedRedraw = (previousState == null) || (previousState != color);
                if (isNeedRedraw) {
                    for (TimeControl timeControl : timeControls) {
                        timeControl.updateTextColor(color);
                    }
                    S.SoundSeekBar.setProgressDrawableLineColor(color);
                    S.LightSeekBarDown.setProgressDrawableLineColor(color);
                    S.LightSeekBarUp.setProgressDrawableLineColor(color);
                    S.Toolbar.updateActiveState();
                    S.getShutterLayout().getShutterIcon().updatePressedColor();
                    // focusButton stays null when the current brand has no additional button, or
                    // until createFocusButton has run.
                    if (null != focusButton)
                        focusButton.updatePressedColor();
                }
                // Stored on every pass, redraw or not, so the next pass compares against the
                // latest color.
                previousState = color;
            } catch (Exception e) {
                log.error("updateTextColor run()", e);
            }
            // An exception in the redraw is only logged, and this return still decides whether the
            // loop continues.
            return S.Activity != null;
        }
    };
    private ShutterLayout shutterLayout;
    private AdditionalButton focusButton;

    public LayoutBuilderActivityListener(LogObject log) {
        super(log);
    }

    /**
     * Registers the control for recoloring and returns the same instance, so it can be built
     * inline inside addView.
     */
    private TimeControl add(TimeControl timeControl) {
        timeControls.add(timeControl);
        return timeControl;
    }

    @Override
    public void onCreate() {
        // Each value control gets its own params: RelativeLayout keeps a child's laid-out bounds in
        // them.

        RelativeLayout firstDelayContainer = Views.find(R.id.first_delay_time_container);
        firstDelayContainer.addView(add(new TimeControl(S.Context, S.TimePartPicker, S.Dimensions, "firstDelay", S.TimelineShareSettings.firstDelay)), LP.rWrap());
        RelativeLayout mirrorUpContainer = Views.find(R.id.mirror_up_time_container);
        mirrorUpContainer.addView(add(new TimeControl(S.Context, S.TimePartPicker, S.Dimensions, "mirrorUp", S.TimelineShareSettings.mirrorUp)), LP.rWrap());
        RelativeLayout shutterDelayContainer = Views.find(R.id.shutter_delay_time_container);
        shutterDelayContainer.addView(add(new TimeControl(S.Context, S.TimePartPicker, S.Dimensions, "shutterDelay", S.TimelineShareSettings.shutterDelay)), LP.rWrap());
        RelativeLayout nextDelayContainer = Views.find(R.id.next_delay_time_container);
        nextDelayContainer.addView(add(new TimeControl(S.Context, S.TimePartPicker, S.Dimensions, "nextDelays", S.TimelineShareSettings.nextDelays)), LP.rWrap());
        RelativeLayout bracketingContainer = Views.find(R.id.bracketing_time_container);
        bracketingContainer.addView(new FloatControl(S.Context, S.TimePartPicker, S.Dimensions, "bracketing", S.TimelineShareSettings.bracketing), LP.rWrap());
        RelativeLayout countPhotosContainer = Views.find(R.id.count_photos_container);
        countPhotosContainer.addView(new CountControl(S.Context, S.TimePartPicker, S.Dimensions, "countPhotos", S.TimelineShareSettings.countPhotos), LP.rWrap());
        RelativeLayout startOnSoundContainer = Views.find(R.id.start_on_sound_container);
        // The seek bar views belong to shared objects in S, so each can be attached only once;
        // Android's addView throws if the view already has a parent.
        startOnSoundContainer.addView(S.SoundSeekBar.getSeekBar());
        RelativeLayout startOnLightUpContainer = Views.find(R.id.start_on_light_up_container);
        startOnLightUpContainer.addView(S.LightSeekBarUp.getSeekBar());
        RelativeLayout startOnLightDownContainer = Views.find(R.id.start_on_light_down_container);
        startOnLightDownContainer.addView(S.LightSeekBarDown.getSeekBar());

        // One base size, taken from Dims.textSize(), feeds every label below and, through
        // textIconSize, the three icon buttons.
        TextSizeValue sizeOf = new TextSizeValue(Dims.textSize());
        TextView firstDelayLabel = Views.find(R.id.first_delay_label);
        TextViews.normalize(firstDelayLabel);
        TextViews.setTextSize(firstDelayLabel, sizeOf.textSize());
        TextView mirrorUpLabel = Views.find(R.id.mirror_up_label);
        TextViews.normalize(mirrorUpLabel);
        TextViews.setTextSize(mirrorUpLabel, sizeOf.textSize());
        TextView shutterDelayLabel = Views.find(R.id.shutter_delay_label);
        TextViews.normalize(shutterDelayLabel);
        TextViews.setTextSize(shutterDelayLabel, sizeOf.textSize());
        TextView nextDelayLabel = Views.find(R.id.next_delay_label);
        TextViews.normalize(nextDelayLabel);
        TextViews.setTextSize(nextDelayLabel, sizeOf.textSize());
        TextView bracketingLabel = Views.find(R.id.bracketing_label);
        TextViews.normalize(bracketingLabel);
        TextViews.setTextSize(bracketingLabel, sizeOf.textSize());
        TextView countPhotosLabel = Views.find(R.id.count_photos_label);
        TextViews.normalize(countPhotosLabel);
        TextViews.setTextSize(countPhotosLabel, sizeOf.textSize());
        TextView startOnSoundLabel = Views.find(R.id.start_on_sound_label);
        TextViews.normalize(startOnSoundLabel);
        TextViews.setTextSize(startOnSoundLabel, sizeOf.textSize());
        TextView startOnLightUpLabel = Views.find(R.id.start_on_light_up_label);
        TextViews.normalize(startOnLightUpLabel);
        TextViews.setTextSize(startOnLightUpLabel, sizeOf.textSize());
        TextView startOnLightDownLabel = Views.find(R.id.start_on_light_down_label);
        TextViews.normalize(startOnLightDownLabel);
        TextViews.setTextSize(startOnLightDownLabel, sizeOf.textSize());

        try {
            RelativeLayout relativeLayout = Views.find(R.id.shutterButtonContainer);
            // Takes the smaller of half the larger screen side and the smaller side, keeps 90% of
            // it and subtracts the toolbar height. If percentOfThis multiplies by its argument,
            // then with sides 1920 and 1080 and a toolbar of 150 this is min(960, 1080) × 0.9 −
            // 150 = 714. In portrait it is further capped at 60% of the smaller side, 648, and
            // landscape uses the 714.
            float maxSize = Math.min(S.Dimensions.Max.percentOfThis(0.5f), S.Dimensions.Min.getValue()) * 0.9f - Dims.toolbarHeight();
            float shutterLayoutSize = S.Dimensions.isVertical() ? Math.min(S.Dimensions.Min.percentOfThis(0.6f), maxSize) : maxSize;
            // The layout is kept in the field for the lifecycle calls in this class and also
            // registered in S, where getShutterLayout reaches it from other listeners.
            S.setShutterLayout(Views.addView(relativeLayout, shutterLayout = new ShutterLayout(shutterLayoutSize)));

            // Both buttons share the shutter layout's try block, so if the shutter layout fails
            // neither button is added.
            createFocusButton();
            createDonateButton();
        } catch (Exception e) {
            log.error("Initialize ShutterLayout", e);
        }

        // Each icon button gets its own try, so one failure does not stop the others or the alert
        // setup below.
        try {
            addCalculationButton(sizeOf);
        } catch (Exception e) {
            log.error("addCalculationButton", e);
        }

        try {
            addCustomCountButton(sizeOf);
        } catch (Exception e) {
            log.error("addCustomCountButton", e);
        }

        try {
            addSoundCalculationButton(sizeOf);
        } catch (Exception e) {
            log.error("addSoundCalculationButton", e);
        }

        // Undefined shows the infrared alert and leaves the reminder alert as the layout declares
        // it; otherwise the reminder alert is hidden when SharedPreferencesHelper.isNow accepts
        // the stored AlertRemainderDate.
        if (TransmitterType.Undefined == S.InfraRedDetector.getIRType()) {
            ((TextView) Views.find(R.id.alert_ir_undefined)).setVisibility(View.VISIBLE);
        } else {
            TextView alert_remainder = Views.find(R.id.alert_turn_on_remote_state);
            alert_remainder.setVisibility(SharedPreferencesHelper.isNow(S.Preferences.AlertRemainderDate.getValue()) ? View.GONE : View.VISIBLE);
        }

        try {
            updateAlertSize();
        } catch (Exception e) {
            log.error("onCreate.updateAlertSize()", e);
        }
    }

    private void createFocusButton() {
        // Tears down a button made for another brand: onDestroy runs before it leaves the
        // container, and the field is cleared so the block below can make a new one. Because
        // onClick calls this method too, a brand change takes effect on the next click.
        if (null != focusButton && S.Cameras.getCurrentCameraBrand() != focusButton.getBrand()) {
            RelativeLayout relativeLayout = Views.find(R.id.shutterButtonContainer);
            focusButton.onDestroy();
            relativeLayout.removeView(focusButton);
            focusButton = null;
        }
        // Pentax and Sony are the only brands that get an additional button; for any other brand
        // the old button is removed and none replaces it.
        Set<Cameras.Brand> supportedAdditionalFeatures = new HashSet<Cameras.Brand>();
        supportedAdditionalFeatures.add(Cameras.Brand.Pentax);
        supportedAdditionalFeatures.add(Cameras.Brand.Sony);

        if (null == focusButton && supportedAdditionalFeatures.contains(S.Cameras.getCurrentCameraBrand())) {
            RelativeLayout relativeLayout = Views.find(R.id.shutterButtonContainer);
            focusButton = new AdditionalButton(S.Context, S.Cameras.getCurrentCameraBrand());
            relativeLayout.addView(focusButton);
            // onCreate runs after the button is in the container, and an existing button for the
            // same brand is kept as it is.
            focusButton.onCreate();
        }
    }

    /**
     * Called only from onCreate; each call adds a new DonateButton and hands it to S.DonateHelper.
     */
    private void createDonateButton() {
        RelativeLayout relativeLayout = Views.find(R.id.shutterButtonContainer);
        DonateButton donateButton = new DonateButton(S.Context);
        relativeLayout.addView(donateButton);
        S.DonateHelper.setDonateButton(donateButton);
    }

    /**
     * The three add*Button methods share one setup. Each button becomes a square of
     * Dims.TimeControl.text() with a one-dp left and right margin, and its existing text is kept
     * as the glyph in the icon font, light gray, at the icon size. The cast needs margin-capable
     * layout params from the layout file.
     */
    private void addCalculationButton(TextSizeValue sizeOf) {
        final Button calculationButton = Views.find(R.id.shutter_delay_calculation_button);
        TextViews.normalize(calculationButton);
        LP.setWidthHeight(calculationButton.getLayoutParams(), Dims.TimeControl.text(), Dims.TimeControl.text());
        LP.setMarginLR((ViewGroup.MarginLayoutParams) calculationButton.getLayoutParams(), S.Dimensions.oneDpInPixels());
        TextViews.setTextParameters(calculationButton, sizeOf.textIconSize(), Typefaces.Fonts.ICONS_TTF, Color.LTGRAY, calculationButton.getText().toString());
        calculationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    S.ExpoPairModal.show();
                } catch (Exception e) {
                    log.error("CalculationButton.setOnClickListener", e);
                }
            }
        });
    }

    private void addCustomCountButton(TextSizeValue sizeOf) {
        final Button calculationButton = Views.find(R.id.count_photos_calculation_button);
        TextViews.normalize(calculationButton);
        LP.setWidthHeight(calculationButton.getLayoutParams(), Dims.TimeControl.text(), Dims.TimeControl.text());
        LP.setMarginLR((ViewGroup.MarginLayoutParams) calculationButton.getLayoutParams(), S.Dimensions.oneDpInPixels());
        TextViews.setTextParameters(calculationButton, sizeOf.textIconSize(), Typefaces.Fonts.ICONS_TTF, Color.LTGRAY, calculationButton.getText().toString());
        calculationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    S.CustomCountModal.show();
                } catch (Exception e) {
                    log.error("CustomCountModal.setOnClickListener", e);
                }
            }
        });
    }

    private void addSoundCalculationButton(TextSizeValue sizeOf) {
        final Button calculationButton = Views.find(R.id.start_on_sound_calculation_button);
        TextViews.normalize(calculationButton);
        LP.setWidthHeight(calculationButton.getLayoutParams(), Dims.TimeControl.text(), Dims.TimeControl.text());
        LP.setMarginLR((ViewGroup.MarginLayoutParams) calculationButton.getLayoutParams(), S.Dimensions.oneDpInPixels());
        TextViews.setTextParameters(calculationButton, sizeOf.textIconSize(), Typefaces.Fonts.ICONS_TTF, Color.LTGRAY, calculationButton.getText().toString());
        calculationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The static IsRunning flag keeps a second sound search from starting while
                    // one is running, so repeated taps do nothing.
                    if (!SoundLevelSearcher.IsRunning)
                        new SoundLevelSearcher(calculationButton).start();
                } catch (Exception e) {
                    log.error("SoundCalculationButton.setOnClickListener", e);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Each hide returns true when it closed something, so the order here decides which overlay
        // a single back press closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (S.DonateModal.hide()) return true;
            if (S.ExpoPairModal.hide()) return true;
            if (S.CustomCountModal.hide()) return true;
            if (S.TimePartPicker.onBackKeyDown()) return true;
            if (S.GoldenHourView.hide()) return true;
            if (S.DepthOfFieldModal.hide()) return true;
            if (S.Compass.hide()) return true;
            if (S.PhotoCountCharts.hide()) return true;
            if (S.Info.hide()) return true;
        }
        // False when no overlay was closed or the key was not back, leaving the key unhandled by
        // this listener.
        return false;
    }

    private void updateAlertSize() {
        TextView view = Views.find(R.id.alert_ir_undefined);
        setSizeOfNotification(view);

        TextView remainderView = Views.find(R.id.alert_turn_on_remote_state);
        setSizeOfNotification(remainderView);
    }

    private void setSizeOfNotification(TextView textView) {
        if (S.Activity != null && S.Dimensions != null) {
            // Half the larger screen side divided by 22; for a larger side of 1920 that gives
            // about 43.6. It is skipped while S.Activity or S.Dimensions is null.
            float textSize = S.Dimensions.Max.getValue() / 2.0f / 22.0f;
            TextViews.setTextSize(textView, textSize);
        }
    }

    /**
     * Each step has its own catch of Throwable, so a failed focus rebuild still lets the shutter
     * layout get the click; shutterLayout is null if onCreate failed before assigning it.
     */
    @Override
    public void onClick() {
        try {
            createFocusButton();
        } catch (Throwable t) {
            Log.e("focus", "createFocusButton", t);
        }
        try {
            shutterLayout.onClick();
        } catch (Throwable t) {
            Log.e("shutter", "onClick", t);
        }
    }

    /**
     * Each step is guarded separately, so a null or failing shutter layout does not keep the
     * alerts, the compass or the color loop from resuming.
     */
    @Override
    public void onResume() {
        try {
            shutterLayout.onResume();
        } catch (Throwable t) {
            Log.e("shutter", "onResume", t);
        }
        try {
            updateAlertSize();
        } catch (Exception e) {
            log.error("onResume.updateAlertSize()", e);
        }
        try {
            S.Compass.updateView();
        } catch (Exception e) {
            log.error("S.Compass.updateView()", e);
        }
        try {
            // Starts the recoloring loop; onPause stops it, so it only runs while the screen is
            // resumed.
            postRunnable.run();
        } catch (Exception e) {
            log.error("onResume.start.handler run()", e);
        }
    }

    @Override
    public void onPause() {
        try {
            shutterLayout.onPause();
        } catch (Throwable t) {
            Log.e("shutter", "onPause", t);
        }
        try {
            postRunnable.stop();
        } catch (Throwable t) {
            Log.e("postRunnable", "onPause", t);
        }
    }

    /**
     * Tears down the shutter layout and, if present, the focus button, each in its own try.
     */
    @Override
    public void onDestroy() {
        try {
            shutterLayout.onDestroy();
        } catch (Throwable t) {
            Log.e("shutter", "onDestroy", t);
        }
        try {
            if (null != focusButton)
                focusButton.onDestroy();
        } catch (Exception e) {
            log.error("focusButton.onDestroy()", e);
        }
    }

    /**
     * Wraps the base label size; textIconSize scales it by 1.25, so a base of 16 gives 20 if
     * percentOfThis multiplies by its argument.
     */
    private static class TextSizeValue extends AValue {
        public TextSizeValue(float value) {
            super(value);
        }

        public float textSize() {
            return getValue();
        }

        float textIconSize() {
            return percentOfThis(1.25f);
        }
    }
}
