/*
 * Encrypts the PIN typed into an EditText and then clears the field. The constructor stores the
 * field and the key strings and immediately runs initialize. initialize makes a 16-byte random hex
 * value and copies the KEK strings into static fields of CryptoConfig and PinUtil. It then passes
 * the PIN through PinBlock, PinBlockBuilder with the master key, PinBlockEncoder with the random
 * hex, and RsaEncryptor. On success the hex ciphertext goes to encryptedPin and the PIN length to
 * pinLength. The static key fields are shared, so each new instance overwrites the values the
 * previous one set.
 */
package com.quamera.nofsdk.core;

import android.widget.EditText;

import java.security.SecureRandom;

/**
 * Handles secure key entry for PIN.
 */
public final class KeyEntry {


    public EditText pinField;

    public int pinLength;
    public SecureRandom random;
    public String encryptedPin;
    public String randomHex;
    public String masterKey;
    public String kekHex;

    public String kekSecret;

    /**
     * Because initialize runs here, the field must already hold the PIN when the object is
     * constructed.
     */
    public KeyEntry(EditText editText, String masterKey, String kek, String kekSecret) {
        pinField = editText;
        this.masterKey = masterKey;
        this.kekHex = kek;
        this.kekSecret = kekSecret;
        random = new SecureRandom();
        initialize();
    }

    public final void initialize() {
        try {
            final byte[] b = new byte[8 * 2];
            this.random.nextBytes(b);
            String randomHex = "";
            for (int i = 0; i < b.length; i++) {
                // Adding 256 forces three hex digits so substring(1) keeps two with a leading
                // zero, e.g. byte 0x0A gives 266, then "10a", then "0a"; 16 bytes yield 32
                // characters.
                int foo = (b[i] & 0xff) + 256;
                randomHex += Integer.toString(foo, 16).substring(1);
            }

            this.randomHex = randomHex;
            // Overwrites the value set just above with its uppercase form.
            this.randomHex = randomHex.toUpperCase();
        } catch (Exception e) {
            // the random value stays unset
        }

        // Fallback used when no kek was passed; since it is non-empty, the check below then
        // depends only on kekSecret.
        if (kekHex == null) {
            kekHex = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000010001";
        }

        int errCode = 0;

        final PinUtil procPin = new PinUtil();
        pinField.getText().toString();
        pinField.getText().toString();
        final String pin = pinField.getText().toString();
        final String mk = masterKey;
        final String randomNumberHex = randomHex;

        // Both strings must be non-null and non-empty, or errCode becomes 42 and no encryption is
        // tried.
        if (kekHex != null && kekHex.length() != 0 && kekSecret != null && kekSecret.length() != 0) {
            CryptoConfig.kekHex = kekHex;
            CryptoConfig.kekSecret = kekSecret;

            PinUtil.initKeyB = CryptoConfig.kekSecret;
            PinUtil.initKeyA = CryptoConfig.kekHex;
            // procPin checked the keys when it was made, before they were set here.
            procPin.checkConfig();
        } else {
            errCode = 42;
        }

        if (errCode == 0) {
            if (procPin.initialized) {
                try {
                    final PinBlock pinData = new PinBlock(pin);
                    final PinBlockBuilder pinBlock = new PinBlockBuilder(pinData, mk);
                    final PinBlockEncoder randomizedPinBlock = new PinBlockEncoder(pinBlock, randomNumberHex);
                    // The hex of a copy of the RSA output is parked in procPin.lastError and
                    // copied to encryptedPin only if errCode stays 0.
                    procPin.lastError = PinUtil.toHex(new RsaEncryptor(randomizedPinBlock).encrypted.clone());
                } catch (final PinCryptoException exception) {
                    // Each of the four handled exception types is turned into errCode by parsing
                    // its message; any other exception type leaves the constructor.
                    errCode = procPin.parseErrorCode(exception.getMessage());
                } catch (final PinBlockException pinBlockException) {
                    errCode = procPin.parseErrorCode(pinBlockException.getMessage());
                } catch (final RsaKeyException rsaKeyException) {
                    errCode = procPin.parseErrorCode(rsaKeyException.getMessage());
                } catch (InvalidPinException invalidPinException) {
                    errCode = procPin.parseErrorCode(invalidPinException.getMessage());
                }
            } else {
                errCode = 42;
            }
        }
        // The field is cleared on both paths; on failure, encryptedPin and pinLength keep whatever
        // values they had before.
        if (errCode != 0) {
            pinField.setText("");
        } else {
            // The length is read before the field is cleared on the next lines.
            pinLength = pinField.getText().toString().length();
            encryptedPin = procPin.lastError;
            pinField.setText("");
        }
    }
}
