/*
 * A timer task that keeps the remittance home fragment and its city selection binding from
 * construction, and starts a new AmountInputJob with both each time it fires.
 */
package android.gozayaan.hometown.views.fragments.remittance.home;

import viewbinding.DomesticCitySelectionBinding;

import java.util.TimerTask;


public final class RemittanceHomeTimerTask extends TimerTask {
    public final RemittanceHomeFragment fragment;
    public final DomesticCitySelectionBinding binding;

    public RemittanceHomeTimerTask(RemittanceHomeFragment remittanceHomeFragment, DomesticCitySelectionBinding domesticCitySelectionBinding) {
        this.fragment = remittanceHomeFragment;
        this.binding = domesticCitySelectionBinding;
    }

    /**
     * java.util.Timer calls this on its own background thread, and each call starts a separate
     * job, so a repeating schedule starts one job per tick.
     */
    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        RemittanceHomeFragment remittanceHomeFragment = this.fragment;
        DomesticCitySelectionBinding domesticCitySelectionBinding = this.binding;
        // The check runs on the main thread in the fragment's scope.
        new AmountInputJob(remittanceHomeFragment, domesticCitySelectionBinding).start();
    }
}
