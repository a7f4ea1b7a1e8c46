/*
 * A toggle toolbar button with its own shared state, default false, that takes a shot when the
 * device is tipped quickly from upright to flat. Enabling it locks the orientation and registers
 * this object for accelerometer events; disabling it unregisters and releases the lock. Each
 * reading's y component is sorted into upright, flat or ignored, and setPosition times the change
 * from upright to flat.
 */
package com.normerio.camera_ir_remote_plus.controls.toolbar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class StartOnAccelerometerToolbarButton extends ToolbarButton implements SensorEventListener
{
	/**
	 * Non-null exactly while the listener is registered through onEnable; this also keeps a second
	 * enable from registering twice.
	 */
	private SensorManager 	mSensorManager;
	
	/**
	 * Time of the first reading, of each later upright reading, and of each change of position, in
	 * milliseconds.
	 */
	private long 				lastTime 		= 0;
	/**
	 * Null until the first classified reading; after that true for upright and false for flat.
	 */
	private Boolean 			currentPosition 	= null;
	
	public StartOnAccelerometerToolbarButton(Toolbar toolbar, SharedBoolean visibillity) 
	{
		super(null, R.string.toolbar_icon_start_on_accelerometer, new SharedBoolean(R.string.shared_start_on_accelerometer_state, false), null, toolbar, visibillity);
	}
	
	public static boolean	isFeatureEnabled()
	{
		boolean isFeatureEnabled = false;
		
		try
		{
			// Any exception from the package manager leaves the result false.
			isFeatureEnabled = S.Context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
	    }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isFeatureEnabled;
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
		
		Utils.fixedOrientation(S.Activity);
		
		if (mSensorManager == null)
		{
			mSensorManager = 		(SensorManager) S.Context.getSystemService(Context.SENSOR_SERVICE);
			Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		}	
	}
	@Override
	protected void onDisable()
	{
		super.onDisable();
		
		if (mSensorManager != null)
		{
			// Releases the orientation lock only when the sensor was registered, which pairs it
			// with the lock taken in onEnable.
			Utils.unfixedOrientation(S.Activity, S.Preferences);
			
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();		
		// Re-syncs the button with its shared state when the activity resumes.
		updateActiveState();		
	}
	@Override
	public void onDestroy()
	{
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}
	
	// Triggers a shot when the device is quickly tipped from vertical to flat
	private void setPosition(boolean isVertical) 
	{
		long newTime = System.currentTimeMillis();
		
		// The first reading only seeds the state and never fires.
		if (currentPosition == null)
		{
			lastTime = newTime;
			currentPosition = isVertical;
			return;
		}
		else if(isVertical == currentPosition)
		{
			// Repeated upright readings move lastTime forward, so the timer measures from the last
			// moment the device was still upright.
			if(currentPosition)
				lastTime = newTime;
		}
		else 
		{
			// Fires only on a change from upright to flat: upright at 1000 and 1100, then flat at
			// 1400, gives 300 ms, which is within 380, so a shot is taken; flat at 1600 gives 500
			// ms and is ignored.
			if(currentPosition && newTime - lastTime <= 380)
			{
				// No shot is taken while a background service run is in progress.
				if (!BackgroundService.inProgress())
					S.Activity.onClick(null);
			}
			
			currentPosition = isVertical;
			lastTime = newTime;
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) 
	{
		Sensor mySensor = sensorEvent.sensor;
		 
		if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) 
		{
	        // Under gravity of about 9.81 m/s², y is near 9.8 when the device's long axis points
	        // up and near 0 when the device lies flat.
	        float y = sensorEvent.values[1];

	        // Readings between 0.5 and 7 are ignored, so the state keeps its last classification
	        // through the in-between angles.
	        if (y > 7) 
	        	setPosition(true);
	        else if (y <= 0.5f) 
	        	setPosition(false);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}
}
