package android.gozayaan.hometown.data.models.local;

/**
 * Exactly two constants; reordering swaps their ordinal() values.
 */
public enum GenderType {
    MALE,
    FEMALE
}
