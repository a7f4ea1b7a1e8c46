/*
 * A toggle toolbar button that also shows the next-delay row while it is active and hides it
 * otherwise. Resetting the button also resets the shared next-delay settings.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.content.Context;
import android.view.View;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class CountPhotosToolbarButton extends ToolbarButton
{	
	/**
	 * Set only by the full constructor; it stays null when the button is built from a Context.
	 */
	private View nextDelays;
	
	public CountPhotosToolbarButton(Context context) 
	{
		super(context);
	}
	public CountPhotosToolbarButton(Integer		customIcon,
											  final int iconId,
											  SharedBoolean	state,
											  SharedKeyValue<?> resettable,
											  Toolbar			toolbar)
	{
		super(customIcon, iconId, state, resettable, toolbar, null);
		
		// The row is looked up before updateState so that the override below can already apply
		// visibility from the current state.
		nextDelays =  Views.find(R.id.next_delay_row);
	
		updateState();
	}
	
	@Override
	protected void updateRowVisibility()
	{
		super.updateRowVisibility();
		
		// The null check covers the Context constructor and a layout without the row.
		if (nextDelays != null)
		{
			if (isActive())
				nextDelays.setVisibility(View.VISIBLE);
			else
				nextDelays.setVisibility(View.GONE);
		}
	}
	@Override
	protected void resetValue()
	{
		super.resetValue();
		
		// The shared timeline settings may not exist yet, so the extra reset is skipped in that
		// case.
		if (S.TimelineShareSettings != null)
			S.TimelineShareSettings.nextDelays.reset();
	}
}
