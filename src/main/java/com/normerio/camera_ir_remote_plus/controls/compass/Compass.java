/*
 * Shows a full-screen level and compass overlay driven by the device's orientation sensors. Raw
 * angles arrive from DeviceAngles through the listener wired in createCompass. addNew smooths them
 * over the latest fifty readings, and updateValue moves the tilt pointer, recolours the inner ring
 * and asks CompassView to redraw. CompassView turns the dial by the smoothed azimuth plus the
 * screen rotation offset, and draws the golden-hour wedges and sun bearings that
 * calculateSunPositions computes once per activation. The open state is a persisted SharedBoolean,
 * so the constructor, show and hide all go through updateView, which builds the views lazily and
 * calls activate or deactivate to start or stop the sensors.
 */
package com.normerio.camera_ir_remote_plus.controls.compass;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.LocationActivityListener;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.GradientShaderFactory;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.Layouts;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;
import com.normerio.camera_ir_remote_plus.utils.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;

import net.e175.klaus.solarpositioning.AzimuthZenithAngle;
import net.e175.klaus.solarpositioning.PSA;

public class Compass extends LogObject {
    /**
     * Tilt in degrees, on either axis, at which the pointer reaches the rim of the outer circle.
     * Larger pitch or roll is clamped to it, and CompassSizes scales its ring diameters against
     * it.
     */
    private static final float MAX_DEGREES = 45f;
    private DeviceAngles deviceAngles;

    /**
     * Persisted open/closed flag, default closed. The constructor reads it through updateView, so
     * a compass left open is rebuilt when this object is created.
     */
    private SharedBoolean state = new SharedBoolean(R.string.shared_compass_state, false);

    /**
     * Background of the 3° ring, kept so updateValue can recolour it when the device is nearly
     * level; null until createCompass runs.
     */
    private GradientDrawable firstCircleBackground;

    /**
     * Sliding window of recent readings, at most 50, averaged by addNew.
     */
    private Queue<DeviceAngles.Angles> anglesQueue = new LinkedList<>();

    private DeviceAngles.Angles currentAngles = new DeviceAngles.Angles(0, 0, 0);
    private RelativeLayout.LayoutParams pointerLayoutParams;
    private View pointer;
    private CompassView rhombus;
    private ViewGroup root = null;

    public Compass() {
        super("Compass");
        // Five copies of the initial angles seed the window, so the first sensor readings are
        // averaged against them rather than shown raw. They have all dropped out once 50 newer
        // readings have arrived.
        anglesQueue.add(currentAngles);
        anglesQueue.add(currentAngles);
        anglesQueue.add(currentAngles);
        anglesQueue.add(currentAngles);
        anglesQueue.add(currentAngles);
        // Runs after every field initializer, including sizeOf further down, so a persisted open
        // state can build the views here.
        updateView();
    }
    /**
     * Screen rotation angle read in activate. onDraw subtracts it from the azimuth when turning
     * the dial.
     */
    public int deviceAngleOffset=0;

    public DeviceAngles.Angles getCurrentAngles(){
        return currentAngles;
    }

    /**
     * Called for each sensor reading. It appends the reading, drops the oldest beyond 50, and
     * replaces currentAngles with a freshly built average, so the seeded instance is never
     * modified, then refreshes the display.
     */
    private void addNew(DeviceAngles.Angles angles) {
        anglesQueue.add(angles);
        while (anglesQueue.size() > 50) {
            anglesQueue.remove();
        }

        DeviceAngles.Angles average = new DeviceAngles.Angles(0, 0, 0);
        // The azimuth wraps at ±180°, so it is averaged as a direction: the sums of its sine and
        // cosine give the mean angle.
        double azimuthSin = 0, azimuthCos = 0;

        for (DeviceAngles.Angles angle : anglesQueue) {
            azimuthSin += Math.sin(Math.toRadians(angle.Azimuth));
            azimuthCos += Math.cos(Math.toRadians(angle.Azimuth));
            average.Pitch += angle.Pitch;
            average.Roll += angle.Roll;
        }

        // atan2 of the summed components gives −180..180. For 170° and −170° the sines cancel and
        // the cosines sum to about −1.97, giving 180°, where a plain mean would give 0°.
        average.Azimuth = (float) Math.toDegrees(Math.atan2(azimuthSin, azimuthCos));
        // Pitch and roll are plain arithmetic means over the window.
        average.Pitch /= anglesQueue.size();
        average.Roll /= anglesQueue.size();

        currentAngles = average;
        updateValue();
    }

    /**
     * One of the ActivityInfo orientation constants, captured in activate. updateValue uses it to
     * map pitch and roll onto screen axes.
     */
    private int screen_orientation = 1;

    /**
     * Acts only when closed, so repeated calls do not re-run activation.
     */
    public void show() {
        if (!state.getValue()) {
            state.setValue(true);
            updateView();
        }
    }

    /**
     * Returns true only when the compass was open and has now been closed, so callers can tell
     * whether anything was hidden.
     */
    public boolean hide() {
        if (state.getValue()) {
            state.setValue(false);
            updateView();
            return true;
        }
        return false;
    }

    /**
     * Applies the stored state. When open, it builds the views once and reuses them afterwards.
     * When closed, it only hides them with GONE, keeping the views and their sizes for the next
     * show.
     */
    public void updateView() {
        if (state.getValue()) {
            //create view if not exist
            if (root == null) {
                root = createCompass();
            }
           // Must come after createCompass, which creates deviceAngles; otherwise activate would
           // skip the sensor and sun setup.
           activate();
            root.setVisibility(View.VISIBLE);
            // Positions the pointer from the last smoothed angles right away instead of waiting
            // for the next reading.
            updateValue();
        } else {
            deactivate();
            if (root != null) {
                root.setVisibility(View.GONE);
            }
        }
    }

    private void activate() {

        Utils.fixedOrientation(S.Activity);


        if (deviceAngles != null) {
            // The rotation angle and orientation are read once per activation, after the
            // orientation call above, and reused for every reading until the next activation.
            deviceAngleOffset = Utils.getScreenOrientationAngle(S.Activity);
            screen_orientation = Utils.getScreenOrientation(S.Activity);
            // Sun bearings are computed for the current moment only here, so they stay fixed while
            // the compass remains open.
            calculateSunPositions();
            deviceAngles.registerListeners();
        }
    }

    /**
     * Returns the solar azimuth in degrees for the given time and place, or null when PSA returns
     * no position, which makes the drawing code skip that marker.
     */
    private Float calculateAngle(Calendar time,LocationActivityListener.LocationParams location) {
        AzimuthZenithAngle sunPos = PSA.calculateSolarPosition(
                Utils.getGregorianCalendar(time),
                location.getLatitude(),
                location.getLongitude());
        return sunPos !=null?(float) sunPos.getAzimuth():null;
    }

    public Float sunriseBeginAngle,sunriseEndAngle,sunsetBeginAngle,sunsetEndAngle,sunAngle;

    private void calculateSunPositions() {
        LocationActivityListener.LocationParams location = S.Location.getActualLocation();
        if(location!=null){
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault());
            Calendar now = Calendar.getInstance();
            // The sunrise wedge spans from official sunrise to 60 minutes later, and the sunset
            // wedge from 60 minutes before official sunset to sunset. The clones keep each pair of
            // ends independent, since add changes the Calendar it is called on.
            Calendar sunriseBegin = calculator.getOfficialSunriseCalendarForDate(now);
            Calendar sunriseEnd = (Calendar) sunriseBegin.clone();
            sunriseEnd.add(Calendar.MINUTE, 60);
            Calendar sunsetEnd = calculator.getOfficialSunsetCalendarForDate(now);
            Calendar sunsetBegin = (Calendar) sunsetEnd.clone();
            sunsetBegin.add(Calendar.MINUTE, -60);

            sunriseBeginAngle = calculateAngle(sunriseBegin,location);
            sunriseEndAngle = calculateAngle(sunriseEnd,location);
            sunsetBeginAngle = calculateAngle(sunsetBegin,location);
            sunsetEndAngle = calculateAngle(sunsetEnd,location);
            sunAngle = calculateAngle(Calendar.getInstance(),location);
        }else{
            // Without a location, clearing these three removes both marker lines, the sun line and
            // both wedges, since drawArc needs both of its ends.
            sunAngle =sunsetEndAngle =sunriseBeginAngle = null;
        }
    }


    /**
     * Unlike hide, this leaves the stored state untouched, so a later updateView reopens the
     * compass.
     */
    public void deactivate() {
        Utils.unfixedOrientation(S.Activity,S.Preferences);
        if (deviceAngles != null) {
            deviceAngles.unregisterListeners();
        }
    }



    /**
     * Maps the smoothed angles to the pointer position and fade, and decides whether the dial
     * needs a redraw. Everything runs inside the try, so a failure is logged and that update is
     * skipped.
     */
    private void updateValue() {
        try {
            if (currentAngles != null) {

                // Clamping to ±45 keeps the pointer inside the outer circle along either axis.
                // Roll's sign is flipped before the orientation mapping.
                float pitch= Math.max(Math.min(currentAngles.Pitch, MAX_DEGREES), -MAX_DEGREES);
                float roll= -Math.max(Math.min(currentAngles.Roll, MAX_DEGREES), -MAX_DEGREES);

                // Rotates the tilt vector into screen axes; portrait and any other value keep it
                // unchanged. Example in landscape: pitch 10, roll −20 becomes pitch 20, roll 10.
                switch (screen_orientation){
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
                           float temp =pitch;
                           pitch =-roll;
                           roll =temp;
                        break;
                    }
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:{
                        float temp =pitch;
                        pitch =roll;
                        roll =-temp;
                        break;
                    }
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:{
                         pitch = -pitch;
                         roll = -roll;
                        break;
                    }
                }

                // Normalised to −1..1. For example, pitch 22.5° gives 0.5, which puts the pointer
                // centre a quarter of the outer circle's diameter below the middle.
                roll=roll/ MAX_DEGREES;
                pitch=  pitch/ MAX_DEGREES;
                float x = sizeOf.percentOfThis(0.5f)+
                        sizeOf.thirdCircle()/2* roll;
                float y = sizeOf.percentOfThis(0.5f)+
                        sizeOf.thirdCircle()/2*pitch;
                // Margins place the pointer's top-left corner, so half its width is subtracted to
                // centre it on (x, y) inside the size-square container.
                float pointerToLeftMargin = x - sizeOf.pointer() / 2f;
                float pointerToTopMargin = y - sizeOf.pointer() / 2f;
                // Moves under 1.5 px in both directions are ignored to avoid a relayout for sensor
                // jitter. The fade below is updated only together with a move.
                if(Math.abs(pointerToLeftMargin -pointerLayoutParams.leftMargin)>=1.5f
                        || Math.abs(pointerToTopMargin -pointerLayoutParams.topMargin)>=1.5f
                        ) {
                    pointerLayoutParams.leftMargin = (int) pointerToLeftMargin;
                    pointerLayoutParams.topMargin = (int) pointerToTopMargin;
                    pointer.setLayoutParams(pointerLayoutParams);
                    // The fade falls with distance from the centre: 1 when level, 0 at the rim
                    // along one axis, and below 0 toward a corner (roll = pitch = 1 gives 1 − √2),
                    // hence the clamp.
                    float currentAlpha = 1f-(float)Math.sqrt(roll*roll+pitch*pitch);
                    this.currentAlpha =Math.max(currentAlpha,0);
                    pointer.getBackground().setAlpha((int) (255*this.currentAlpha));
                }

                // The dial is invalidated only when the azimuth moves at least 1.5° or the fade
                // changes by 0.015, which keeps redraws down while the reading is steady.
                if (
                        Math.abs(currentAngles.Azimuth-previousAzimuth)>=1.5f
                        || Math.abs(previousAlpha-currentAlpha)>=0.015f) {
                    previousAlpha = currentAlpha;
                    previousAzimuth = currentAngles.Azimuth;
                    rhombus.invalidate();
                }

                if (firstCircleBackground != null) {
                    // Highlights the 3° ring when the normalised tilt is within 0.05 of centre,
                    // about 2.25° of combined tilt. Its stroke turns white above 0.98, about 0.9°.
                    if (currentAlpha > 0.95) {
                        firstCircleBackground.setColor(Color.GRAY);
                         firstCircleBackground.setStroke((int) sizeOf.stroke(), currentAlpha > 0.98?Color.WHITE:0xFFCCCCCC);
                    } else {
                        firstCircleBackground.setColor(0xFF444444);
                        firstCircleBackground.setStroke((int) sizeOf.stroke(), Color.GRAY);

                    }
                }
            }
        } catch (Exception e) {
            error("updateValue",e);
        }
    }

    /**
     * Values at the last dial redraw, compared against the current ones in updateValue.
     */
    private float previousAzimuth=0,previousAlpha=0;
    /**
     * Pointer fade from 0 to 1, read by CompassView to fade the dial as well.
     */
    public float currentAlpha =0;
    /**
     * Side of the square compass, taken from S.Dimensions.Min in vertical layouts and from
     * MinWithoutActionBar otherwise.
     */
    public CompassSizes sizeOf = new CompassSizes((S.Dimensions.isVertical() ? S.Dimensions.Min : S.Dimensions.MinWithoutActionBar).getValue());



    // *** Rhombus ***
    public static class CompassView extends View {
        private static final String sunText = "\ue344";
        private static final String sunsetText = "\ue448";
        private static final String sunriseText = "\ue40e";
        /**
         * Range of the pointer fade mapped onto the dial's opacity: above MAX the dial is opaque,
         * below MIN it is hidden.
         */
        private static final float MAX = 0.85f;
        private static final float MIN = 0.5f;
        private float size;
        private float textSize;
        private float halfSize;

        private Paint arrowsPaint;
        private Paint sunriseLinePaint;
        private Paint sunriseTextPaint;
        private Paint sunsetLinePaint;
        private Paint sunsetTextPaint;
        private Paint sunLinePaint;
        private Paint sunTextPaint;
        private CompassSizes sizeOf;
        private Compass compass;
        private Paint arcPaint;
        private RectF arcRect;
        private Path arrows;
        private Path sunLine;

        public CompassView(Context context,Compass compass) {
            super(context);
            this.compass=compass;
            sizeOf = compass.sizeOf;
            size = sizeOf.getValue();

            halfSize = sizeOf.halfOfThis();
            // Half the gap between the outer circle's edge and the view edge, so the icons fit in
            // the margin outside the dial.
            textSize = (halfSize - sizeOf.thirdCircle()/2) / 2;
            arrowsPaint = new Paint();
            arrowsPaint.setStyle(Paint.Style.FILL);
            arrowsPaint.setAntiAlias(true);

            int[] colors = new int[]{Colors.get(R.color.compass_north_dark), Colors.get(R.color.compass_north_dark), Colors.get(R.color.compass_north), Colors.get(R.color.compass_south), Colors.get(R.color.compass_south_dark), Colors.get(R.color.compass_south_dark)};
            // The repeated 0.5 stop gives a hard change from the north colours to the south
            // colours at the middle of the gradient, darkening toward each end.
            GradientShaderFactory.LinearShader linearShader = new GradientShaderFactory.LinearShader(size, 0, size, size, colors, new float[]{0, 0.4f, 0.5f, 0.5f, 0.6f, 1F});
            GradientShaderFactory gradientShaderFactory = new GradientShaderFactory(linearShader);
            arrowsPaint.setShader(gradientShaderFactory.getShader());

          int color_sunrise =  Colors.get(R.color.compass_sunrise);
          sunriseLinePaint = getSunLinePaint(color_sunrise);
          sunriseTextPaint = getTextPaint(color_sunrise);

            int color_sunset = Colors.get(R.color.compass_sunset);
            sunsetLinePaint =  getSunLinePaint(color_sunset);
            sunsetTextPaint = getTextPaint(color_sunset);

            sunLinePaint = getCurrentSunLinePaint(Colors.get(R.color.compass_sun_line));
            sunTextPaint =getTextPaint( Colors.get(R.color.compass_sun));


            // The rhombus is as tall as the 15° ring and as wide as the centre dot.
            arrows = getRhombusPath(sizeOf.rhombusWidth(), sizeOf.rhombusHeight());
            sunLine = getSunLinePath();
            arcPaint = getArcPaint( Colors.get(R.color.compass_golden_hour));
            arcRect = getRectF();
        }

        private Paint getTextPaint(int color) {
            Paint textPaint = new Paint();
            textPaint.setColor(color);
            textPaint.setTypeface(S.Typefaces.get(Typefaces.Fonts.ICONS_TTF));
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Set after setColor, which would otherwise replace this alpha.
            textPaint.setAlpha(200);
            return textPaint;
        }

        private Paint getCurrentSunLinePaint(int color) {
            Paint line = new Paint();
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(S.Dimensions.oneDpInPixels());
            line.setAntiAlias(true);
            // Uses a radial shader instead of a flat colour, so the current-sun line fades in from
            // the centre.
            line.setShader(getShader(color));
            return line;
        }

        private Paint getSunLinePaint(int color) {
            Paint line = new Paint();
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(S.Dimensions.oneDpInPixels());
            line.setAntiAlias(true);
            line.setColor(color);
            line.setAlpha(175);
            return line;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Turning the canvas by minus the azimuth and the screen offset keeps the north end of
            // the rhombus on magnetic north as the device turns. Everything drawn after this is in
            // the turned frame.
            Float degrees= -compass.getCurrentAngles().Azimuth - compass.deviceAngleOffset;
            canvas.rotate(degrees,halfSize,halfSize);
            drawArc(canvas, compass.sunriseBeginAngle, compass.sunriseEndAngle);
            drawArc(canvas, compass.sunsetBeginAngle, compass.sunsetEndAngle);

            drawLine(canvas, compass.sunriseBeginAngle, sunriseText, sunriseLinePaint, sunriseTextPaint);
            drawLine(canvas, compass.sunsetEndAngle, sunsetText, sunsetLinePaint, sunsetTextPaint);

            drawLine(canvas, compass.sunAngle, sunText, sunLinePaint, sunTextPaint);

            canvas.drawPath(arrows, arrowsPaint);
            // Dial opacity is refreshed on each draw from the pointer fade.
            updateAlpha();
        }

        private void updateAlpha() {
            float avalue = 1f;
            if(compass.currentAlpha >MAX){
                avalue=1;
            }else if(compass.currentAlpha <MIN){
                avalue=0;
            }else{
                // Linear between the bounds: a fade of 0.675 gives 0.5.
                avalue=(compass.currentAlpha -MIN)/(MAX-MIN);
            }
            setAlpha(avalue);
        }

        private void drawArc(Canvas canvas, Float from, Float to) {
            if(from!=null && to!=null) {
                // Canvas angle 0 points right, so −90 moves it to the top. From 80 to 95 draws a
                // 15° wedge starting at −10.
                canvas.drawArc(arcRect, -90f + from, to - from, true, arcPaint);
            }
        }

        private void drawLine(Canvas canvas, Float degrees, String text, Paint linePaint, Paint textPaint) {
            if(degrees!=null) {
                // The rotation is undone after drawing, so the next marker starts from the dial's
                // own frame.
                canvas.rotate(degrees, halfSize, halfSize);
                canvas.drawPath(sunLine, linePaint);
                // The icon is centred on the vertical axis, with its baseline at 1.5 textSize,
                // three quarters of the way from the view edge to the outer circle.
                canvas.drawText(text, halfSize, 1.5f * textSize, textPaint);
                canvas.rotate(-degrees, halfSize, halfSize);
            }
        }


        /**
         * A radius from the top of the outer circle to the centre; rotating the canvas turns it to
         * each bearing.
         */
        private Path getSunLinePath() {
            Path path = new Path();
            path.moveTo(halfSize, halfSize - sizeOf.thirdCircleRadius()); // Top
            path.lineTo(halfSize, halfSize); // Bottom
            return path;
        }

        private Paint getArcPaint(int color) {
            Paint paint = new Paint();
            paint.setShader(getShader(color));
            paint.setStyle(Paint.Style.FILL);
            return paint;
        }

        /**
         * Radial from the centre out to halfSize: transparent for the first 5% of the radius, then
         * shading in to the full colour at 90%.
         */
        private Shader getShader(int color) {
            GradientShaderFactory.RadialShader radialShader = new GradientShaderFactory.RadialShader(
                    halfSize,
                    halfSize,
                    halfSize,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT, color}, new float[]{0f, 0.05f, 0.9f}
            );
            GradientShaderFactory gradientShaderFactory = new GradientShaderFactory(radialShader);

            return gradientShaderFactory.getShader();
        }

        /**
         * Bounds of the outer circle, so the wedges drawn with useCenter reach its rim.
         */
        private RectF getRectF() {
            RectF rectF = new RectF();
            final float center_x = halfSize;
            final float center_y = halfSize;
            final float radius = sizeOf.thirdCircleRadius();
            rectF.set(center_x - radius, center_y - radius, center_x + radius, center_y + radius);
            return rectF;
        }

        private Path getRhombusPath(float width, float height) {
            Path path = new Path();
            path.moveTo(halfSize, halfSize - height / 2); // Top
            path.lineTo(halfSize + width / 2, halfSize); // Right
            path.lineTo(halfSize, halfSize + height / 2); // Bottom
            path.lineTo(halfSize - width / 2, halfSize); // Left
            path.close();
            return path;
        }
    }

    /**
     * Builds the overlay once: a black full-screen layer on S.Root that closes on any tap.
     * Children stack in the order they are added, so the dial draws over the pointer and the white
     * dot sits on top.
     */
    private ViewGroup createCompass() {

        ViewGroup root = Views.addView(S.Root, Layouts.r(), LP.rFill());
         root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        float thirdCircle = sizeOf.thirdCircle();

        View thirdCircleView = new View(S.Context);
        thirdCircleView.setLayoutParams(LP.rCenter(thirdCircle, thirdCircle));
        // Outer circle, marking the 45° limit the pointer is clamped to.
        Views.modify.setBackground(thirdCircleView, Drawables.create.gradient(Color.BLACK, sizeOf.thirdCircle(), 0xFF444444, sizeOf.stroke()));
        root.addView(thirdCircleView);


        View firstCircleView = new View(S.Context);
        firstCircleView.setLayoutParams(LP.rCenter(sizeOf.firstCircle(), sizeOf.firstCircle()));
        // Kept in a field so updateValue can recolour the inner ring.
        firstCircleBackground = Drawables.create.gradient(0xFF444444, sizeOf.firstCircle(), Color.GRAY, sizeOf.stroke());
        Views.modify.setBackground(firstCircleView, firstCircleBackground);
        root.addView(firstCircleView);

        // The pointer sits in its own square container, centred like the dial, so the margins from
        // updateValue are measured from that square's corner.
        ViewGroup pointerContainer = Views.addView(root, Layouts.r(), LP.rCenter(sizeOf.getValue(), sizeOf.getValue()));
        pointer = new View(S.Context);
        pointerLayoutParams = LP.r(sizeOf.pointer(), sizeOf.pointer());
        pointer.setLayoutParams(pointerLayoutParams);
        Views.modify.setBackground(pointer, Drawables.create.gradient(Color.GRAY, sizeOf.pointer()));
        pointerContainer.addView(pointer);

        rhombus = new CompassView(S.Context, this);
        rhombus.setLayoutParams(LP.rCenter(sizeOf.getValue(), sizeOf.getValue()));
        root.addView(rhombus);

        View dot = new View(S.Context);
        dot.setLayoutParams(LP.rCenter(sizeOf.dot(), sizeOf.dot()));
        Views.modify.setBackground(dot, Drawables.create.gradient(Color.WHITE, sizeOf.dot()));
        root.addView(dot);

        // Sensors are created once, and every reading is fed to addNew; registration happens in
        // activate.
        if (deviceAngles == null) {
            deviceAngles = new DeviceAngles(S.Context, new DeviceAngles.IAnglesListener() {
                @Override
                public void onAnglesChanged(DeviceAngles.Angles angles) {
                    addNew(angles);
                }
            });
        }

        return root;
    }

    /**
     * Ring and marker sizes derived from the compass side.
     */
    private static class CompassSizes extends AValue {
        public CompassSizes(float size) {
            super(size);
        }

        public float stroke() {
            return S.Dimensions.oneDpInPixels();
        }

        public float pointer() {
            return percentOfThis(0.15f);
        }

        public float firstCircle() {
            float degrees = 3;
            // Each ring's diameter scales the travel span (size − 2·pointer) by its degrees over
            // MAX_DEGREES, then adds one pointer width and a stroke. At 3° that is one fifteenth
            // of the span.
            return pointer() + degrees / MAX_DEGREES * (getValue() - pointer() * 2) + stroke();
        }

        public float secondCircle() {
            float degrees = 15;
            // At 15° the ring takes one third of the span.
            return pointer() + degrees / MAX_DEGREES * (getValue() - pointer() * 2) + stroke();
        }

        public float rhombusHeight() {
            return secondCircle();
        }

        public float rhombusWidth() {
            return dot();
        }

        public float thirdCircle() {
            float degrees = 45;
            // At 45° the whole span is used, giving size − pointer + stroke.
            return pointer() + degrees / MAX_DEGREES * (getValue() - pointer() * 2) + stroke();
        }

        public float thirdCircleRadius() {
            return thirdCircle() / 2;
        }

        public float dot() {
            return percentOfThis(0.07f);
        }
    }
}
