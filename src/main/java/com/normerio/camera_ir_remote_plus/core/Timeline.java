/*
 * Reads timeline settings and toolbar feature switches to build a TimeLineCalculator, and supplies
 * exposure-value helpers and the TimeItem used as one step of a sequence. Disabled features fall
 * back to default settings values, while a disabled mirror-up becomes 0. TimeItem keeps a start
 * duration and a remaining count that the calculator lowers as time passes.
 */
package com.normerio.camera_ir_remote_plus.core;

import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.C;

import java.util.ArrayList;
import java.util.List;

public class Timeline extends LogObject
{
    public static final long DEFAULT_DELAY = 0;
    public static final long MAX_DELAY_H = 24;
    public static final long MAX_DELAY_M = MAX_DELAY_H * 60;
    public static final long MAX_DELAY_S = MAX_DELAY_M * 60;
    /**
     * 24 hours carried through minutes and seconds into milliseconds using
     * C.MILLISECONDS_IN_SECOND; bracketed shutters are capped at this value.
     */
    public static final long MAX_DELAY_MS = MAX_DELAY_S * C.MILLISECONDS_IN_SECOND;
    public static final int DEFAULT_COUNT = 1;
    public static final int MAX_COUNT = 99999;
    public static final float MIN_BRACKETING = 0f;
    public static final float MAX_BRACKETING = 5f;

    private TimelineSettings settings;
    private Toolbar.ToolbarFeatures toolbarFeatures;

    public Timeline(TimelineSettings settings, Toolbar.ToolbarFeatures toolbarFeatures)
    {
        super("Timeline");
        this.settings = settings;
        this.toolbarFeatures = toolbarFeatures;
    }

    public TimeLineCalculator calculate()
    {
        Float bracketing = null;
        // Bracketing is passed on only when the count, shutter and bracketing features are all
        // enabled and none of the three settings holds its default; otherwise null means none.
        if (toolbarFeatures.isEnable(Toolbar.Feature.CountPhotos)
                && toolbarFeatures.isEnable(Toolbar.Feature.Shutter)
                && toolbarFeatures.isEnable(Toolbar.Feature.Bracketing)
                && !settings.countPhotos.isDefault()
                && !settings.shutterDelay.isDefault()
                && !settings.bracketing.isDefault())
        {
            bracketing = settings.bracketing.getValue();
        }

        long firstDelay = toolbarFeatures.isEnable(Toolbar.Feature.FirstDelay) ?
                settings.firstDelay.getValue() : settings.firstDelay.getDefaultValue();

        long mirrorUp = toolbarFeatures.isEnable(Toolbar.Feature.MirrorUp) ?
                settings.mirrorUp.getValue() : 0;

        // The gap between photos depends on the CountPhotos feature, not on a separate one.
        long delays = (toolbarFeatures.isEnable(Toolbar.Feature.CountPhotos)) ?
                settings.nextDelays.getValue() : settings.nextDelays.getDefaultValue();

        long shutterDelay = toolbarFeatures.isEnable(Toolbar.Feature.Shutter) ?
                settings.shutterDelay.getValue() : settings.shutterDelay.getDefaultValue();

        int countPhotos = toolbarFeatures.isEnable(Toolbar.Feature.CountPhotos) ?
                settings.countPhotos.getValue() : settings.countPhotos.getDefaultValue();

        return new TimeLineCalculator(firstDelay, mirrorUp, delays, shutterDelay, bracketing, countPhotos);
    }

    private void createHdrEffect(List<TimeItem> timeList, int togglesCount)
    {
        List<TimeItem> leftToggles = new ArrayList<>();
        List<TimeItem> rightToggles = new ArrayList<>();

        int center = togglesCount / 2;
        int currentToggle = 0;

        for (TimeItem ti : timeList)
        {
            if(ti.delayType != DelayType.Shutter)
                continue;

            if(currentToggle == center)
            {
                leftToggles.add(0, ti);
                rightToggles.add(ti);
            }
            else if(currentToggle < center)
                leftToggles.add(0, ti);
            else
                rightToggles.add(ti);

            currentToggle++;
        }

        float baseEV = getCurrentEV(settings.shutterDelay.getValue());
        applyRegression(leftToggles, +settings.bracketing.getValue(), baseEV);
        applyRegression(rightToggles, -settings.bracketing.getValue(), baseEV);
    }

    /**
     * Returns log2 of 1 / seconds. Example: 125 ms gives 1000 / 125 = 8, so EV 3; zero or negative
     * input returns 0.
     */
    public static float getCurrentEV(long milliseconds)
    {
        if (milliseconds <= 0)
            return 0;

        double inverseSeconds = 1000f / milliseconds;
        float log10Of2 = (float) Math.log10(2.0);
        double log = Math.log10(inverseSeconds);

        return (float) (log / log10Of2);
    }

    private void applyRegression(List<TimeItem> list, float EVStep, float baseEV)
    {
        for (int i = 1; i < list.size(); ++i)
        {
            float EV = (i * EVStep) + baseEV;
            TimeItem timeItem = list.get(i);

            timeItem.setStartValue(getDelayByEV(EV));
        }
    }

    /**
     * Inverse of getCurrentEV: C.MILLISECONDS_IN_SECOND times 2^-EV, rounded. Example: EV 3 gives
     * one eighth of C.MILLISECONDS_IN_SECOND.
     */
    public static long getDelayByEV(float EV)
    {
        double pow = Math.pow(2, -EV);

        return Math.round(C.MILLISECONDS_IN_SECOND * pow);
    }

    public static class TimeItem
    {
        /**
         * startValue is the full duration the item was created with, and ms is what remains of it.
         */
        private long startValue;
        private long ms = 0;
        public DelayType delayType;
        public final int index;

        public TimeItem(DelayType delayType, long value, int index)
        {
            this.delayType = delayType;
            this.index = index;
            setStartValue(value);
        }

        /**
         * Subtracts without any lower bound, so ms can fall below zero if more time is reported
         * than remains.
         */
        public void privateSubtractMs(long value)
        {
            ms -= value;
        }

        public long getMs()
        {
            return ms;
        }

        public void setMs(long value)
        {
            ms = value;
        }

        @Override
        public String toString()
        {
            return "DelayBetween: " + delayType.name() + "; MS: " + ms;
        }

        public long getStartValue()
        {
            return startValue;
        }

        /**
         * Also resets the remaining ms to the new start value.
         */
        public void setStartValue(long startValue)
        {
            this.startValue = startValue;
            setMs(startValue);
        }

        /**
         * Adds the other item's remaining ms to this one's; with null, only this item's remaining
         * ms is returned.
         */
        public long sumDuration(TimeItem item)
        {
            long thisShutterDuration = getMs();
            return item == null ? thisShutterDuration :
                    item.getMs() + thisShutterDuration;
        }

        /**
         * Returns null when no item is given, otherwise that item's index.
         */
        public static Integer getIndex(TimeItem timeItem)
        {
            return timeItem != null ? timeItem.index : null;
        }
    }

    public enum DelayType
    {
        Delay,
        MirrorUp,
        Shutter
    }
}
