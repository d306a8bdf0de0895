package app.hometown.support

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment

/**
 * Sends a remittance request again after the token was renewed; kind picks which: 0 the contact
 * list, 1 the gateway list, 2 the bank list, 3 the rate. Posting the trigger's current value again
 * starts a new request through its switch map.
 */
class PictureLoadListener(
    val fragment: RemittanceBaseFragment,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        with(fragment.viewModel) {
            when (kind) {
                0 -> remittanceContactGetQueryLive.value = remittanceContactGetQueryLive.value
                1 -> countryCodeLive.value = countryCodeLive.value
                2 -> bankSelectLive.value = bankSelectLive.value
                else -> sendingOptionLive.value = sendingOptionLive.value
            }
        }
    }
}
