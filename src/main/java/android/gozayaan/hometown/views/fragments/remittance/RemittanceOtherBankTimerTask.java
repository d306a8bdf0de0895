/*
 * A timer task that keeps the other-bank fragment and its day item binding from construction, and
 * starts a fresh RemittanceOtherBankSearchJob with both each time it fires.
 */
package android.gozayaan.hometown.views.fragments.remittance;

import bindings.DayItemBinding;

import java.util.TimerTask;

public final class RemittanceOtherBankTimerTask extends TimerTask {
    public final RemittanceOtherBankFragment fragment;
    public final DayItemBinding binding;

    public RemittanceOtherBankTimerTask(RemittanceOtherBankFragment remittanceOtherBankFragment, DayItemBinding dayItemBinding) {
        this.fragment = remittanceOtherBankFragment;
        this.binding = dayItemBinding;
    }

    /**
     * java.util.Timer runs this on its own background thread, and a repeating schedule starts one
     * new job per tick.
     */
    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        RemittanceOtherBankFragment remittanceOtherBankFragment = this.fragment;
        DayItemBinding dayItemBinding = this.binding;
        new RemittanceOtherBankSearchJob(remittanceOtherBankFragment, dayItemBinding).start();
    }
}
