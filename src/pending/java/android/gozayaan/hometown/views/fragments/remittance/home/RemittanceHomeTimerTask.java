package android.gozayaan.hometown.views.fragments.remittance.home;

import androidx.lifecycle.t_2;

import viewbinding.DomesticCitySelectionBinding;

import java.util.TimerTask;

import kotlinx.coroutines.internal.m_2;
import kotlinx.coroutines.w_2;

/**
 * A TimerTask runs on the timer's own thread. The work is handed to the coroutine block built in
 * run from the fragment and its binding.
 */
public final class RemittanceHomeTimerTask extends TimerTask {
    public final RemittanceHomeFragment fragment;
    public final DomesticCitySelectionBinding binding;

    public RemittanceHomeTimerTask(RemittanceHomeFragment remittanceHomeFragment, DomesticCitySelectionBinding domesticCitySelectionBinding) {
        this.fragment = remittanceHomeFragment;
        this.binding = domesticCitySelectionBinding;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        RemittanceHomeFragment remittanceHomeFragment = this.fragment;
        DomesticCitySelectionBinding domesticCitySelectionBinding = this.binding;
        // Unlike RemittanceOtherBankTimerTask, this passes m_2.a as the second argument and 2
        // rather than 3 as the last, so the two calls are not interchangeable.
        w_2.p(t_2.f(remittanceHomeFragment), m_2.a, null, new RemittanceHomeFragment$amountEditTextListener$1$1$afterTextChanged$1$run$1(remittanceHomeFragment, domesticCitySelectionBinding, null), 2);
    }
}
