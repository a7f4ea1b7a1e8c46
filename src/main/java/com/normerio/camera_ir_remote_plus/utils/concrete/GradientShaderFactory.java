/*
 * Builds one Android Shader at construction from one of four parameter holders, and hands that
 * same instance to a ShapeDrawable on every resize. The nested classes only carry arguments.
 * RadialShader and LinearShader pass theirs through almost directly, SweepShader centres on half
 * its size, and LineShader expands two colours into a hard-edged split. The shader is never
 * rebuilt for the drawable's real bounds, so the coordinates must already match the shape that
 * uses it.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ShapeDrawable;

public class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    private Shader shader = null;

    public Shader getShader() {
        return shader;
    }

    public static class RadialShader {
        public float centerX;
        public float centerY;
        public float radius;
        public int[] colors;
        public float[] positions;

        public RadialShader(float centerX, float centerY, float radius, int[] colors, float[] positions) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.colors = colors;
            this.positions = positions;
        }
    }

    public static class SweepShader {
        public float width;
        public float height;
        public int[] colors;
        public float[] positions;

        public SweepShader(float width, float height, int[] colors, float[] positions) {
            this.width = width;
            this.height = height;
            this.colors = colors;
            this.positions = positions;
        }
    }

    public static class LineShader {
        /**
         * x and y are the start point and w and h the end point of the gradient line, here and in
         * LinearShader, not a width and height.
         */
        public float x, y, w, h;
        public int color1;
        public int color2;
        public float percent;

        public LineShader(int color1, int color2, float percent, float x, float y, float w, float h) {
            this.color1 = color1;
            this.color2 = color2;
            this.percent = percent;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    public static class LinearShader {
        public float x, y, w, h;
        public int[] colors;
        public float[] positions;

        public LinearShader(float x, float y, float w, float h, int[] colors, float[] positions) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.colors = colors;
            this.positions = positions;
        }
    }

    /**
     * colors and positions are passed as they are; positions must be null or the same length as
     * colors, which needs at least two entries.
     */
    public GradientShaderFactory(RadialShader gradient) {
        shader = new RadialGradient(
                gradient.centerX,
                gradient.centerY,
                gradient.radius,
                gradient.colors,
                gradient.positions,
                Shader.TileMode.CLAMP);
    }

    public GradientShaderFactory(SweepShader gradient) {
        shader = new SweepGradient(gradient.width / 2, gradient.height / 2,
                gradient.colors,
                gradient.positions);
    }

    public GradientShaderFactory(LinearShader gradient) {
        shader = new LinearGradient(gradient.x, gradient.y,
                gradient.w, gradient.h,
                gradient.colors,
                gradient.positions,
                Shader.TileMode.CLAMP);
    }

    /**
     * Repeating each colour at the split point gives a sharp edge instead of a blend: with percent
     * 0.3, color1 fills the first 30% of the line and color2 the rest. MIRROR reflects this
     * pattern beyond the end points.
     */
    public GradientShaderFactory(LineShader gradient) {
        shader = new LinearGradient(gradient.x, gradient.y,
                gradient.w, gradient.h,
                new int[] { gradient.color1, gradient.color1, gradient.color2, gradient.color2 },
                new float[] { 0.0f, gradient.percent , gradient.percent, 1.0f },
                Shader.TileMode.MIRROR);
    }

    @Override
    public Shader resize(int width, int height) {
        return shader;
    }
}
