/*
 * Holds the two navigation arguments of the error screen, the error type and the origin that led
 * there, and rebuilds them from a Bundle. fromBundle reads errorType first, then source, and
 * rejects any missing or null value. As a result, a built object always has both fields non-null,
 * which equals and hashCode rely on. Both types are enums, so the Parcelable or Serializable
 * checks pass.
 */
package android.gozayaan.hometown.views.fragments;

import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin;
import android.gozayaan.hometown.data.models.local.ErrorFragmentType;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import java.io.Serializable;

public final class ErrorFragmentArgs implements NavArgs {

    public final ErrorFragmentType errorType;
    public final ErrorFragmentOrigin source;


    public static final ErrorFragmentArgs fromBundle(Bundle bundle) {
        ErrorFragmentType type;
        ErrorFragmentOrigin origin;

        // When this check on the errorType key fails, the argument counts as missing and the
        // method throws, because errorType has no default.
        if (!a_2.A(bundle, "bundle", ErrorFragmentArgs.class, "errorType")) {
            throw new IllegalArgumentException("Required argument \"errorType\" is missing and does not have an android:defaultValue");
        } else if (!Parcelable.class.isAssignableFrom(ErrorFragmentType.class) && !Serializable.class.isAssignableFrom(ErrorFragmentType.class)) {
            throw new UnsupportedOperationException(ErrorFragmentType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        } else {
            // Bundle.get returns the stored object, and the cast fails with ClassCastException if
            // the key holds another type.
            type = (ErrorFragmentType) bundle.get("errorType");
            if (type == null) {
                throw new IllegalArgumentException("Argument \"errorType\" is marked as non-null but was passed a null value.");
            } else {
                // source is checked with containsKey directly, and like errorType it has no
                // default, so a bundle without it is rejected.
                if (!bundle.containsKey("source")) {
                    throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
                } else if (!Parcelable.class.isAssignableFrom(ErrorFragmentOrigin.class) && !Serializable.class.isAssignableFrom(ErrorFragmentOrigin.class)) {
                    throw new UnsupportedOperationException(ErrorFragmentOrigin.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                } else {
                    origin = (ErrorFragmentOrigin) bundle.get("source");
                    if (origin == null) {
                        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
                    } else {
                        return new ErrorFragmentArgs(origin, type);
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ErrorFragmentArgs)) {
            return false;
        } else {
            ErrorFragmentArgs args = (ErrorFragmentArgs) other;
            // Reference comparison is enough here because each enum constant is a single instance.
            if (this.errorType != args.errorType) {
                return false;
            } else {
                return this.source == args.source;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the two enum hashes as 31 times the type hash plus the source hash; for hashes
        // 7 and 3 the result is 220.
        int result = this.errorType.hashCode();
        result = result * 31 + this.source.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ErrorFragmentArgs(errorType=" + this.errorType + ", source=" + this.source + ")";
    }


    /**
     * Takes source first and errorType second, the reverse of the field order, so positional
     * callers must pass them in this order.
     */
    public ErrorFragmentArgs(ErrorFragmentOrigin source, ErrorFragmentType errorType) {
        super();
        this.errorType = errorType;
        this.source = source;
    }

}
