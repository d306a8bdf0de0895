package com.zalnovex.netspay.host.message;

/**
 * A card in the host's account provisioning result.
 */
public class Card {
    private String issuerID;
    private String cardID;
    private String cardResult;

    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getCardResult() {
        return cardResult;
    }

    public void setCardResult(String cardResult) {
        this.cardResult = cardResult;
    }
}
