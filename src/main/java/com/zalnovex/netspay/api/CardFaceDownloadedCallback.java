package com.zalnovex.netspay.api;

/**
 * Told when a card face image finished downloading, or failed to.
 */
public interface CardFaceDownloadedCallback {

    void refreshDisplay(String cardFaceIndex);

    void cardfaceError(String errorCode, String errorMessage);
}
