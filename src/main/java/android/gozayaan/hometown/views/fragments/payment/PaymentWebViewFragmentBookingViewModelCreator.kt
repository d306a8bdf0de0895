/*
 * Builds, on demand, the Koin factory for the BookingViewModel used by PaymentWebViewFragment,
 * with the host activity as owner, so the fragment reads the same instance that other screens of
 * that activity use. The activity is resolved on each invoke, so the fragment must be attached
 * when the factory is requested.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope
import app.viewmodel.BookingViewModel

@OptIn(KoinInternalApi::class)
class PaymentWebViewFragmentBookingViewModelCreator(
    @JvmField val activityProvider: PaymentWebViewFragmentActivityProvider,
    @JvmField val parameters: () -> Bundle,
    @JvmField val scope: Scope
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    final override fun invoke(): ViewModelProvider.Factory {
        // requireActivity returns a FragmentActivity, which is a ViewModelStoreOwner, so this cast
        // holds.
        val owner: ViewModelStoreOwner = activityProvider() as ViewModelStoreOwner
        return getViewModelFactory({ ViewModelOwner.fromAny(owner) }, BookingViewModel::class, null, null, parameters, scope)
    }
}
