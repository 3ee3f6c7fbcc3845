/*
 * Writes a saved position, lets Robolectric's AppWidgetManager create the widget with Widget as
 * provider (which runs its update and inflates the layout), then clicks its two buttons and checks
 * the intent each one starts.
 */
package com.LanraLor.carfinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Test
    public void buttonsOpenMapsAndTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.savePosition(app);
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);

        // The Navi button must open the Maps link for the saved 48.1,11.5, and the Save button
        // must open MainActivity.
        widget.findViewById(R.id.imageButtonNavi).performClick();
        assertEquals(MainActivityTest.MAPS_LINK, shadowOf(app).getNextStartedActivity().getDataString());
        widget.findViewById(R.id.imageButtonSave).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
