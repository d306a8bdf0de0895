/*
 * Callable that returns the device's last known Location, or null. It returns null when the
 * context is null, fine-location permission is not granted, or there is no LocationManager.
 * Otherwise it asks each enabled provider in list order and keeps the first non-null fix. If none
 * has one, it asks the best provider for default Criteria, which may include disabled providers.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;

public final class LastLocationFetcher implements Callable {
    public Context context;

    public LastLocationFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        boolean enabled = SdkLogger.enabled;
        Location l = null;
        if (this.context == null) {
            SdkLogger.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation is null =============================================================>");
        } else if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            SdkLogger.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation checkSelfPermission is null =============================================================>");
        } else {
            LocationManager locationManager = (LocationManager) this.context.getSystemService("location");
            if (locationManager != null) {
                // The first provider with a fix wins, regardless of how old or accurate it is
                // compared with others.
                for (String provider : locationManager.getProviders(true)) {
                    SdkLogger.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation is ok =============================================================>" + provider);
                    l = locationManager.getLastKnownLocation(provider);
                    if (l != null) {
                        SdkLogger.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation(" + provider + ") -  getLatitude:" + l.getLatitude() + ";getLongitude:" + l.getLongitude());
                        break;
                    }
                }
                // No enabled provider had a fix; fall back to the best provider for default criteria.
                if (l == null) {
                    // Passing false lets disabled providers be chosen as well.
                    String bestProvider = locationManager.getBestProvider(new Criteria(), false);
                    SdkLogger.logDebug("com.quamera.nofsdk.o.r", "bestProvider:" + bestProvider);
                    l = locationManager.getLastKnownLocation(bestProvider);
                    if (l != null) {
                        SdkLogger.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation(" + bestProvider + ") -  getLatitude:" + l.getLatitude() + ";getLongitude:" + l.getLongitude());
                    }
                }
                boolean stillEnabled = SdkLogger.enabled;
                // Still null here when neither an enabled provider nor the best provider had a
                // fix.
                return l;
            }
            SdkLogger.logDebug("com.quamera.nofsdk.o.r", "getLastKnownLocation LOCATION_SERVICE is null =============================================================>");
        }
        return l;
    }
}
