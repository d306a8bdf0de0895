package android.gozayaan.hometown.utils.custom_otp_view

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.fragments.pax_forms.DispatchingTextWatcher
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * The one-time-code input: a row of [otpLength] boxes over one hidden number field. Typing goes
 * into the field; its watcher (DispatchingTextWatcher kind 8) fills the boxes through [setOTP],
 * moves the cursor box and, once every digit is in, sends the code for verification.
 */
class OtpTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Told of the code each time it changes. */
    fun interface OtpListener {
        fun onOtpInput(input: String?)
    }

    val otpLength = 6
    var otpListener: OtpListener? = null
        private set

    /**
     * The field that takes the keyboard input; focusing it opens the number keyboard. Its cursor
     * stays at the code's end wherever a tap lands, as the boxes show it.
     */
    val focusView: EditText? = object : EditText(context) {
        override fun onSelectionChanged(selStart: Int, selEnd: Int) {
            val end = text?.length ?: return
            if (selStart != end || selEnd != end) setSelection(end) else super.onSelectionChanged(selStart, selEnd)
        }
    }.apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(otpLength))
        isCursorVisible = false
        setBackgroundColor(0)
        setTextColor(0)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    var boxes: List<ItemView>? = null
        private set

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
        val margin = size / 10
        boxes = List(otpLength) { ItemView(context) }.onEach { box ->
            row.addView(box, LinearLayout.LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) })
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(focusView)
        focusView?.addTextChangedListener(DispatchingTextWatcher(8, this))
        // A tap anywhere on the boxes goes to the hidden field.
        row.setOnClickListener { focusView?.requestFocus() }
        updateCursorPosition(0)
    }

    fun setOtpListener(listener: OtpListener?) {
        otpListener = listener
    }

    /** Shows [otp] in the boxes (and in the field, when it came from elsewhere, e.g. "" to clear). */
    fun setOTP(otp: CharSequence) {
        val code = otp.toString().take(otpLength)
        focusView?.let { if (it.text.toString() != code) it.setText(code) }
        boxes?.forEachIndexed { index, box ->
            box.text = code.getOrNull(index)?.toString() ?: ""
            box.setViewState(if (index < code.length) ItemView.STATE_FILLED else ItemView.STATE_EMPTY)
        }
        updateCursorPosition(code.length)
        otpListener?.onOtpInput(code)
    }

    /** Marks the box that takes the next digit. */
    fun updateCursorPosition(position: Int) {
        boxes?.getOrNull(position)?.setViewState(ItemView.STATE_ACTIVE)
    }

    /** One digit box. */
    class ItemView(context: Context) : AppCompatTextView(context) {
        init {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            setViewState(STATE_EMPTY)
        }

        /** -1 error, 0 empty, 1 takes the next digit, 2 filled. */
        fun setViewState(state: Int) {
            setBackgroundResource(
                when (state) {
                    STATE_ERROR -> R.drawable.text_box_bg_invalid
                    STATE_ACTIVE -> R.drawable.text_box_bg_valid
                    else -> R.drawable.text_box_bg
                }
            )
        }

        companion object {
            const val STATE_ERROR = -1
            const val STATE_EMPTY = 0
            const val STATE_ACTIVE = 1
            const val STATE_FILLED = 2
        }
    }
}
