package com.LanraLor.carfinder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * Home-screen widget with two buttons. One opens MainActivity, the other opens the saved position
 * in Google Maps.
 */
public class Widget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        //Erzeuge eine Bild Button Registrierung pro Widget Instanz
        for (int appWidgetId : appWidgetIds) {
            // Create an Intent to launch MainActivity
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 with flags 0. It differs from the map intent below in component and
            // data, so the two PendingIntents stay separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Updaten der Views mit den Pending Intents und Eigenschaften
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            String widget_Navigation_Intent = "https://www.google.com/maps/place/LAT,LON/@LAT,LON,17z";
            //Liste an String operationen, um String von link zu speichern
            SharedPreferences widgetpos = context.getSharedPreferences(MainActivity.Saved_Car_Position, Context.MODE_PRIVATE);
            // With nothing saved, the -1 bits decode to NaN, and the link then holds "NaN" in
            // place of coordinates.
            double widget_latitude = Double.longBitsToDouble(widgetpos.getLong("Latitude", -1));
            double widget_longitude = Double.longBitsToDouble(widgetpos.getLong("Longitude", -1));
            String Add_Latitude = String.valueOf(widget_latitude);
            String Add_Longitude = String.valueOf(widget_longitude);
            widget_Navigation_Intent = widget_Navigation_Intent.replace("LAT", Add_Latitude);
            widget_Navigation_Intent = widget_Navigation_Intent.replace("LON", Add_Longitude);
            //Intent erstellen
            Intent web_intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(widget_Navigation_Intent));
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per distinct link. Every widget instance
            // gets the same map link.
            PendingIntent widget_navigator =
                    PendingIntent.getActivity(context, 0, web_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imageButtonNavi, widget_navigator);
            // The save button only opens MainActivity. Saving still happens through its save
            // button.
            views.setOnClickPendingIntent(R.id.imageButtonSave, pendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }
}
