package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An issuer's RSA public key, by its id.
 */
@DatabaseTable(tableName = "publickey")
public class PublicKeyData {

    @DatabaseField(id = true)
    private String keyID;
    @DatabaseField
    private String modulus;
    @DatabaseField
    private String exponent;

    public PublicKeyData() {
    }

    public PublicKeyData(String keyID, String modulus, String exponent) {
        this.keyID = keyID;
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
