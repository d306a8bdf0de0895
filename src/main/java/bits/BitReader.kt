package bits

/**
 * Reads a bit stream, one bit or several at a time (most significant first).
 */
interface BitReader {
    fun readBit(): Int

    fun readBits(count: Int): Long
}
