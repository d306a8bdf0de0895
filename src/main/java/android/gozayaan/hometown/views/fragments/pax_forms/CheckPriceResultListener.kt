/*
 * Receives a String key and a Bundle; when the bundle's check_price_again_key flag is true, it
 * presses the fragment's book button again.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.os.Bundle
import functions.ScopeBlock

class CheckPriceResultListener(private val fragment: FlightReviewFragment) : ScopeBlock {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        p1 as String
        p2 as Bundle
        if (p2.getBoolean("check_price_again_key")) fragment.binding!!.bookButton.button.performClick()
        return Unit
    }
}
