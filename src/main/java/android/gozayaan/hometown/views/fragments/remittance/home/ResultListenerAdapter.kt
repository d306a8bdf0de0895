package android.gozayaan.hometown.views.fragments.remittance.home

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.putBundleEntry
import android.gozayaan.hometown.views.fragments.payment.PaymentHelpFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.RouteSelectionFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.SearchResultFragment
import android.gozayaan.hometown.views.pickers.calendar.DatePickerFragment
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.os.Bundle

/** Fragment result callbacks; [kind] selects which one runs for [target]. */
class ResultListenerAdapter(private val kind: Int, private val target: Any) : (Any?, Any?) -> Any? {
  /**
   * The cast of target must match kind, and result must be a non-null Bundle except for kind 4, or
   * a cast throws.
   */
  override fun invoke(key: Any?, result: Any?): Any? {
      when (kind) {
        0 -> {
          val res = result as Bundle
          if (res.getBoolean("kyc_is_verified_key")) {
            (target as RemittanceHomeFragment).binding!!.button.performClick()
          }
        }
          1 -> {
              val res = result as Bundle
              val isOneWay = res.getBoolean("oneway_search_key")
              // A fresh DatePickerParams replaces the fragment's searchParams, carrying only
              // fromOneWay from the result.
              val params = DatePickerParams()
              val fragment = target as RouteSelectionFragment
              fragment.searchParams = params
              params.fromOneWay = isOneWay
              fragment.binding!!.badgeView.performClick()
          }
          2 -> {
            val res = result as Bundle
            val searchAgain = res.getBoolean("search_again_key")
            val fragment = target as SearchResultFragment
            if (searchAgain) {
              // Re-posting the current params lets observers run the search again; without a
              // search id it is a new search rather than a poll, so the results listed before the
              // failure are dropped first, as a date change drops them.
              fragment.viewModel.updateSearchResult(null)
              fragment.viewModel.resetResults()
              fragment.viewModel.searchId = ""
              val liveData = fragment.viewModel.searchParams
              liveData.value = liveData.value
            } else {
              fragment.binding!!.emptyCartTextLayout.performClick()
            }
          }
          3 -> {
              val res = result as Bundle
              if (res.getBoolean("search_again_key")) (target as DatePickerFragment).run {
                  // The retry repeats the confirm press; the view came back with the layout's "next".
                  binding!!.continueText.text = getString(R.string.done)
                  binding!!.continueLayout.performClick()
              }
          }
          // Stores result in the target Bundle under key; the only branch whose return value is
          // not Unit.
          4 -> return (target as Bundle).putBundleEntry(key as String, result)
          else -> {
            val res = result as Bundle
            // Any kind other than 0 to 4 is treated as the payment help result.
            if (res.getBoolean("payment_initiate_again_key")) (target as PaymentHelpFragment).binding!!.buttonLayout.button.performClick()
          }
      }
      return Unit
  }
}
