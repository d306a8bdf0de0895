/*
 * Makes a span of linked text call one of three actions on the adapter's link listener. `type`
 * picks the action: 0 opens the Play Store, 1 the video, and any other value the App Store.
 */
package app.ui2

import android.gozayaan.hometown.base_classes.BaseFragment
import android.text.style.ClickableSpan
import android.view.View
import faq.FaqActions as LinkClickListener

class ActionClickableSpan(val rAdapter: RemittanceAdapter, val type: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
         when(type){
            // The listener must be a BaseFragment that also implements the link actions; otherwise
            // either cast throws when the text is tapped.
            0 -> (rAdapter.listener as BaseFragment as LinkClickListener).openPlayStore()
            1 -> (rAdapter.listener as BaseFragment as LinkClickListener).openVideo()
            else -> (rAdapter.listener as BaseFragment as LinkClickListener).openAppStore()
        }
    }
}
