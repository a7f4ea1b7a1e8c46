/*
 * Builds the round shutter control. Its children are a circular progress bar, a dark radial
 * background with a transparent centre, a clickable shadow disk holding a white button with a
 * ShutterIcon and percentage text, two bevelled rings, and two labels: remaining time at the top
 * and time since the last shot at the bottom. The last shot time lives in a SharedLong. onClick
 * stores the current time and, like onResume, starts a Handler loop that reposts itself to refresh
 * the elapsed-time label. isRunning stops a second loop from starting, and onPause or onDestroy
 * clear it so the next tick ends the loop and blanks the label. setRemainingTime and
 * setProgressValue touch their labels only when the rounded or integer value changes.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedLong;
import com.normerio.camera_ir_remote_plus.utils.concrete.GradientShaderFactory;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.Layouts;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class ShutterLayout extends RelativeLayout {
    public static final int BUTTON_COLOR_BACKGROUND = Color.WHITE;
    public static final int BUTTON_COLOR_BACKGROUND_PRESSED = 0xFFDDDDDD;

    private TextView shutterProgressTextView;

    private float radius;
    private float size;

    private CircleProgressBar circleProgressBar;

    /**
     * Last shot time in milliseconds since the epoch. A value of 0 never starts the refresh loop.
     */
    private SharedLong timeFromLastShoot = new SharedLong("prefs_time_from_last_shoot", 0L, Long.MAX_VALUE);

    private TextView remainingTimeTextView = null;
    /**
     * Last rounded remaining time shown; setRemainingTime compares against it to skip redundant
     * updates.
     */
    private long remainingTime = 0;

    private TextView timeFromLastClickView = null;

    /**
     * Starts at C.MAX_PROGRESS_INT, so no percentage is shown until a smaller value arrives.
     */
    private int progress = C.MAX_PROGRESS_INT;
    private ShutterIcon shutterIcon;

    private String fromLastClick;
    private String remainingTimeText;

    /**
     * True from the moment a loop is scheduled until a tick ends it.
     */
    private boolean isRunning = false;

    public ShutterLayout(Context context) {
        super(context);
    }

    public CircleProgressBar getCircleProgressBar() {
        return circleProgressBar;
    }

    public ShutterIcon getShutterIcon() {
        return shutterIcon;
    }

    public ShutterLayout(float size){
        this(S.Context);

        this.size = size;

        this.radius = this.size * 0.5f;

        fromLastClick = F.getString(R.string.from_last_click);

        remainingTimeText = F.getString(R.string.remaining_time);

        init();
    }

    private void init() {

        // Children are added in drawing order. The background goes over the progress bar, whose
        // radius of 0.3 × size (0.6 of radius) lies inside the background's transparent centre of
        // 0.679 of radius.
        this.setLayoutParams(LP.r(size, size, CENTER_IN_PARENT));

        float shutterSize = size * 0.6f;

        circleProgressBar = new CircleProgressBar(shutterSize, 0.25f, LP.rWrap(CENTER_IN_PARENT));

        Views.addView(this, circleProgressBar);

        createBackground();

        RelativeLayout shadow = addShadowOnProgressBar();

        addButton(shadow);

        // For size 500, radius 250 gives a ring width of 250 × 0.64 × 0.1 = 16.
        float ringWidth = radius * 0.64f * 0.1f;

        addView(createRing(size * 0.64f, ringWidth,
                Color.GRAY, Color.LTGRAY, Color.DKGRAY, Color.GRAY));

        // Same as the inner ring but with the LTGRAY and DKGRAY stops swapped.
        addView(createRing(size * 0.70f, ringWidth,
                Color.GRAY, Color.DKGRAY, Color.LTGRAY, Color.GRAY));

        float fontSize = size / 16;

        this.timeFromLastClickView = Views.create.textView(LP.rWrap(ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL),
                fontSize, Typefaces.Fonts.DEFAULT, Color.GRAY, "");
        this.addView(timeFromLastClickView);

        remainingTimeTextView = Views.create.textView(LP.rWrap(ALIGN_PARENT_TOP, CENTER_HORIZONTAL),
                fontSize, Typefaces.Fonts.DEFAULT, Color.GRAY, "");
        this.addView(remainingTimeTextView);
    }

    public void setRemainingTime(long remainingTime) {
        // Times are rounded before the comparison, so calls that round to the same value leave the
        // text untouched.
        long remaining_time = F.getRoundedTime(remainingTime);
        if (this.remainingTime == remaining_time) return;

        this.remainingTime = remaining_time;

        String str = null;
        // At zero or below the label is cleared.
        if (this.remainingTime > 0) {
            str = remainingTimeText + " " + F.getMoreTimeString(this.remainingTime);
        }
        remainingTimeTextView.setText(str);
    }

    private void createBackground() {
        // Stops: transparent out to 0.679 of the radius, a sharp change to black at 0.68, a dark
        // gray band at 0.72, and black again at the rim.
        GradientShaderFactory.RadialShader radialShader = new GradientShaderFactory.RadialShader(
                radius, radius, radius, new int[]{
                Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK, Color.rgb(40, 40, 40), Color.BLACK},
                new float[]{0.00f, 0.679f, 0.68f, 0.72f, 1.0f});

        View view = new View(S.Context);

        Views.modify.setBackground(view, Drawables.create.paint(new GradientShaderFactory(radialShader)));

        this.addView(view, LP.rFill());
    }

    private View createRing(float size, float width, int... colors) {

        View view = new View(S.Context);

        view.setLayoutParams(LP.r(size, size, CENTER_IN_PARENT));

        // The four given colours are placed at 0, 1/8, 5/8 and 1 along the gradient.
        Views.modify.setBackground(view, Drawables.create.ring(size/2, width, colors, new float[]{0, 0.125f, 0.625f, 1}));

        return view;
    }

    public void setProgressValue(Float value) {
        // Compared as an int, so a change such as 42.3 to 42.7 leaves the text alone. value must
        // not be null because it is unboxed.
        if (this.progress == value.intValue()) return;

        this.progress = value.intValue();

        String str = null;
        // At or above C.MAX_PROGRESS_INT the percentage text is cleared.
        if (progress < C.MAX_PROGRESS_INT) {
            str = progress + "%";
        }
        shutterProgressTextView.setText(str);
    }

    private void addButton(RelativeLayout parent) {
        // This local hides the field: the button radius is 0.48 of the layout radius, which keeps
        // it inside the 0.58 shadow disk.
        float radius = this.radius * 0.48f;
        RelativeLayout button = Layouts.r();

        Views.modify.setBackground(button, Drawables.create.stateList(android.R.attr.state_pressed,
                Drawables.create.gradient(BUTTON_COLOR_BACKGROUND_PRESSED, radius),
                Drawables.create.gradient(BUTTON_COLOR_BACKGROUND, radius)));

        // The glyph size is 1.1 times the button radius, and the percentage text is a quarter of
        // that.
        float icon_size = radius * 1.1f;

        this.shutterIcon = Views.addView(button, new ShutterIcon(icon_size, ShutterIcon.IconType.Shut), LP.rWrap(CENTER_IN_PARENT));

        this.shutterProgressTextView = Views.create.textView(LP.rWrap(CENTER_IN_PARENT), icon_size / 4, Typefaces.Fonts.DEFAULT, Color.WHITE, "");

        TextViews.setTypeface(this.shutterProgressTextView, Typefaces.Fonts.DEFAULT, Typeface.BOLD);

        button.addView(this.shutterProgressTextView);

        RelativeLayout.LayoutParams lp = LP.r(radius * 2, radius * 2, CENTER_IN_PARENT);

        parent.addView(button, lp);
    }

    private RelativeLayout addShadowOnProgressBar() {

        RelativeLayout view = new RelativeLayout(S.Context);

        view.setClickable(true);

        view.setOnClickListener(S.Activity);

        float shadowRadius = this.radius * 0.58f;

        RelativeLayout.LayoutParams lp = LP.r(2 * shadowRadius, 2 * shadowRadius, CENTER_IN_PARENT);

        view.setLayoutParams(lp);

        int shadowColor = Color.argb(200, 0, 0, 0);

        GradientShaderFactory.RadialShader radialShader = new GradientShaderFactory.RadialShader(
                shadowRadius, shadowRadius, shadowRadius,
                new int[]{Color.TRANSPARENT, shadowColor, Color.TRANSPARENT, Color.TRANSPARENT, shadowColor},
                new float[]{0, 0.800f, 0.87f, 0.95f, 1.0f});

        // The pressed shader differs only in ending the fade from the inner shadow ring at 0.85
        // instead of 0.87.
        GradientShaderFactory.RadialShader radialShaderPressed = new GradientShaderFactory.RadialShader(
                shadowRadius, shadowRadius, shadowRadius,
                new int[]{Color.TRANSPARENT, shadowColor, Color.TRANSPARENT, Color.TRANSPARENT, shadowColor},
                new float[]{0, 0.800f, 0.85f, 0.95f, 1.0f});

        Views.modify.setBackground(view, Drawables.create.stateList(android.R.attr.state_pressed,
                Drawables.create.paint(new GradientShaderFactory(radialShaderPressed), shadowRadius),
                Drawables.create.paint(new GradientShaderFactory(radialShader), shadowRadius)));

        this.addView(view);

        return view;
    }

    public void onResume() {
        runIfNotDefault();
    }

    public void onClick() {
        // The time is stored before the loop starts, so the first tick measures from this click.
        this.timeFromLastShoot.setValue(System.currentTimeMillis());

        runIfNotDefault();
    }

    public void onPause() {
        // Only the flag is cleared; a pending tick still runs once, sees false, and blanks the
        // label.
        isRunning = false;
    }

    public void onDestroy() {
        isRunning = false;
    }

    private void runIfNotDefault() {
        // Prevents repeated clicks or resumes from scheduling a second loop while one is already
        // running.
        if (isRunning) return;

        long lastShotTime = timeFromLastShoot.getValue();
        long fromLastClick = System.currentTimeMillis() - lastShotTime;
        // Starts only when a shot has been recorded and its time is not ahead of the current
        // clock.
        if (lastShotTime > 0 && fromLastClick >= 0) {
            isRunning = true;

            // The no-argument Handler uses the calling thread's Looper, so every tick runs on the
            // thread that started the loop.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                private long milliseconds;

                @Override
                public void run() {
                    try {
                        // Elapsed time is measured again on each tick from the shared value, so a
                        // new click during the loop takes effect at once.
                        milliseconds = System.currentTimeMillis() - timeFromLastShoot.getValue();

                        if (isRunning && milliseconds > 0 && !timeFromLastShoot.isDefault()) {
                            // For example, 400 ms elapsed gives a 50 ms tick, 30 s gives 250 ms,
                            // and 5 minutes gives 500 ms.
                            long delay;

                            // refresh more often while the elapsed time is short
                            if (milliseconds < C.MILLISECONDS_IN_SECOND) {
                                delay = 50;
                            } else if (milliseconds < DateUtils.MINUTE_IN_MILLIS) {
                                delay = 250;
                            } else {
                                delay = 500;
                            }

                            // Rounded with the same helper that setRemainingTime uses before the
                            // time is formatted.
                            milliseconds = F.getRoundedTime(milliseconds);

                            // ShutterLayout.this is needed because the enclosing method's local
                            // long fromLastClick hides the string field. The two strings are
                            // joined with no separator added here.
                            String titleLabel = F.getMoreTimeString(milliseconds) + ShutterLayout.this.fromLastClick;

                            timeFromLastClickView.setText(titleLabel);

                            // Reposting this same Runnable keeps the loop going until the check
                            // above fails.
                            handler.postDelayed(this, delay);
                        } else {
                            timeFromLastClickView.setText("");
                            // The loop ends here, so a later click or resume may start it again.
                            isRunning = false;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 10);
        }
    }
}
