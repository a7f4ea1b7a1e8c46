package com.normerio.camera_ir_remote_plus.utils.sunrisesunset.dto;

/**
 * Latitude and longitude, in degrees, of the place the sun times are computed for.
 */
public class LocationParams {
    private final double latitude;
    private final double longitude;

    public LocationParams(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
