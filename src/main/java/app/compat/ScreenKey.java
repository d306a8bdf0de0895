package app.compat;

/**
 * A screen name as a set key.
 */
public final class ScreenKey {
    public final String name;

    public ScreenKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenKey && java.util.Objects.equals(name, ((ScreenKey) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
