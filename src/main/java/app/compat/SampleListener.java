/*
 * Callback receiving an android.util.Pair plus a long timestamp.
 */
package app.compat;

import android.util.Pair;

public interface SampleListener {
    void onSample(Pair touchCoordinates, long timestamp);
}
