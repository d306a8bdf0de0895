/*
 * Orders Comparable values naturally for mode 0, and in reverse for any other mode by swapping the
 * operands. reversed() returns the shared instance of the opposite mode.
 */
package app.util.sort

class OrderedComparator(val mode: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (mode) {
            // A null or non-Comparable argument makes the cast throw.
            0 -> (o1 as Comparable<Any?>).compareTo(o2 as Comparable<Any?>)
            else -> (o2 as Comparable<Any?>).compareTo(o1 as Comparable<Any?>)
        }
    }

    override fun reversed(): Comparator<Any?> {
        return when (mode) {
            0 -> REVERSE_ORDER
            else -> NATURAL_ORDER
        }
    }

    companion object {
        /** Natural ordering of `Comparable` elements. */
        val NATURAL_ORDER: Comparator<Any?> = OrderedComparator(0)

        /** Reverse natural ordering. */
        val REVERSE_ORDER: Comparator<Any?> = OrderedComparator(1)
    }
}
