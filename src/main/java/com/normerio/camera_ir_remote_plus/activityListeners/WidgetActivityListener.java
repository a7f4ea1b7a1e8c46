/*
 * Starts a run requested from a widget. On resume it reads a pending widget id from shared
 * preferences, loads that widget's timeline settings and mirrors them onto the toolbar features.
 * It then closes open panels and simulates a click once the background service exists.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.os.Handler;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.controls.toolbar.Toolbar;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.TimelineSettings;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class WidgetActivityListener extends SingleActivity.ActivityListener {
  /**
   * Set to null once the pending request is consumed or abandoned; the polling task checks this to
   * stop.
   */
  private Integer widgetId = 0;

  public WidgetActivityListener(LogObject log) {
    super(log);
  }

  @Override
  public void onResume() {
    super.onResume();
    SharedInteger id = new SharedInteger(C.WIDGET_PREFERENCES, 0, 0, Integer.MAX_VALUE);
    widgetId = id.getValue();
    if (widgetId > 0) {
      // Resetting the stored id at once means a later resume does not replay the same request.
      id.reset();
      S.TimelineShareSettings.load(widgetId);
      TimelineSettings settings = S.TimelineShareSettings.createSettings();
      S.ToolbarFeatures.setEnable(Toolbar.Feature.FirstDelay, !settings.firstDelay.isDefault(), S.Toolbar);
      S.ToolbarFeatures.setEnable(Toolbar.Feature.Bracketing, !settings.bracketing.isDefault(), S.Toolbar);
      S.ToolbarFeatures.setEnable(Toolbar.Feature.Shutter, !settings.shutterDelay.isDefault(), S.Toolbar);
      S.ToolbarFeatures.setEnable(Toolbar.Feature.CountPhotos, !settings.countPhotos.isDefault(), S.Toolbar);
      // StartOnSound is always turned off for a widget run, whatever the loaded settings hold.
      S.ToolbarFeatures.setEnable(Toolbar.Feature.StartOnSound, false, S.Toolbar);
      S.Info.hide();
      S.Compass.hide();
      S.GoldenHourView.hide();
      S.DepthOfFieldModal.hide();
      S.PhotoCountCharts.hide();
      S.PhotoCountCharts.hide();
      S.PhotoCountCharts.hide();
      S.TimePartPicker.onBackKeyDown();
      final Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Stops polling if a run is already going or the request was cleared.
          if (BackgroundService.inProgress() || widgetId == null || widgetId <= 0) {
            widgetId = null;
            return;
          }
          // wait until the service is available before starting
          if (BackgroundService.SERVICE != null) {
            widgetId = null;
            S.Activity.onClick(null);
            return;
          }
          // Otherwise it checks again every 100 ms until the service appears, with no time limit.
          handler.postDelayed(this, 100);
        }

      }, 0);
    } else {
      id.reset();
    }
  }
}
