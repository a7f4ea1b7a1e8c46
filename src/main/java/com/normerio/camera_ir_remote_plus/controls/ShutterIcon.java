/*
 * Draws an icon-font glyph four times in a FrameLayout: three gray copies shifted left, up and
 * right by a line width, and a centred copy added last, so it is drawn over the others. Only the
 * centred copy has a colour that changes when pressed. The glyph and its horizontal shift come
 * from an Icon record chosen by IconType, and setIcon swaps the record and re-applies text and
 * margins on all four views.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.util.EnumMap;

public class ShutterIcon extends FrameLayout {

    private float radius;
    private TextView left;
    private TextView top;
    private TextView right;
    private TextView center;

    private Icon icon;
    /**
     * Filled per instance by setIcons because the Shut offset scales with the radius.
     */
    private EnumMap<IconType, Icon> icons = new EnumMap<IconType, Icon>(IconType.class);

    public enum IconType {
        Shut,
        Terminate
    }

    private static class Icon {

        public float left_offset;
        public String icon_char;

        private Icon(float left_offset, String icon_char) {
            this.left_offset = left_offset;
            this.icon_char = icon_char;
        }
    }

    private void setIcons(float radius) {
        // For radius 100, the Shut glyph shifts 13 to the right; Terminate is not shifted.
        icons.put(IconType.Shut, new Icon(0.13f * radius, "\ue0eb"));
        icons.put(IconType.Terminate, new Icon(0.0f, "\ue1e4"));
    }

    public ShutterIcon(Context context) {
        super(context);
    }

    public ShutterIcon(float radius, IconType iconType) {
        this(S.Context);

        this.radius = radius;

        this.setIcons(radius);

        // setIcons must run before this lookup, and initialize must come after it, because
        // addTextView reads icon.icon_char.
        this.icon = this.icons.get(iconType);

        this.initialize();

        this.updateView();
    }

    public void setIcon(IconType iconType) {
        this.icon = this.icons.get(iconType);
        this.updateView();
    }

    private void updateView() {
        // Offset of the outline copies is radius/150 but at least 1. For example, radius 300 gives
        // 2 and radius 90 gives 1.
        float lineWidth = Math.max(1.0f, radius / 150.0f);

        this.updateTextView(this.left, -lineWidth, 0);
        this.updateTextView(this.top, 0, -lineWidth);
        this.updateTextView(this.right, lineWidth, 0);
        this.updateTextView(this.center, 0, 0);
    }

    private void updateTextView(TextView view, float leftOffset, float topOffset) {
        view.setText(this.icon.icon_char);
        // The icon's left_offset is added to every copy's own offset, so the whole group moves
        // together.
        LP.setMargin((ViewGroup.MarginLayoutParams) view.getLayoutParams(), this.icon.left_offset + leftOffset, topOffset, 0, 0);
    }

    private void initialize() {

        left = addTextView();

        top = addTextView();

        right = addTextView();

        center = addTextView();

        updatePressedColor();
    }

    public void updatePressedColor() {
        int textColorPressed = Colors.getTwining(R.color.timeline_graph_text_active, R.color.timeline_graph_text_activeGold);

        // The centre copy uses a colour state list; the three outline copies keep the gray from
        // addTextView.
        center.setTextColor(Colors.colorStateList(textColorPressed, Color.LTGRAY));
    }

    private TextView addTextView() {
        return Views.addView(this, Views.create.textView(LP.fWrap(), radius,
                Typefaces.Fonts.ICONS_TTF, Color.GRAY, this.icon.icon_char));
    }
}
