/*
 * Runs the deregistration request on the main thread. It resolves the card ID, builds merchant
 * details from NofService and starts NofDeRegistrationTask, whose result reaches
 * Deregistration.onResult through DeregisterCallback. Each early exit here clears the shared
 * inProgress flag itself, because those paths call the user callback directly and skip onResult.
 */
package com.quamera.nofsdk.request;

import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.model.MerchantInfo;
import com.zalnovex.netspay.task.NofDeRegistrationTask;
import com.quamera.nofsdk.core.ClientFactory;
import com.quamera.nofsdk.core.HexUtils;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.exception.CardNotRegisteredException;

public final class DeregisterRunnable implements Runnable {
    @Override
    public final void run() {
        try {

            NetspayService service = NetspayService.getInstance();

            // Must come before MerchantInfo is built, because getCardId copies the first stored
            // card's mid and muid into NofService, and the constructor then reads them.
            String cardId=parent.deregistration.getCardId();

            MerchantInfo merchantInfo=new MerchantInfo(NofService.getMid(),
                    NofService.getAppId(),NofService.getMuid(),NofService.getTroubleshootingId());
            AsyncTask task = new NofDeRegistrationTask(merchantInfo,cardId, HexUtils.deviceModel(),
                    new DeregisterCallback(this));
            // The task is created before this check but executed only after it, so without a
            // network nothing is sent and failure 9979 is reported.
            if (!ClientFactory.isNetworkAvailable(NofService.getAppContext())) {
                VGuardService.onActivityPaused();
                parent.deregistration.inProgress.set(Boolean.FALSE);
                parent.callback.failure("9979");
                return;
            }

            task.execute();
        }catch (ServiceNotInitializedException e) {
            SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "The NOF Service has not been initialized  when invoking Deregistration");
            parent.deregistration.inProgress.set(Boolean.FALSE);
            VGuardService.onActivityPaused();
            parent.callback.failure("99");
        }
        catch ( CardNotRegisteredException | com.quamera.nofsdk.exception.ServiceNotInitializedException e) {
            parent.deregistration.inProgress.set(Boolean.FALSE);
            VGuardService.onActivityPaused();
            parent.callback.failure("99");
        }

    }

    public DeregisterRunnable(ServiceReadyCallback parent) {
        this.parent = parent;
    }

    public final ServiceReadyCallback parent;
}
