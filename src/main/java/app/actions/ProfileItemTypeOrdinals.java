/*
 * Builds a table once, at class load, from each LocalProfileItemType ordinal to a small case
 * label, so that a switch can branch on table[value.ordinal()]. PASS_NO maps to 1 and so on
 * through FIN, which maps to 6, while any constant not listed keeps the default 0.
 */
package app.actions;

import android.gozayaan.hometown.data.models.local.LocalProfileItemType;

// Maps LocalProfileItemType ordinals to switch case labels.
public abstract class ProfileItemTypeOrdinals {
    /**
     * Indexed by ordinal: if DOB had ordinal 3, entry 3 would hold 2. A zero entry matches no case
     * label, so such a switch takes its default.
     */
    public static final int[] $SwitchMap$android$gozayaan$hometown$data$models$local$LocalProfileItemType;

    static {
        // Sized by the enum's constant count at run time, so every ordinal is a valid index.
        int[] ordinals = new int[LocalProfileItemType.values().length];
        // Each assignment sits in its own try. A constant missing at run time throws
        // NoSuchFieldError only for its own slot, which stays 0, and the other slots are still
        // filled.
        try {
            ordinals[LocalProfileItemType.PASS_NO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[LocalProfileItemType.DOB.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[LocalProfileItemType.NAME.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[LocalProfileItemType.PASS_IMAGE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[LocalProfileItemType.PASS_EXPIRY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[LocalProfileItemType.FIN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$android$gozayaan$hometown$data$models$local$LocalProfileItemType = ordinals;
    }
}
