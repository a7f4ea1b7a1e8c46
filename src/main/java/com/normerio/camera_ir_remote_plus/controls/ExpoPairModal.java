/*
 * An exposure calculator in a modal panel. The user enters a reference diaphragm value and a
 * reference delay, then edits either the calculated diaphragm or the calculated delay, and the
 * other calculated field is filled in so the exposure stays the same. All four numbers are
 * persisted shared floats. Listeners set up in the constructor call Settings.calculate whenever a
 * reference changes, or when a calculated value changes while its input has focus.
 * isDiaphragmChanged records which calculated field the user edited last, and therefore which one
 * calculate overwrites. The use-delay button copies the calculated delay into the timeline's
 * shutter delay.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedFloat;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class ExpoPairModal extends LogObject {

    private D sizeOf;
    private RelativeLayout root;
    /**
     * The two calculated inputs are kept so the listeners can check which one has focus. Both are
     * null until the first show.
     */
    private FloatInput diaphragm;
    private FloatInput delay;
    private Settings settings;

    /**
     * Reference inputs accept values from 1 to 999; FloatInput does not write a value outside its
     * shared float's range.
     */
    private final static float PATTERN_MIN = 1;
    private final static float PATTERN_MAX = 999;

    /**
     * Range for the two calculated fields; zero is allowed here, unlike the reference fields.
     */
    private final static float CALCULATED_MIN = 0;
    private final static float CALCULATED_MAX = 86400;

    public ExpoPairModal(float maxWidth) {
        super("CalculationModal");
        sizeOf = new D(maxWidth);
        settings = new Settings();

        // A change to either reference value recomputes the field chosen by isDiaphragmChanged and
        // leaves that flag alone.
        SharedKeyValue.OnChangeListener paramChangedListener = new SharedKeyValue.OnChangeListener() {
            @Override
            public void onValueChanged() {
                settings.calculate();
            }
        };
        settings.cameraDelay.addOnChangeListener(paramChangedListener);
        settings.cameraDiaphragm.addOnChangeListener(paramChangedListener);

        settings.calculatedDelay.addOnChangeListener(new SharedKeyValue.OnChangeListener() {
            @Override
            public void onValueChanged() {
                // The focus check separates user typing from values written by calculate. When the
                // user edits the delay, calculate writes the diaphragm, but the diaphragm input is
                // not focused, so its listener does nothing and the two listeners cannot loop.
                if ((ExpoPairModal.this.delay != null) &&
                        ExpoPairModal.this.delay.isFocused()) {
                    // Fill diaphragm
                    settings.isDiaphragmChanged.setValue(false);
                    settings.calculate();
                }
            }
        });

        settings.calculatedDiaphragm.addOnChangeListener(new SharedKeyValue.OnChangeListener() {
            @Override
            public void onValueChanged() {
                if ((ExpoPairModal.this.diaphragm != null) &&
                        ExpoPairModal.this.diaphragm.isFocused()) {
                    // Fill delay
                    settings.isDiaphragmChanged.setValue(true);
                    settings.calculate();
                }
            }
        });

        // Restores the persisted open state right after all listeners are attached.
        if (settings.state.getValue())
            show();
    }

    private <T> T find(int viewId) {
        return Views.find(root, viewId);
    }

    public void show() {
        settings.state.setValue(true);
        // Inflates and styles only when no panel is on screen, so repeated calls do not stack
        // copies.
        if (root == null) {
            Utils.hideKeyboard(S.Activity, S.Root);
            Utils.unsetFocused(S.Root);
            root = (RelativeLayout) S.Inflater.create(R.layout.expo_pair_modal, S.Root);
            stylizeView();
        }
    }

    private void stylizeView() {
        // Container
        LinearLayout container = find(R.id.calculation_modal_container);
        Views.modify.setWidthHeight(container, sizeOf.getValue(), LP.wrap());

        // Camera settings
        stylizeHeader(R.id.calculation_modal_camera_header);
        // Diaphragm
        stylizeItem(R.id.calculation_modal_camera_diaphragm);
        // The last two arguments are the focus neighbours above and below; -1 is View.NO_ID and
        // ends the chain. Focus runs camera diaphragm, camera delay, calculated diaphragm,
        // calculated delay.
        addFloatInput(R.id.calculation_modal_camera_diaphragm_container,
                R.id.calculation_modal_camera_diaphragm_input,
                sizeOf.inputWidth(), settings.cameraDiaphragm,
                -1, R.id.calculation_modal_camera_delay_input);
        // Delay
        stylizeItem(R.id.calculation_modal_camera_delay);
        addFloatInput(R.id.calculation_modal_camera_delay_container,
                R.id.calculation_modal_camera_delay_input,
                sizeOf.inputWidth(), settings.cameraDelay,
                R.id.calculation_modal_camera_diaphragm_input,
                R.id.calculation_modal_calculated_diaphragm_input);

        // Calculation result
        stylizeHeader(R.id.calculation_modal_calculated_header);
        stylizeHeaderDescription(R.id.calculation_modal_calculated_header_description);
        // Diaphragm
        stylizeItem(R.id.calculation_modal_calculated_diaphragm);
        // Only the calculated inputs are stored, because only they take part in the focus checks.
        diaphragm = addFloatInput(R.id.calculation_modal_calculated_diaphragm_container,
                R.id.calculation_modal_calculated_diaphragm_input,
                sizeOf.inputWidth(), settings.calculatedDiaphragm,
                R.id.calculation_modal_camera_delay_input,
                R.id.calculation_modal_calculated_delay_input);
        // Delay
        stylizeItem(R.id.calculation_modal_calculated_delay);
        delay = addFloatInput(R.id.calculation_modal_calculated_delay_container,
                R.id.calculation_modal_calculated_delay_input,
                sizeOf.inputWidth(), settings.calculatedDelay,
                R.id.calculation_modal_calculated_diaphragm_input,
                -1);

        // Close button
        stylizeButton(R.id.calculation_modal_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // Use delay button
        stylizeButton(R.id.calculation_modal_use_delay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calculated delay is scaled by C.MILLISECONDS_IN_SECOND and truncated to a
                // long before it is written to the timeline.
                S.TimelineShareSettings.shutterDelay.setValue(
                        (long) (settings.calculatedDelay.getValue() * C.MILLISECONDS_IN_SECOND));
                hide();
            }
        });
    }

    private void stylizeHeader(int viewId) {
        TextView view = find(viewId);
        TextViews.normalize(view);
        TextViews.setTextSize(view, sizeOf.headerTextSize());
        Views.modify.setPadding(view, sizeOf.padding());
    }

    private void stylizeHeaderDescription(int viewId) {
        TextView view = find(viewId);
        TextViews.normalize(view);
        TextViews.setTextColor(view, Color.GRAY);
        TextViews.setTextSize(view, sizeOf.headerDescriptionTextSize());
        Views.modify.setPadding(view, sizeOf.padding());
    }

    private void stylizeItem(int viewId) {
        TextView view = find(viewId);
        TextViews.normalize(view);
        TextViews.setTextSize(view, sizeOf.textSize());
        Views.modify.setPadding(view, sizeOf.labelPaddingLeftRight(), sizeOf.padding());
    }

    private Button stylizeButton(int viewId) {
        Button button = find(viewId);
        TextViews.normalize(button);
        Views.modify.setMargin(button, sizeOf.padding());
        Views.modify.setWidthHeight(button, 0f, Dims.inputHeight());
        return button;
    }

    /**
     * Creates a FloatInput bound to the given shared float, gives it the requested id so
     * neighbouring focus ids resolve, and right-aligns it in its container at the given width.
     * Returns the added input.
     */
    private FloatInput addFloatInput(int viewId, int inputId,
                                    float width, SharedFloat value,
                                    int nextUp, int nextDown) {
        RelativeLayout view = find(viewId);
        FloatInput input = new FloatInput(S.Context, value, Dims.TimeControl.text());
        input.setId(inputId);
        // Forward and down focus both point to nextDown, so the keyboard's next action follows the
        // same chain as down navigation.
        input.setNextFocusForwardId(nextDown);
        input.setNextFocusDownId(nextDown);
        input.setNextFocusUpId(nextUp);
        return Views.addView(view, input,
                LP.r(width, Dims.inputHeight(), RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    /**
     * Returns true only when a panel was removed. The persisted open flag is cleared in every
     * case.
     */
    public boolean hide() {
        boolean result = false;
        settings.state.setValue(false);
        if (root != null) {
            Utils.hideKeyboard(S.Activity, S.Root);
            Utils.unsetFocused(S.Root);

            root.removeAllViews();
            S.Root.removeView(root);
            root = null;
            result = true;
        }

        return result;
    }

    /**
     * Same size rules as the other modals, plus inputWidth, which is 2.5 times the width of the
     * timeline's milliseconds part.
     */
    private static class D extends AValue {

        public D(float value) {
            super(value);
        }

        public float textSize() {
            return Dims.textSize();
        }

        public float headerTextSize() {
            return Dims.textSize() * 1.2f;
        }

        public float headerDescriptionTextSize() {
            return Dims.textSize() * 0.7f;
        }

        public float padding() {
            return S.Dimensions.oneDpInPixels();
        }

        public float labelPaddingLeftRight() {
            return S.Dimensions.oneDpInPixels() * 10;
        }

        public float inputWidth() {
            return Dims.TimeControl.Milliseconds.width() * 2.5f;
        }
    }

    /**
     * Persisted calculator values and modal state, each stored under its own preferences key.
     */
    private static class Settings {
        // Shared values
        public SharedFloat cameraDiaphragm;
        public SharedFloat cameraDelay;
        public SharedFloat calculatedDiaphragm;
        public SharedFloat calculatedDelay;
        // State
        public SharedBoolean state;
        public SharedBoolean isDiaphragmChanged;

        public Settings() {
            cameraDiaphragm =
                    new SharedFloat(R.string.preferences_calculation_camera_diaphragm,
                            PATTERN_MIN, PATTERN_MAX);
            cameraDelay =
                    new SharedFloat(R.string.preferences_calculation_camera_delay,
                            PATTERN_MIN, PATTERN_MAX);
            calculatedDiaphragm =
                    new SharedFloat(R.string.preferences_calculation_diaphragm,
                            CALCULATED_MIN, CALCULATED_MAX);
            calculatedDelay =
                    new SharedFloat(R.string.preferences_calculation_delay,
                            CALCULATED_MIN, CALCULATED_MAX);

            state = new SharedBoolean(
                    R.string.preferences_calculation_modal_state, false);
            // Defaults to true, so before any calculated input is edited, calculate fills the
            // delay from the calculated diaphragm.
            isDiaphragmChanged = new SharedBoolean(
                    R.string.preferences_calculation_modal_last_activity, true);
        }

        /**
         * Overwrites only one calculated field, chosen by the last edited one. For example, after
         * the diaphragm was edited, the delay is recomputed from it.
         */
        public void calculate() {
            if (isDiaphragmChanged.getValue())
                // Fill delay
                calculatedDelay.setValue(getDelay());
            else
                // Fill diaphragm
                calculatedDiaphragm.setValue(getDiaphragm());
        }

        private float getDiaphragm() {
            return Settings.getDiaphragmOfEV(
                    cameraDiaphragm.getValue(), cameraDelay.getValue(),
                    calculatedDelay.getValue());
        }

        /**
         * Keeps exposure constant: the light let in scales with 1/N², so N = N0·√(t/t0). With
         * reference 4 at 1 s and a delay of 4 s, this gives √(16·4/1) = 8. A zero reference delay
         * returns 0 instead of dividing by zero.
         */
        public static float getDiaphragmOfEV(float baseDiaphragm, float baseDelay, float delay) {
            return !F.isEqual(baseDelay, 0f) ?
                    (float) Math.sqrt(baseDiaphragm * baseDiaphragm * delay / baseDelay) : 0;
        }

        private float getDelay() {
            return Settings.getDelayOfEV(
                    cameraDiaphragm.getValue(), cameraDelay.getValue(),
                    calculatedDiaphragm.getValue());
        }

        /**
         * The inverse relation, t = t0·(N/N0)². With reference 4 at 1 s and diaphragm 8, this
         * gives 64·1/16 = 4 s. A zero reference diaphragm returns 0.
         */
        public static float getDelayOfEV(float baseDiaphragm, float baseDelay, float diaphragm) {
            return !F.isEqual(baseDiaphragm, 0f) ?
                    diaphragm * diaphragm * baseDelay / (baseDiaphragm * baseDiaphragm) : 0;
        }
    }

}
