/*
 * A toggle toolbar button that runs the sound trigger while it is active. It refuses to toggle
 * when audio input is unavailable, and it resets its shared threshold to the preferred default.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.view.View;
import android.widget.Toast;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.resources.SoundTrigger;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class SoundToolbarButton extends ToolbarButton
{
	public SoundToolbarButton(int 				customIcon,
									  final int 		iconId, 
									  SharedBoolean	state,
									  SharedKeyValue<?> resettable,
									  Toolbar			toolbar,
									  SharedBoolean 	visibillity)
	{
		super(customIcon, iconId, state, resettable, toolbar, visibillity);	
	}	
	@Override
	protected void resetValue()
	{
		// Replaces the base reset without calling super. The resettable value must be a
		// SharedInteger, and it is set to the default sound barrier from the preferences.
		if (resettable != null)
			((SharedInteger)resettable).setValue(S.Preferences.DefaultSoundBarrierValue.getInteger());
	}
	@Override
	protected void 	onEnable()
	{	
		// The trigger is not started while a background service run is in progress; the button
		// state still changes through super.
		if (!BackgroundService.inProgress())
			S.SoundTrigger.start();
		
		super.onEnable();
	}
	@Override
	protected void 	onDisable()
	{		
		// Stops the trigger every time, even if onEnable never started it.
		S.SoundTrigger.stop();
		
		super.onDisable();		
	}
	
	@Override
	public void onClick(View v) 
	{
		// Hands the tap to the base toggle only when audio is available; otherwise the state stays
		// as it is and a toast is shown.
		if (SoundTrigger.isAudioAvailable.getValue())
			super.onClick(v);
		else
			Toast.makeText(S.Context, F.getString(R.string.microphone_unavailable), Toast.LENGTH_LONG).show();
	}
}
