/*
 * Creates bare linear, relative and frame layouts on the context stored by set, which must run
 * first because every factory passes that field to the view constructor; lh and lv give
 * top-gravity horizontal and vertical layouts.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class Layouts {
	
	private static Context appContext;
	
	public static void set( Context app )
	{
		appContext = app;
	}
	
	public static LinearLayout lh()
	{
		return l( LinearLayout.HORIZONTAL, Gravity.TOP );
	}
	
	public static LinearLayout lv()
	{
		return l( LinearLayout.VERTICAL, Gravity.TOP );
	}
	
	public static LinearLayout l( int orientation, int gravity )
	{
		LinearLayout ll = new LinearLayout( appContext );
		ll.setOrientation( orientation );
		ll.setGravity( gravity );
		
		return ll;
	}
	
	public static RelativeLayout r()
	{
		return new RelativeLayout( appContext );
	}
	
	public static FrameLayout f()
	{
		return new FrameLayout( appContext );
	}		
} // class
