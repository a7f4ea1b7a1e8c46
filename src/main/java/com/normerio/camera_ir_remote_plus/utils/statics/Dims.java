/*
 * Derives UI sizes from one statically held AppDimensions, so setAppDimensions must be called
 * before any size is read. Time-control sizes chain from kDim: the TimePart width is 0.2125·kDim,
 * height is 0.8 of that, and text is 0.9 of height. As a result textSize() comes to 0.0765·kDim.
 */
package com.normerio.camera_ir_remote_plus.utils.statics;

import com.normerio.camera_ir_remote_plus.controls.AppDimensions;

public class Dims {

    public static final float MinDimensionWithoutAppBar_Percent = 0.9f;
    private static AppDimensions AppDimensions = null;

    public static void setAppDimensions(AppDimensions appDim){
        AppDimensions = appDim;
    }

    public static float inputHeight(){
        return TimeControl.height();
    }

    public static float textSize(){
        return TimeControl.text() * 0.5f;
    }

    public static float toolbarHeight() {
        return AppDimensions.Min.partOfThis(6);
    }

    public static final class TimeControl{
        public static float k(){
            // Only two values are possible: 0.5 for Ratio up to 0.623 and 0.4 above it. Every
            // time-control size scales with this value through kDim and line().
            return AppDimensions.Ratio <= 0.623f ? 0.5f : 0.4f;
        }

        public static float kDim(){
            return AppDimensions.Min.percentOfThis(k());
        }

        public static float height(){
            return TimePart.width() * 0.8f;
        }

        public static float text(){
            return height() * 0.9f;
        }

        public static float milliseconds(){
            return text() * 0.85f;
        }

        public static float line(){
            // Example: k = 0.5 gives 0.6 of one dp in pixels.
            return (k() + 0.1f) * AppDimensions.oneDpInPixels();
        }

        public static class TimePart{
            public static float width(){
                return kDim() * 0.25f * 0.85f;
            }

            public static float cornerRadius(){
                return height() * 0.06f;
            }
        }

        public static class Milliseconds{
            public static float width(){
                return kDim() * 0.25f;
            }
        }

        /**
         * The TimePart width (0.85) plus the separator (0.15) adds up to kDim·0.25, the same as
         * the Milliseconds width.
         */
        public static class Separator {
            public static float width() {
                return kDim() * 0.25f * 0.15f;
            }
        }
    }

    public static final class TimePartPicker {
        public static int buttonMargin() {
            return AppDimensions.oneDpInPixels();
        }

        public static float minuteButton(){
            return AppDimensions.Min.partOfThis(7);
        }

        public static float minuteText(){
            // Text sizes are fixed fractions of their buttons: 1/1.75 for labels and 1/2.25 for
            // the count.
            return minuteButton() / 1.75f;
        }

        public static float countNumberText() {
            return minuteButton() / 2.25f;
        }

        public static float hourButton(){
            return AppDimensions.Min.partOfThis(6);
        }

        public static float hourText(){
            return hourButton() / 1.75f;
        }
    }
}
