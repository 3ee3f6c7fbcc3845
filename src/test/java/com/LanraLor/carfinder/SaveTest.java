/*
 * Robolectric tests of the save button. setUp clears the geocoder's static address list, grants
 * fine location, turns the GPS provider on and only then builds the activity, so onCreate sees
 * that state. Each test feeds a GPS fix of a chosen age through simulateLocation, clicks save with
 * the looper idled, and checks the toast, the stored position, the shown address and the widget.
 */
package com.LanraLor.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import shadows.ShadowPhoneGeocoder;

/** The save button, with the phone's GPS, fixes and addresses given to the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    final Application app = RuntimeEnvironment.getApplication();
    ShadowLocationManager gps;
    MainActivity activity;

    @Before
    public void setUp() {
        // ADDRESSES is static and outlives a test, so it is emptied first; otherwise an address
        // added by one test would answer the geocoder in the next.
        ShadowPhoneGeocoder.ADDRESSES.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * ageMillis backdates the fix: 0 gives a fix taken now, 5000 one five seconds old, and
     * 60*60*1000 one an hour old, which the save is expected to reject as stale. simulateLocation
     * makes the fix the last known GPS location and passes it to registered listeners.
     */
    private void fix(long ageMillis) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.1);
        location.setLongitude(11.5);
        location.setTime(System.currentTimeMillis() - ageMillis);
        gps.simulateLocation(location);
    }

    private void clickSave() {
        activity.findViewById(R.id.save_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences carPosition() {
        return app.getSharedPreferences(MainActivity.Saved_Car_Position, Context.MODE_PRIVATE);
    }

    private String shownAddress() {
        return ((TextView) activity.findViewById(R.id.address)).getText().toString();
    }

    @Test
    public void freshFixIsSavedShownAndPutOnTheWidget() {
        // The widget is created before the save, so it is an existing widget that must pick up the
        // new position.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
        Address address = new Address(Locale.GERMANY);
        address.setLatitude(48.1);
        address.setLongitude(11.5);
        address.setAddressLine(0, "Marienplatz 1, München");
        ShadowPhoneGeocoder.ADDRESSES.add(address);
        fix(5000);
        clickSave();

        assertEquals(app.getString(R.string.save_confirmation), ShadowToast.getTextOfLatestToast());
        assertEquals(48.1, Double.longBitsToDouble(carPosition().getLong("Latitude", -1)), 0);
        assertEquals(11.5, Double.longBitsToDouble(carPosition().getLong("Longitude", -1)), 0);
        assertEquals("Marienplatz 1\nMünchen\n", carPosition().getString("Address", null));
        assertEquals("Marienplatz 1\nMünchen\n", shownAddress());
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.imageButtonNavi).performClick();
        assertEquals(MainActivityTest.MAPS_LINK, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAnAddressTheCoordinatesShow() {
        // ADDRESSES is empty here, so the geocoder returns an empty list and the raw coordinates
        // are shown instead, as "Lat: 48.1\nLong: 11.5".
        fix(0);
        clickSave();
        assertEquals("Lat: 48.1\nLong: 11.5", shownAddress());
    }

    @Test
    public void staleOrMissingFixSavesNothing() {
        // The first click has no fix at all. The second has a fix that is an hour old. Both must
        // toast save_failure and store nothing.
        clickSave();
        assertEquals(app.getString(R.string.save_failure), ShadowToast.getTextOfLatestToast());
        fix(60 * 60 * 1000);
        ShadowToast.reset();
        clickSave();
        assertEquals(app.getString(R.string.save_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(carPosition().contains("Latitude"));
    }

    @Test
    public void withoutPermissionTheClickAsksForItAgainAndSavesNothing() {
        // Permission is withdrawn after setup and a fresh fix is present, so the missing
        // permission is the only thing that stops the save.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(0);
        clickSave();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(carPosition().contains("Latitude"));
    }

    @Test
    public void gpsOffAsksForItInTheSettings() {
        // With GPS off, the click must both toast and open the system location settings.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        clickSave();
        assertEquals(app.getString(R.string.gps_required), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
