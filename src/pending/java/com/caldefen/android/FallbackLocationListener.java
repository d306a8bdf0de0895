package com.caldefen.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Same update sequence as the primary listener. Each location is handled, stored, then updates are
 * finished.
 */
final class FallbackLocationListener implements LocationListener {

    private LocationManager2 locationTracker;

    private LocationOptions locationListenerConfigs;

    public FallbackLocationListener(LocationManager2 locationTracker, LocationOptions locationListenerConfigs) {
        this.locationTracker = locationTracker;
        this.locationListenerConfigs = locationListenerConfigs;
    }

    /**
     * Receiver for location updates.
     *
     * @param location the location.
     */
    @Override
    public final void onLocationChanged(final Location location) {
        // Handling comes before deriving and storing the result.
        LocationManager2.handleLocation(locationTracker, location, locationListenerConfigs);

        LocationManager2.storeResult(locationTracker, LocationManager2.resultFor(locationTracker, location));
        // Ending updates last keeps the stored result in place before the listener stops.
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
        113, 60, -43, 120, 33, -21, -13, -1,
        10, -1, 9, 33, -33, 14, 4, -17,
        13, -4, 3, 36, -27, -8, 1, 17,
        -7, 11, -11, 84, -77, 3, 36, -33,
        14, 4, -17, 13, -4, 3, 45, -35,
        9, -11, 9, 4, 3, 58, 14, -85,
        16, -9, 14, 1, -3, 80, -69, 4,
        -8, 11, 3, -7, 13, 0, 45, 28,
        -28, -8, 43, -29, -7, 13, 0,
    };
}
