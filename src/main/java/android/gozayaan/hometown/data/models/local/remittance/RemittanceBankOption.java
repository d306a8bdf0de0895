/*
 * Lists the banks offered as remittance destinations and exposes them as a Kotlin EnumEntries
 * list.
 */
package android.gozayaan.hometown.data.models.local.remittance;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemittanceBankOption {
    BRAC,
    ISLAMI,
    CITY,
    DUCH,
    AGRANI,
    AL_ARAFA_ISLAMI,
    AB,
    BANK_ASIA,
    DHAKA_MERCANTILE;

    /**
     * Built once from values(), so the list follows declaration order, and reordering the
     * constants changes both this order and each ordinal.
     */
    private static final EnumEntries<RemittanceBankOption> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RemittanceBankOption> getEntries() {
        return $ENTRIES;
    }
}
