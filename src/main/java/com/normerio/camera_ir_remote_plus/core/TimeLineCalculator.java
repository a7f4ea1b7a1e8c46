/*
 * Lays out a shooting sequence as a flat run of indexed time items and tracks progress through it.
 * Each photo owns countPartsInItem consecutive items: a Delay, then a MirrorUp when mirror-up is
 * on, then a Shutter. The constructor derives the total duration from these. A driver creates
 * items with createTimeItemAtIndex, makes them active one index at a time through
 * setActiveTimeItem, and reports elapsed time with subtractMsFromActiveTimeItem; handledTime and
 * the active item then shape getProgress, getRemainingTime and getDelayAtIndex.
 */
package com.normerio.camera_ir_remote_plus.core;

import android.support.annotation.Nullable;

import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.F;

public class TimeLineCalculator
{
    private final long firstDelay;
    private final long mirrorUp;
    private final long delay;
    private final long shutter;
    private final Double bracketingDelta;
    private final boolean isBracketing;
    private final int countItems;
    private final int countPartsInItem;
    final boolean isMirrorUp;
    private final long totalTime;
    private Timeline.TimeItem activeTimeItem = null;
    private final int middlePhotoIndex;
    private final int countPhotos;
    private long handledTime = 0;
    private int countPhotosRemaining;

    TimeLineCalculator(long firstDelay, long mirrorUp, long delay, long shutter, Float bracketing, int count)
    {
        this.firstDelay = firstDelay;
        this.mirrorUp = mirrorUp;
        this.delay = delay;
        this.shutter = shutter;
        this.countPhotos = count;
        // A mirrorUp of zero or less switches mirror-up off and drops the MirrorUp part from each
        // photo.
        this.isMirrorUp = !isZero(mirrorUp);
        this.countPhotosRemaining = this.countPhotos;
        this.countPartsInItem = this.isMirrorUp ? 3 : 2;

        this.countItems = this.countPartsInItem * count;
        this.middlePhotoIndex = this.countPhotos / 2;

        // Bracketing below 0.001, or with a zero shutter, is treated as none. bracketingDelta is
        // the factor between adjacent photos; for example, bracketing 1 gives 2.
        if (bracketing != null && (bracketing < 0.001f || shutter == 0))
            bracketing = null;

        this.isBracketing = bracketing != null;
        this.bracketingDelta = this.isBracketing ? Math.pow(2, bracketing) : null;

        this.totalTime = calculateTotalTime();
    }

    private long calculateTotalTime()
    {
        // Example without bracketing: firstDelay 1000, mirrorUp 0, delay 2000, shutter 500 and 3
        // photos give 1000 + 0 + 2 * 2000 + 3 * 500 = 6500.
        long delaysWithoutShutter =
                firstDelay +
                        mirrorUp +
                        (countPhotos - 1) * (delay + mirrorUp);

        if (!isBracketing)
        {
            return delaysWithoutShutter + shutter * (long) countPhotos;
        }
        else
        {
            long sumShuttersWithBracketing = 0;
            // i steps over the first index of each photo, and forcing the Shutter type lets index
            // / countPartsInItem select the photo. No item is active yet during construction, so
            // no index is zeroed.
            for (int i = 0; i < countItems; i += countPartsInItem)
            {
                sumShuttersWithBracketing += getDelayAtIndex(i, Timeline.DelayType.Shutter);
            }
            return delaysWithoutShutter + sumShuttersWithBracketing;
        }
    }

    public int getCountPhotos()
    {
        return countPhotos;
    }

    int getCountPhotosRemaining()
    {
        return countPhotosRemaining;
    }

    int getCountItems()
    {
        return countItems;
    }

    Timeline.TimeItem createTimeItemAtIndex(int index)
    {
        Timeline.DelayType delayType = getDelayTypeByIndex(index);

        long delay = getDelayAtIndex(index, delayType);

        return new Timeline.TimeItem(delayType, delay, index);
    }

    private Timeline.DelayType getDelayTypeByIndex(int index)
    {
        // With mirror-up, indexes 0, 1 and 2 are Delay, MirrorUp and Shutter and then repeat;
        // without it, 0 and 1 are Delay and Shutter.
        int i = index % countPartsInItem;
        if (i == 0)
        {
            return Timeline.DelayType.Delay;
        }

        if (isMirrorUp)
        {
            return i == 1 ? Timeline.DelayType.MirrorUp : Timeline.DelayType.Shutter;
        }

        return Timeline.DelayType.Shutter;
    }

    long getDelayAtActiveIndex()
    {
        return getDelayAtIndex(activeTimeItem.index);
    }

    long getDelayAtIndex(@Nullable Integer index)
    {
        return getDelayAtIndex(index, null);
    }

    /**
     * Items before the active one count as 0 because they are done, the active item returns its
     * remaining ms, and later items return their configured duration. A null index gives 0.
     */
    private long getDelayAtIndex(@Nullable Integer index, @Nullable Timeline.DelayType delayType)
    {
        if (index == null)
            return 0;

        Integer activeTimeItemIndex = getActiveTimeItemIndex();
        if (activeTimeItemIndex != null)
        {
            if (index < activeTimeItemIndex)
                return 0;

            if (activeTimeItemIndex.equals(index))
                return activeTimeItem.getMs();
        }

        if (delayType == null)
            delayType = getDelayTypeByIndex(index);

        if (delayType == Timeline.DelayType.Delay)
            return index == 0 ? firstDelay : delay;
        else if (delayType == Timeline.DelayType.MirrorUp)
            return mirrorUp;
        else if (delayType == Timeline.DelayType.Shutter)
        {
            if (!isBracketing)
                return shutter;

            // Bracketed shutters scale around the middle photo. Example: 3 photos, bracketing 1
            // and shutter 500 give middle index 1 and exponents -1, 0 and 1. The factors 2^-1, 1
            // and 2 pass through F.round2 and give about 250, 500 and 1000 ms, capped at
            // Timeline.MAX_DELAY_MS and never below 0.
            int indexDelay = index / countPartsInItem;
            int deltaFromMiddle = indexDelay - middlePhotoIndex;

            double delta = Math.min(shutter * F.round2(Math.pow(bracketingDelta, deltaFromMiddle)), Timeline.MAX_DELAY_MS);
            return (long) Math.max(delta, 0);
        }
        else
            throw new RuntimeException("Not impl");
    }

    long getTotalTime()
    {
        return totalTime;
    }

    public long getRemainingTime()
    {
        return totalTime - handledTime;
    }

    float getProgress()
    {
        // Scales elapsed time over total time to C.MAX_PROGRESS; a zero total reports full
        // progress instead of dividing by zero.
        return totalTime > 0 ? C.MAX_PROGRESS * ((float) handledTime / totalTime) : C.MAX_PROGRESS;
    }

    long getHandledTime()
    {
        return handledTime;
    }

    /**
     * Requires an active item. The same amount is taken from the item and added to handledTime, so
     * getRemainingTime stays consistent.
     */
    void subtractMsFromActiveTimeItem(long ms)
    {
        activeTimeItem.privateSubtractMs(ms);
        handledTime += ms;
    }

    /**
     * The first item may have any index, but each later one must follow the previous one by
     * exactly one, or this throws. Leaving a Shutter item counts one photo as taken.
     */
    void setActiveTimeItem(Timeline.TimeItem timeItem)
    {
        if (timeItem == null)
            throw new RuntimeException("Illegal!");

        if (activeTimeItem != null)
        {
            if (activeTimeItem.index + 1 != timeItem.index)
                throw new RuntimeException("Illegal!");

            if (activeTimeItem.delayType == Timeline.DelayType.Shutter)
                countPhotosRemaining--;
        }

        activeTimeItem = timeItem;
    }

    Timeline.TimeItem getActiveTimeItem()
    {
        return activeTimeItem;
    }

    boolean isTimeItemActive(@Nullable Integer activeTimeItemIndex)
    {
        return activeTimeItemIndex != null &&
                hasActiveItem() &&
                activeTimeItem.index == activeTimeItemIndex;
    }

    Integer getActiveTimeItemIndex()
    {
        return hasActiveItem() ? activeTimeItem.index : null;
    }

    boolean hasActiveItem()
    {
        return activeTimeItem != null;
    }

    /**
     * True when an item of the given type is active with an index in the inclusive range from
     * indexFrom to indexTo.
     */
    boolean isTimeItemActive(int indexFrom, int indexTo, Timeline.DelayType delayType)
    {
        return hasActiveItem() &&
                getActiveTimeItemIndex() >= indexFrom &&
                getActiveTimeItemIndex() <= indexTo &&
                delayType == activeTimeItem.delayType;
    }

    /**
     * Only MirrorUp can be off, and only when mirror-up is disabled.
     */
    boolean isTurnedOn(Timeline.DelayType delayType)
    {
        return delayType != Timeline.DelayType.MirrorUp || isMirrorUp;
    }

    int getIndexTo(int subtractCountPhotos)
    {
        // Uses integer division. With 2 parts per photo, 5 photos and subtractCountPhotos 2, 2 * 2
        // / 2 = 2 items are removed and the result is 10 - 1 - 2 = 7; with 3 parts and 1 photo, 3
        // / 2 gives 1.
        int countTimeItemToSubtract = countPartsInItem * subtractCountPhotos / 2;

        return countItems - 1 - countTimeItemToSubtract;
    }

    public boolean isLast()
    {
        Integer activeTimeItemIndex = getActiveTimeItemIndex();
        // True only while the final item of the sequence is active.
        return activeTimeItemIndex != null && activeTimeItemIndex == getCountItems() - 1;
    }

    private static boolean isZero(long i)
    {
        return i <= 0;
    }
}
