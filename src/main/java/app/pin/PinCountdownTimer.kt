/*
 * Drives the PIN screen's OTP resend countdown. Each one-second tick writes the whole seconds left
 * into tvMessage. On finish it increments the fragment's helpStep and replaces the message with
 * either the send-again link or the help prompt. It reads and writes the fragment's binding,
 * countDownTimer and helpStep directly, so the binding must be non-null for as long as the timer
 * runs.
 */
package app.pin

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.login.PinFragment
import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

/** One-second CountDownTimer for the PIN screen's OTP resend countdown. */
class PinCountdownTimer(
    millisInFuture: Long,
    private val fragment: PinFragment,
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onFinish() {
        fragment.countDownTimer?.cancel()
        // The increment happens before the check, so the help branch below runs only when helpStep
        // is still under 1 after being raised.
        fragment.helpStep++
        if (fragment.helpStep >= 1) {
            val b = fragment.binding!!
            b.tvSendAgain.setVisible()
            b.tvMessage.setGone()
            fragment.hideHelpLinks()
        } else {
            fragment.hideHelpLinks()
            val b = fragment.binding!!
            b.tvMessage.setGone()
            b.tvHavingProblem.setVisible()
            b.tvTakeHelp.setVisible()
            b.tvHavingProblem.text = fragment.getString(R.string.help)
            b.tvHavingProblem.setTextColorRes(R.color.text_h4)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        val b = fragment.binding!!
        // toSeconds truncates, so 4999 ms left shows as 4 seconds.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
        b.tvMessage.text = fragment.getString(R.string.message_resend_otp_seconds, seconds)
    }
}
