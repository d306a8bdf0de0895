/*
 * Supplies the activity that hosts a PaymentWebViewFragment as a no-argument function;
 * requireActivity throws if the fragment is not attached.
 */
package android.gozayaan.hometown.views.fragments.payment

import kotlin.jvm.internal.Lambda

class PaymentWebViewFragmentActivityProvider(
    @JvmField val fragment: PaymentWebViewFragment
) : Lambda<Any>(0), () -> Any {
    final override fun invoke(): Any {
        return fragment.requireActivity()
    }
}
