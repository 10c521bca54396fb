package com.vivo.mobilead.model;

/**
 * Stand-in for the phone maker's ad SDK: a location, longitude first.
 */
public class VLocation {
    public final double longitude;
    public final double latitude;

    public VLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
