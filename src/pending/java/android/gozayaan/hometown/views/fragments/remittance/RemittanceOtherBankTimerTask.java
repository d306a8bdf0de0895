package android.gozayaan.hometown.views.fragments.remittance;

import bindings.DayItemBinding;

import androidx.lifecycle.t_2;

import java.util.TimerTask;

import kotlinx.coroutines.w_2;

/**
 * A TimerTask runs on the timer's own thread. The actual work is the coroutine block built in run
 * from the fragment and the binding given at construction.
 */
public final class RemittanceOtherBankTimerTask extends TimerTask {
    public final RemittanceOtherBankFragment fragment;
    public final DayItemBinding binding;

    public RemittanceOtherBankTimerTask(RemittanceOtherBankFragment remittanceOtherBankFragment, DayItemBinding dayItemBinding) {
        this.fragment = remittanceOtherBankFragment;
        this.binding = dayItemBinding;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        RemittanceOtherBankFragment remittanceOtherBankFragment = this.fragment;
        DayItemBinding dayItemBinding = this.binding;
        // The block gets the same fragment and binding references the task was created with.
        w_2.p(t_2.f(remittanceOtherBankFragment), null, null, new RemittanceOtherBankFragment$initView$1$2$afterTextChanged$1$run$1(remittanceOtherBankFragment, dayItemBinding, null), 3);
    }
}
