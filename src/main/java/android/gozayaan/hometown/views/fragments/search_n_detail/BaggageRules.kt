package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.data.BaggageResponse
import android.gozayaan.hometown.data.flight.response.BaggageDate

/**
 * The baggage rules a baggage request delivered: the response body's list, or the list itself.
 * Nothing delivered gives no rules.
 */
fun baggageRules(content: Any?): List<BaggageDate?> = when (content) {
    is BaggageResponse -> content.data ?: emptyList()
    null -> emptyList()
    else -> @Suppress("UNCHECKED_CAST") (content as List<BaggageDate?>)
}
