/*
 * Builds a form input inside a ConstraintLayout: a CustomEditText across the full width, an
 * optional phone code label at its start, an end icon over its end edge, and an error icon with
 * error text below it. Every child is created in init from one styled attribute array. Each is
 * added and then pinned by a new ConstraintSet cloned from the current layout, so constraints
 * applied earlier survive later passes. After construction, setError, applyEnabled and
 * updateEndIcon change what is shown. The field hands itself as TextFieldListener to the edit
 * text's text watcher and focus listener. It forwards onCleared and onReset to the outer listener.
 */
package android.gozayaan.hometown.utils.custom_edit_text

import androidx.constraintlayout.widget.ConstraintSet as ConstraintSetBuilder
import androidx.core.content.ContextCompat as ColorResources
import androidx.core.content.ContextCompat as ContextColors
import android.content.Context
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.views.fragments.pax_forms.FormFocusChangeListener
import android.gozayaan.hometown.views.fragments.pax_forms.UppercaseTextWatcher
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.navigation.actions.TextFieldStyleable
import edittext.CustomEditText
import i.TextFieldListener

/**
 * Works as its own TextFieldListener and click listener, so callbacks from the inner edit text and
 * the end icon come back to this one object.
 */
class CustomTextField(context: Context, attributes: AttributeSet) : ConstraintLayout(context, attributes),
    TextFieldListener, View.OnClickListener {

    private lateinit var editText: CustomEditText
    private lateinit var endImageView: ImageView
    private lateinit var errorTextView: TextView
    private lateinit var errorImageView: ImageView
    private lateinit var phoneCodeView: TextView

    /**
     * Set by the owner to hear onCleared and onReset after this field has refreshed its icon and
     * cleared its error; while null, those events go no further.
     */
    var listener: TextFieldListener? = null

    init {
        // Values read here drive the container's own layout: the phone code label, the end icon
        // mode and the initial error and enabled state. The edit text reads its own settings from
        // a second array below.
        context.obtainStyledAttributes(attributes, TextFieldStyleable.attrs).apply {
            val errorText = this.getText(1)
            val isEnabled = getBoolean(0, true)
            // Mode 1, the default, later pins the end icon's bottom as well as its top, so it
            // centres vertically; any other value only pins its top.
            val endIconMode = getInt(7, 1)
            val inputType = getInt(5, 1)
            val phoneCode = getText(11)
            val phoneCodeFontFamily = getResourceId(14, 2132083162)
            val phoneCodeFontSize = getDimension(17, 0f)
            val phoneCodeTextColor = getResourceId(15, 2131099835)

            // The edit@ label lets code inside the nested apply on the attribute array still reach
            // the new edit text.
            editText = CustomEditText(context, attributes).apply edit@{
                context.obtainStyledAttributes(attributes, TextFieldStyleable.attrs).apply {
                    val hint = getText(3)
                    val fontFamily = getResourceId(14, 2132083162)
                    val text = getText(12)
                    val fontSize = getDimension(17, 0f)
                    val inputType = getInt(5, 1)
                    val imeOptions = getInt(4, EditorInfo.IME_ACTION_NEXT)
                    val maxLines = getInt(7, 1)
                    val minLines = getInt(8, 1)
                    val gravity = getInt(2, Gravity.START)
                    val hintTextColor = getResourceId(16, 2131099790)
                    val textColor = getResourceId(15, 2131099835)
                    // Fallback is 14dp turned into pixels and cut to a whole number; at density
                    // 2.625 that is 36.75, so 36px.
                    val padTop = getDimension(
                        10, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 14f, this@edit.resources.displayMetrics
                        ).toInt().toFloat()
                    )
                    val padBottom = getDimension(
                        9, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 14f, this@edit.resources.displayMetrics
                        ).toInt().toFloat()
                    )
                    val isEnabled = getBoolean(0, true)
                    val isAllCaps = getBoolean(13, false)
                    val maxLength = getInt(6, 0)

                    // Filters are replaced only when at least one applies, so with neither
                    // attribute the edit text keeps its default filters; all caps with maxLength
                    // 10 gives AllCaps followed by LengthFilter(10).
                    var filterArray = arrayOf<InputFilter>()
                    if (isAllCaps) filterArray += InputFilter.AllCaps()
                    if (maxLength > 0) filterArray += InputFilter.LengthFilter(maxLength)
                    if (isAllCaps || maxLength > 0) {
                        filters = filterArray
                    }

                    val phoneCode = getText(11)

                    this@edit.also { editText ->
                        editText.hint = hint
                        editText.inputType = inputType
                        val textString = text?.toString()
                        // Null or empty attribute text becomes an empty Editable, so the field
                        // never starts with null text.
                        editText.setText(
                            if (!textString.isNullOrEmpty()) Editable.Factory.getInstance().newEditable(textString)
                            else Editable.Factory.getInstance().newEditable("")
                        )
                        editText.setTextAppearance(fontFamily)
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        editText.imeOptions = imeOptions
                        editText.maxLines = maxLines
                        editText.minLines = minLines
                        editText.gravity = gravity
                        editText.setHintTextColor(ColorResources.getColor(editText.context, hintTextColor))
                        // With saving off, the edit text does not restore its own content from
                        // saved view state, so its text comes only from attributes or setText.
                        editText.isSaveEnabled = false
                        editText.setTextColorRes(textColor)

                        // Phone fields leave room on the start side for the phone code prefix
                        editText.setPadding(
                            ((if (inputType == InputType.TYPE_CLASS_PHONE) {
                                // Start padding in dp is 18 per phone code character, so a
                                // 4-character code gives 72dp, which is 216px at density 3. The
                                // fixed 40dp end padding keeps typed text out from under the end
                                // icon.
                                if (phoneCode.isNullOrBlank()) 16f else (phoneCode?.length?.times(18) ?: 58).toFloat()
                            } else {
                                // Non-phone input gets the same 16dp start inset as a phone field
                                // with no code.
                                16f
                            }) * editText.resources.displayMetrics.density).toInt(),
                            padTop.toInt(),
                            (40f * editText.resources.displayMetrics.density).toInt(),
                            padBottom.toInt()
                        )
                        editText.resetBackground()
                        // The watcher and focus listener get this field as their
                        // TextFieldListener, which routes their callbacks to onCleared, onReset
                        // and hasFocus here.
                        editText.addTextChangedListener(UppercaseTextWatcher(editText, this@CustomTextField, 2))
                        editText.onFocusChangeListener = FormFocusChangeListener(editText, 3, this@CustomTextField)
                        // A disabled field is dimmed and given a separate background; applyEnabled
                        // repeats this for the whole field at the end of init.
                        setEnabledWithAlpha(editText, isEnabled)
                        if (isEnabled) editText.resetBackground() else editText.setBackgroundResource(2131231692)
                    }
                }
            }.apply { id = View.generateViewId() }

            // Each child needs a generated id, because ConstraintSet connects views only by id.
            errorTextView = TextView(getContext()).apply { id = View.generateViewId() }

            endImageView = ImageView(getContext()).apply { id = View.generateViewId() }
            errorImageView = ImageView(getContext()).apply { id = View.generateViewId() }
            phoneCodeView = TextView(getContext()).apply { id = View.generateViewId() }

            // The label is added only under the same rule the start padding uses, phone input type
            // and a non-blank code, so it lands in the inset reserved for it.
            if (inputType == InputType.TYPE_CLASS_PHONE && !phoneCode.isNullOrBlank()) {
                addView(
                    phoneCodeView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                phoneCodeView.apply {
                    text = phoneCode.toString()
                    setTextAppearance(phoneCodeFontFamily)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneCodeFontSize)
                    setTextColorRes(phoneCodeTextColor)
                }
                // The label sits 16dp from the parent's start, with its top on the parent top and
                // its bottom 5px above the parent bottom.
                ConstraintSetBuilder().apply {
                    clone(this@CustomTextField)
                    connect(phoneCodeView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dpToPx(16f))
                    connect(phoneCodeView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 5)
                    connect(phoneCodeView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                    applyTo(this@CustomTextField)
                }
            }

            // Width 0 with both start and end constrained makes the edit text fill the parent's
            // width.
            addView(editText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT))
            // Cloning first keeps the phone code label's constraints; a set built without clone
            // would wipe them on applyTo.
            ConstraintSetBuilder().apply {
                clone(this@CustomTextField)
                connect(editText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                connect(editText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                connect(editText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                applyTo(this@CustomTextField)
            }

            // Added after the edit text, so it draws above it.
            addView(endImageView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT))
            ConstraintSetBuilder().apply {
                clone(this@CustomTextField)
                // The icon's end sits 16dp inside the edit text's end, within the 40dp end
                // padding.
                connect(endImageView.id, ConstraintSet.END, editText.id, ConstraintSet.END, dpToPx(16f))
                connect(endImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dpToPx(12f))
                if (endIconMode == 1) {
                    connect(endImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dpToPx(12f))
                }
                applyTo(this@CustomTextField)
            }
            // Focus has not been given yet, so this shows the icon for the unfocused or empty
            // state.
            updateEndIcon()
            endImageView.setOnClickListener(this@CustomTextField)

            // The error icon is flipped on its X axis and stays hidden until setError receives
            // text.
            errorImageView.apply {
                setImageResource(2131232197)
                rotationX = 180f
                setGone()
            }
            // The icon is a fixed 13.3dp square, 39px at density 3 after dpToPx truncates 39.9.
            addView(
                this@CustomTextField.errorImageView,
                LinearLayout.LayoutParams(dpToPx(13.3f), dpToPx(13.3f))
            )
            // The error row starts at the edit text's start and sits 8dp below it.
            ConstraintSetBuilder().apply {
                clone(this@CustomTextField)
                connect(
                    this@CustomTextField.errorImageView.id,
                    ConstraintSet.START,
                    this@CustomTextField.editText.id,
                    ConstraintSet.START,
                    0
                )
                connect(
                    this@CustomTextField.errorImageView.id,
                    ConstraintSet.TOP,
                    this@CustomTextField.editText.id,
                    ConstraintSet.BOTTOM,
                    dpToPx(8f)
                )
                applyTo(this@CustomTextField)
            }
            updateEndIcon()

            // Error text starts hidden; setError shows and hides it together with the icon.
            errorTextView.apply {
                setTextAppearance(2132083155)
                setTextColorRes(2131100448)
                setGone()
            }
            addView(errorTextView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT))
            // With both top and bottom tied to the icon, the text centres on the icon; it starts
            // 4dp after the icon and its width of 0 keeps it from running past the edit text's
            // end.
            ConstraintSetBuilder().apply {
                clone(this@CustomTextField)
                connect(
                    errorTextView.id,
                    ConstraintSet.START,
                    this@CustomTextField.errorImageView.id,
                    ConstraintSet.END,
                    dpToPx(4f)
                )
                connect(
                    errorTextView.id,
                    ConstraintSet.TOP,
                    this@CustomTextField.errorImageView.id,
                    ConstraintSet.TOP,
                    0
                )
                connect(
                    errorTextView.id,
                    ConstraintSet.BOTTOM,
                    this@CustomTextField.errorImageView.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                connect(errorTextView.id, ConstraintSet.END, editText.id, ConstraintSet.END, 0)
                applyTo(this@CustomTextField)
            }
            updateEndIcon()

            // Runs after all views exist; a null or empty attribute hides the error row and keeps
            // the default background.
            setError(errorText?.toString())
            // Must come after the end icon is created, because it sets that icon's clickability
            // and tint.
            applyEnabled(isEnabled)
        }
    }

    /**
     * Always a string, built from the edit text's current Editable.
     */
    val text: String
        get() = editText.text.toString()

    val hint: String
        get() = editText.hint.toString()

    /**
     * Changes only the edit text, not the phone code label or the error text.
     */
    fun setTextAppearance(fontFamily: Int) {
        editText.setTextAppearance(fontFamily)
    }

    /**
     * Uses the same rule as init: null or empty input becomes an empty Editable.
     */
    fun setText(text: String?) {
        editText.text = if (!text.isNullOrEmpty()) Editable.Factory.getInstance().newEditable(text)
        else Editable.Factory.getInstance().newEditable("")
    }

    fun setHint(hint: String?) {
        editText.hint = hint
    }

    fun setEnable(isEnable: Boolean) {
        applyEnabled(isEnable)
    }

    /**
     * Non-empty text shows the error background and error row. Null or empty restores the default
     * background and hides both views. The text is assigned in either case.
     */
    fun setError(error: String?) {
        if (error.isNullOrEmpty()) {
            editText.resetBackground()
            setVisibilityForAll(View.GONE, listOf(errorTextView, errorImageView))
        } else {
            editText.setBackgroundResource(2131231754)
            setVisibilityForAll(View.VISIBLE, listOf(errorTextView, errorImageView))
        }
        errorTextView.text = error
    }

    /**
     * Only the end icon has this listener. If the edit text is focused and not empty, a tap clears
     * it. Otherwise the tap focuses it and asks the input method to show the keyboard.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            endImageView.id -> {
                if (editText.hasFocus() && editText.text.toString().length > 0) {
                    editText.text = null
                } else {
                    editText.requestFocus()
                    ((context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager)
                        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    /**
     * The first image is shown only while the edit text is focused and holds non-blank text; every
     * other case shows the second.
     */
    fun updateEndIcon() {
        if (editText.hasFocus() && editText.text.toString().isNotBlank()) {
            endImageView.setImageResource(2131232359)
        } else {
            endImageView.setImageResource(2131232287)
        }
    }

    /**
     * Disabling dims the edit text, swaps its background, stops the end icon from taking clicks
     * and changes its tint; enabling reverses all four.
     */
    fun applyEnabled(isEnable: Boolean) {
        setEnabledWithAlpha(editText, isEnable)
        if (isEnable) editText.resetBackground() else editText.setBackgroundResource(2131231692)

        endImageView.isClickable = isEnable

        val imageTint = if (isEnable) 2131099835 else 2131099729
        endImageView.imageTintList = ContextColors.getColorStateList(endImageView.context, imageTint)
    }

    /**
     * Truncates toward zero, so 16dp at density 2.625 gives 42px.
     */
    private fun dpToPx(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    /**
     * Reports the inner edit text's focus, since that child, not the container, takes focus.
     */
    override fun hasFocus(): Boolean {
        return editText.hasFocus()
    }

    /**
     * Local state is updated before the outer listener is called, so the listener sees the
     * refreshed icon and the cleared error.
     */
    override fun onCleared() {
        updateEndIcon()
        setError(null)
        listener?.onCleared()
    }

    /**
     * Same order as onCleared: refresh the icon, clear the error, then forward to the listener if
     * one is set.
     */
    override fun onReset() {
        updateEndIcon()
        setError(null)
        listener?.onReset()
    }
}
