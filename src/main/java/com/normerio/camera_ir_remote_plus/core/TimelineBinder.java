/*
 * Keeps the timeline graph in step with the settings. The binder subscribes to six timeline
 * setting values and to the toolbar features. On any change it recomputes a timeline from a fresh
 * settings snapshot and rebuilds the graph. The constructor also triggers one rebuild, so the
 * graph shows the current values without waiting for a change.
 */
package com.normerio.camera_ir_remote_plus.core;

import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;

public class TimelineBinder implements SharedKeyValue.OnChangeListener {
    private final Toolbar.ToolbarFeatures ToolbarFeatures;
    private final TimelineGraph TimelineGraph;
    private final TimelineSharedSettings TimelineSharedSettings;

    public TimelineBinder(TimelineSharedSettings settings, Toolbar.ToolbarFeatures toolbarFeatures, TimelineGraph timelineGraph) {
        ToolbarFeatures = toolbarFeatures;
        TimelineSharedSettings = settings;
        TimelineGraph = timelineGraph;

        TimelineSharedSettings.firstDelay.addOnChangeListener(this);
        TimelineSharedSettings.shutterDelay.addOnChangeListener(this);
        TimelineSharedSettings.nextDelays.addOnChangeListener(this);
        TimelineSharedSettings.bracketing.addOnChangeListener(this);
        TimelineSharedSettings.countPhotos.addOnChangeListener(this);
        TimelineSharedSettings.mirrorUp.addOnChangeListener(this);
        ToolbarFeatures.addOnChangeListener(this);

        onValueChanged();
    }

    public TimeLineCalculator getCurrentTimeline() {
        return new Timeline(TimelineSharedSettings.createSettings(), ToolbarFeatures).calculate();
    }

    @Override
    public void onValueChanged() {
        // A null graph is allowed, which leaves the binder usable only as a source for
        // getCurrentTimeline.
        if (TimelineGraph != null)
            TimelineGraph.build(getCurrentTimeline());
    }
}
