package com.quamera.crypto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.quamera.nofsdk.core.KeyEntry;

/**
 * The PIN field of the PIN overlay. When the PIN is submitted (the IME done action or Enter) it
 * builds the RSA-encrypted PIN block with the public key it was given and reports it; the PIN
 * itself never leaves the field and the field is cleared either way.
 */
public class NetsSecureEditText extends AppCompatEditText {

    public interface NetsSecureEditTextCallback {
        void onPinSubmitted();

        void successGeneratedPinBlock(String validateToken, int randomIndex, String ksn);

        void failedGeneratedPinBlock(String errorCode);

        void cancelTransaction();
    }

    private NetsSecureEditTextCallback callback;
    private String modulus;
    private String randomNumber;
    private String exponent;

    public NetsSecureEditText(Context context) {
        this(context, null);
    }

    public NetsSecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP;
            if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                submitPin();
                return true;
            }
            return false;
        });
    }

    /**
     * The RSA key (hex modulus; hex exponent, zero-padded to the modulus' length) and the random
     * number that goes into the PIN block, in the order the PIN overlays pass them.
     */
    public void setPublicKeyData(String modulus, String randomNumber, String exponent) {
        this.modulus = modulus;
        this.randomNumber = randomNumber;
        this.exponent = exponent;
    }

    public void setCallback(NetsSecureEditTextCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the encrypted PIN block, the PIN length and the block's random value, or "9988"
     * when no block could be built (a PIN of the wrong length, or no key).
     */
    public void submitPin() {
        if (callback == null) {
            return;
        }
        callback.onPinSubmitted();
        KeyEntry entry = new KeyEntry(this, randomNumber, exponent, modulus);
        if (entry.encryptedPin != null && !entry.encryptedPin.isEmpty()) {
            callback.successGeneratedPinBlock(entry.encryptedPin, entry.pinLength, entry.randomHex);
        } else {
            callback.failedGeneratedPinBlock("9988");
        }
    }
}
