/*
 * Returns the activity's ViewModelStore to back the flight view model, so that model is shared
 * across the activity and lives as long as the activity, not the fragment.
 */
package android.gozayaan.hometown.views.fragments.payment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class PaymentHelpFragmentFlightStoreProvider(
    @JvmField val activityProvider: PaymentHelpFragmentFlightActivityProvider
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    final override fun invoke(): ViewModelStore {
        return (activityProvider() as ViewModelStoreOwner).viewModelStore
    }
}
