/*
 * Loads the stored card and token through the parent's CFABase and passes them to houseKeepingJob,
 * together with an empty string and a HouseKeepingCallback wrapping this runnable, and that job
 * carries the flow on. A database or initialisation failure is instead reported to the parent
 * callback as code 9995.
 */
package com.quamera.nofsdk.request;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;

import java.sql.SQLException;

public final class CardCheckRunnable implements Runnable {

    public CardCheckRunnable(CFABase.ReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {

        try {
            NOFCardData cardAndToken = parent.cfaBase.checkCardAndToken();

            SdkLogger.logDebug(CFABase.TAG, "after check card");


            // Reached only when checkCardAndToken returned without throwing, and its result is
            // passed on as returned.
            parent.cfaBase.houseKeepingJob(cardAndToken, "", new HouseKeepingCallback(this));

        }
        catch (DBNotInitialisedException e) {
            SdkLogger.logError(CFABase.TAG, e.getMessage());
            parent.callback.failure("9995");
        }
        catch (SQLException e) {
            SdkLogger.logError(CFABase.TAG, e.getMessage());
            parent.callback.failure("9995");
        }
        catch (ServiceNotInitializedException e) {
            SdkLogger.logError(CFABase.TAG, e.getMessage());
            parent.callback.failure("9995");
        }
        finally {
            // Runs on every path, including unchecked exceptions, which are not caught here and
            // reach the caller.
            SdkLogger.logDebug(CFABase.TAG, "finally invoke out");
        }
    }

    public final CFABase.ReadyCallback parent;
}
