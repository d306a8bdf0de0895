/*
 * Copies the holder's booking id text to the clipboard when the copy button is clicked. The button
 * then shows a green-tinted check icon for five seconds before its image switches back to the copy
 * icon.
 */
package android.gozayaan.hometown.views.adapters.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.copyToClipboard

import androidx.core.content.ContextCompat as ContextColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.view.View

class CopyIdClickListener(private val holder: ProfileBindingViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The binding is read on each click, so the current text of the bound row is copied.
        val binding = holder.binding

        val context = binding.root.context
        val copiedText = binding.bookingIdText.text.toString()
        context.copyToClipboard(copiedText)

        val color =
            ContextColors.getColorStateList(binding.root.context, R.color.greenPrimary)
        val copyButton = binding.copyButton
        copyButton.imageTintList = color
        copyButton.setImageResource(R.drawable.ic_check_circle)

        // The work runs on Dispatchers.Main, so the image reset after delay happens on the UI
        // thread. The delay suspends and does not block.
        CoroutineScope(Dispatchers.Main).launch {
            delay(5000)
            copyButton.setImageResource(R.drawable.ic_content_copy)
        }
    }
}
