/*
 * Builds layout parameters for linear, relative, frame and grid layouts and edits their sizes and
 * margins. Each factory starts from a zero-sized object and hands it to setWidthHeight, which
 * casts float sizes to int. Because of that cast, the negative match() and wrap() constants pass
 * through the float parameters unchanged. The size and margin setters return the object they were
 * given, so calls can be chained.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/*
 *  LP == abbreviation of LayoutParams
 */
public final class LP 
{		
	/**
	 * These constants come from ViewGroup.LayoutParams through FrameLayout, so they are valid for
	 * every params type built here.
	 */
	public static int wrap()
	{
		return FrameLayout.LayoutParams.WRAP_CONTENT;
	}
	
	public static int match()
	{
		return FrameLayout.LayoutParams.MATCH_PARENT;
	}
	

	public static LinearLayout.LayoutParams lFill( float weight )
	{
		return l( match(), match(), weight );
	}

	public static LinearLayout.LayoutParams lWrap( )
	{
		return l( wrap(), wrap() );
	}
	
	public static LinearLayout.LayoutParams lWrap( float weight )
	{
		return l( wrap(), wrap(), weight );
	}
	
	public static LinearLayout.LayoutParams l( float width, float height )
	{
		return l( width, height, 0 );
	}

	/**
	 * A weight of 0, as the two-argument overload passes, gives the view no share of the layout's
	 * leftover space.
	 */
	public static LinearLayout.LayoutParams l( float width, float height, float weight )
	{
		LinearLayout.LayoutParams newlp = new LinearLayout.LayoutParams( 0, 0 );
		setWidthHeight( newlp, width, height );
		newlp.weight = weight;
		return newlp;
	}
	
	public static RelativeLayout.LayoutParams rFill()
	{
		return r( match(), match() );
	}
	
	public static RelativeLayout.LayoutParams rWrap( int... rules )
	{
		return r( wrap(), wrap(), rules );
	}
	
	public static RelativeLayout.LayoutParams r( float width, float height, int... rules )
	{
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( 0, 0 );

		setWidthHeight( rlp, width, height );
		
		// Each rule goes through addRule(int), which marks it true with no anchor view, so only
		// parent-relative rules such as ALIGN_PARENT_TOP fit here; calling with no rules passes an
		// empty array, and an explicit null is skipped.
		if ( rules != null )
			for ( int i = 0; i < rules.length; i++ )
				rlp.addRule( rules[i] );
		
		return rlp;
	}
	
	public static RelativeLayout.LayoutParams rCenter( float width, float height )
	{
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( 0, 0 );
		setWidthHeight( rlp, width, height );
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return rlp;
	}
	
	public static FrameLayout.LayoutParams fFill()
	{
		return f( match(), match() );
	}
	
	public static FrameLayout.LayoutParams fWrap()
	{
		return f( wrap(), wrap() );
	}
	
	public static FrameLayout.LayoutParams f( float width, float height )
	{
		return setWidthHeight( new FrameLayout.LayoutParams( 0, 0 ), width, height );
	}
	
	public static GridLayout.LayoutParams g( float width, float height )
	{
		return setWidthHeight( new GridLayout.LayoutParams( ), width, height );
	}
	
	public static GridLayout.LayoutParams g( float width, float height, int column, int row )
	{
		GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
		
		// GridLayout.spec(index) puts the view in that single column and row with a span of one.
		gridLayoutParams.columnSpec = GridLayout.spec( column ); 
		gridLayoutParams.rowSpec = GridLayout.spec( row );
		
		setWidthHeight( gridLayoutParams, width, height );
		
		return gridLayoutParams;
	}
	
	/**
	 * The int casts truncate toward zero, so 12.9 becomes 12 pixels, while match() and wrap() stay
	 * -1 and -2.
	 */
	public static <T extends ViewGroup.LayoutParams> T setWidthHeight( T resizeLayoutParams, float width, float height )
	{
		resizeLayoutParams.height = (int) height;
		resizeLayoutParams.width = (int) width;
		return resizeLayoutParams;
	}
	
	/**
	 * Truncates like setWidthHeight and writes all four margins, replacing any set before.
	 */
	public static <T extends ViewGroup.MarginLayoutParams> T setMargin( T marginLayoutParams, float left, float top, float right, float bottom )
	{
		marginLayoutParams.setMargins( (int) left, (int) top, (int) right, (int) bottom );
		return marginLayoutParams;
	}
	
	public static <T extends ViewGroup.MarginLayoutParams> T setMargin( T marginLayoutParams, float margin )
	{
		return setMargin( marginLayoutParams, margin, margin, margin, margin );
	}
	
	/**
	 * Every one-side and two-side helper writes zeros to the other sides, so setMarginL followed
	 * by setMarginT leaves only the top margin.
	 */
	public static <T extends ViewGroup.MarginLayoutParams> T setMarginL( T marginLayoutParams, float marginLeft )
	{
		return setMargin( marginLayoutParams, marginLeft, 0, 0, 0 );
	}

	public static <T extends ViewGroup.MarginLayoutParams> T setMarginR( T marginLayoutParams, float marginRight )
	{
		return setMargin( marginLayoutParams, 0, 0, marginRight , 0 );
	}

	public static <T extends ViewGroup.MarginLayoutParams> T setMarginB( T marginLayoutParams, float marginBottom )
	{
		return setMargin( marginLayoutParams, 0, 0, 0, marginBottom );
	}

	public static <T extends ViewGroup.MarginLayoutParams> T setMarginTB( T marginLayoutParams, float margin )
	{
		return setMargin( marginLayoutParams, 0, margin, 0, margin );
	}
	
	public static <T extends ViewGroup.MarginLayoutParams> T setMarginT( T marginLayoutParams, float marginTop )
	{	
		return setMargin( marginLayoutParams, 0, marginTop, 0, 0 );
	}
	
	public static <T extends ViewGroup.MarginLayoutParams> T setMarginRT( T marginLayoutParams, float margin )
	{
		return setMargin( marginLayoutParams, 0, margin, margin, 0 );
	}
	

	public static <T extends ViewGroup.MarginLayoutParams> T setMarginLT( T marginLayoutParams, float margin )
	{
		return setMargin( marginLayoutParams, margin, margin, 0, 0 );
	}
	
	public static <T extends ViewGroup.MarginLayoutParams> T setMarginLR( T marginLayoutParams, float margin )
	{
		return setMargin( marginLayoutParams, margin, 0, margin, 0 );
	}
	
} // class LP
