/*
 * Builds the app's shared objects when an activity constructs it and publishes them as public
 * static fields that the rest of the app reads. The constructor first points the static helpers
 * Layouts, F, Views, Colors, Drawables, Dims and TextViews at the context, resources, root view,
 * dimensions and typefaces. It then creates objects that depend on those helpers, and
 * createWithInnerLogic finishes with controls built on views found under the root. Constructing it
 * again replaces every public field, while the shutter layout changes only through its setter.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.activityListeners.DonateHelper;
import com.normerio.camera_ir_remote_plus.controls.AppDimensions;
import com.normerio.camera_ir_remote_plus.controls.CustomCountModal;
import com.normerio.camera_ir_remote_plus.controls.DepthOfFieldModal;
import com.normerio.camera_ir_remote_plus.controls.DonateModal;
import com.normerio.camera_ir_remote_plus.controls.ExpoPairModal;
import com.normerio.camera_ir_remote_plus.controls.GoldenHourView;
import com.normerio.camera_ir_remote_plus.controls.Inflater;
import com.normerio.camera_ir_remote_plus.controls.LightSeekBar;
import com.normerio.camera_ir_remote_plus.controls.ShutterLayout;
import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.controls.SoundSeekBar;
import com.normerio.camera_ir_remote_plus.controls.TimePartPicker;
import com.normerio.camera_ir_remote_plus.controls.charts.PhotoCountCharts;
import com.normerio.camera_ir_remote_plus.controls.compass.Compass;
import com.normerio.camera_ir_remote_plus.controls.info.Info;
import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.core.LocationActivityListener;
import com.normerio.camera_ir_remote_plus.core.ProgressState;
import com.normerio.camera_ir_remote_plus.core.SharedWeatherHelper;
import com.normerio.camera_ir_remote_plus.core.TimelineBinder;
import com.normerio.camera_ir_remote_plus.core.TimelineGraphWrapper;
import com.normerio.camera_ir_remote_plus.core.TimelineSharedSettings;
import com.normerio.camera_ir_remote_plus.resources.Cameras;
import com.normerio.camera_ir_remote_plus.resources.Preferences;
import com.normerio.camera_ir_remote_plus.resources.SoundTrigger;
import com.normerio.camera_ir_remote_plus.utils.concrete.InfraRedDetector;
import com.normerio.camera_ir_remote_plus.utils.concrete.Languages;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Sounds;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;

public class S
{
    // @formatter:off
    public static SingleActivity Activity;
    /**
     * Application context, not the activity; Layouts, F and Views build views and read strings
     * with it.
     */
    public static Context Context;
    public static Resources Resources;
    public static ViewGroup Root;

    public static Inflater Inflater;
    public static AppDimensions Dimensions;
    public static Languages Languages;
    public static LogObject log;

    public static InfraRedDetector InfraRedDetector;
    public static Typefaces Typefaces;
    public static Preferences Preferences;
    public static Cameras Cameras;
    public static SoundTrigger SoundTrigger;
    public static LocationActivityListener Location;
    public static ProgressState ProgressState;

    public static Compass Compass;
    public static LightSeekBar LightSeekBarUp;
    public static LightSeekBar LightSeekBarDown;

    public static GoldenHourView GoldenHourView;
    public static SoundSeekBar SoundSeekBar;
    public static Sounds Sounds;

    public static Toolbar Toolbar;
    public static Toolbar.ToolbarFeatures ToolbarFeatures;
    public static TimelineSharedSettings TimelineShareSettings;
    public static TimelineGraphWrapper TimelineGraph;
    public static TimelineBinder TimelineBinder;

    public static SharedWeatherHelper Weather;
    public static PhotoCountCharts PhotoCountCharts;
    public static TimePartPicker TimePartPicker;
    public static CustomCountModal CustomCountModal;
    public static ExpoPairModal ExpoPairModal;
    public static DonateModal DonateModal;
    public static DonateHelper DonateHelper;
    public static DepthOfFieldModal DepthOfFieldModal;
    
    public static Info Info;
    // @formatter:on

    public S( SingleActivity activity, Languages languages )
    {
        Languages = languages;
        Activity = activity;
        Resources = Activity.getResources();

        Context = Activity.getApplicationContext();
        log = activity.log;

        InfraRedDetector = new InfraRedDetector( Context ).detect();

        // From here the static helpers receive their context, resources and root; a call into F,
        // Layouts or Views before these lines would use null fields.
        Layouts.set( Context );
        F.set( Context, Resources );
        // R.id.root must already be in the activity's content view, since findViewById returns
        // null for an id it does not hold.
        Root = (ViewGroup) Activity.findViewById( R.id.root );
        Views.set( Root, Context );
        
        // Cameras uses the IR type found by the detector above, and Preferences is built from
        // Cameras, so these steps must keep this order.
        Cameras = new Cameras( Resources, InfraRedDetector.getIRType() );
        Preferences = new Preferences( Cameras );

        Location = new LocationActivityListener( Context );
        // Colors needs Location, so the listener is created first; updateTwiningState runs once
        // both are set.
        Colors.set( Resources, Location );
        Colors.updateTwiningState();

        TimelineShareSettings = new TimelineSharedSettings();
        ToolbarFeatures = new Toolbar.ToolbarFeatures();
        ProgressState = new ProgressState();
        
        Inflater = new Inflater( Activity );

        // Dimensions goes to Drawables and Dims before any control sizes itself from them,
        // including the seek bars in createWithInnerLogic.
        Dimensions = new AppDimensions( Activity );
        Drawables.set( Resources, Dimensions );
        Dims.setAppDimensions( Dimensions );

        Typefaces = new Typefaces( Activity, C.FONTS_FOLDER );
        // TextViews.setTypeface reads this Typefaces, so it must be set before any text view gets
        // a font.
        TextViews.set( Typefaces );
        
        TimePartPicker = new TimePartPicker( Context, Inflater, Dimensions, Typefaces, Activity, Root );
        Root.addView( TimePartPicker );
        Sounds = new Sounds( Context );
        
        DonateHelper = new DonateHelper();

        // Runs last because what it builds reads Dimensions, Dims, Preferences and views under
        // Root, all set above.
        createWithInnerLogic();
    }

    private void createWithInnerLogic()
    {
        SoundTrigger = new SoundTrigger( Context, new SoundTrigger.OnSoundValueListener()
        {
            @Override
            public void onSoundValueTriggered()
            {
                // Reads S.Activity when the sound fires, so it reaches whatever activity the field
                // holds then, and passes a null view to onClick.
                S.Activity.onClick( null );
            }
        } );

        // The sound bar and both light bars share one size derived from Dims.TimeControl.k().
        SoundSeekBar = new SoundSeekBar( SoundTrigger, Dimensions.Min.percentOfThis( Dims.TimeControl.k() ) );

        // onLightUp and onLightDown come from the Preferences built in the constructor; the last
        // argument tells the two bars apart.
        LightSeekBarUp = new LightSeekBar( Preferences.onLightUp, Dimensions.Min.percentOfThis( Dims.TimeControl.k() ), true );
        LightSeekBarDown = new LightSeekBar( Preferences.onLightDown, Dimensions.Min.percentOfThis( Dims.TimeControl.k() ), false );

        // The explicit LinearLayout casts mean the views with ids toolbar and shutter_graph must
        // be LinearLayouts, or a ClassCastException follows.
        Toolbar = new Toolbar( (LinearLayout) Views.find( R.id.toolbar ) );
        
        TimelineGraph = new TimelineGraphWrapper( (LinearLayout) Views.find( R.id.shutter_graph ), Dimensions.Min.percentOfThis( 0.1f ) );
        // Links the shared timeline settings and toolbar features from the constructor with the
        // graph just built.
        TimelineBinder = new TimelineBinder( TimelineShareSettings, ToolbarFeatures, TimelineGraph );
        
        // Modals are sized through Dimensions.Min.percentOfThis, with 0.8 for most and 0.9 for the
        // depth-of-field one.
        ExpoPairModal = new ExpoPairModal( Dimensions.Min.percentOfThis( 0.8f ) );
        DonateModal = new DonateModal( Dimensions.Min.percentOfThis( 0.8f ) );
        CustomCountModal = new CustomCountModal( Dimensions.Min.percentOfThis( 0.8f ) );
        Weather = new SharedWeatherHelper();
        GoldenHourView = new GoldenHourView();
        DepthOfFieldModal = new DepthOfFieldModal( Dimensions.Min.percentOfThis( 0.9f ) );
        Compass = new Compass();
        PhotoCountCharts = new PhotoCountCharts();
        Info = new Info();
        
    }

    /**
     * The constructor does not set this, so getShutterLayout returns null until setShutterLayout
     * is called.
     */
    private static ShutterLayout ShutterLayout;

    public static ShutterLayout getShutterLayout()
    {
        return ShutterLayout;
    }

    public static void setShutterLayout( ShutterLayout shutterLayout )
    {
        ShutterLayout = shutterLayout;
    }
}
