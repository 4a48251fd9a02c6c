/*
 * Holds one circular region (centre, radius and transition mask) with two identifiers and a name,
 * and turns it into a Play services Geofence through toGeofence. Only mId becomes the geofence
 * request id; segworksId and mName are kept for callers and are not put into the built Geofence.
 */
package com.pribelix.android.sdk.internal.location.geo;

import com.google.android.gms.location.Geofence;

public class SimpleGeofence {
    private final String segworksId;
    private final String mName;
    private final String mId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private int mTransitionType;

    public String getSegworksId() {
        return segworksId;
    }

    public String getName() {
        return mName;
    }

    public SimpleGeofence(String id, String segworksId, String name, double latitude, double longitude, float radius, int transitionType) {
        this.mId = id;
        this.segworksId = segworksId;
        this.mName = name;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mRadius = radius;
        this.mTransitionType = transitionType;
    }

    public String getId() {
        return this.mId;
    }

    /**
     * The built geofence uses NEVER_EXPIRE, so it stays registered until it is removed;
     * mTransitionType is passed through unchanged as the transition bitmask.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(this.getId())
                .setTransitionTypes(this.mTransitionType)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setCircularRegion(this.mLatitude, this.mLongitude, this.mRadius)
                .build();
    }
}
