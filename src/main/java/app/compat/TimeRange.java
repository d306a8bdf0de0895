/*
 * Immutable pair of long start and end values; the three-argument form ignores its int flags.
 */
package app.compat;

public final class TimeRange {
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public TimeRange(long start, int flags, long end) {
        this.start = start;
        this.end = end;
    }
}
