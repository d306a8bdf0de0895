/*
 * Lets the user choose Bangla or English during onboarding. Tapping an option restyles both
 * options, saves its code (bn or en) in PrefManager right away and relabels the title and continue
 * button; onResume applies the same styling for whichever code is already saved. Continue applies
 * the saved language and region to the context, recreates the activity and navigates to region
 * selection when no region is stored, or to phone-number entry otherwise. On view creation the
 * consent sheet opens if no consent is stored, and Back goes to an activity-level callback instead
 * of the navigation stack.
 */
package android.gozayaan.hometown.views.fragments.common

import bindings.KycVerificationTypeBinding
import views.ViewFinder as ViewBindingUtils
import androidx.core.content.ContextCompat as DrawableHelper
import app.databinding.wrapper.ButtonBinding

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.languageBanglaSelectedEvent
import android.gozayaan.hometown.data.utils.languageConfirmedEvent
import android.gozayaan.hometown.data.utils.languageEnglishSelectedEvent
import android.gozayaan.hometown.utils.updateLocale as createLocalizedContext
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import app.actions2.BackPressAction
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections

import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam

class LanguageSelectFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set by onCreateView and read with !! by onResume, onViewCreated, onClick and both select
     * methods, so all of them need a view that was created successfully.
     */
    private var binding: KycVerificationTypeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName(this::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Bind the required views, failing on the first one that is missing
        val view = inflater.inflate(R.layout.fragment_language_select, container, false)
        // missingId follows each lookup, so if e.g. back_button is absent the exception names
        // back_button, not continue_button.
        var missingId = R.id.continue_button
        val continueButtonView = ViewBindingUtils.findChildViewById<View>(view, R.id.continue_button)
        if (continueButtonView != null) {
            // The continue view is cast before the remaining lookups; a view with that id that is
            // not a MaterialButton throws ClassCastException here instead of the missing-view
            // exception.
            val continueButton = ButtonBinding(27, continueButtonView as MaterialButton)
            missingId = R.id.back_button
            val backButton = ViewBindingUtils.findChildViewById<ImageView>(view, R.id.back_button)
            if (backButton != null) {
                missingId = R.id.header_image
                if (ViewBindingUtils.findChildViewById<AppCompatImageView>(view, R.id.header_image) != null) {
                    missingId = R.id.title_text
                    val titleText = ViewBindingUtils.findChildViewById<AppCompatTextView>(view, R.id.title_text)
                    if (titleText != null) {
                        missingId = R.id.bangla_option
                        val banglaOption = ViewBindingUtils.findChildViewById<AppCompatTextView>(view, R.id.bangla_option)
                        if (banglaOption != null) {
                            missingId = R.id.english_option
                            val englishOption = ViewBindingUtils.findChildViewById<AppCompatTextView>(view, R.id.english_option)
                            if (englishOption != null) {
                                missingId = R.id.divider
                                if (ViewBindingUtils.findChildViewById<View>(view, R.id.divider) != null) {
                                    val root = view as ConstraintLayout
                                    // header_image and divider are only checked for presence and
                                    // are not stored in the binding.
                                    binding = KycVerificationTypeBinding(root, continueButton, backButton, titleText, banglaOption, englishOption, 9)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // A saved value other than bn or en matches neither branch and leaves both options as laid
        // out.
        when (PrefManager.language) {
            "bn" -> selectBangla()
            "en" -> selectEnglish()
        }
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding!!.apply {
            // This generic label lasts only until onResume or a tap selects a language and sets a
            // language-specific one.
            continueButton.button.text = getString(R.string.continue_text)

            // The options, continue button and back image all send their clicks to onClick, which
            // tells them apart by view id.
            setOnClickListenerForAll(
                listOf(
                    banglaOption,
                    continueButton.button,
                    englishOption,
                    backButton,
                ),
                this@LanguageSelectFragment,
            )
        }

        // Opens the consent sheet on every view creation while PrefManager reports no consent.
        if (!PrefManager.isConsentAvailable) getNavController()?.navigate(R.id.consentBottomSheetFragment)


        // Back clears the language this screen stored and closes the activity instead of going back
        // through the navigation stack (FragmentStateObserver kind 10). The callback is tied to
        // viewLifecycleOwner, so it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressAction(true, FragmentStateObserver(10, this)))
    }

    override fun onClick(v: View?) {
        binding!!.also {
            when(v?.id){

                it.banglaOption.id -> {
                    languageBanglaSelectedEvent(Properties())
                    selectBangla()

                }
                it.englishOption.id -> {
                    languageEnglishSelectedEvent(Properties())
                    selectEnglish()

                }
                // A tap on the back image does nothing; only the system Back press reaches the
                // callback registered in onViewCreated.
                it.backButton.id -> {
                }
                it.continueButton.button.id -> {
                    // Applies the saved language and region to the context, then recreates the
                    // activity so it is rebuilt; the event and navigation below still run in this
                    // same call.
                    requireContext().createLocalizedContext(PrefManager.language, PrefManager.region)
                    requireActivity().recreate()

                    languageConfirmedEvent(Properties())
                    // An empty region goes through region selection; any other stored region goes
                    // straight to phone-number entry.
                    if (PrefManager.region == "") {
                        getNavController()?.navigate(ActionOnlyNavDirections(R.id.action_nationalitySelectFragment_to_regionSelectFragment))
                    } else getNavController()?.navigate(ActionOnlyNavDirections(R.id.phoneNumberEntryFragment))


                }

            }
        }
    }


    /**
     * Highlights Bangla and clears the English highlight, then saves bn at once, so the choice is
     * stored even if Continue is never pressed.
     */
    private fun selectBangla() {
        binding!!.apply {
            banglaOption.setBackgroundResource(R.drawable.green_fill_rounded14_stroke)
            setTextViewEndDrawable(banglaOption, DrawableHelper.getDrawable(requireContext(), R.drawable.ic_radio_selected))
            englishOption.setBackgroundResource(R.drawable.stroke_black_radius_14dp)
            setTextViewEndDrawable(englishOption, null)
            PrefManager.setLanguage("bn")
            titleText.text = getString(R.string.select_your_language)
            // The continue label names the chosen language, e.g. continue_in_bangla here and
            // continue_in_english in selectEnglish.
            continueButton.button.text = getString(R.string.continue_in_bangla)
        }
    }

    /**
     * Does what selectBangla does for English; the title uses select_your_language_en where Bangla
     * uses select_your_language.
     */
    private fun selectEnglish() {
        binding!!.apply {
            englishOption.setBackgroundResource(R.drawable.green_fill_rounded14_stroke)
            setTextViewEndDrawable(englishOption, DrawableHelper.getDrawable(requireContext(), R.drawable.ic_radio_selected))
            banglaOption.setBackgroundResource(R.drawable.stroke_black_radius_14dp)
            setTextViewEndDrawable(banglaOption, null)
            PrefManager.setLanguage("en")
            titleText.text = getString(R.string.select_your_language_en)
            continueButton.button.text = getString(R.string.continue_in_english)
        }
    }

}
