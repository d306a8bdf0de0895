/*
 * Immutable pair of ints with value equality, usable as a hash key.
 */
package app.compat;

public final class IntPair {
    
    public final int x;
    public final int y;
    
    public IntPair(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    @Override
    public final boolean equals(final Object other) {
        /* self check */
        if(this == other)
            return true;
        /* null check */
        if(other == null)
            return false;
        /* type check and cast */
        if(IntPair.class != other.getClass())
            return false;
        final IntPair that = (IntPair)other;
        /* field comparison - avoid autoboxing */
        return this.x == that.x && this.y == that.y;
    }
    
        @Override
    public final int hashCode() {
        int hash = y + 31;
        hash = 31 * hash + x;
        return hash;
    }
}
