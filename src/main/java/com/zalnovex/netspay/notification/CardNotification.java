package com.zalnovex.netspay.notification;

import com.quamera.nofsdk.core.NotificationHandler;

/**
 * The fields every host push message about a card carries.
 */
public class CardNotification extends NotificationHandler {
    private String messageType;
    private String version;
    private String cardID;
    private String issuerID;
    private String tokenID;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
}
