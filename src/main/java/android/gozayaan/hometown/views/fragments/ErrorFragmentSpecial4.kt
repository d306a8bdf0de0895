/*
 * Returns the given ErrorFragment's host activity; requireActivity throws IllegalStateException
 * when the fragment is not attached.
 */
package android.gozayaan.hometown.views.fragments

import kotlin.jvm.internal.Lambda

class ErrorFragmentSpecial4(
    val fragment: ErrorFragment
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val activity = fragment.requireActivity()
        return activity
    }
}
