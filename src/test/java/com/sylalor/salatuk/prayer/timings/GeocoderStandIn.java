package com.sylalor.salatuk.prayer.timings;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the platform geocoder, which needs a network service: every Geocoder answers the
 * country and city last given to answer(), or nothing before that.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

    private static Address address;

    public static void answer(String countryCode, String city) {
        address = new Address(Locale.getDefault());
        address.setCountryCode(countryCode);
        address.setLocality(city);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        if (address != null) {
            addresses.add(address);
        }
        return addresses;
    }

    @Resetter
    public static void reset() {
        address = null;
    }
}
