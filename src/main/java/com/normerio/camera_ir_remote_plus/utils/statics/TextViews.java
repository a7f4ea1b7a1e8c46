/*
 * Sets size, font, color and text on any TextView subtype and returns the same view for chaining;
 * the font setters use the Typefaces stored by set, which must run first.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;

public final class TextViews 
{
	private static Typefaces typefaces;
	
	public static void set( Typefaces tf )
	{
		typefaces = tf;
	}

	/**
	 * Size is in raw pixels here and in scaled sp in setTextSizeInSP.
	 */
	public static <T extends TextView> T setTextSize( T tv, float fontSize )
	{
		tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, fontSize );
		return tv;
	}
	
	
	public static <T extends TextView> T setTextSizeInSP( T tv, float fontSize )
	{
		tv.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
		return tv;
	}
	
	/**
	 * Only the color and text setters tolerate null: a null view is skipped here, and a null text
	 * in setText leaves the current text in place.
	 */
	public static <T extends TextView> T setTextColor( T tv, int color )
	{
		if ( tv != null )
			tv.setTextColor( color );
		return tv;
	}
	
	public static <T extends TextView> T setTypeface( T tv, Typefaces.Fonts font )
	{
		tv.setTypeface( typefaces.get( font ) );
		return tv;
	}
	
	public static <T extends TextView> T setTypeface( T tv, Typefaces.Fonts font, int style )
	{
		tv.setTypeface( typefaces.get( font ), style );
		return tv;
	}
	
	public static <T extends TextView> T setText( T tv, String text )
	{
		if ( text != null )
			tv.setText( text );
		return tv;
	}
	
	public static <T extends TextView> T setTextParameters( T buttonLike, float textSize, Typefaces.Fonts font, int textColor, String text )
	{
		setTextSize( buttonLike, textSize );
		setTypeface( buttonLike, font );
		setTextColor( buttonLike, textColor );
		setText( buttonLike, text );
		return buttonLike;
	}
	
    public static <T extends TextView> T normalize( T textView )
    {
    	 Views.modify.unsetPadding( textView );
    	
         // The view does not save its state into the instance state, so a recreated screen shows
         // what code sets rather than restored text.
         textView.setSaveEnabled( false );
         setTextColor( textView, Color.WHITE );
         setTypeface( textView, Typefaces.Fonts.DEFAULT );
         textView.setPadding( 0, 0, 0, 0 );
         
         return textView;
    }
} // class
