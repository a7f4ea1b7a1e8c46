/*
 * A toggle toolbar button bound to the shared fix-orientation preference. Enabling it locks the
 * activity's current orientation, and disabling it releases the lock using the stored preferences.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class FixOrientationToolbarButton extends ToolbarButton
{
	public FixOrientationToolbarButton(Toolbar toolbar, SharedBoolean visibility) 
	{
		super(null, R.string.toolbar_icon_fix_orientation, S.Preferences.FixOrientationState, null, toolbar, visibility);
	}	
	
	@Override
	protected boolean showLine()
	{			
		return false;
	}
	
	@Override
	protected void onEnable()
	{
		super.onEnable();
		// Calls super first, then locks the orientation.
		Utils.fixedOrientation(S.Activity);
	}
	@Override
	protected void onDisable()
	{
		super.onDisable();
		// Takes the preferences so the orientation setting restored on release follows them rather
		// than a fixed value.
		Utils.unfixedOrientation(S.Activity, S.Preferences);
	}
	@Override
	public void onResume()
	{
		// Re-syncs the button with its shared state when the activity comes back.
		super.onResume();		
		updateActiveState();		
	}
}
