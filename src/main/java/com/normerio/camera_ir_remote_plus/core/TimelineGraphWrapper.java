/*
 * Defers graph rebuilds while the background run is active and switches to in-place updates during
 * that run. start does a full build on its first call of a run and only refreshes on later calls.
 * onProgressEnd re-arms start and rebuilds from the last timeline passed to build.
 */
package com.normerio.camera_ir_remote_plus.core;

import android.widget.LinearLayout;

//==================================================================================================
//                                  TimelineGraphWrapper
//          Mientras el BackgroundService esta en progreso no se reconstruye el grafico;
//          se guarda el ultimo Timeline pedido y se construye en onProgressEnd.
//==================================================================================================
public class TimelineGraphWrapper extends TimelineGraph {

    private boolean isStarted;
    private TimeLineCalculator toBuild;

    public TimelineGraphWrapper(LinearLayout root, float totalHeight) {
        super(root, totalHeight);
        toBuild = null;
        isStarted = false;
    }

    @Override
    public void build(TimeLineCalculator timeLineCalculator) {
        // The timeline is stored even when it is built immediately and is never cleared, so
        // onProgressEnd always rebuilds from the latest request.
        toBuild = timeLineCalculator;
        if  (!BackgroundService.inProgress())
            super.build(timeLineCalculator);
    }

    public void start(TimeLineCalculator timeLineCalculator) {
        if (!isStarted) {
            super.build(timeLineCalculator);
            isStarted = true;
        } else {
            update(timeLineCalculator);
        }
    }

    public void onProgressEnd() {
        isStarted = false;
        if (toBuild != null)
            super.build(toBuild);
    }
}
