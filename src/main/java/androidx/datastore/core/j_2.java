package androidx.datastore.core;

/**
 * A message to a data store's actor; h_2 asks it to read, given the last state seen.
 */
public abstract class j_2 {
}
