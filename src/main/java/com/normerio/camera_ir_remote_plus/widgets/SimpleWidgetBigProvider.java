/*
 * Home-screen widget provider with one image button whose tap sends a broadcast back to this same
 * class. When that broadcast arrives and BackgroundService reports no run in progress, onReceive
 * starts a run through BackgroundServiceRunner. onUpdate builds one RemoteViews for all instances,
 * and onReceive filters on the action string that onUpdate sets.
 */
package com.normerio.camera_ir_remote_plus.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.BackgroundService;
import com.normerio.camera_ir_remote_plus.core.BackgroundServiceRunner;

public class SimpleWidgetBigProvider extends AppWidgetProvider {
	public static String SIMPLE_WIDGET_BIG_RECEIVER = "SIMPLE_WIDGET_BIG_RECEIVER";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		for (int widgetID : appWidgetIds) {
			Log.w(SimpleWidgetBigProvider.class.getSimpleName(), "id: " + widgetID);
		}
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.simple_widget_big);
		
		Intent active = new Intent(context, SimpleWidgetBigProvider.class);
		active.setAction(SIMPLE_WIDGET_BIG_RECEIVER);
		// Request code 0 and an identical intent mean all instances share one PendingIntent, so a
		// tap on any of them looks the same here.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
		remoteViews.setOnClickPendingIntent(R.id.simple_widget_image_button, actionPendingIntent);
		
		// The same views are applied to every id in one call.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only a button tap starts a run, and none while a run is in progress.
		if(SIMPLE_WIDGET_BIG_RECEIVER.equals(intent.getAction()) && !BackgroundService.inProgress()) {
			BackgroundServiceRunner.run(context, 0L, 0L, 0L, 0f, 1, 0L);
		}
		
		// The base class still needs this call to dispatch update and other widget broadcasts to
		// onUpdate.
		super.onReceive(context, intent);
	}
}
