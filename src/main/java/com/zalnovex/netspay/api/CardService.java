package com.zalnovex.netspay.api;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.CardManager;

/**
 * Singleton wrapper around CardManager's inherited SINGLETON field.
 */
public class CardService extends CardManager {
    public CardService(Context context) {
        super(context);
    }

    /**
     * Returns the single instance of <code>CardService</code>.
     *
     * @return The single instance that is currently active.
     * @throws ServiceNotInitializedException If the service has not been initialised.
     */
    public static CardManager getInstance() throws ServiceNotInitializedException {
        // This never creates the instance, so initialize must run before any caller uses
        // getInstance.
        if (SINGLETON == null) {
            throw new ServiceNotInitializedException();

        }
        return SINGLETON;
    }

    /**
     * Initialise card service
     * @param context Android client <code>Context</code> objects
     * @return CardService object
     */
    public static CardService initialize(Context context) {
        // Later calls keep the first instance and ignore their context argument.
        if (SINGLETON == null) {
            SINGLETON = new CardService(context);
        }
        return (CardService) SINGLETON;
    }
}
