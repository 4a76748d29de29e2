package com.sylalor.salatuk.prayer.timings.models;

/**
 * A place on earth in degrees, as the prayer times are computed for it.
 */
public class MuslimLocation {

    private final double locationLatitude;
    private final double locationLongitude;

    public MuslimLocation(double locationLatitude, double locationLongitude) {
        this.locationLatitude = locationLatitude;
        this.locationLongitude = locationLongitude;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }
}
