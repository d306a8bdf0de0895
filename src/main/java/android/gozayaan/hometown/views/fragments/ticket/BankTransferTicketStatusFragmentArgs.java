package android.gozayaan.hometown.views.fragments.ticket;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class BankTransferTicketStatusFragmentArgs implements NavArgs {
    public final boolean isFromHome;
    public final boolean isFromPaynow;
    public final boolean isFromRemittance;
    public final boolean isPending;

    public BankTransferTicketStatusFragmentArgs(boolean isPending, boolean isFromHome, boolean isFromPaynow, boolean isFromRemittance) {
        this.isPending = isPending;
        this.isFromHome = isFromHome;
        this.isFromPaynow = isFromPaynow;
        this.isFromRemittance = isFromRemittance;
    }

    public static final BankTransferTicketStatusFragmentArgs fromBundle(Bundle bundle) {
        boolean isPending = !a_2.A(bundle, "bundle", BankTransferTicketStatusFragmentArgs.class, "isPending") ? true : bundle.getBoolean("isPending");
        boolean isFromHome = bundle.containsKey("isFromHome") ? bundle.getBoolean("isFromHome") : false;
        boolean isFromPaynow = bundle.containsKey("isFromPaynow") ? bundle.getBoolean("isFromPaynow") : false;
        boolean isFromRemittance = bundle.containsKey("isFromRemittance") ? bundle.getBoolean("isFromRemittance") : false;
        return new BankTransferTicketStatusFragmentArgs(isPending, isFromHome, isFromPaynow, isFromRemittance);
    }

    public int hashCode() {
        return ((((((this.isPending ? 1231 : 1237) * 31) + (this.isFromHome ? 1231 : 1237)) * 31) + (this.isFromPaynow ? 1231 : 1237)) * 31) + (this.isFromRemittance ? 1231 : 1237);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BankTransferTicketStatusFragmentArgs)) {
            return false;
        }
        BankTransferTicketStatusFragmentArgs bankTransferTicketStatusFragmentArgs = (BankTransferTicketStatusFragmentArgs) other;
        if (this.isPending != bankTransferTicketStatusFragmentArgs.isPending || this.isFromHome != bankTransferTicketStatusFragmentArgs.isFromHome || this.isFromPaynow != bankTransferTicketStatusFragmentArgs.isFromPaynow || this.isFromRemittance != bankTransferTicketStatusFragmentArgs.isFromRemittance) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "BankTransferTicketStatusFragmentArgs(isPending=" + this.isPending + ", isFromHome=" + this.isFromHome + ", isFromPaynow=" + this.isFromPaynow + ", isFromRemittance=" + this.isFromRemittance + ")";
    }
}
