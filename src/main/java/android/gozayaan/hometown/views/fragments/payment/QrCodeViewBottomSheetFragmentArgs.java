/*
 * Holds the single flag that tells the QR code bottom sheet whether it was opened from remittance.
 * fromBundle builds it from a navigation Bundle, and equality, hashing and printing all depend on
 * that flag alone, so two instances with the same flag behave as one value.
 */
package android.gozayaan.hometown.views.fragments.payment;

import android.os.Bundle;

import androidx.core.os.k_2;
import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class QrCodeViewBottomSheetFragmentArgs implements NavArgs {
    public final boolean isFromRemittance;

    public QrCodeViewBottomSheetFragmentArgs(boolean isFromRemittance) {
        this.isFromRemittance = isFromRemittance;
    }

    /**
     * When a_2.A returns false, the flag falls back to false without the bundle being read;
     * otherwise the stored boolean is taken with getBoolean.
     */
    public static final QrCodeViewBottomSheetFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromRemittance;
        if (!a_2.A(bundle, "bundle", QrCodeViewBottomSheetFragmentArgs.class, "isFromRemittance")) {
            isFromRemittance = false;
        } else {
            isFromRemittance = bundle.getBoolean("isFromRemittance");
        }
        return new QrCodeViewBottomSheetFragmentArgs(isFromRemittance);
    }

    @Override
    public final int hashCode() {
        int hash;
        // 1231 for true and 1237 for false are the values Boolean.hashCode gives, so equal args
        // always hash alike.
        if (this.isFromRemittance) {
            hash = 1231;
        } else {
            hash = 1237;
        }
        return hash;
    }

    @Override
    public final String toString() {
        return k_2.u(new StringBuilder("QrCodeViewBottomSheetFragmentArgs(isFromRemittance="), this.isFromRemittance, ")");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument fails this instanceof test, so equals(null) returns false.
        if (!(obj instanceof QrCodeViewBottomSheetFragmentArgs)) {
            return false;
        }
        if (this.isFromRemittance != ((QrCodeViewBottomSheetFragmentArgs) obj).isFromRemittance) {
            return false;
        }
        return true;
    }
}
