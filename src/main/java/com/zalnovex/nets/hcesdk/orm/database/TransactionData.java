package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A payment made with a card, filled in from the host's sales notification.
 */
@DatabaseTable(tableName = "transaction")
public class TransactionData {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String cardID;
    @DatabaseField
    private String tokenID;
    @DatabaseField
    private String messageToken;
    @DatabaseField
    private String amount;
    @DatabaseField
    private String transDate;
    @DatabaseField
    private String transTime;
    @DatabaseField
    private String status;
    @DatabaseField
    private String atc;
    @DatabaseField
    private String approvalCode;
    @DatabaseField
    private String stan;
    @DatabaseField
    private String terminalId;

    public int getId() { return id; }
    public String getCardID() { return cardID; }
    public void setCardID(String cardID) { this.cardID = cardID; }
    public String getTokenID() { return tokenID; }
    public void setTokenID(String tokenID) { this.tokenID = tokenID; }
    public String getMessageToken() { return messageToken; }
    public void setMessageToken(String messageToken) { this.messageToken = messageToken; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getTransDate() { return transDate; }
    public void setTransDate(String transDate) { this.transDate = transDate; }
    public String getTransTime() { return transTime; }
    public void setTransTime(String transTime) { this.transTime = transTime; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getAtc() { return atc; }
    public void setAtc(String atc) { this.atc = atc; }
    public String getApprovalCode() { return approvalCode; }
    public void setApprovalCode(String approvalCode) { this.approvalCode = approvalCode; }
    public String getStan() { return stan; }
    public void setStan(String stan) { this.stan = stan; }
    public String getTerminalId() { return terminalId; }
    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }
}
