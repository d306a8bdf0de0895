/*
 * Reacts to load states for a ticket web view screen, with a mode fixed per instance deciding
 * which state it reads and which view-model fields it writes. Modes 0 and 1 cast their argument to
 * LiveDataState. Authorization errors are sent to a TicketAuthRetry posted through the fragment,
 * and any other error goes to ErrorParser. A successful URL is published to a trigger before the
 * request value that produced it is cleared. The remaining modes only call back into the fragment
 * to redraw.
 */
package app.actions2

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.ticket.TicketWebViewFragment
import callbacks.ActionCallback

/**
 * Mode 0 handles the ticket load state and mode 1 the invoice load state; after a token refresh
 * each asks for its own link again. Other modes only refresh views and ignore p1.
 */
class TicketStateHandler(val ticketFragment: TicketWebViewFragment, val mode: Int) : ActionCallback {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // A null argument is ignored, while a non-null value of any other type makes the
                // cast throw.
                p1?.let {
                    val ticketState = p1 as LiveDataState?
                    if (ticketState != null) {
                        // While loading is in progress only the bar is shown; error and success
                        // events are read only once loading has ended.
                        if (ticketState.isInProgress) {
                            ticketFragment.binding?.progressBar?.setVisible()
                        } else {
                            // The error branch and the success branch both run on the same state,
                            // so a state carrying both is handled for each.
                            ticketState.onError?.getContentIfNotHandled()?.apply {
                                // Authorization failures refresh the token and retry instead of
                                // going to the error parser, and the progress bar stays visible.
                                if (this is Int && (this == 401 || this == 403)) {
                                    // Only an Int 401 or 403 reaches this retry; the same code
                                    // arriving as a String fails the is Int check and goes to
                                    // ErrorParser instead.
                                    ticketFragment.postToMain { TicketAuthRetry(ticketFragment, 1)() }
                                } else {
                                    // The error's text is parsed as an Int before it reaches
                                    // ErrorParser, so a String "500" becomes 500, while text such
                                    // as "timeout" falls back to the default code below.
                                    ticketFragment.binding?.progressBar?.setGone()
                                    // 11111 is used when the error is not a numeric code
                                    ErrorParser.parseError(this.toString().toIntOrNull() ?: 11111)
                                }
                            }
                            // The handled flag is checked first, so a success that was already
                            // consumed neither hides the bar nor clears downloadTicketBody.
                            ticketState.onSuccess?.takeIf { event ->
                                !event.hasBeenHandled
                            }?.let { event ->
                                ticketFragment.binding?.progressBar?.setGone()
                                // The cast assumes the success payload is a String; any other
                                // payload type throws here.
                                val ticketUrl = event.getContentIfNotHandled() as String
                                ticketFragment.viewModel.voidTrigger.value = ticketUrl
                                // The URL is set before the request is cleared.
                                ticketFragment.viewModel.downloadTicketBody.value = null
                            }
                        }
                    }
                }
            }

            1 -> {
                p1?.let {
                    val ticketState = p1 as LiveDataState?
                    ticketState?.let {
                        // Unlike mode 0, this branch does no progress-bar work and only waits
                        // until loading has ended.
                        if (!it.isInProgress) {
                            ticketState.onError?.getContentIfNotHandled()?.apply {
                                if (this is Int && (this == 401 || this == 403)) {
                                    ticketFragment.postToMain { TicketAuthRetry(ticketFragment, 0)() }
                                } else {
                                    ErrorParser.parseError(this.toString().toIntOrNull() ?: 11111)
                                }
                            }
                            ticketState.onSuccess?.takeIf { event ->
                                !event.hasBeenHandled
                            }?.let { event ->
                                val invoiceUrl = event.getContentIfNotHandled() as String
                                // Publishes the invoice URL before clearing invoiceIdLiveData, the
                                // same order mode 0 uses for the ticket URL.
                                ticketFragment.viewModel.exportTrigger.value = invoiceUrl
                                ticketFragment.viewModel.invoiceIdLiveData.value = null
                            }
                        }
                    }
                }
            }

            2 -> {
                ticketFragment.updateTicketView()
            }

            else -> {
                // Reached for every mode other than 0, 1 or 2, including negative ones.
                ticketFragment.updateInvoiceVisibility()
            }
        }
    }
}
