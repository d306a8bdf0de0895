/*
 * Turns incoming push message data into typed notification objects and applies lifecycle and sales
 * notifications to the local card database. Outcomes are reported through a StatusCallback.
 * receive picks the notification class from the messageType entry and copies the matching keys
 * into it, and lifecycleNotification and salesNotification then act on those objects. Each
 * returned type is a NotificationHandler subtype, as receive's return type requires. Database
 * errors end in a failure callback rather than a thrown exception.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NofTransactionData;
import com.zalnovex.netspay.notification.LifeCycleNotification;
import com.zalnovex.netspay.notification.NOFSalesNotification;
import com.zalnovex.netspay.notification.ReplenishKeyNotification;
import com.zalnovex.netspay.notification.SalesNotification;
import com.zalnovex.netspay.notification.UpdateCardNotification;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.Map;

public abstract class NotificationHandler {
    /**
     * Class.toString puts "class " in front of the qualified name, and that whole string is used
     * as the log tag.
     */
    public static final String LOGTAG = NotificationHandler.class.toString();

    public static NotificationHandler receive(Map<String, String> data) {
        // A null map gives null without any logging.
        if (data != null) {
            Gson gson = new Gson();
            // The whole map, serialised as JSON, goes to the debug log before any check.
            SdkLogger.logDebug(LOGTAG, StringBuilderFactory.newBuilder("received : ").append(gson.toJson(data)).toString());
            if (data.isEmpty()) {
                SdkLogger.logDebug(LOGTAG, "seems like data map is empty!!!");
                return null;
            }
            String type = data.get("messageType");
            // A missing or empty messageType, like an empty map, yields null rather than an
            // exception.
            if (type == null || type.isEmpty()) {
                SdkLogger.logDebug(LOGTAG, "seems like message type is empty!!!");
                return null;
            }
            // Type names match case-sensitively; keys absent from the map leave the matching field
            // null.
            if (type.equals("lifecycleNotify")) {
                LifeCycleNotification notification = new LifeCycleNotification();
                notification.setMessageType(type);
                notification.setVersion(data.get("version"));
                notification.setCardID(data.get("cardID"));
                notification.setIssuerID(data.get("issuerID"));
                notification.setTokenID(data.get("tokenID"));
                // Only lifecycle notifications carry the action key, which lifecycleNotification
                // later requires.
                notification.setAction(data.get("action"));
                return notification;
            } else if (type.equals("replenishKeyNotify")) {
                ReplenishKeyNotification notification = new ReplenishKeyNotification();
                notification.setMessageType(type);
                notification.setVersion(data.get("version"));
                notification.setCardID(data.get("cardID"));
                notification.setIssuerID(data.get("issuerID"));
                notification.setTokenID(data.get("tokenID"));
                return notification;
            } else if (type.equals("salesNotify") || type.equals("reversalNotify")) {
                SalesNotification notification = new SalesNotification();
                notification.setMessageType(type);
                notification.setVersion(data.get("version"));
                notification.setCardID(data.get("cardID"));
                notification.setIssuerID(data.get("issuerID"));
                notification.setTokenID(data.get("tokenID"));
                notification.setAmount(data.get("amount"));
                notification.setTransDate(data.get("transDate"));
                notification.setTransTime(data.get("transTime"));
                notification.setCardAcceptorName(data.get("cardAcceptorName"));
                notification.setCardAcceptorLocation(data.get("cardAcceptorLocation"));
                notification.setStatus(data.get("status"));
                notification.setATC(data.get("atc"));
                notification.setApprovalCode(data.get("approvalCode"));
                notification.setStan(data.get("stan"));
                notification.setTerminalID(data.get("terminalId"));
                notification.setResponseCode(data.get("respCode"));
                SdkLogger.logDebug(LOGTAG, "return SalesNotification");
                return notification;
            } else if (type.equals("nofSalesNotify") || type.equals("nofReversalNotify")) {
                // NOF variants use the NOFSalesNotification subtype with the same fields, and that
                // type is what sends them down the NOF path in salesNotification.
                SalesNotification notification2 = new NOFSalesNotification();
                notification2.setMessageType(type);
                notification2.setVersion(data.get("version"));
                notification2.setCardID(data.get("cardID"));
                notification2.setIssuerID(data.get("issuerID"));
                notification2.setTokenID(data.get("tokenID"));
                notification2.setAmount(data.get("amount"));
                notification2.setTransDate(data.get("transDate"));
                notification2.setTransTime(data.get("transTime"));
                notification2.setCardAcceptorName(data.get("cardAcceptorName"));
                notification2.setCardAcceptorLocation(data.get("cardAcceptorLocation"));
                notification2.setStatus(data.get("status"));
                notification2.setATC(data.get("atc"));
                notification2.setApprovalCode(data.get("approvalCode"));
                notification2.setStan(data.get("stan"));
                notification2.setTerminalID(data.get("terminalId"));
                notification2.setResponseCode(data.get("respCode"));
                SdkLogger.logDebug(LOGTAG, "return SalesNotification");
                return notification2;
            } else if (type.equals("updateCardNotify")) {
                UpdateCardNotification notification = new UpdateCardNotification();
                notification.setMessageType(type);
                notification.setVersion(data.get("version"));
                notification.setCardID(data.get("cardID"));
                notification.setIssuerID(data.get("issuerID"));
                notification.setTokenID(data.get("tokenID"));
                return notification;
            } else {
                // Unknown types are logged as errors and fall through to the null return.
                SdkLogger.logError(LOGTAG, "UNKNOWN message type! ".concat(type));
            }
        }
        return null;
    }

    public static void lifecycleNotification(LifeCycleNotification notification, StatusCallback<String, String> callback) {
        if (notification != null) {
            try {
                String cardId = notification.getCardID();
                String issuerId = notification.getIssuerID();
                String tokenId = notification.getTokenID();
                String action = notification.getAction();
                // All four fields must be present; otherwise nothing happens and the callback is
                // never called.
                if (cardId != null && issuerId != null && tokenId != null && action != null) {
                    // Only resume, delete and suspend are acted on; any other action is ignored
                    // without a callback.
                    if (action.equals(CardAction.resume.toString()) || action.equals(CardAction.delete.toString()) || action.equals(CardAction.suspend.toString())) {
                        // The card is looked up by issuer, card and token id; if no card matches,
                        // nothing changes and no callback is made.
                        CardData card = DB.getInstance().getCard(issuerId, cardId, tokenId);
                        if (card != null) {
                            if (action.equals(CardAction.delete.toString())) {
                                // The delete call receives the issuer and card id but not the
                                // token id; success then reports "deleted".
                                DB.getInstance().deleteAllCard(issuerId, cardId);
                                if (callback != null) {
                                    callback.success("deleted");
                                }
                            } else {
                                if (action.equals(CardAction.resume.toString())) {
                                    card.setCardState("active");
                                } else if (action.equals(CardAction.suspend.toString())) {
                                    card.setCardState("suspended");
                                }
                                // Resume sets the state to active and suspend sets it to
                                // suspended; the card is saved before the callback receives the
                                // new state.
                                DB.getInstance().updateCardData(card);
                                if (callback != null) {
                                    callback.success(card.getCardState());
                                }
                            }
                        }
                    }
                }
            } catch (DBNotInitialisedException e) {
                Log.e(LOGTAG, e.toString());
                if (callback != null) {
                    callback.failure("");
                }
            } catch (SQLException e2) {
                Log.e(LOGTAG, e2.toString());
                if (callback != null) {
                    callback.failure("");
                }
            }
        }
    }

    public static void salesNotification(SalesNotification notification, StatusCallback<SalesNotification, String> callback) {
        SdkLogger.logDebug(LOGTAG, "salesNotification(SalesNotification notification, StatusCallback<SalesNotification, String> callback)");
        if (notification != null) {
            try {
                boolean ok = true;
                // NOF notifications take their own path: their transaction data is saved first,
                // and only a failed save marks the result as failed.
                if (NOFSalesNotification.class.isInstance(notification)) {
                    try {
                        DB.getInstance().saveNOFTransactionData(new NofTransactionData((NOFSalesNotification) notification));
                    } catch (Throwable th) {
                        // Any Throwable from the save is logged and turned into failure, and the
                        // NOF sales update below still runs.
                        Log.e(LOGTAG, th.toString());
                        ok = false;
                    }
                    // NOF notifications count as handled whatever the update returns
                    DB.getInstance().updateNOFSalesNotification((NOFSalesNotification) notification);
                } else if (!DB.getInstance().updateSalesNotification(notification)) {
                    ok = false;
                }
                if (ok) {
                    SdkLogger.logDebug(LOGTAG, "update ok. Going to call success");
                    // On success the same notification object is handed back to the callback.
                    callback.success(notification);
                    return;
                }
                SdkLogger.logDebug(LOGTAG, "update NOT ok. Going to call failure");
                callback.failure("SDK_ERROR");
            } catch (Exception e) {
                SdkLogger.logErrorWithCause(LOGTAG, "salesNotification update DB", e);
                if (callback != null) {
                    callback.failure("SDK_ERROR");
                }
            }
        }
    }
}
