/*
 * A bottom sheet that lets the user choose Bangla or English, marks the chosen option, and on
 * confirm saves the language code and restarts the app. onCreateView builds the binding by hand
 * from the inflated layout, onViewCreated sends every control's clicks to this fragment's onClick,
 * and onResume preselects the stored language. selectBangla and selectEnglish keep the highlight,
 * the confirm button's enabled state and the two flags in step, and onClick reads those flags to
 * decide what to save.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import bindings.IncludeCardBinding
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.languageBanglaSelectedEvent
import android.gozayaan.hometown.data.utils.languageBottomSheetClosedEvent
import android.gozayaan.hometown.data.utils.languageConfirmedEvent
import android.gozayaan.hometown.data.utils.languageEnglishSelectedEvent
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import app.hometown.support.BaseBottomSheetFragment
import androidx.core.content.ContextCompat as DrawableHelper
import app.utils.AppUtils
import app.databinding.wrapper.ButtonBinding
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam

class LanguageOptionBottomSheetFragment: BaseBottomSheetFragment(), View.OnClickListener {

    private var _binding: IncludeCardBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding, so every user of binding must run
     * after onCreateView.
     */
    private val binding get() = _binding!!
    /**
     * At most one of these flags is true. Both stay false until a language is selected, and
     * confirm uses them to pick the code to store.
     */
    private var banglaSelected = false
    private var englishSelected = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.include_card, container, false)

        // Look up every required child view; the first missing one is reported by its resource name
        var id = R.id.layout_button
        val buttonView = AppUtils.findChildViewById<View>(view, R.id.layout_button)
        if (buttonView != null) {
            val layoutButton = ButtonBinding(27, buttonView as MaterialButton)
            id = R.id.close
            val close = AppUtils.findChildViewById<View>(view, R.id.close) as AppCompatImageView?
            if (close != null) {
                id = R.id.option_bangla
                val optionBangla = AppUtils.findChildViewById<View>(view, R.id.option_bangla) as AppCompatTextView?
                if (optionBangla != null) {
                    id = R.id.option_english
                    val optionEnglish = AppUtils.findChildViewById<View>(view, R.id.option_english) as AppCompatTextView?
                    if (optionEnglish != null) {
                        id = R.id.tv_title
                        // The title and divider only have to exist. They are not kept in the
                        // binding.
                        if (AppUtils.findChildViewById<View>(view, R.id.tv_title) as AppCompatTextView? != null) {
                            id = R.id.view_divider
                            if (AppUtils.findChildViewById<View>(view, R.id.view_divider) != null) {
                                // Assumes the layout's root is a NestedScrollView. Any other root
                                // fails this cast with a ClassCastException.
                                val root = view as NestedScrollView
                                _binding = IncludeCardBinding(root, layoutButton, close, optionBangla, optionEnglish)

                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if option_english is missing, id
        // was last set to R.id.option_english, and the message names that resource.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName(this@LanguageOptionBottomSheetFragment::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.status_bg)

        // Runs after onViewCreated, so the binding already exists. A stored value other than "bn"
        // or "en" leaves both flags false and confirm disabled.
        when (PrefManager.getLanguage()) {
            "bn" -> selectBangla()
            "en" -> selectEnglish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            with(layoutButton) {
                button.icon = null
                button.text = getString(R.string.confirm)
                // Stays disabled until selectBangla or selectEnglish turns it on, so confirm
                // cannot save a language before one is picked.
                button.isEnabled = false
            }

            // This fragment is the single listener for all four views. onClick tells them apart by
            // view ID.
            setOnClickListenerForAll(listOf(
                optionBangla,
                optionEnglish,
                close,
                layoutButton.button
            ), this@LanguageOptionBottomSheetFragment)
        }
    }

    override fun onClick(v: View?) {
        with(binding) {
            // A null view matches none of the branches, so the click is ignored.
            when (v?.id) {
                optionBangla.id -> {
                    languageBanglaSelectedEvent(Properties())
                    selectBangla()
                }
                optionEnglish.id -> {
                    languageEnglishSelectedEvent(Properties())
                    selectEnglish()
                }
                close.id -> {
                    languageBottomSheetClosedEvent(Properties())
                    dismiss()
                }
                layoutButton.button.id -> {
                    // The stored code is one of the same values onResume compares against. The app
                    // restarts right after saving so the new language takes effect.
                    if (banglaSelected) {
                        languageConfirmedEvent(Properties())
                        PrefManager.setLanguage("bn")
                        AppUtils.restartApp(requireActivity(), requireContext())
                    }
                    else if (englishSelected) {
                        languageConfirmedEvent(Properties())
                        PrefManager.setLanguage("en")
                        AppUtils.restartApp(requireActivity(), requireContext())
                    }
                    else dismiss()

                    dismiss()
                }
            }
        }
    }

    /**
     * Clears English's background and check icon before marking Bangla, so only one option ever
     * shows as selected. It also enables confirm. Calling it again changes nothing.
     */
    fun selectBangla() {
        with(binding) {
            with(layoutButton) {
                optionEnglish.setBackgroundResource(R.drawable.shape_rect_white)
                setTextViewEndDrawable(optionEnglish, null)

                optionBangla.setBackgroundResource(R.drawable.shape_rect_primary)
                setTextViewEndDrawable(optionBangla, DrawableHelper.getDrawable(requireContext(), R.drawable.ic_done))

                button.isEnabled = true
            }
            banglaSelected = true
            englishSelected = false
        }
    }

    /**
     * Does the same as selectBangla with the roles swapped. After it runs, englishSelected is true
     * and banglaSelected is false.
     */
    fun selectEnglish() {
        with(binding) {
            with(layoutButton) {
                optionBangla.setBackgroundResource(R.drawable.shape_rect_white)
                setTextViewEndDrawable(optionBangla, null)

                optionEnglish.setBackgroundResource(R.drawable.shape_rect_primary)
                setTextViewEndDrawable(optionEnglish, DrawableHelper.getDrawable(requireContext(), R.drawable.ic_done))

                button.isEnabled = true
            }
            banglaSelected = false
            englishSelected = true
        }
    }
}
