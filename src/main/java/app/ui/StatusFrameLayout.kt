/*
 * Shows a status by swapping drawable backgrounds on itself and on an optional label and
 * indicator. Callers assign these views and resource ids before calling setText or setViewState.
 * Until they are set, the views are null and their calls are skipped, and the ids are 0, which
 * makes setBackgroundResource clear the background.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

class StatusFrameLayout(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {
    var label: TextView? = null
    var indicator: View? = null
    /**
     * Read only by setText. When true, the label shows no text, only a filled or empty background.
     */
    var compact: Boolean = false

    /**
     * Applied to the indicator by setViewState state 2 only.
     */
    @ColorInt
    var indicatorColor: Int = 0

    @DrawableRes
    var activeResId: Int = 0

    @DrawableRes
    var emptyResId: Int = 0

    @DrawableRes
    var inactiveResId: Int = 0

    @DrawableRes
    var failedResId: Int = 0

    @DrawableRes
    var filledBgResId: Int = 0

    @DrawableRes
    var emptyBgResId: Int = 0

    /**
     * In compact mode, setText("A") leaves the label text as "" with filledBgResId, while
     * setText("") gives emptyBgResId. Otherwise the text is shown and the background is left
     * unchanged.
     */
    fun setText(value: String) {
        if (!compact) {
            if (label != null && label != null) {
                label!!.setText(value)
            }
            return
        }
        if (label != null) {
            label!!.setText("")
        }
        if (value == "") {
            if (label != null) {
                label!!.setBackgroundResource(emptyBgResId)
            }
        } else {
            if (label != null) {
                label!!.setBackgroundResource(filledBgResId)
            }
        }
    }

    // Raw values passed to the label are drawable resource ids.
    fun setViewState(state: Int) {
        // States 0, 1, 2 and -1 each set this layout's background. Any other value changes
        // nothing.
        when (state) {
            0 -> {
                // In compact mode setText always empties the label, so state 0 then takes this
                // first branch.
                if (label != null && label!!.text != null && label!!.text.isEmpty()) {
                    if (label != null) {
                        label!!.setBackgroundResource(2131232315)
                    }
                } else {
                    if (label != null) {
                        label!!.setBackgroundResource(2131231777)
                    }
                }
                setBackgroundResource(emptyResId)
            }

            1 -> {
                if (label != null) {
                    label!!.setBackgroundResource(2131231777)
                }
                setBackgroundResource(activeResId)
            }

            // Only the indicator and this layout change here; the label keeps whatever background
            // it had.
            2 -> {
                if (indicator != null) {
                    indicator!!.setBackgroundColor(indicatorColor)
                }
                setBackgroundResource(inactiveResId)
            }

            -1 -> {
                if (label != null) {
                    label!!.setBackgroundResource(2131231772)
                }
                setBackgroundResource(failedResId)
            }
        }
    }
}
