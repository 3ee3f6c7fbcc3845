/*
 * Skips Geocoder's latitude and longitude range checks, which throw IllegalArgumentException.
 * Matches are returned in list order.
 */
package shadows;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's geocoder, shared by every Geocoder instance: it answers the addresses
 * put into ADDRESSES that lie within 50 m of the asked coordinates, and an empty list when none do.
 */
@Implements(Geocoder.class)
public class ShadowPhoneGeocoder {
    public static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        float[] distance = new float[1];
        for (Address address : ADDRESSES) {
            Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), distance);
            if (found.size() < maxResults && distance[0] <= 50) {
                found.add(address);
            }
        }
        return found;
    }
}
