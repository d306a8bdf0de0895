/*
 * Holds one payment card's identifiers, masked numbers, expiry, state and result as public fields,
 * which the getters and setters also expose. A card can be built empty, from the issuer, card and
 * face values, or copied from a stored CardData row. Only the CardData copy normalises the state
 * string. The tlvs map, keyed by KeyType, is only filled from outside through setTlvs.
 */
package com.zalnovex.nets.hcesdk.model;

import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.quamera.nofsdk.core.Tlv;
import com.quamera.nofsdk.core.KeyType;

import java.util.HashMap;

public class Card {

    /**
     * State values. DELETED is never produced by any constructor in this class; only ACTIVE and
     * SUSPENDED come out of the CardData copy.
     */
    public static final String DELETED = "deleted";
    public static final String SUSPENDED = "suspended";
    public static final String ACTIVE = "active";
    public String cardFaceIndex;
    public String tokenID;
    public String cardID;
    public String cardholderName;
    public String issuerID;
    public String maskedRealPan;
    public String maskedPan;
    public String expiry;
    public String cardState;
    public String cardResult;

    public Card() {
    }

    /**
     * Fills only the four given fields. The token ID, masked PAN, expiry, state, holder name,
     * result and tlvs all stay null.
     */
    public Card(String issuerID, String maskedRealPan, String cardID, String cardFaceIndex) {
        this.issuerID = issuerID;
        this.maskedRealPan = maskedRealPan;
        this.cardID = cardID;
        this.cardFaceIndex = cardFaceIndex;
    }

    /**
     * Copies the stored identifiers, masked numbers and expiry. Cardholder name, result and tlvs
     * are not read from the row, so they stay null.
     */
    public Card(CardData cardData) {

        this.cardFaceIndex = cardData.getCardFaceIdex();
        this.issuerID = cardData.getIssuerID();
        this.cardID = cardData.getCardID();
        this.tokenID = cardData.getTokenID();
        this.maskedRealPan = cardData.getMaskedRealPan();
        this.maskedPan = cardData.getMaskedPan();
        this.expiry = cardData.getExpiry();

        // The stored state is compared ignoring case and replaced by the matching constant, so
        // "Active" becomes ACTIVE. A null state leaves cardState null, and so does any other
        // value, including "deleted".
        if (cardData.getCardState() != null) {

            if (cardData.getCardState().equalsIgnoreCase(ACTIVE)) {

                this.cardState = ACTIVE;

            } else if (cardData.getCardState().equalsIgnoreCase(SUSPENDED)) {

                this.cardState = SUSPENDED;
            }
        }

    }

    public String getCardFaceIndex() {
        return cardFaceIndex;
    }

    public void setCardFaceIndex(String cardFaceIndex) {
        this.cardFaceIndex = cardFaceIndex;
    }

    /**
     * Null until setTlvs is called, since no constructor fills it.
     */
    public HashMap<KeyType, Tlv> tlvs;


    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public String getMaskedRealPan() {
        return maskedRealPan;
    }

    public void setMaskedRealPan(String maskedRealPan) {
        this.maskedRealPan = maskedRealPan;
    }

    public HashMap<KeyType, Tlv> getTlvs() {
        return tlvs;
    }

    public void setTlvs(HashMap<KeyType, Tlv> tlvs) {
        this.tlvs = tlvs;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public String getCardResult() {
        return cardResult;
    }

    public void setCardResult(String cardResult) {
        this.cardResult = cardResult;
    }
}
