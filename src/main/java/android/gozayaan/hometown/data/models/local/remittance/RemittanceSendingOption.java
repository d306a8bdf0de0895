/*
 * Lists the ways a remittance can be sent, and getEntries returns the constants in declaration
 * order from a list built once at class load.
 */
package android.gozayaan.hometown.data.models.local.remittance;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemittanceSendingOption {
    BKASH,
    UPAY,
    TAP,
    BANK_TRANSFER;

    private static final EnumEntries<RemittanceSendingOption> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RemittanceSendingOption> getEntries() {
        return $ENTRIES;
    }
}
