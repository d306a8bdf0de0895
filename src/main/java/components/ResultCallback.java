package components;

/**
 * A function over one value (datatransport's event store runs its queries through one).
 */
public interface ResultCallback {
    Object apply(Object value);
}
