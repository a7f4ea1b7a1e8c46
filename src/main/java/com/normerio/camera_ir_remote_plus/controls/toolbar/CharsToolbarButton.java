/*
 * A stateless toolbar button that opens the photo-count charts when tapped, with no separator
 * line.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.view.View;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class CharsToolbarButton extends ToolbarButton
{
	public CharsToolbarButton(Toolbar toolbar, SharedBoolean visibillity) 
	{
		// Passes no custom icon, state or resettable value, so a tap only triggers the action
		// below.
		super(null, R.string.toolbar_icon_charts, null, null, toolbar, visibillity);
	}
	@Override
	protected boolean showLine()
	{			
		return false;
	}

	@Override
	public void onClick(View v) 
	{
		S.PhotoCountCharts.show();
	}
}
