/*
 * Returns the ViewModelStore of the activity supplied by ErrorFragmentSpecial4. The cast throws
 * ClassCastException if that activity is not a ViewModelStoreOwner.
 */
package android.gozayaan.hometown.views.fragments

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

class ErrorFragmentSpecial6(val owner: ErrorFragmentSpecial4) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val viewModelStore = (owner.invoke() as ViewModelStoreOwner).viewModelStore
        return viewModelStore
    }
}
