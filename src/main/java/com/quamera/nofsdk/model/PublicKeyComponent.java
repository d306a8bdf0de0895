package com.quamera.nofsdk.model;

/**
 * An RSA public key by id, with hex exponent and modulus.
 */
public class PublicKeyComponent {

    private final String id;
    private final String exponent;
    private final String modulus;

    public PublicKeyComponent(String id, String exponent, String modulus) {
        this.id = id;
        this.exponent = exponent;
        this.modulus = modulus;
    }

    public String getId() {
        return id;
    }

    public String getExponent() {
        return exponent;
    }

    public String getModulus() {
        return modulus;
    }
}
