package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalnovex.nets.hcesdk.model.Token;

import java.util.Date;

/**
 * One payment token of a card: its TLVs under DEK2, used once by a debit.
 */
@DatabaseTable(tableName = "token")
public class TokenData {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String issuerID;
    @DatabaseField
    private String cardID;
    @DatabaseField
    private String tokenID;
    @DatabaseField
    private Date createDT;
    @DatabaseField
    private String encryptedTLVs;
    @DatabaseField
    private String tlvSign;
    @DatabaseField(columnName = "salt")
    private String saltHex;
    @DatabaseField(columnName = "hash")
    private String hashHex;

    public TokenData() {
    }

    public TokenData(Token token) {
        this.issuerID = token.getIssuerID();
        this.cardID = token.getCardID();
        this.tokenID = token.getTokenID();
        this.encryptedTLVs = token.getEncryptedTLV();
        this.tlvSign = token.getTlvSigm();
        this.createDT = new Date();
    }

    public String getIssuerID() { return issuerID; }
    public void setIssuerID(String issuerID) { this.issuerID = issuerID; }
    public String getCardID() { return cardID; }
    public void setCardID(String cardID) { this.cardID = cardID; }
    public String getTokenID() { return tokenID; }
    public void setTokenID(String tokenID) { this.tokenID = tokenID; }
    public Date getCreateDT() { return createDT; }
    public void setCreateDT(Date createDT) { this.createDT = createDT; }
    public String getEncryptedTLVs() { return encryptedTLVs; }
    public void setEncryptedTLVs(String encryptedTLVs) { this.encryptedTLVs = encryptedTLVs; }
    public String getSaltHex() { return saltHex; }
    public void setSaltHex(String saltHex) { this.saltHex = saltHex; }
    public String getHashHex() { return hashHex; }
    public void setHashHex(String hashHex) { this.hashHex = hashHex; }

    @Override
    public String toString() {
        return "TokenData{issuerID=" + issuerID + ", cardID=" + cardID + ", tokenID=" + tokenID + ", createDT=" + createDT + "}";
    }
}
