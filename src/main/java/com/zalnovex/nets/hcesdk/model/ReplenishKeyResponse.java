package com.zalnovex.nets.hcesdk.model;

import java.util.ArrayList;

public class ReplenishKeyResponse {
    private String issuerID;
    private String cardID;
    private ArrayList<Token> tokenData;
    private String respCode;
    private String tokenID;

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

    public ArrayList<Token> getTokenData() {
        return tokenData;
    }

    public void setTokenData(ArrayList<Token> tokenData) {
        this.tokenData = tokenData;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
}
