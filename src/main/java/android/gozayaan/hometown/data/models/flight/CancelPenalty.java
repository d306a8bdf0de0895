/*
 * An empty class kept by @Keep; it has no fields or methods.
 */
package android.gozayaan.hometown.data.models.flight;

import androidx.annotation.Keep;

@Keep
public final class CancelPenalty {
}
