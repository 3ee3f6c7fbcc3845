/*
 * Ignores the contentResolver argument and asks LocationManager instead of reading a stored
 * setting.
 */
package shadows;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Stand-in for the phone's location setting: Settings.Secure tells whether a location provider is
 * on by asking LocationManager, as the phone's settings do.
 */
@Implements(Settings.Secure.class)
public class ShadowLocationSecure extends ShadowSettings.ShadowSecure {

    @Implementation
    protected static boolean isLocationProviderEnabled(ContentResolver contentResolver, String provider) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(provider);
    }
}
