package androidx.datastore.core;

/**
 * A data store's state: its data with the data's hash code (b_2), or the error that ended it (f).
 */
public abstract class o_2 {
}
