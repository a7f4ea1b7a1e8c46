/*
 * Plays shutter and alarm sounds according to the user's settings. The Sounds player is created in
 * onCreate and released in beforeServiceStopped. An alarm entry picks the short or long alarm
 * sound by its AlarmType key; the entry's integer value is not read.
 */
package com.normerio.camera_ir_remote_plus.listeners;

import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceListener;
import com.normerio.camera_ir_remote_plus.utils.concrete.Sounds;

import java.util.Map;

public class SoundsServiceListener extends BackgroundServiceListener {

    private Sounds sounds;

    @Override
    public void onCreate(BackgroundService backgroundService) {
        super.onCreate(backgroundService);
        sounds = new Sounds(backgroundService);
    }

    @Override
    public void shut(long shutDelay) {
        // The shutter sound needs SoundOfShutter, plus either a delay of at least 320 or index 0
        // with SoundOfButtonClick off. For example, delay 100 at index 2 plays nothing, while
        // delay 100 at index 0 with the click sound off plays it.
        if ((shutDelay >= 320 || (backgroundService.getCurrentIndex() == 0 && !settings().SoundOfButtonClick)) && settings().SoundOfShutter)
            sounds.shutter(settings().Timeline.isLast());
    }

    @Override
    public void onActionAlarm(Map.Entry<BackgroundService.AlarmType, Integer> alarmTypeIntegerEntry) {
        if (alarmTypeIntegerEntry.getKey() == BackgroundService.AlarmType.Short && settings().SoundOfShortAlarm)
            sounds.alarm();
        else if (alarmTypeIntegerEntry.getKey() == BackgroundService.AlarmType.Long && settings().SoundOfLongAlarm)
            sounds.longAlarm();
    }

    @Override
    public void beforeServiceStopped() {
        sounds.release();
    }
}
