/*
 * Runs a modal for entering a custom photo count, inflated into S.Root when needed. Whether the
 * modal is open is stored in a SharedBoolean, so constructing this class reopens the modal if it
 * was left open. Inside, an IntegerInput edits a separate SharedInteger. Use copies that value
 * into S.TimelineShareSettings.countPhotos and closes; Close only closes. show and hide work as a
 * pair around root: show inflates only when root is null, and hide removes the layout and sets
 * root back to null.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.Timeline;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class CustomCountModal extends LogObject {
    /**
     * Non-null only while the modal is on screen; show and hide check it so they never inflate
     * twice or remove nothing.
     */
    private RelativeLayout root;
    private Sizes sizeOf;
    private Settings settings;

    public CustomCountModal(float parentWidth) {
        super("CountModal");
        sizeOf = new Sizes(parentWidth);
        settings = new Settings();
        if (settings.state.getValue()) {
            this.show();
        }
    }

    /**
     * The caller picks the result type, so the unchecked cast takes effect at the call site and a
     * mismatch fails there.
     */
    private <T> T find(int resId) {
        return Views.find(root, resId);
    }

    public void show () {
        // The open flag is stored even when the modal is already showing.
        settings.state.setValue(true);
        if (root == null) {
            Utils.hideKeyboard(S.Activity, S.Root);
            Utils.unsetFocused(S.Root);
            root = (RelativeLayout)S.Inflater.create(R.layout.custom_count_modal, S.Root);
            stylizeView();
        }
    }

    private void stylizeView() {
        LinearLayout container = find(R.id.custom_count_modal_container);
        // The container width is the parentWidth given to the constructor, and its height wraps
        // the content.
        Views.modify.setWidthHeight(container, sizeOf.getValue(), LP.wrap());

        stylizeHeader(R.id.custom_count_modal_header);
        stylizeItem(R.id.custom_count_modal_count);

        // -1 is View.NO_ID, so the input gets no explicit focus neighbors.
        addCountControl(R.id.custom_count_modal_count_container, R.id.custom_count_modal_count_input, sizeOf.inputWidth(), settings.customCount, -1, -1);

        Button closeBtn = stylizeButton(R.id.custom_count_modal_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        Button useBtn = stylizeButton(R.id.custom_count_modal_use);
        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path carries the custom count into the timeline setting; Close or a
                // direct hide leaves countPhotos unchanged.
                S.TimelineShareSettings.countPhotos.setValue(settings.customCount.getValue());
                hide();
            }
        });
    }

    private void stylizeHeader(int resId) {
        TextView headerText = find(resId);
        TextViews.normalize(headerText);
        TextViews.setTextSize(headerText, sizeOf.headerTextSize());
        Views.modify.setPadding(headerText, sizeOf.padding());
    }

    private void stylizeItem(int resId) {
        TextView headerText = find(resId);
        TextViews.normalize(headerText);
        TextViews.setTextSize(headerText, sizeOf.textSize());
        Views.modify.setPadding(headerText, sizeOf.labelPaddingLeftRight(), sizeOf.padding());
    }

    private Button stylizeButton(int resId) {
        final Button button = find(resId);
        TextViews.normalize(button);
        Views.modify.setMargin(button, sizeOf.padding());
        Views.modify.setWidthHeight(button, 0, Dims.inputHeight());
        return button;
    }

    /**
     * Adds an IntegerInput bound to the given SharedInteger, aligned right in its container at the
     * given width and the standard input height; focus moving forward and focus moving down both
     * go to nextDown.
     */
    private IntegerInput addCountControl(int containerResId, int id, float width, SharedInteger sharedInteger, int nextUp, int nextDown) {
        RelativeLayout container = find(containerResId);
        IntegerInput input = new IntegerInput(S.Context, sharedInteger, Dims.TimeControl.text());
        input.setId(id);
        input.setNextFocusForwardId(nextDown);
        input.setNextFocusDownId(nextDown);
        input.setNextFocusUpId(nextUp);
        return Views.addView(container, input, LP.r(width, Dims.inputHeight(), RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    /**
     * Clears the open flag even when nothing is shown, and returns true only when a visible modal
     * was removed.
     */
    public boolean hide() {
        settings.state.setValue(false);
        if (root != null) {
            Utils.hideKeyboard(S.Activity, S.Root);
            Utils.unsetFocused(S.Root);
            root.removeAllViews();
            // root is detached from S.Root and set to null so the next show inflates a fresh
            // layout.
            S.Root.removeView(root);
            root = null;
            return true;
        }
        return false;
    }

    /**
     * The parentWidth is kept as the value and used directly as the container width. Other sizes
     * come from Dims or from dp: padding is 1 dp and label side padding is 10 dp.
     */
    private static class Sizes extends AValue {
        public Sizes(float value) {
            super(value);
        }
        public float textSize() { return Dims.textSize(); }
        float headerTextSize() { return Dims.textSize() * 1.2f; }
        public float padding() {return 1 * S.Dimensions.oneDpInPixels();}
        float labelPaddingLeftRight() {return 10 * S.Dimensions.oneDpInPixels();}
        /**
         * The input is 2.5 times the milliseconds field width; a width of 40 gives 100.
         */
        float inputWidth() { return Dims.TimeControl.Milliseconds.width() * 2.5f; }
    }

    /**
     * Both values are keyed by string resources: customCount is created with
     * Timeline.DEFAULT_COUNT and Timeline.MAX_COUNT, and the open flag starts as false.
     */
    private static class Settings {
        public SharedInteger customCount = new SharedInteger(R.string.shared_custom_count_value, Timeline.DEFAULT_COUNT, Timeline.MAX_COUNT);
        public SharedBoolean state = new SharedBoolean(R.string.shared_custom_count_modal_state, false);
    }
}
