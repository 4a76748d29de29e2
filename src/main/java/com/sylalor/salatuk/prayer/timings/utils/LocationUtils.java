package com.sylalor.salatuk.prayer.timings.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.sylalor.salatuk.prayer.timings.models.MuslimLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * The lowercase ISO code of the country last found by getCountryIsoAndCityName, or null.
     */
    public static String getCountryIso(Context context) {
        return SharedPreferencesUtils.getCountryIso(context);
    }

    /**
     * Asks the geocoder where the location is and keeps the country's ISO code for getCountryIso.
     * It blocks, so call it off the UI thread.
     *
     * @return {country ISO, city name}, or null when the geocoder knows no address
     */
    public static String[] getCountryIsoAndCityName(Context context, MuslimLocation location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLocationLatitude(), location.getLocationLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            if (address.getCountryCode() != null) {
                SharedPreferencesUtils.putCountryIso(context, address.getCountryCode().toLowerCase(Locale.ROOT));
            }
            return new String[]{address.getCountryCode(), address.getLocality()};
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
