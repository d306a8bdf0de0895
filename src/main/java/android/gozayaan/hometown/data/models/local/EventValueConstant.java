/*
 * Four fixed string values, two id types and two kyc types, kept as static constants with a
 * stateless INSTANCE.
 */
package android.gozayaan.hometown.data.models.local;

public final class EventValueConstant {
    public static final EventValueConstant INSTANCE = new EventValueConstant();
    public static final String idTypePassport = "Passport";
    public static final String idTypeWorkPermit = "Work Permit";
    public static final String kycTypeManual = "Manual";
    public static final String kycTypeSingpass = "Singpass";

    private EventValueConstant() {
    }
}
