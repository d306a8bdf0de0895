/*
 * Builds a lookup table from RemittanceSendingOption ordinals to case numbers once, when the class
 * loads, with bank transfer first: BANK_TRANSFER 1, BKASH 2, TAP 3, UPAY 4.
 */
package android.gozayaan.hometown.views.fragments.remittance;

import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption;

// Maps each sending option's ordinal to its case number in a switch.
public abstract class SendingOptionSwitchMapBankFirst {
    public static final int[] $SwitchMap$android$gozayaan$hometown$data$models$local$remittance$RemittanceSendingOption;

    static {
        // Sizing by values().length keeps every ordinal in range, and any option not assigned
        // below keeps 0, which matches no case number.
        int[] iArr = new int[RemittanceSendingOption.values().length];
        try {
            // Each entry has its own try, so if an option is missing at run time, its
            // NoSuchFieldError is swallowed and only that slot stays 0.
            iArr[RemittanceSendingOption.BANK_TRANSFER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[RemittanceSendingOption.BKASH.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[RemittanceSendingOption.TAP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[RemittanceSendingOption.UPAY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$android$gozayaan$hometown$data$models$local$remittance$RemittanceSendingOption = iArr;
    }
}
