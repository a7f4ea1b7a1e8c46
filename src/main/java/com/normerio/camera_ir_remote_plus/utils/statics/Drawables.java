/*
 * Builds drawables in code: solid and gradient shapes, layers, pressed and focused state lists,
 * half clips, padding spacers, rings and sweep circles painted through GradientShaderFactory.
 * Resources and AppDimensions are static and must be supplied through set() before get() or
 * inputDrawable runs. modify holds setters shared by the create methods, so gradient() and
 * gradientRadial() end with the same rectangle, corner and stroke settings.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.controls.AppDimensions;
import com.normerio.camera_ir_remote_plus.utils.concrete.GradientShaderFactory;

public final class Drawables {
    private static Resources Resources;
    private static AppDimensions Dimensions;

    public static void set(Resources resources, AppDimensions appDimensions){
        Resources = resources;
        Dimensions = appDimensions;
    }

    public static <T extends Drawable> T get(int id) {
        // The cast is unchecked, so asking for the wrong T fails with ClassCastException where the
        // result is assigned.
        return (T)Resources.getDrawable(id);
    }

    public static final class create{
        public static ShapeDrawable shape(int color) {
            ShapeDrawable sd = new ShapeDrawable(new RectShape());
            sd.getPaint().setColor(color);
            return sd;
        }

        public static LayerDrawable layer(Drawable... drawable) {
            return new LayerDrawable(drawable);
        }

        public static StateListDrawable stateList(int state, Drawable pressed, Drawable unPressed) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{state}, pressed);
            // An empty state array matches any state, so it must be added after the specific one;
            // in the reverse order the pressed drawable would never show.
            stateListDrawable.addState(new int[]{}, unPressed);
            return stateListDrawable;
        }

        public static ClipDrawable halfClipVerticalBottom(Drawable drawable) {
            ClipDrawable cd = new ClipDrawable(drawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
            // ClipDrawable levels run from 0 to 10000; 5000 shows half of the wrapped drawable,
            // anchored at the side named by the gravity.
            cd.setLevel(5000);
            return cd;
        }

        public static ClipDrawable halfClipVerticalTop(Drawable drawable) {
            ClipDrawable cd = new ClipDrawable(drawable, Gravity.TOP, ClipDrawable.VERTICAL);
            cd.setLevel(5000);
            return cd;
        }

        public static ClipDrawable halfClipHorizontalRight(Drawable drawable) {
            ClipDrawable cd = new ClipDrawable(drawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
            cd.setLevel(5000);
            return cd;
        }

        public static ClipDrawable halfClipHorizontalLeft(Drawable drawable) {
            ClipDrawable cd = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            cd.setLevel(5000);
            return cd;
        }

        public static ShapeDrawable padding(float padding) {
            return padding(padding, padding, padding, padding);
        }

        /**
         * A transparent shape used only for its padding; the floats are truncated to ints, so 2.9
         * becomes 2.
         */
        public static ShapeDrawable padding(float left, float top, float right, float bottom) {
            ShapeDrawable sd = create.shape(Color.TRANSPARENT);
            sd.setPadding((int) left, (int) top, (int) right, (int) bottom);
            return sd;
        }

        public static GradientDrawable gradient(int solidColor, float radius) {
            // A transparent stroke of width 0, giving a filled rounded rectangle with no border.
            return gradient(solidColor, radius, Color.TRANSPARENT, 0);
        }
        public static GradientDrawable gradient(int solidColor, float radius, int strokeColor, float strokeWidth) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(solidColor);
            return modify.setGradientDrawableParams(gradientDrawable, radius, strokeColor, strokeWidth);
        }

        /**
         * radius sets both the radial gradient radius and the corner radius, and the gradient is
         * centered in the bounds.
         */
        public static GradientDrawable gradientRadial(int[] solidColors, float radius, int strokeColor, float strokeWidth){
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, solidColors);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            gradientDrawable.setGradientCenter(0.5f, 0.5f);
            gradientDrawable.setGradientRadius(radius);
            return modify.setGradientDrawableParams(gradientDrawable, radius, strokeColor, strokeWidth);
        }

        /**
         * In a LayerDrawable each layer's padding insets the layers after it. The transparent
         * padding layer therefore pushes the line in by padding on every side, which is why the
         * line length is oneSideLienght minus twice the padding. linePadding then insets the black
         * fill by 1 dp on the left, right and bottom, so only those edges of the line layer stay
         * uncovered. Focused and normal differ only in line color.
         */
        public static Drawable inputDrawable(float padding, float oneSideLienght, float lineHeight){
            float double_padding = padding * 2f;

            Drawable background = create.padding(padding);

            ShapeDrawable line = getLineBackground(Colors.get(R.color.timeControl_timePart_bottomLine), oneSideLienght - double_padding, lineHeight);

            ShapeDrawable linePadding = create.padding(Drawables.Dimensions.oneDpInPixels(),0,Drawables.Dimensions.oneDpInPixels(),Dimensions.oneDpInPixels());
            ShapeDrawable lineBackground = shape(Color.BLACK);

            ShapeDrawable lineFocused = getLineBackground(Colors.get(R.color.timeControl_timePart_bottomLine_focused), oneSideLienght - double_padding, lineHeight);

            LayerDrawable normal = create.layer(background, line, linePadding, lineBackground);
            LayerDrawable focused = create.layer(background, lineFocused, linePadding, lineBackground);

            // The focused state is checked first, and the normal layers serve every other state.
            return create.stateList(android.R.attr.state_focused, focused, normal);
        }

        public static ShapeDrawable getLineBackground(int backgroundColor, float length, float height){
            // The line's thickness as a fraction of its length, times 4, is passed to
            // F.inversePercent. Example: height 3 and length 60 give 0.05, so 0.2 is passed.
            float percent = height / length;
            return shape(0, backgroundColor, F.inversePercent(percent*4f), 0f, 0f, 0f, length);
        }

        /**
         * The shader receives both colors, the percent and the start and end points;
         * getLineBackground passes (0, 0) to (0, length).
         */
        public static ShapeDrawable shape(int startColor, int endColor, float percent, float startX, float startY, float endX, float endY) {
            final ShapeDrawable sd = new ShapeDrawable();
            sd.setShape(new RectShape());
            sd.setShaderFactory(new GradientShaderFactory(new GradientShaderFactory.LineShader(
                    startColor, endColor, percent, startX, startY, endX, endY
            )));
            return sd;
        }

        public static ShapeDrawable ring (final float radius, final float thickness) {
            final float[] outerR = new float[] {radius, radius, radius, radius, radius, radius, radius, radius };
            // Outer and inner corners both use radius, and the inner rectangle is inset by
            // thickness on every side, so the shape is a band thickness wide.
            RectF rect = new RectF(thickness, thickness, thickness, thickness);
            RoundRectShape rr = new RoundRectShape(outerR, rect, outerR);
            return new ShapeDrawable(rr);
        }

        public static Drawable ring (final float radius, final float thickness, final int[] colors, final float[] positions) {
            // The sweep shader is sized to a 2·radius square, so it lines up when the drawable's
            // bounds are that square.
            GradientShaderFactory.SweepShader sweepShader = new GradientShaderFactory.SweepShader(radius * 2f, radius * 2f, colors, positions);

            GradientShaderFactory gradientShaderFactory = new GradientShaderFactory(sweepShader);

            ShapeDrawable shapeDrawable = ring(radius, thickness);
            shapeDrawable.setShaderFactory(gradientShaderFactory);

            return shapeDrawable;
        }

        public static Drawable sweepCircle(final float radius, final int[] colors, final float[] positions) {
            GradientShaderFactory.SweepShader sweepShader = new GradientShaderFactory.SweepShader(radius * 2f, radius * 2f, colors, positions);

            GradientShaderFactory gradientShaderFactory = new GradientShaderFactory(sweepShader);

            PaintDrawable paintDrawable = new PaintDrawable();
            // A corner radius equal to radius rounds a 2·radius square into a circle.
            paintDrawable.setCornerRadius(radius);
            paintDrawable.setShaderFactory(gradientShaderFactory);

            return paintDrawable;
        }

        public static Drawable gradientCircle2(final float radius, final int[] colors, final float[] positions) {
            // A linear gradient from x = 0 to x = 2·radius along y = 0, drawn on a plain
            // rectangle.
            GradientShaderFactory.LinearShader linearShader = new GradientShaderFactory.LinearShader(0f, 0f, radius * 2f, 0f, colors, positions);

            GradientShaderFactory gradientShaderFactory = new GradientShaderFactory(linearShader);

            ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
            shapeDrawable.setShaderFactory(gradientShaderFactory);

            return shapeDrawable;
        }

        public static PaintDrawable paint(ShapeDrawable.ShaderFactory shaderFactory){
            return paint(shaderFactory, 0f);
        }

        public static PaintDrawable paint(ShapeDrawable.ShaderFactory shaderFactory, float radius){
            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());
            // Corners are rounded only for a positive radius; 0 or less leaves square corners.
            if(radius > 0)
                paintDrawable.setCornerRadius(radius);
            paintDrawable.setShaderFactory(shaderFactory);
            return paintDrawable;
        }
    }

    public static final class modify{
        public static GradientDrawable setGradientDrawableParams(GradientDrawable gradientDrawable, float radius, int strokeColor, float strokeWidth){
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke((int) strokeWidth, strokeColor);
            return gradientDrawable;
        }

        public static GradientDrawable setSize(GradientDrawable gradientDrawable, float width, float height) {
            // Width and height are truncated to ints, e.g. 10.7 becomes 10.
            gradientDrawable.setSize((int) width, (int) height);
            return gradientDrawable;
        }
    }
}
