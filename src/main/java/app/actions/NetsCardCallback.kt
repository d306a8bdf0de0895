/*
 * Handles values observed by NetsCardManagementFragment, and kind decides how arg is read: kind 0
 * expects a Boolean refresh flag, and any other kind expects a LiveDataState from card
 * registration. Both paths redraw the card or add-card view according to fragment.cardSelected and
 * return Unit.
 */
package app.actions

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.response.payment.NetsPaymentRegistrationResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.profile.NetsCardManagementFragment
import callbacks.ActionCallback
class NetsCardCallback(
    private val fragment: NetsCardManagementFragment,
    private val kind: Int,
) : ActionCallback {
    override fun invoke(arg: Any?): Any {
      when (kind) {
        0 -> {
          val it = arg as Boolean?
          if(it == true) {
            // The flag is reset to false before redrawing so the refresh does not repeat; a false
            // or null value does nothing.
            fragment.viewModel.refreshNetsCards.value = false

            if (fragment.cardSelected)
              fragment.showNetsCard()
            else
              fragment.showAddCard()
          }
          return Unit
        }
        else -> {
          val it = arg as LiveDataState?
          it?.apply {
            if(isInProgress)
              fragment.binding?.progressBar?.setVisible()

            else if(onSuccess != null) {
              fragment.binding?.progressBar?.setGone()
              // hasBeenHandled keeps a re-delivered success from saving the card twice.
              if(!onSuccess!!.hasBeenHandled) {
                val nets = onSuccess?.contentIfNotHandled as NetsPaymentRegistrationResult
                val cardInfo = fragment.viewModel.netsRegistration.value
                // The muId is copied from the pending netsRegistration, which is cleared below; if
                // that value is null, muId becomes the string "null".
                nets.result?.items?.muId = cardInfo?.muId.toString()
                nets.result?.items?.let {
                  PrefManager.saveNetsCard(it)
                }

                fragment.viewModel.netsRegistration.value = null

                if (fragment.cardSelected)
                  fragment.showNetsCard()
                else
                  fragment.showAddCard()
              }
            }

            else if(onError != null) {
              // marks the error as handled
              onError?.contentIfNotHandled
              fragment.binding?.progressBar?.setGone()
            }
          }
          return Unit
        }
      }
    }
}
