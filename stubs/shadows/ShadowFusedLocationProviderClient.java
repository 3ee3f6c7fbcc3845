/*
 * Unlike Play services, getLastLocation reads only the GPS provider's last fix, and updates ignore
 * request priority, taking only the interval and update count.
 */
package shadows;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

/**
 * Stand-in for Google Play services' fused location service, which runs on a phone and not on this
 * host. It shadows the real client and answers from the phone's GPS through LocationManager. Like
 * the service, it refuses an app that holds neither location permission with a SecurityException.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void checkLocationPermission() {
        Context app = RuntimeEnvironment.getApplication();
        if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have a location permission");
        }
    }

    @Implementation
    public Task<Location> getLastLocation() {
        checkLocationPermission();
        return Tasks.forResult(locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    @Implementation
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        checkLocationPermission();
        final int[] updatesLeft = {request.getNumUpdates()};
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                if (--updatesLeft[0] == 0) {
                    locationManager().removeUpdates(this);
                }
            }
        }, looper);
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> flushLocations() {
        return Tasks.forResult(null);
    }
}
