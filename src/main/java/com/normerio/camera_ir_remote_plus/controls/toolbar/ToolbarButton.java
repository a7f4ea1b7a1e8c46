/*
 * Shows a toolbar toggle as a RelativeLayout holding an icon glyph and a coloured bottom line,
 * bound to a persisted SharedBoolean. A tap flips the flag and calls updateState, which creates
 * the drawables on first use, calls onEnable or onDisable, and shows or hides an optional row
 * view. A long press on an active button resets its linked value. Subclasses customise behaviour
 * by overriding onEnable, onDisable, updateRowVisibility, resetValue, showLine, onDestroy and
 * onResume.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class ToolbarButton extends RelativeLayout implements View.OnClickListener {

    protected static class D extends AValue {
        private Toolbar toolbar;
        public D(float value, Toolbar toolbar) {
            super(value);
            this.toolbar = toolbar;
        }

        /**
         * The button count is capped at 5 in portrait and 10 in landscape before calling
         * partOfThis. Twice the margin is then subtracted, because applyTemplate adds that margin
         * on both the left and the right.
         */
        public float width() {
            float width;
            if (S.Dimensions.isVertical()) {
                int col = 5;
                width = toolbar.COUNT_BUTTONS > col ? (float) col: toolbar.COUNT_BUTTONS;
                width = partOfThis(width) - 2f * margin();
            } else {
                width = toolbar.COUNT_BUTTONS > 10 ? 10f : toolbar.COUNT_BUTTONS;
                width = partOfThis(width) - 2f * margin();
            }
            return width;
        }

        public float height() {
            return Dims.toolbarHeight();
        }

        public float text() {
            return height() * 0.55f;
        }

        public float lineHeight() {
            return height() * 0.05f;
        }

        public float padding() {
            return height() * 0.06f;
        }

        public float margin() {
            return S.Dimensions.oneDpInPixels();
        }
    }

    private SharedBoolean state;
    private View view;
    private TextView icon;
    private View line;
    protected D sizeOf;
    /**
     * Value cleared by resetValue on a long press or when the button is hidden; it may be null.
     */
    protected SharedKeyValue<?> resettable;

    /**
     * Built lazily on the first updateState and reused after that.
     */
    private Drawable active = null, activeGold = null, inactive = null;

    public ToolbarButton(Context context) {
        super(context);
    }

    /**
     * A button without a state flag is always inactive.
     */
    protected boolean isActive() {
        return state != null && state.getValue();
    }

    public View getView() {
        return view;
    }

    protected void updateRowVisibility() {
        if (view != null) {
            if (isActive())
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }

    protected void resetValue() {
        if (resettable != null)
            resettable.reset();
    }

    public ToolbarButton(Integer viewId, int iconId, SharedBoolean state, SharedKeyValue<?> ressetable, Toolbar toolbar, SharedBoolean visibility) {
        this(S.Context);
        this.state = state;
        this.resettable = ressetable;
        sizeOf = new D(S.Dimensions.Current.getValue(), toolbar);
        view = viewId == null ? null : Views.find(viewId);
        // A hidden button is forced off and its value reset, so the feature does not keep working
        // without a visible control.
        if (visibility != null && !visibility.getValue()) {
            if (state != null) {
                state.setValue(false);
            }
            if (resettable != null) {
                resettable.reset();
            }
        }
        // Layout and sizes must be set before the children are created, and line and icon must
        // exist before updateState, because onEnable and onDisable style them.
        applyTemplate();
        addView(line = createLine());
        addView(icon = createIcon(F.getString(iconId)));
        updateState();
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean result = false;
                if (isActive()) {
                    resetValue();
                    result = true;
                }
                return result;
            }
        });
    }

    public void updateState() {
        // The drawables depend on sizeOf.padding, so they are created once after sizeOf exists.
        if (active == null || inactive == null) {
            active = Drawables.create.gradient(Colors.get(R.color.toolbarButton_text_active), sizeOf.padding());
            activeGold = Drawables.create.gradient(Colors.get(R.color.toolbarButton_text_activeGold), sizeOf.padding());
            inactive = Drawables.create.gradient(Colors.get(R.color.toolbarButton_text_inactive), sizeOf.padding());
        }
        updateActiveState();
        updateRowVisibility();
    }

    public void updateActiveState() {
        if (isActive()) onEnable();
        else onDisable();
    }

    protected void onDisable() {
        Views.modify.setBackground(line, inactive);
        icon.setTextColor(Colors.get(R.color.toolbarButton_text_inactive));
    }

    protected void onEnable() {
        Views.modify.setBackground(line, Colors.getTwining(active, activeGold));
        icon.setTextColor(Colors.getTwining(R.color.toolbarButton_text_active, R.color.toolbarButton_text_activeGold));
    }

    private void applyTemplate() {
        Views.modify.setPadding(this, sizeOf.padding()).setClickable(true);
        Views.modify.setBackground(this, Drawables.get(R.drawable.toggle_selector));
        setLayoutParams(LP.setMarginLR(LP.l(sizeOf.width(), sizeOf.height()), sizeOf.margin()));
        setOnClickListener(this);
    }

    /**
     * Subclasses may return false; the line is then made INVISIBLE rather than GONE, so it keeps
     * its place in the layout.
     */
    protected boolean showLine() {
        return true;
    }

    private View createLine() {
        View line = new View(S.Context);
        line.setLayoutParams(LP.r(LayoutParams.MATCH_PARENT, sizeOf.lineHeight(), RelativeLayout.ALIGN_PARENT_BOTTOM));
        line.setVisibility(!showLine() ? View.INVISIBLE : View.VISIBLE);
        return line;
    }

    protected TextView createIcon(String icon) {
        TextView text = Views.create.textView(LP.rFill(), sizeOf.text(), Typefaces.Fonts.ICONS_TTF, Colors.get(R.color.timeControl_text), icon);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    @Override
    public void onClick(View view) {
        if (state != null) {
            state.toggle();
        }
        updateState();
    }

    public void onDestroy() {
    }

    public void onResume() {
    }
}
