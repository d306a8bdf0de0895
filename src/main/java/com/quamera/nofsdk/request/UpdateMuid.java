/*
 * Replaces the MUID registered for a card: it deregisters the current one, registers the new value
 * and reports a single result to the caller's callback. Constructing it makes it the scan listener
 * and starts a threat scan. invoke then runs its guard checks (recorded engine errors,
 * initialization, blocking threats, blank MUID) before deregistering. The nested callbacks all
 * funnel into onResult, which delivers only the first outcome and pauses the engine.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.exception.CardNotRegisteredException;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;

public class UpdateMuid extends SyncBase implements RequestInterface<String> {
    public final String muid;
    public StatusCallback<String, String> callback;
    /**
     * Set on the first delivery, so later onResult calls never reach the callback a second time.
     */
    public boolean resultDelivered = false;

    public UpdateMuid(String muid){
        this.muid = muid;
        // Registers this object with VGuardService before invoke runs, so scan completions can
        // notify it. The call also resets the scan count and requests a scan when an engine
        // exists.
        VGuardService.onActivityResumed(this);
    }

    @Override
    public void invoke(StatusCallback<String, String> callback) throws ServiceNotInitializedException {
        SdkLogger.logDebug(UpdateMuid.class.getName(), "UpdateMuid");

        // Recorded engine errors fail the request even before the initialization check.
        if(!"".equalsIgnoreCase(NofService.getErrorDetectedString())){
            callback.failure(getApplicationError());
            VGuardService.onActivityPaused();
            return;
        }

        if(!NofService.isInitialized()) {
            // Thrown without pausing the engine, unlike the other early exits.
            throw new ServiceNotInitializedException("The NOF Service has not been initialized while calling UpdateMuid.invoke");
        }

        if(NofService.getThreatClass()!=null&&!"".equalsIgnoreCase(NofService.getThreatClass())){
            // The scan's threat strings are checked against the quit table only when a threat
            // class is recorded.
            if(needToQuitSDKLoop(NofService.getThreatClassNameInfo())) {
                callback.failure(getThreatErrorString());
                VGuardService.onActivityPaused();
                return;
            }
        }
        if(!validateParams(callback)) {
            return;
        }

        // Stored only after validation, so onResult calls from the nested callbacks below find a
        // callback to deliver to.
        this.callback = callback;
        Deregistration deregistration = new Deregistration();
        try {
            deregistration.invoke(new StatusCallback<String, String>() {
                @Override
                public void success(String deregistrationResponse) {
                    Registration registration = new Registration(NofService.getMid(), muid);
                    try {
                        NofService.setMuid(muid);
                        // DeregistrationCallback forwards the registration result to onResult on
                        // this object.
                        registration.invoke(new DeregistrationCallback(UpdateMuid.this));
                    } catch (ServiceNotInitializedException e) {
                        SdkLogger.logDebug(UpdateMuid.class.getName(), e.getMessage());
                        onResult(false, "99");
                    }
                }

                @Override
                public void failure(String deregistrationErrorCode) {
                    onResult(false, "Deregistration Failed: ErrorCode=" + deregistrationErrorCode);
                }
            });
        } catch (CardNotRegisteredException e) {
            // Card not registered: register the new MUID directly
            NofService.setMuid(muid);
            Registration registration = new Registration(NofService.getMid(), muid);
            try {
                NofService.setMuid(this.muid);
                registration.invoke(new StatusCallback<String, String>() {
                    @Override
                    public void success(String registrationResponse) {
                        SdkLogger.logDebug(UpdateMuid.class.getName(), "Card Not Found - Beginning Registration of new MUID");
                        onResult(true, registrationResponse);
                    }

                    @Override
                    public void failure(String registrationErrorCode) {
                        onResult(false, registrationErrorCode);
                    }
                });
            } catch (ServiceNotInitializedException e2) {
                SdkLogger.logDebug(UpdateMuid.class.getName(), e2.getMessage());
                // This path calls the caller's callback directly rather than onResult, so
                // resultDelivered stays false.
                callback.failure("99");
                VGuardService.onActivityPaused();
            }
        }
    }

    private boolean validateParams(StatusCallback<String, String> callback) {
        if(this.muid == null || this.muid.trim().length() == 0) {
            SdkLogger.logDebug(UpdateMuid.class.getName(), "[9995] - Missing required data - MUID");
            callback.failure("9995");
            VGuardService.onActivityPaused();
            return false;
        }
        return true;
    }

    /**
     * Clears the stored registration instance on every call and returns early if invoke has not
     * yet stored a callback. The engine is paused after both first and repeated results.
     */
    public void onResult(boolean isSuccess, String resultMessage){
        NofService.setRegistrationInstance(null);
        if(callback == null) {
            return;
        }
        if(!resultDelivered) {
            resultDelivered = true;
            if(isSuccess){
                NofService.setMuid(muid);
                callback.success(resultMessage);
            } else {
                callback.failure(resultMessage);
            }
        }
        VGuardService.onActivityPaused();
    }
}
