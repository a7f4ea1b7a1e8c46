/*
 * Widget provider where each instance shows its own stored title. A tap stores that widget's id in
 * shared preferences and opens OneActivityApp. onUpdate attaches the id to each button's
 * PendingIntent, onReceive reads it back, and onDeleted removes that id's timeline settings.
 * SharedPreferencesHelper.setContext runs before each use of the shared values.
 */
package com.normerio.camera_ir_remote_plus.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.normerio.camera_ir_remote_plus.OneActivityApp;
import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.TimelineSharedSettings;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.state.SharedString;
import com.normerio.camera_ir_remote_plus.utils.statics.C;

public class WidgetProvider extends AppWidgetProvider {
    public static String WIDGET_RECEIVER = "WIDGET_RECEIVER";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {

        SharedPreferencesHelper.setContext(context);

        for (int widgetID : widgetIds) {

            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(), R.layout.widget);

            // The key adds the widget id to C.TitleOfWidget, so each instance reads its own title.
            SharedString shared = new SharedString(C.TitleOfWidget + widgetID, "Widget");
            remoteViews.setTextViewText(R.id.simple_widget_text, shared.getValue());

            Intent active = new Intent(context, WidgetProvider.class);
            active.setAction(WIDGET_RECEIVER);

            Bundle extras = new Bundle();
            extras.putInt(C.WIDGET_ID, widgetID);
            active.putExtras(extras);

            // The widget id as request code keeps one PendingIntent per instance, since intents
            // that differ only in extras would otherwise match. FLAG_CANCEL_CURRENT replaces the
            // earlier one so its extra is current.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, widgetID, active, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.simple_widget_image_button, actionPendingIntent);

            appWidgetManager.updateAppWidget(widgetID, remoteViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extrasBundle = intent.getExtras();
        if (extrasBundle != null) {

            // getInt returns 0 when the key is absent, so broadcasts without a widget id fail the
            // id > 0 check and launch nothing.
            Integer id = extrasBundle.getInt(C.WIDGET_ID);
            if (id > 0) {
            	SharedPreferencesHelper.setContext(context);
            	SharedInteger shared = new SharedInteger(C.WIDGET_PREFERENCES, 0, 0, Integer.MAX_VALUE);
        	    shared.setValue(id);

                Intent runIntent = new Intent(context, OneActivityApp.class);
                // NEW_TASK is required because a receiver's context has no activity task to start
                // into.
                runIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

                context.startActivity(runIntent);
            }
        }

        // This lets the base class route update and delete broadcasts to onUpdate and onDeleted.
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        SharedPreferencesHelper.setContext(context);

        for(int id: appWidgetIds) {
            new TimelineSharedSettings().delete(id);
        }
    }
}
