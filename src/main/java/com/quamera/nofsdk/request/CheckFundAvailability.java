package com.quamera.nofsdk.request;

/**
 * Checks that the stored card can pay an amount: a debit the app's server sends to the host as an
 * availability check rather than a payment.
 */
public class CheckFundAvailability extends Debit {

    public CheckFundAvailability(String amount) {
        super(amount);
    }

    @Override
    public void invoke(StatusCallback<String, String> callback) throws com.quamera.nofsdk.exception.ServiceNotInitializedException {
        NofService.setCheckFundAvailabilityInstance(this);
        super.invoke(callback);
    }
}
