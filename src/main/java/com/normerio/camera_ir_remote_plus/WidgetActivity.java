/*
 * Configuration screen for a home-screen widget. It reads the widget id from the launching intent
 * and builds a form of timing controls (first delay, mirror up, shutter delay, next delays,
 * bracketing, photo count) bound to TimelineSharedSettings, plus a title field and a timeline
 * graph. The result starts as RESULT_CANCELED; Accept with a title of 1 to 10 characters saves the
 * settings under the widget id, sets RESULT_OK, runs WidgetProvider.onUpdate for that id and
 * finishes. Leaving without accepting, other than through a configuration change, deletes the
 * widget id. Volume keys step the photo count, and Back goes first to the time part picker.
 */
package com.normerio.camera_ir_remote_plus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.controls.AppDimensions;
import com.normerio.camera_ir_remote_plus.controls.CountControl;
import com.normerio.camera_ir_remote_plus.controls.FloatControl;
import com.normerio.camera_ir_remote_plus.controls.Inflater;
import com.normerio.camera_ir_remote_plus.controls.TimeControl;
import com.normerio.camera_ir_remote_plus.controls.TimePartPicker;
import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.core.TimelineBinder;
import com.normerio.camera_ir_remote_plus.core.TimelineGraphWrapper;
import com.normerio.camera_ir_remote_plus.core.TimelineSharedSettings;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.state.SharedString;
import com.normerio.camera_ir_remote_plus.utils.concrete.EditLogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.TextWatchers;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.Layouts;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;
import com.normerio.camera_ir_remote_plus.widgets.WidgetProvider;

public class WidgetActivity extends Activity {

    /**
     * Static, so it outlives a single instance; initializeWidgetId compares each incoming id with
     * the last one seen to decide whether the settings need a reset.
     */
    private static Integer widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Carries the widget id as an extra and is used both for the default canceled result and for
     * the accepted one.
     */
    private Intent resultValue;

    private Button accept;

    /**
     * True when the incoming widget id differs from the stored one; initializeView then resets the
     * timeline settings.
     */
    private Boolean needReset = false;

    /**
     * Set only by a valid Accept; onDestroy reads it to decide whether to delete the widget id.
     */
    private Boolean accepted = false;

    private TimelineSharedSettings TimelineSharedSettings;
    private TimelineGraphWrapper TimelineGraph;

    /**
     * Title kept under a key built from C.TitleOfWidget and the widget id, with "Widget" as its
     * default value.
     */
    private SharedString Title;

    private com.normerio.camera_ir_remote_plus.controls.TimePartPicker TimePartPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.fixedOrientation(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initializeWidgetId();

        // With an invalid id, initializeWidgetId has already called finish(), which does not stop
        // onCreate, so this check is what keeps the form from being built.
        if (widgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The context is given to SharedPreferencesHelper before initializeView creates any
            // shared values.
            SharedPreferencesHelper.setContext(this);

            initializeView();
        }
    }

    private void initializeView() {
        setContentView(R.layout.widget_activity);

        FrameLayout root = (FrameLayout) findViewById(R.id.widget_root);

        // These static setters must run before the Views.find calls and the controls below, which
        // rely on them.
        Views.set(root, this);
        Layouts.set(getApplicationContext());
        S.log = new EditLogObject("WidgetActivity", (EditText) findViewById(R.id.console));

        Button cancel = Views.find(R.id.cancel_button);
        accept = Views.find(R.id.accept_button);

        // The key depends on widgetID, so initializeWidgetId must run first.
        Title = new SharedString(C.TitleOfWidget + widgetID, "Widget");

        Inflater Inflater = new Inflater(this);
        AppDimensions AppDimensions = new AppDimensions(this);
        Dims.setAppDimensions(AppDimensions);
        F.set(getApplicationContext(), getResources());
        Drawables.set(getResources(), AppDimensions);
        Colors.set(getResources(), null);

        Typefaces typefaces = new Typefaces(this, C.FONTS_FOLDER);

        TextViews.set(typefaces);

        // One picker is added to the root and shared by every time, float and count control built
        // below.
        TimePartPicker   = new com.normerio.camera_ir_remote_plus.controls.TimePartPicker(this, Inflater, AppDimensions, typefaces, this, root);
        root.addView(TimePartPicker);

        TimelineSharedSettings   = new TimelineSharedSettings();
        // Reset only when the widget id changed since the previous instance.
        if (needReset)
            TimelineSharedSettings.reset(Title);

        FrameLayout container = Views.find(R.id.container_widget_activity);
        // The container is as wide as AppDimensions.Min and as tall as its parent.
        Views.modify.setWidthHeight(container, AppDimensions.Min.getValue(), ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams wrapParams = LP.rWrap();

        RelativeLayout InitialPauseContainer = Views.find(R.id.first_delay_time_container);
        // Each control gets a name and the shared setting it edits; the same wrap layout params
        // object is passed to all six containers.
        InitialPauseContainer.addView(new TimeControl(this, TimePartPicker, AppDimensions, "firstDelay", TimelineSharedSettings.firstDelay), wrapParams);

        RelativeLayout MirrorUpContainer = Views.find(R.id.mirror_up_time_container);
        MirrorUpContainer.addView(new TimeControl(this, TimePartPicker, AppDimensions, "mirrorUp", TimelineSharedSettings.mirrorUp), wrapParams);

        RelativeLayout ShutterDelayContainer = Views.find(R.id.shutter_delay_time_container);
        ShutterDelayContainer.addView(new TimeControl(this, TimePartPicker, AppDimensions, "shutterDelay", TimelineSharedSettings.shutterDelay), wrapParams);

        RelativeLayout NextDelayContainer  = Views.find(R.id.next_delay_time_container);
        NextDelayContainer.addView(new TimeControl(this, TimePartPicker, AppDimensions, "nextDelays", TimelineSharedSettings.nextDelays), wrapParams);

        RelativeLayout BracketingContainer = Views.find(R.id.bracketing_time_container);
        BracketingContainer.addView(new FloatControl(this, TimePartPicker, AppDimensions, "bracketing", TimelineSharedSettings.bracketing), wrapParams);

        RelativeLayout PhotosContainer     = Views.find(R.id.count_photos_container);
        PhotosContainer.addView(new CountControl(this, TimePartPicker, AppDimensions, "countPhotos", TimelineSharedSettings.countPhotos), wrapParams);

        TextView InitialPauseText = Views.find(R.id.first_delay_label);
        TextViews.normalize(InitialPauseText);
        TextViews.setTextSize(InitialPauseText, Dims.textSize());
        // A long press on a label resets its setting; returning false leaves the long click
        // unconsumed.
        InitialPauseText.setOnLongClickListener(new View.OnLongClickListener() {
                                                    @Override
                                                    public boolean onLongClick(View view) {
                                                        TimelineSharedSettings.firstDelay.reset();
                                                        return false;
                                                    }
                                                }
        );

        TextView MirrorUpText = Views.find(R.id.mirror_up_label);
        TextViews.normalize(MirrorUpText);
        TextViews.setTextSize(MirrorUpText, Dims.textSize());
        MirrorUpText.setOnLongClickListener(new View.OnLongClickListener() {
                                                    @Override
                                                    public boolean onLongClick(View view) {
                                                        TimelineSharedSettings.mirrorUp.reset();
                                                        return false;
                                                    }
                                                }
        );

        TextView ShutterDelayText = Views.find(R.id.shutter_delay_label);
        TextViews.normalize(ShutterDelayText);
        TextViews.setTextSize(ShutterDelayText, Dims.textSize());
        ShutterDelayText.setOnLongClickListener(new View.OnLongClickListener() {
                                                    @Override
                                                    public boolean onLongClick(View view) {
                                                        TimelineSharedSettings.shutterDelay.reset();
                                                        return false;
                                                    }
                                                }
        );

        TextView NextDelayText = Views.find(R.id.next_delay_label);
        TextViews.normalize(NextDelayText);
        TextViews.setTextSize(NextDelayText, Dims.textSize());
        NextDelayText.setOnLongClickListener(new View.OnLongClickListener() {
                                                 @Override
                                                 public boolean onLongClick(View view) {
                                                     TimelineSharedSettings.nextDelays.reset();
                                                     return false;
                                                 }
                                             }
        );

        TextView BracketingText = Views.find(R.id.bracketing_label);
        TextViews.normalize(BracketingText);
        TextViews.setTextSize(BracketingText, Dims.textSize());
        BracketingText.setOnLongClickListener(new View.OnLongClickListener() {
                                                  @Override
                                                  public boolean onLongClick(View view) {
                                                      TimelineSharedSettings.bracketing.reset();
                                                      return false;
                                                  }
                                              }
        );

        TextView PhotosText = Views.find(R.id.count_photos_label);
        TextViews.normalize(PhotosText);
        TextViews.setTextSize(PhotosText, Dims.textSize());
        PhotosText.setOnLongClickListener(new View.OnLongClickListener() {
                                              @Override
                                              public boolean onLongClick(View view) {
                                                  TimelineSharedSettings.countPhotos.reset();
                                                  return false;
                                              }
                                          }
        );

        TextView titleLabel = Views.find(R.id.title_label);
        TextViews.normalize(titleLabel);
        TextViews.setTextSize(titleLabel, Dims.textSize());

        EditText titleText = Views.find(R.id.title_edit_text);
        // Text size is 0.8 of the time control's milliseconds size, and the initial text comes
        // from the stored title.
        TextViews.setTextParameters(titleText, Dims.TimeControl.milliseconds() * 0.8f, Typefaces.Fonts.DEFAULT, Color.WHITE, Title.getValue());
        Views.modify.setBackground(titleText, Drawables.create.inputDrawable(Dims.TimeControl.TimePart.cornerRadius(), Dims.TimeControl.height(), Dims.TimeControl.line()));
        titleText.setLayoutParams(LP.rCenter(Dims.TimeControl.kDim(), Dims.inputHeight()));
        // The input filter caps input at 10 characters; the validity checks below also reject an
        // empty title.
        titleText.setFilters(F.lengthFilter(10));
        TextWatchers.SimpleTextWatcher textWatcher = new TextWatchers.SimpleTextWatcher() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // An empty string disables Accept and paints the label in the invalid colour,
                // while a 6-character title such as "Sunset" enables it. Title stores every edit,
                // empty ones included.
                boolean validText = (text.length() > 0) && (text.length() <= 10);
                accept.setEnabled(validText);
                titleLabel.setTextColor(Colors.get(validText ? R.color.countControl_value : R.color.countControl_value_invalid));
                Title.setValue(text);
            }
        };

        titleText.addTextChangedListener(textWatcher);

        // Accept is given a width of -1, while Cancel gets 1.5 input heights.
        stylizeButton(accept, -1, AppDimensions);
        accept.setTypeface(typefaces.get(Typefaces.Fonts.ICONS_TTF));

        stylizeButton(cancel, Dims.inputHeight() * 1.5f, AppDimensions);
        cancel.setTypeface(typefaces.get(Typefaces.Fonts.ICONS_TTF));

        // The text was set before the watcher was attached, so the initial valid/invalid state is
        // computed here instead of by the watcher.
        String text = titleText.getText().toString();
        boolean validText = (text.length() > 0) && (text.length() <= 10);
        accept.setEnabled(validText);
        titleLabel.setTextColor(Colors.get(validText ? R.color.countControl_value : R.color.countControl_value_invalid));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here leaves the result RESULT_CANCELED and accepted false, so
                // onDestroy deletes the widget id.
                finish();
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = titleText.getText().toString();
                // The length is checked again on click, and nothing happens when the title is
                // invalid.
                boolean validText = (text.length() > 0) && (text.length() <= 10);
                if (validText) {
                    // Settings are saved under the widget id before the OK result is set, and
                    // accepted is set before finish() so onDestroy keeps the id. onUpdate is
                    // called directly so the widget is drawn for this id right away.
                    TimelineSharedSettings.save(widgetID);
                    setResult(RESULT_OK, resultValue);

                    accepted = true;
                    (new WidgetProvider()).onUpdate(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), new int[] { widgetID });
                    finish();
                }
            }
        });

        Toolbar.ToolbarFeatures ToolbarFeatures =  new Toolbar.ToolbarFeatures();
        // All toolbar features are enabled for the binder.
        ToolbarFeatures.enableAll();

        TimelineGraph = new TimelineGraphWrapper((LinearLayout) Views.find(R.id.shutter_graph), AppDimensions.Min.percentOfThis(0.1f));
        // Connects the settings, toolbar features and graph; the binder instance is not kept in a
        // field.
        new TimelineBinder(TimelineSharedSettings, ToolbarFeatures, TimelineGraph);
    }

    /**
     * Applies shared text styling, a 3 dp margin, a height of 1.5 input heights and half the
     * normal text size; the width comes from the caller.
     */
    private Button stylizeButton(Button Button, float width, AppDimensions AppDimensions) {
        TextViews.normalize(Button);
        Views.modify.setMargin(Button, AppDimensions.oneDpInPixels() * 3);
        Views.modify.setWidthHeight(Button, width, Dims.inputHeight() * 1.5f);
        Button.setTextSize(Dims.textSize() / 2);

        return Button;

    }
    private void initializeWidgetId() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // A missing extra yields INVALID_APPWIDGET_ID.
            int newId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // The assignment runs inside the condition: with 5 stored and 7 received, needReset
            // becomes true and widgetID becomes 7; receiving 5 again gives false. Without extras,
            // needReset stays false and the static id from an earlier instance is kept.
            if (needReset = (newId != widgetID))
                widgetID = newId;
        }

        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not end this method, so the canceled result below is still set.
            finish();
        }

        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // The default result is canceled, so leaving by any path other than Accept reports the
        // configuration as canceled to the widget host.
        setResult(RESULT_CANCELED, resultValue);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The picker is null when the form was never built because the widget id was invalid.
        if (TimePartPicker != null)
            TimePartPicker.selected(true);
    }

    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        boolean result;

        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // Volume up adds one photo and volume down subtracts one, and both keys are reported
            // as handled.
            TimelineSharedSettings.countPhotos.setValue(TimelineSharedSettings.countPhotos.getValue() + 1);
            result = true;
        }
        else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            TimelineSharedSettings.countPhotos.setValue(TimelineSharedSettings.countPhotos.getValue() - 1);
            result = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && TimePartPicker != null && TimePartPicker.onBackKeyDown())
        {
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without acceptance, the widget id is released through a host created with host id 1;
        // not when the screen is only recreated for a configuration change.
        if (!accepted && !isChangingConfigurations()) {
            AppWidgetHost Host = new AppWidgetHost(getApplicationContext(), 1);
            Host.deleteAppWidgetId(widgetID);
        }
    }
}
