/*
 * A toolbar button that differs from its base only in its icon: a centered glyph in the icon font
 * and time-control color, drawn at 80% scale. State, reset value and toolbar are passed straight
 * to ToolbarButton with no visibility flag.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class BracketingToolbarButton extends ToolbarButton
{
	public BracketingToolbarButton(Context context) 
	{
		super(context);
	}
	public BracketingToolbarButton(Integer		customIcon,
											 final int 		iconId, 
											 SharedBoolean	state,
											 SharedKeyValue<?> resettable,
											 Toolbar			toolbar)
	{
		super(customIcon, iconId, state, resettable, toolbar, null);
	}

	@Override
	protected TextView createIcon(String icon)
	{
		TextView textView = Views.create.textView(LP.rFill(), sizeOf.text(), Typefaces.Fonts.ICONS_TTF, Colors.get(R.color.timeControl_text), icon);
		
		textView.setGravity(Gravity.CENTER);
		
		// Scaling shrinks only what is drawn; the layout bounds stay full size, so the smaller
		// glyph stays centered in the same space.
		textView.setScaleY(0.8f);
		textView.setScaleX(0.8f);
		
		return textView;
	}
}
