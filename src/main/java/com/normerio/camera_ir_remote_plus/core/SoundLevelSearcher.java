/*
 * Measures ambient sound to suggest a sound barrier for the timeline. start pauses the shared
 * S.SoundTrigger and runs a private SoundTrigger whose onTick collects amplitudes and forwards
 * each one to the sound seek bar. On each tick it recomputes the barrier as the average of the
 * loudest quarter of samples plus the default threshold from preferences. After more than 40
 * samples, stop ends the run, restores the button text and restarts the shared trigger; the static
 * IsRunning flag marks the search for other code.
 */
package com.normerio.camera_ir_remote_plus.core;

import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.activityListeners.SoundsActivityListener;
import com.normerio.camera_ir_remote_plus.resources.SoundTrigger;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundLevelSearcher implements SoundTrigger.OnTickListener
{
    private SoundTrigger soundTrigger;
    private TextView button;

    private List<Float> amplitudes = new ArrayList<>();

    private int soundThreshold;
    private final int COUNT_SECONDS = 4;
    public static boolean IsRunning = false;

    public SoundLevelSearcher(TextView button)
    {
        this.button = button;

        soundTrigger = new SoundTrigger(S.Context, null);
        soundTrigger.setOnTickListener(this);
        soundThreshold = S.Preferences.DefaultSoundBarrierValue.getInteger();
    }

    public void start()
    {
        S.SoundTrigger.stop();
        IsRunning = true;
        soundTrigger.start();

        TextViews.setText(button, F.getString(R.string.ui_update));
    }

    public void stop()
    {
        soundTrigger.stop();
        TextViews.setText(button, F.getString(R.string.ui_search));
        IsRunning = false;
        SoundsActivityListener.startSoundTrigger();
    }

    /**
     * Runs on every tick, so the stored barrier follows the samples collected so far.
     */
    private void calculate()
    {
        double shiftedAverage = calculateShiftedAverage(amplitudes);
        double soundBarrier = shiftedAverage + soundThreshold;
        S.TimelineShareSettings.soundBarrier.setValue((int) soundBarrier);
    }

    /**
     * Sorts the list in place in descending order and averages its first size/4 values, at least
     * one. Example: 10 samples give count 2, so the two largest are summed and divided by 2. With
     * 3 samples count starts at 0, the loop still adds the largest value before breaking, and the
     * divisor is 1, giving the maximum. An empty list returns 0.
     */
    private double calculateShiftedAverage(List<Float> list)
    {
        Collections.sort(list);
        Collections.reverse(list);

        double result = 0;
        int count = list.size() / COUNT_SECONDS;

        for (Float value : list)
        {
            result += value;
            count--;
            if (count <= 0)
                break;
        }

        if (!list.isEmpty())
        {
            long denominator = Math.max(list.size() / COUNT_SECONDS, 1);
            result = result / denominator;
        }

        return result;
    }

    @Override
    public void onTick(float amplitude)
    {
        amplitudes.add(amplitude);
        S.SoundSeekBar.onTick(amplitude);
        calculate();
        // 10 * COUNT_SECONDS is 40, so the 41st sample ends the search before the button is
        // rotated again.
        if (amplitudes.size() > 10 * COUNT_SECONDS)
        {
            stop();
            return;
        }

        // Evaluated as (18 * size) % 180, stepping 18 degrees per sample and wrapping; 5 samples
        // give 90.
        int rotation = 18 * amplitudes.size() % 180;
        button.setRotation(rotation);
    }
}
