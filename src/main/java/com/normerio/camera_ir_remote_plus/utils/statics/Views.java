/*
 * Finds views under the root and context stored by set. Two nested helpers work on that context:
 * modify changes padding, background, size and margins of an existing view, and create builds
 * buttons, edit texts and text views styled through TextViews. Each helper returns the view it was
 * given so calls chain.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;

public final class Views 
{
	private static ViewGroup rootView;
	private static Context appContext;
	
	public static void set( ViewGroup root, Context context )
	{
		Views.rootView = root;
		Views.appContext = context;
	}
	
	public static <T extends View> T addView( ViewGroup parent, T child )
	{
		// A null child is skipped and null returned; the overload taking layout params has no such
		// check.
		if ( child != null )
			parent.addView( child );
		return child;
	}
	
	public static <T extends View> T addView( ViewGroup parent, T child, ViewGroup.LayoutParams lp )
	{
		parent.addView( child, lp );
		return child;
	}
	
    @SuppressWarnings("unchecked")
    public static <T> T find( int id  )
    {
    	return (T) find( rootView, id );
    }
	
    @SuppressWarnings("unchecked")
        public static <T> T find( ViewGroup root, int id  )
        {
        	View child = null;
        	try
        	{
	         child = root.findViewById( id );
			}
	        catch( Exception ex )
	        {
	        	ex.printStackTrace();
	        	Log.e( "VIEWS", "Problem on find view with ResID: " + id );
	        }
        	return (T) child;
        }
    
	public static final class modify
	{
		public static <T extends View> T unsetPadding( T view )
		{
			return setPadding( view, 0 );
		}
		
		public static <T extends View> T setPadding( T view, float padding )
		{
	        view.setPadding( (int) padding, (int) padding, (int) padding, (int) padding );
			return view;
		}
	
		public static <T extends View> T setPadding( T view, float left, float top )
		{
	        // Left is reused for right and top for bottom, giving symmetric padding.
	        view.setPadding( (int) left, (int) top, (int) left, (int) top );
			return view;
		}	
		
		@SuppressWarnings( "deprecation" )
		public static <T extends View> T setBackground( T view, Drawable drawable )
		{
			if ( view != null && drawable != null )
				view.setBackgroundDrawable( drawable );
			return view;
		}
	
		public static <T extends View> T setWidthHeight( T view, float width, float height )
		{
			// The view must already have layout params, since getLayoutParams returns null before
			// any are set; setMargin further needs MarginLayoutParams or its cast throws.
			LP.setWidthHeight( view.getLayoutParams(), width, height );
			return view;
		}
		
		public static <T extends View> T setMargin( T view, float margin )
		{
			LP.setMargin( (ViewGroup.MarginLayoutParams)view.getLayoutParams(), margin );
			return view;
		}
	} //class modify
	
	public static final class create
	{	
		public static Button button( ViewGroup.LayoutParams lp, float textSize, Typefaces.Fonts font, int textColor, Drawable drawable )
		{
			Button button = new Button( Views.appContext );
			TextViews.setTextParameters( button, textSize, font, textColor, null );
			button.setSaveEnabled( false );
			// Setting a background drawable applies the drawable's own padding, which is why
			// padding is cleared only after it.
			modify.setBackground( button, drawable );
			button.setLayoutParams( lp );	
			modify.unsetPadding( button );
			
			return button;
		}
		
		public static EditText editText( ViewGroup.LayoutParams lp, float fontSize, Typefaces.Fonts font, int textColor, Drawable drawable )
		{
			EditText editText = new EditText( Views.appContext );
			editText.setLayoutParams( lp );
			modify.setBackground( editText, drawable );
			// Padding is cleared after the background, as for buttons.
			modify.unsetPadding( editText );
			return TextViews.setTextParameters( editText, fontSize, font, textColor, null );
		}
		
		public static TextView textView( ViewGroup.LayoutParams lp, float fontSize, Typefaces.Fonts font, int textColor, String text )
		{
			// Text views are centered and get their text here, unlike buttons and edit texts,
			// whose text is left unset.
			TextView textView = Views.modify.unsetPadding( new TextView( Views.appContext ) );
			textView.setLayoutParams( lp );
			textView.setGravity( Gravity.CENTER);
			return TextViews.setTextParameters( textView, fontSize, font, textColor, text );
		}
	}
	
}  // class
