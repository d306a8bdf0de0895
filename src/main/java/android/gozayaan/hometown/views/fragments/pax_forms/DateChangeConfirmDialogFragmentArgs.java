/*
 * Carries the required FragmentOrigin navigation argument, kept in the field source, and rebuilds
 * it from a Bundle under the key "source". fromBundle throws IllegalArgumentException when the key
 * is missing or its value is null. It throws UnsupportedOperationException when FragmentOrigin can
 * be neither parcelled nor serialized, so any instance it returns has a non-null source.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.data.models.local.FragmentOrigin;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import java.io.Serializable;

public final class DateChangeConfirmDialogFragmentArgs implements NavArgs {
    public final FragmentOrigin source;

    /**
     * The constructor itself accepts null; only fromBundle enforces non-null, and hashCode depends
     * on it.
     */
    public DateChangeConfirmDialogFragmentArgs(FragmentOrigin fragmentOrigin) {
        this.source = fragmentOrigin;
    }

    public static final DateChangeConfirmDialogFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        if (!a_2.A(bundle, "bundle", DateChangeConfirmDialogFragmentArgs.class, "source")) {
            throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(FragmentOrigin.class)
                && !Serializable.class.isAssignableFrom(FragmentOrigin.class)) {
            throw new UnsupportedOperationException(FragmentOrigin.class.getName()
                    .concat(" must implement Parcelable or Serializable or must be an Enum."));
        }
        // Read untyped and then cast, so a value of another type stored under "source" throws
        // ClassCastException here.
        FragmentOrigin fragmentOrigin = (FragmentOrigin) bundle.get("source");
        if (fragmentOrigin == null) {
            throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
        }
        return new DateChangeConfirmDialogFragmentArgs(fragmentOrigin);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DateChangeConfirmDialogFragmentArgs)) {
            return false;
        }
        // Reference comparison: two instances are equal only when both hold the very same
        // FragmentOrigin object, as enum constants do.
        return this.source ==
            ((DateChangeConfirmDialogFragmentArgs) obj).source;
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("DateChangeConfirmDialogFragmentArgs(source=");
        builder.append(this.source);
        builder.append(')');
        return builder.toString();
    }
}
