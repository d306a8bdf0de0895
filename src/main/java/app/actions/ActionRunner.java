/*
 * Runs one of several small UI actions, picked by an integer code, against a target object that is
 * usually a fragment or activity. Most branches read the current value of a LiveData in the
 * target's view model and set that same value again, so the LiveData's observers run again with
 * the same input. Several branches first check PrefManager and send a signed-out user to login
 * instead. Every branch except 5 and 7 returns Unit.INSTANCE.
 */
package app.actions;

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment;
import android.gozayaan.hometown.data.PrefManager;
import android.gozayaan.hometown.data.models.auth.UpdateProfileBody;
import android.gozayaan.hometown.data.models.payment.CreatePaymentBody;
import android.gozayaan.hometown.data.models.payment.NetsDebitBody;
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody;
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody;
import android.gozayaan.hometown.data.models.remittance.RemittanceReportTransactionBody;
import android.gozayaan.hometown.views.MainActivity;
import android.gozayaan.hometown.views.fragments.payment.NetsAddCardSuccessFragment;
import android.gozayaan.hometown.views.fragments.payment.PaymentHelpFragment;
import android.gozayaan.hometown.views.fragments.payment.PaymentOptionFragment;
import android.gozayaan.hometown.views.fragments.payment.RemittanceGatewaySelectionFragment;
import android.gozayaan.hometown.views.fragments.profile.PreviousBookingFragment;
import android.gozayaan.hometown.views.fragments.remittance.RemittanceHistoryDisburseStatusFragment;
import android.gozayaan.hometown.views.fragments.remittance.RemittanceTransactionDetailsFragment;
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittanceSelfieWithPassportPreviewFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.viewmodel.LoginViewModel;

import functions.NoArgFunction;

import java.util.HashMap;

import kotlin.Unit;

public final class ActionRunner implements NoArgFunction {

    /**
     * Selects the branch of invoke. Codes 0 to 10 have their own cases, and any other value runs
     * the gateway selection branch.
     */
    public final int action;

    /**
     * Must be an instance of the type that the chosen branch casts it to, or invoke throws
     * ClassCastException.
     */
    public final Object target;

    public ActionRunner(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        switch (this.action) {
            case 0:
                MutableLiveData liveData = ((PreviousBookingFragment) obj).getViewModel().queryTrigger;
                HashMap hashMap = (HashMap) liveData.getValue();
                // The query map is set again only when present, so a null map never reaches the
                // observers.
                if (hashMap != null) {
                    liveData.setValue(hashMap);
                }
                return unit;
            case 1:
                RemittanceBaseFragment remittanceBaseFragment = (RemittanceSelfieWithPassportPreviewFragment) obj;
                // Copies the view model's current purpose, which may be null, into the fragment's
                // own setter.
                remittanceBaseFragment.setRemittancePurpose((String) remittanceBaseFragment.getViewModel().remittancePurpose.getValue());
                return unit;
            case 2:
                LoginViewModel loginViewModel = ((MainActivity) obj).getProfileViewModel();
                PrefManager prefManager = PrefManager.INSTANCE;
                // Builds a profile update from stored preferences and a fixed platform string.
                // postValue may be called from any thread, and the value reaches the trigger's
                // observers on the main thread.
                loginViewModel.getOtpVerifyTrigger().postValue(new UpdateProfileBody(prefManager.getFcmToken(), null, prefManager.getLanguage(), prefManager.getNationality(), prefManager.getNationality(), "ANDROID", prefManager.getRegion()));
                return unit;
            case 3:
                RemittanceHistoryDisburseStatusFragment remittanceHistoryDisburseStatusFragment = (RemittanceHistoryDisburseStatusFragment) obj;
                RemittanceReportTransactionBody remittanceReportTransactionBody = (RemittanceReportTransactionBody) remittanceHistoryDisburseStatusFragment.getViewModel().reportTransactionBody.getValue();
                // Unlike branch 4, there is no null check here: a null body is set again too when
                // a user is signed in.
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    remittanceHistoryDisburseStatusFragment.getViewModel().reportTransactionBody.setValue(remittanceReportTransactionBody);
                } else {
                    remittanceHistoryDisburseStatusFragment.navigateToLogin();
                }
                return unit;
            case 4:
                RemittanceTransactionDetailsFragment remittanceTransactionDetailsFragment = (RemittanceTransactionDetailsFragment) obj;
                RemittanceCreateBody remittanceCreateBody = (RemittanceCreateBody) remittanceTransactionDetailsFragment.getViewModel().remittanceCreateBody.getValue();
                // A null body ends the branch before the login check, so a signed-out user is not
                // redirected in that case.
                if (remittanceCreateBody != null) {
                    if (PrefManager.INSTANCE.isLoggedIn()) {
                        remittanceTransactionDetailsFragment.getViewModel().remittanceCreateBody.setValue(remittanceCreateBody);
                    } else {
                        remittanceTransactionDetailsFragment.navigateToLogin();
                    }
                }
                return unit;
            case 5:
                ((FragmentActivity) obj).reportFullyDrawn();
                // The only branch that returns null rather than Unit.
                return null;
            // Delegates to another NoArgFunction and drops its return value, returning Unit
            // instead.
            case 6:
                ((NoArgFunction) obj).invoke();
                return unit;
            case 7:
                // Returns the target itself, so this runner acts as a constant supplier.
                return obj;
            case 8:
                NetsAddCardSuccessFragment netsAddCardSuccessFragment = (NetsAddCardSuccessFragment) obj;
                NetsDebitBody netsDebitBody = (NetsDebitBody) netsAddCardSuccessFragment.getViewModel().getNetsDebitBody().getValue();
                if (netsDebitBody != null) {
                    netsAddCardSuccessFragment.getViewModel().getNetsDebitBody().setValue(netsDebitBody);
                }
                return unit;
            case 9:
                MutableLiveData liveData2 = ((PaymentHelpFragment) obj).getViewModel().getCreatePaymentBody();
                // The same value is set again only when it is non-null.
                if (((CreatePaymentBody) liveData2.getValue()) != null) {
                    liveData2.setValue(liveData2.getValue());
                }
                return unit;
            // Sets the literal "get" on the gateways trigger; setValue notifies observers on each
            // call even though the value never changes.
            case 10:
                ((PaymentOptionFragment) obj).getBookingViewModel().getGatewaysTrigger().setValue("get");
                return unit;
            default:
                // Any action outside 0 to 10 lands here, so an unexpected code fails with
                // ClassCastException unless the target is a RemittanceGatewaySelectionFragment.
                RemittanceBaseFragment remittanceBaseFragment2 = (RemittanceGatewaySelectionFragment) obj;
                RemittacnePaymentCollectionBody remittacnePaymentCollectionBody = (RemittacnePaymentCollectionBody) remittanceBaseFragment2.getViewModel().paymentCollectionBody.getValue();
                if (remittacnePaymentCollectionBody != null) {
                    remittanceBaseFragment2.setPaymentCollection(remittacnePaymentCollectionBody);
                }
                return unit;
        }
    }
}
