/*
 * Stand-in for the Baidu location SDK class BDLocation (not the real library): a position fix.
 * The stand-in client never makes one.
 */
package com.baidu.location;

public class BDLocation {

    /**
     * No setters, unlike the SDK, so coordinates stay 0.0.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
