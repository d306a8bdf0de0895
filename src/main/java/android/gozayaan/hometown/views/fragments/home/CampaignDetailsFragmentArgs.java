/*
 * Carries the single required CampaignType navigation argument and extracts it from a Bundle.
 * fromBundle throws when the key is missing, when the type cannot be stored in a Bundle, or when
 * the stored value is null, so any instance it returns holds a non-null campaignType.
 */
package android.gozayaan.hometown.views.fragments.home;

import android.gozayaan.hometown.data.models.local.CampaignType;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import java.io.Serializable;

public final class CampaignDetailsFragmentArgs implements NavArgs {
    public final CampaignType campaignType;

    public CampaignDetailsFragmentArgs(CampaignType campaignType) {
        this.campaignType = campaignType;
    }

    public static final CampaignDetailsFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        if (!a_2.A(bundle, "bundle", CampaignDetailsFragmentArgs.class, "campaignType")) {
            throw new IllegalArgumentException("Required argument \"campaignType\" is missing and does not have an android:defaultValue");
        }
        // An enum type passes this check because every Java enum is Serializable.
        if (!Parcelable.class.isAssignableFrom(CampaignType.class)
                && !Serializable.class.isAssignableFrom(CampaignType.class)) {
            throw new UnsupportedOperationException(CampaignType.class.getName()
                    .concat(" must implement Parcelable or Serializable or must be an Enum."));
        }
        // The value is read untyped and then cast, so a value of another type under this key
        // throws ClassCastException.
        CampaignType campaignType = (CampaignType) bundle.get("campaignType");
        if (campaignType == null) {
            throw new IllegalArgumentException("Argument \"campaignType\" is marked as non-null but was passed a null value.");
        }
        return new CampaignDetailsFragmentArgs(campaignType);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CampaignDetailsFragmentArgs)) {
            return false;
        }
        // Compares by reference, which matches value equality when CampaignType is an enum.
        return this.campaignType ==
            ((CampaignDetailsFragmentArgs) obj).campaignType;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null campaignType; instances built by fromBundle always satisfy this.
        return campaignType.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CampaignDetailsFragmentArgs(campaignType=");
        builder.append(campaignType);
        builder.append(')');
        return builder.toString();
    }
}
