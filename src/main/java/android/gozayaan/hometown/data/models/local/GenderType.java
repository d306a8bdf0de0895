package android.gozayaan.hometown.data.models.local;

/**
 * Exactly two constants; reordering swaps their ordinal() values.
 */
public enum GenderType {
    MALE,
    FEMALE;

    /** As the profile shows it: "Male" or "Female". */
    @Override
    public String toString() {
        return this == MALE ? "Male" : "Female";
    }
}
