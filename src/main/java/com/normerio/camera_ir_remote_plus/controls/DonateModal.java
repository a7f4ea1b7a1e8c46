/*
 * Shows a donation panel inside the shared root layout, with two tappable cup choices and a
 * tap-outside-to-close backdrop. Each cup passes a big-or-small flag to the shared donate helper
 * and then closes the panel. Whether the panel is open is stored in a persisted shared boolean, so
 * the constructor reopens it when it was left open. The root field marks whether the panel is on
 * screen: show inflates and styles only while it is null, and hide removes the views and sets it
 * back to null. All sizes come from D, which combines the width given to the constructor with the
 * app's base text size and dp scale.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class DonateModal extends LogObject {

    /**
     * Holds the maximum container width and derives the text sizes and paddings used by every
     * stylize method.
     */
    private D sizeOf;
    /**
     * Null while the panel is hidden; find searches under it, so lookups only work after show has
     * inflated the layout.
     */
    private RelativeLayout root;
    private Settings settings;

    public DonateModal(float maxWidth) {
        super("DonateModal");
        sizeOf = new D(maxWidth);
        settings = new Settings();

        // Restores the persisted open state, so a panel that was open before is rebuilt as soon as
        // the object is created.
        if (settings.state.getValue())
            show();
    }

    /**
     * Looks up views only inside the inflated panel; the result type is inferred from the
     * assignment target, so callers declare the widget type they expect.
     */
    private <T> T find(int viewId) {
        return Views.find(root, viewId);
    }

    public void show() {
        // The flag is persisted even when the panel is already shown; a second call changes
        // nothing else.
        settings.state.setValue(true);
        if (root == null) {
            // Hides the keyboard and clears focus first, so an input behind the panel does not
            // keep focus while the panel covers it.
            Utils.hideKeyboard(S.Activity, S.Root);
            Utils.unsetFocused(S.Root);
            // The cast relies on the donate_modal layout returning a RelativeLayout as its top
            // view.
            root = (RelativeLayout) S.Inflater.create(R.layout.donate_modal, S.Root);
            stylizeView();
        }
    }

    private void stylizeView() {
        // Root
        RelativeLayout root = find(R.id.donate_modal_root);
        // This local root is the view found by id inside the inflated tree and shadows the field;
        // tapping it closes the panel.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Container
        LinearLayout container = find(R.id.donate_modal_container);
        // Only the width is fixed, to the constructor's maxWidth; the height wraps the header and
        // both cups.
        Views.modify.setWidthHeight(container, sizeOf.getValue(), LP.wrap());

        // Header
        stylizeHeader(R.id.donate_modal_header);
        // Header description
        stylizeHeaderDescription(R.id.donate_modal_header_description);

        // Big cup
        LinearLayout bigCup = find(R.id.donate_modal_big_cup);
        stylizeIcon(R.id.donate_modal_big_cup_icon);
        stylizeText(R.id.donate_modal_big_cup_text);
        bigCup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(true);
            }
        });
        // Gives 10 dp left and right padding and none top and bottom; the 10 dp bottom margin on
        // the next line separates the big cup from the small one.
        Views.modify.setPadding(bigCup, sizeOf.labelPaddingLeftRight(), 0f);
        LP.setMarginB((ViewGroup.MarginLayoutParams) bigCup.getLayoutParams(), sizeOf.labelPaddingLeftRight());

        // Small cup
        LinearLayout smallCup = find(R.id.donate_modal_small_cup);
        stylizeIcon(R.id.donate_modal_small_cup_icon);
        stylizeText(R.id.donate_modal_small_cup_text);
        smallCup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(false);
            }
        });
        Views.modify.setPadding(smallCup, sizeOf.labelPaddingLeftRight(), 0f);
    }

    /**
     * The panel closes right after the request is handed to the helper, whatever the purchase
     * result.
     */
    private void buy(boolean isBigCup) {
        S.DonateHelper.buy(isBigCup);
        hide();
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
        LP.setMarginB((ViewGroup.MarginLayoutParams) view.getLayoutParams(), sizeOf.labelPaddingLeftRight());
    }

    private void stylizeText(int viewId) {
        TextView view = find(viewId);
        TextViews.normalize(view);
        TextViews.setTextSize(view, sizeOf.headerTextSize());
        Views.modify.setPadding(view, sizeOf.labelPaddingLeftRight());
    }

    private void stylizeIcon(int viewId) {
        TextView view = find(viewId);
        TextViews.normalize(view);
        TextViews.setTypeface(view, Typefaces.Fonts.ICONS_TTF);
        // The icon glyph is 1.25 times the header size, so 1.5 times the base text size: 16
        // becomes 24.
        TextViews.setTextSize(view, sizeOf.headerTextSize() * 1.25f);
        Views.modify.setPadding(view, sizeOf.labelPaddingLeftRight());
    }

    /**
     * Returns true only if a panel was actually removed. The open flag is cleared in every case,
     * so the panel will not come back on the next construction.
     */
    public boolean hide() {
        boolean result = false;
        settings.state.setValue(false);
        if (root != null) {
            Utils.hideKeyboard(S.Activity, S.Root);
            Utils.unsetFocused(S.Root);

            // Empties the panel and detaches it from the shared root, then nulls the field so a
            // later show inflates a fresh copy.
            root.removeAllViews();
            S.Root.removeView(root);
            root = null;
            result = true;
        }

        return result;
    }

    /**
     * Size rules measured against base text size t and one dp. The header is 1.2t and the
     * description 0.7t, so t = 20 gives 24 and 14. Padding is 1 dp and label padding is 10 dp.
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
    }

    /**
     * The open flag is stored under a preferences key and defaults to false, so the panel stays
     * closed until show is called.
     */
    private static class Settings {
        // State
        public SharedBoolean state =
                new SharedBoolean(R.string.preferences_donate_modal_state, false);
    }

}
