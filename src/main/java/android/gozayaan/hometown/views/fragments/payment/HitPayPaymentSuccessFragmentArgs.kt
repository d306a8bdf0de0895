package android.gozayaan.hometown.views.fragments.payment

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments for the payment success screen: type is "Flight" or "Remittance", and an absent key
 * gives "Flight".
 */
data class HitPayPaymentSuccessFragmentArgs(
    @JvmField val type: String = "Flight"
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putString("type", type) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HitPayPaymentSuccessFragmentArgs {
            bundle.classLoader = HitPayPaymentSuccessFragmentArgs::class.java.classLoader
            return HitPayPaymentSuccessFragmentArgs(bundle.getString("type") ?: "Flight")
        }
    }
}
