/*
 * Seven constants, one for each profile item kind, with no extra data.
 */
package android.gozayaan.hometown.data.models.local;

public enum LocalProfileItemType {
    PHONE,
    NAME,
    DOB,
    PASS_NO,
    PASS_EXPIRY,
    PASS_IMAGE,
    FIN
}
