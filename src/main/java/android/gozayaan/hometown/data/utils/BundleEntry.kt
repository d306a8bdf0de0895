package android.gozayaan.hometown.data.utils

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * Puts [value] into this Bundle under [key], with the typed put its class calls for (bundleOf's
 * rules: null, primitives, strings, Parcelable, Serializable, arrays; anything else throws), and
 * returns this Bundle.
 */
fun Bundle.putBundleEntry(key: String, value: Any?): Bundle {
    putAll(bundleOf(key to value))
    return this
}
