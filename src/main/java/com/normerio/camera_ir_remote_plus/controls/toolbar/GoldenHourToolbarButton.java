/*
 * A stateless toolbar button that opens the golden-hour view once location can be used.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class GoldenHourToolbarButton extends ToolbarButton
{
	public GoldenHourToolbarButton(Toolbar toolbar, SharedBoolean visibillity) 
	{
		super(null, R.string.toolbar_icon_golden_hour, null, null, toolbar, visibillity);
	}
	@Override
	protected boolean showLine()
	{			
		return false;
	}
	@Override
	public void onClick(View v)
	{
		// Runtime permissions exist only from API 23, so older devices skip straight to the
		// provider check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
	        S.Location.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
	        S.Location.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)
	    {
			 // Permissions are requested only when both fine and coarse location are denied;
			 // either one granted is enough to continue.
			 S.Activity.requestGpsPermissions();
	    }
		else if (S.Location.isLocationProviderExists())
			 S.GoldenHourView.show();
		else
			Toast.makeText(S.Context, R.string.location_provider_not_exists, Toast.LENGTH_LONG).show();
	}
}
