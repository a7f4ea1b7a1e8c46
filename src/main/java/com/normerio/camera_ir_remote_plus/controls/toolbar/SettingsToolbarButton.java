/*
 * A stateless toolbar button that opens the preferences screen when tapped, drawn without a
 * separator line.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.content.Intent;
import android.view.View;

import com.normerio.camera_ir_remote_plus.PreferencesActivity;
import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class SettingsToolbarButton extends ToolbarButton
{
	public SettingsToolbarButton(Toolbar toolbar, SharedBoolean visibillity) 
	{
		super(null, R.string.toolbar_icon_settings, null, null, toolbar, visibillity);
	}
	@Override
	protected boolean showLine()
	{
		return false;
	}	
	@Override
	public void onClick(View v) 
	{
		// An explicit intent naming the preferences activity class.
		Intent intent = new Intent().setClass(S.Activity, PreferencesActivity.class);       
		// Request code 0 routes the finished screen's result back to this activity's
		// onActivityResult.
		S.Activity.startActivityForResult(intent, 0);
	}	
}
