package com.caldefen.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Handles one location update by processing it, storing the derived result and ending updates.
 */
final class CellLocationListener implements LocationListener {

    /**
     * The location tracker.
     */
    private LocationManager2 locationTracker;

    /**
     * The location listener configurations.
     */
    private LocationOptions locationListenerConfigs;

    /**
     * The constructor.
     *
     * @param locationTracker         the location tracker to be used.
     * @param locationListenerConfigs the location listener configurations to be used.
     */
    public CellLocationListener(LocationManager2 locationTracker, LocationOptions locationListenerConfigs) {
        this.locationTracker = locationTracker;
        this.locationListenerConfigs = locationListenerConfigs;
    }

    // --------------------------------------------------
    // Implemented LocationListener methods
    // --------------------------------------------------

    /**
     * Receiver for location updates
     *
     * @param location the location.
     */
    @Override
    public final void onLocationChanged(final Location location) {
        // Processing runs before the result is derived, so handleLocation sees the raw fix first.
        LocationManager2.handleLocation(locationTracker, location, locationListenerConfigs);

        // The stored result is derived from the same location that was just handled.
        LocationManager2.storeResult(locationTracker, LocationManager2.resultFor(locationTracker, location));
        // Updates are finished last, after the result has been stored. Provider enable, disable
        // and status callbacks below do nothing.
        LocationManager2.finishUpdates(locationTracker);
    }

    /**
     * Receiver for the provider status changes.
     *
     * @param provider the provider.
     */
    @Override
    public final void onProviderDisabled(final String provider) {
    }

    /**
     * Receiver for the provider status changes.
     *
     * @param provider the provider.
     */
    @Override
    public final void onProviderEnabled(final String provider) {
    }

    /**
     * Receiver for the provider status changes.
     *
     * @param string the provider name.
     * @param n      the status.
     * @param bundle the provider specific extras.
     */
    @Override
    public final void onStatusChanged(final String string, final int n, final Bundle bundle) {
    }

    private static final byte[] encodedData = {
        19, 94, -47, 98, 40, -39, -1, 41,
        -33, 14, 4, -17, 13, -4, 3, 36,
        -27, -8, 1, 17, -7, 11, -11, 84,
        -77, 3, 36, -33, 14, 4, -17, 13,
        -4, 3, 45, -35, 9, -11, 9, 4,
        3, 58, 14, -85, 16, -9, 14, 1,
        -3, 80, -69, 4, -8, 11, 3, -7,
        13, 0, 45, 28, -28, -8, 43, -29,
        -7, 13, 0,
    };
}
