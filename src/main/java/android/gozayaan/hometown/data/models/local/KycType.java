/*
 * Two plain constants that tell the two kyc kinds apart.
 */
package android.gozayaan.hometown.data.models.local;

public enum KycType {
    ONLINE,
    OFFLINE
}
