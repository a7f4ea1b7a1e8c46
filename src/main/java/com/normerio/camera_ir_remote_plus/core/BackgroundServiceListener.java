/*
 * Base for service listeners; every hook is empty, so a subclass overrides only the events it
 * needs. onCreate stores the service and settings() reads through it, so settings() throws before
 * onCreate and returns null before the first activate.
 */
package com.normerio.camera_ir_remote_plus.core;

import java.util.Map;

public class BackgroundServiceListener {
    protected BackgroundService backgroundService;

    /**
     * Returns settings
     *
     * @return settings
     */
    protected BackgroundService.Settings settings() {
        return this.backgroundService.getSettings();
    }


    public void onCreate(BackgroundService backgroundService) {
        this.backgroundService = backgroundService;
    }

    public void shut(long bulbTimeValue) {

    }

    public void beforeServiceStopped() {
    }

    public void onActionStop() {
    }

    public void onActionStart() {
    }

    public void onActionAlarm(Map.Entry<BackgroundService.AlarmType, Integer> alarmSetting) {
    }

    public void onActionTick(Timeline.TimeItem ti) {
    }
}
