/*
 * A stateless toolbar button that opens the depth-of-field modal when tapped, drawn without a
 * separator line.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.view.View;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class DepthOfFieldToolbarButton extends ToolbarButton
{
	public DepthOfFieldToolbarButton(Toolbar toolbar, SharedBoolean visibillity) 
	{
		// With no state or resettable value, the button has nothing to toggle and only triggers
		// the modal.
		super(null, R.string.toolbar_icon_depth_of_field, null, null, toolbar, visibillity);
	}
	@Override
	protected boolean showLine()
	{			
		return false;
	}

	@Override
	public void onClick(View v) 
	{
		S.DepthOfFieldModal.show();
	}
}
