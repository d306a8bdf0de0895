package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A provisioned card. encryptedTLVs holds the card's TLVs under DEK1; hashHex and saltHex check
 * them after the database is re-encrypted.
 */
@DatabaseTable(tableName = "card")
public class CardData {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String issuerID;
    @DatabaseField
    private String cardID;
    @DatabaseField
    private String tokenID;
    @DatabaseField
    private String cardState;
    @DatabaseField
    private int numberOfTokenPerDownload;
    @DatabaseField
    private String cardFaceIdex;
    @DatabaseField
    private String maskedRealPan;
    @DatabaseField
    private String maskedPan;
    @DatabaseField
    private String expiry;
    @DatabaseField
    private String track2DiscretionaryData;
    @DatabaseField
    private String encryptedTLVs;
    @DatabaseField(columnName = "salt")
    private String saltHex;
    @DatabaseField(columnName = "hash")
    private String hashHex;

    public String getIssuerID() { return issuerID; }
    public void setIssuerID(String issuerID) { this.issuerID = issuerID; }
    public String getCardID() { return cardID; }
    public void setCardID(String cardID) { this.cardID = cardID; }
    public String getTokenID() { return tokenID; }
    public void setTokenID(String tokenID) { this.tokenID = tokenID; }
    public String getCardState() { return cardState; }
    public void setCardState(String cardState) { this.cardState = cardState; }
    public int getNumberOfTokenPerDownload() { return numberOfTokenPerDownload; }
    public void setNumberOfTokenPerDownload(int number) { this.numberOfTokenPerDownload = number; }
    public String getCardFaceIdex() { return cardFaceIdex; }
    public String getMaskedRealPan() { return maskedRealPan; }
    public String getMaskedPan() { return maskedPan; }
    public String getExpiry() { return expiry; }
    public String getTrack2DiscretionaryData() { return track2DiscretionaryData; }
    public void setTrack2DiscretionaryData(String data) { this.track2DiscretionaryData = data; }
    public String getEncryptedTLVs() { return encryptedTLVs; }
    public void setEncryptedTLVs(String encryptedTLVs) { this.encryptedTLVs = encryptedTLVs; }
    public String getSaltHex() { return saltHex; }
    public void setSaltHex(String saltHex) { this.saltHex = saltHex; }
    public String getHashHex() { return hashHex; }
    public void setHashHex(String hashHex) { this.hashHex = hashHex; }
}
