/*
 * A small square button fixed near the top-left corner that opens S.DonateModal when tapped. Its
 * size, margin and icon font size all come from one share of the smaller screen dimension.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class DonateButton extends RelativeLayout
{
	public DonateButton(Context i_context)
	{
		super(i_context);
		initialize();
	}

	private void initialize()
	{
		// Example: with screenSizePart = 100 px, the button is 80 px, the margin is 10 px, so the
		// button sits centred in that 100 px cell, and the icon font is 52.8 px.
		float screenSizePart = S.Dimensions.Min.partOfThis(5);
		float buttonSize = screenSizePart * 0.8f;
		float margin = (screenSizePart - buttonSize) / 2;
		float buttonFontSize = buttonSize * 0.66f;
		setClickable(true);
		setRotation(1);
		ColorDrawable normal = new ColorDrawable(Colors.get(R.color.donate_button_background));
		ColorDrawable pressed = new ColorDrawable(Colors.get(R.color.donate_button_background_pressed));
		// A state list gives the button a darker background while it is pressed.
		Views.modify.setBackground(this, Drawables.create.stateList(android.R.attr.state_pressed, pressed, normal));
		LayoutParams layoutParams = LP.r(buttonSize, buttonSize, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
		LP.setMarginLT(layoutParams, margin);
		setLayoutParams(layoutParams);
		// The text view is the size of the whole button, centred, and draws a single glyph from
		// the icon font.
		TextView text = Views.create.textView(LP.rCenter(buttonSize, buttonSize), buttonFontSize,
												   Typefaces.Fonts.ICONS_TTF, Colors.get(R.color.donate_button_text),
												   "\ue279");
		addView(text);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Any failure while opening the modal is logged instead of propagating out of the
				// click handler.
				try
				{
					S.DonateModal.show();
				}
				catch (Throwable e)
				{
					Log.e("Focus", "infraRed.transmit(transmitInfo);", e);
				}
			}
		});
	}
}
