package com.zalnovex.nets.hcesdk.model;

import com.zalnovex.nets.hcesdk.orm.database.TransactionData;

/**
 * A payment of a card as the app shows it in the card history.
 */
public class Transaction {
    private String cardID;
    private String amount;
    private String transDate;
    private String transTime;
    private String status;
    private String approvalCode;

    public Transaction(TransactionData data) {
        this.cardID = data.getCardID();
        this.amount = data.getAmount();
        this.transDate = data.getTransDate();
        this.transTime = data.getTransTime();
        this.status = data.getStatus();
        this.approvalCode = data.getApprovalCode();
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }
}
