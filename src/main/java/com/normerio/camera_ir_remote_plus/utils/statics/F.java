/*
 * Formats times and numbers for display, compares values loosely and reads app strings through a
 * context and resources that set stores statically. getTimeString shows a duration in one scaled
 * unit, while getMoreTimeString splits it into day, hour, minute, second and millisecond parts.
 * Both label units with strings fetched by getString, so set must run before either formatter or
 * the string getters, which otherwise dereference null fields.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class F {
	private static Context appContext;
	private static Resources appResources;
	/**
	 * Absolute tolerance used only by the float isEqual, so it is the same whatever the size of
	 * the numbers compared.
	 */
	private static final float EPS = 0.0000001f;
	public static final String TIME_TEXT_SEPARATOR = " ";

	public static void set( Context app, Resources res )
	{
		appContext = app;
		appResources = res;
	}
	
	public static String getString( int id )
	{
		return appContext.getString( id );
	}
	
	public static String[] getStringArray( int id )
	{
		return appResources.getStringArray( id );
	}
	
	public static String br()
	{
		return System.getProperty( "line.separator" );
	}
	
	/**
	 * Works on fractions in 0..1, not 0..100: 0.25 gives 0.75.
	 */
	public static float inversePercent( float percent )
	{
		return 1.0f - percent;
	}
	
	public static InputFilter[] lengthFilter(int length)
	{
		return new InputFilter[] {  new InputFilter.LengthFilter( length ) };
	}
	
	private static String floatToDivide( float time, float denominator )
	{
	 	 return floatToString( time / denominator );
	}
	
	/**
	 * Strips trailing zeros left by Converter: every ".00" is removed, then a single trailing zero
	 * after a point is dropped, so "1.50" becomes "1.5" and "2.00" becomes "2".
	 */
	public static String floatToString( float time )
	{
		String timeString = Converter.floatToString( time );
		timeString = timeString.replace( ".00", "" );
		
		if ( timeString.contains( "." ) && ( timeString.charAt( timeString.length() - 1 ) == '0' ) )
		 {
			timeString = timeString.substring( 0, timeString.length() - 1 );
		 }
		return timeString;
	}
	
    public static String getTimeString(long milliseconds)
    {
    	// Zero and negative durations give an empty string rather than a unit label.
    	if ( milliseconds <= 0 )
    		return "";
    	
    	String timeType;
    	String timeString;
   	 
    	 // Each branch uses the largest unit not above the value and divides as a float, so
    	 // fractions survive, e.g. one and a half minutes gives "1.5" plus the minutes label; only
    	 // the sub-second branch prints a whole count.
    	 if ( milliseconds < C.MILLISECONDS_IN_SECOND ) // < 1 sec.
    	  {
    		 timeType = getString( R.string.time_milliseconds );
    		 timeString = Long.toString( milliseconds );
    	  }
    	 else if ( milliseconds < C.MILLISECONDS_IN_MINUTE ) // < 1 min.
    	  {
    		 timeType = getString( R.string.time_seconds );
    		 timeString = floatToDivide( milliseconds, C.MILLISECONDS_IN_SECOND );
    	  }
    	 else if ( milliseconds < C.MILLISECONDS_IN_HOUR ) // < 1 hour.
    	  {
    		 timeType = getString( R.string.time_minutes );
    		 timeString = floatToDivide( milliseconds, C.MILLISECONDS_IN_MINUTE );
    	  }
    	 else if ( milliseconds < C.MILLISECONDS_IN_DAY ) // < 1 day.
    	  {
    		 timeType = getString( R.string.time_hours );
    		 timeString = floatToDivide( milliseconds, C.MILLISECONDS_IN_HOUR );
    	  }
    	 else // >= 1 day
    	  {
    		 timeType = getString( R.string.time_days );
    		 timeString = floatToDivide( milliseconds, C.MILLISECONDS_IN_DAY );
    	  }
    	 
    	 return timeString + TIME_TEXT_SEPARATOR + timeType;
    }
  
    /**
     * Truncates rather than rounds: the remainder below the chosen unit is subtracted, so a
     * positive input never grows. Under an hour the unit is the second, under a day the minute,
     * beyond that the hour; values below one second, negatives included, come back unchanged.
     */
    public static long getRoundedTime( long milliseconds )
    {
    	long roundedTime = milliseconds;
    	
    	if ( milliseconds >= C.MILLISECONDS_IN_SECOND )
    	 {
    		if ( milliseconds < C.MILLISECONDS_IN_MINUTE ) // < 1 min.
    		 {
    			// round to second.
    			roundedTime -= milliseconds % C.MILLISECONDS_IN_SECOND;
    		 }
       		else if ( milliseconds < C.MILLISECONDS_IN_HOUR ) // < 1 hour.
       		 {
       			// round to second.
       			roundedTime -= milliseconds % C.MILLISECONDS_IN_SECOND;
       		 }
       		else if ( milliseconds < C.MILLISECONDS_IN_DAY ) // < 1 day.
       		 {
       			// round to minute.
       			roundedTime -= milliseconds % C.MILLISECONDS_IN_MINUTE;
       		 }
       		else // >= 1 day
       		 {
       			// round to hour.
       			roundedTime -= milliseconds % C.MILLISECONDS_IN_HOUR;
       		 }
    	 }
    	
    	return roundedTime;
    }
    
    public static String getMoreTimeString( long milliseconds )
    {
    	if ( milliseconds <= 0 )
    		return "0";
    	
    	// Peels parts off from the smallest unit up: remainder by the second constant, then by 60,
    	// 60 and 24, with whatever is left counted as days.
    	long msec = milliseconds % C.MILLISECONDS_IN_SECOND;
    	
    	milliseconds /= C.MILLISECONDS_IN_SECOND;
    	long sec = milliseconds % 60;
    	
    	milliseconds /= 60;
    	long min = milliseconds % 60;
    	
    	milliseconds /= 60;
    	long hour = milliseconds % 24;
    	
    	milliseconds /= 24;
    	long day = milliseconds;
    	
    	// Zero parts are skipped, so 1 hour, 0 minutes, 3 seconds and 45 ms give "1<hours>
    	// 3<seconds> 045<ms>", each <...> being the fetched label; with no millisecond part the
    	// string ends in a space.
    	StringBuilder sb = new StringBuilder();
    	appendTime( sb, day, R.string.time_days );
    	appendTime( sb, hour, R.string.time_hours  );
    	appendTime( sb, min, R.string.time_minutes  );
    	appendTime( sb, sec, R.string.time_seconds  );
    	appendTime( sb, msec );
    	
    	return sb.toString();
    }
    
    private static void appendTime( StringBuilder sb, long time )
    {
    	if ( time > 0 )
    	{
    		// Zero-padded to three digits, so 5 prints as 005, with no space after.
    		String msec = String.format( "%03d", time );
    		sb.append( msec ).append( getString( R.string.time_milliseconds ) );
    	}
    }
    
    private static void appendTime( StringBuilder sb, long time, int resID )
    {
    	if ( time > 0 )
    		sb.append( time ).append( getString( resID ) ).append(' ');
    }
    
    public static boolean isEqual( Calendar c1, Calendar c2 )
    {
    	// Same calendar day whatever the time of day; each field is read in its own calendar's
    	// time zone.
    	return ( c1.get( Calendar.YEAR ) == c2.get( Calendar.YEAR ) ) && ( c1.get( Calendar.DAY_OF_YEAR ) == c2.get( Calendar.DAY_OF_YEAR ) );
    }
    
    public static boolean isEqual( String str1, String str2 )
    {
    	// Null counts as empty, so null equals "", and case is ignored.
    	if ( str1 == null )
    		str1 = "";
    	if ( str2 == null )
    		str2 = "";
    	
    	return ( str1.compareToIgnoreCase( str2 ) == 0 );
    }
    
    public static boolean isNullOrEmpty( String str )
    {
    	return ( str == null ) || str.isEmpty();
    }
    
    public static int stringToInt( String str )
    {
    	// Null or empty gives 0; other non-numeric text makes Integer.parseInt throw
    	// NumberFormatException.
    	return isNullOrEmpty( str ) ? 0 : Integer.parseInt( str );
    }
    
	public static boolean isEqual( float val1, float val2 )
	{
		return Math.abs( val1 - val2 ) < EPS;
	}
	
	public static boolean isEqual( double val1, double val2 )
	{
		// Exact, unlike the float version: Double.compare treats NaN as equal to NaN and 0.0 as
		// different from -0.0.
		return Double.compare( val1, val2 ) == 0;
	}
	
	public static double round2(double val) 
	{
		double result;
		
		// Infinities are returned unchanged because the BigDecimal constructor rejects them;
		// finite values round half up to two places, e.g. 3.14159 gives 3.14.
		if ( Double.isInfinite( val ) )
			result = val;
		else
		{
			BigDecimal bigDecimal = new BigDecimal( val );
			result = bigDecimal.setScale( 2, RoundingMode.HALF_UP ).doubleValue();
		}
		
		return result;
	}
}
