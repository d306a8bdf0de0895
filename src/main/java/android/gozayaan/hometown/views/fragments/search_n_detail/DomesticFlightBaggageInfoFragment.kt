/*
 * Builds and runs a screen that shows two baggage and timing info rows, a terms checkbox, a
 * continue button, a help link and a back button. onCreateView inflates the layout and finds each
 * required child, so all the other callbacks rely on binding being set there. onViewCreated fills
 * in texts and icons and wires one shared click listener plus a checkbox listener. The checkbox
 * keeps acceptedTerms current and enables or dims the continue button. onResume copies that flag
 * back onto the checkbox.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.domesticBaggageHelpInitiatedEvent
import android.gozayaan.hometown.data.utils.domesticBaggageRecognizedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import layoutbinding.DayItemBinding
import viewbinding.ImageTextBinding
import views.ViewFinder as ViewLookup
import app.databinding.wrapper.ButtonBinding

class DomesticFlightBaggageInfoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView; every later access uses !!, so callers must run after the view
     * exists.
     */
    var binding: DayItemBinding? = null

    /**
     * Lives on the fragment rather than the view, so onResume can restore the checkbox; starting
     * at true means the button begins enabled.
     */
    var acceptedTerms: Boolean = true


    /**
     * One handler serves the help text, continue button and back button, and picks the branch by
     * the clicked view's id.
     */
    override fun onClick(view: View?) {
        binding!!.run {
            when (view?.id) {
                helpText.id -> {
                    domesticBaggageHelpInitiatedEvent(Properties())
                    // Hands the controller and the help destination id to a_2.w; nothing happens
                    // when getNavController returns null.
                    getNavController()?.let { a_2.w(it, R.id.helpFragment, null) }
                }

                button.root.id -> {
                    // Guards the continue step, so a click while the box is unticked fires no
                    // event and moves nowhere.
                    if (termsCheckBox.isChecked) {
                        domesticBaggageRecognizedEvent(Properties())
                        getNavController()?.let {
                            a_2.w(it, R.id.action_domesticFlightBaggageInfoFragment_to_domesticFlightTravelerDetailFormFragment, null)
                        }
                    }

                }

                // The back button does not pop directly; it defers to handleDeepLink with the
                // hosting activity.
                backButton.id ->
                    getNavController()?.handleDeepLink(requireActivity())

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the fragment framework adds the returned root to the container
        // later.
        val view = inflater.inflate(R.layout.fragment_domestic_flight_baggage_info, container, false)
        // Id of the view that is looked up next; reported if it is missing
        var missingId = R.id.constraint_layout
        // Each step sets missingId before its lookup, so if a view is absent the exception names
        // the first one not found. For example, with primary_info present and secondary_info
        // absent, the message names secondary_info. constraint_layout, nested_scroll_view and
        // title_text are only checked for presence and are not kept.
        if (ViewLookup.findChildView(view, R.id.constraint_layout) != null) {
            missingId = R.id.primary_info
            val primaryView = ViewLookup.findChildView(view, R.id.primary_info)
            if (primaryView != null) {
                val primaryInfo = ImageTextBinding.bindPrimary(primaryView)
                missingId = R.id.secondary_info
                val secondaryView = ViewLookup.findChildView(view, R.id.secondary_info)
                if (secondaryView != null) {
                    val secondaryInfo = ImageTextBinding.bindSecondary(secondaryView)
                    missingId = R.id.button
                    val buttonView = ViewLookup.findChildView(view, R.id.button)
                    if (buttonView != null) {
                        // The raw MaterialButton is wrapped before it goes into the binding; its
                        // root is the button used for clicks and enabling.
                        val button = ButtonBinding(27, buttonView as MaterialButton)
                        missingId = R.id.back_button
                        val backButton = ViewLookup.findChildView(view, R.id.back_button) as AppCompatImageView?
                        if (backButton != null) {
                            missingId = R.id.nested_scroll_view
                            if (ViewLookup.findChildView(view, R.id.nested_scroll_view) != null) {
                                missingId = R.id.terms_check_box
                                val termsCheckBox = ViewLookup.findChildView(view, R.id.terms_check_box) as AppCompatCheckBox?
                                if (termsCheckBox != null) {
                                    missingId = R.id.help_text
                                    val helpText = ViewLookup.findChildView(view, R.id.help_text) as AppCompatTextView?
                                    if (helpText != null) {
                                        missingId = R.id.title_text
                                        if (ViewLookup.findChildView(view, R.id.title_text) != null) {
                                            // The inflated root must be a ConstraintLayout, or
                                            // this cast throws.
                                            val root = view as ConstraintLayout
                                            binding = DayItemBinding(root, primaryInfo, secondaryInfo, button, backButton, termsCheckBox, helpText)
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.background_1)
        // Runs before the checkbox is reset. Setting isChecked fires the change listener only when
        // the state actually differs.
        updateButtonState()
        binding!!.termsCheckBox.isChecked = acceptedTerms
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            button.root.apply {

                // The shared button layout is reused here with this screen's label and no icon.
                text = getString(R.string.continue_text)
                icon = null
            }
            (primaryInfo as ImageTextBinding).apply {
                image.setImageResource(R.drawable.ic_fly_form)
                text.text = getString(R.string.domestic_check_in_baggage_info)
            }
            (secondaryInfo as ImageTextBinding).apply {
                image.setImageResource(R.drawable.ic_fly_time)
                text.text = getString(R.string.domestic_time_duration_info)
            }

            // The fragment itself is the listener, so the three ids in onClick must match these
            // views.
            setOnClickListenerForAll(listOf(helpText, button.root, backButton), this@DomesticFlightBaggageInfoFragment)
            // Every tick or untick updates the stored flag first, then the button, so the two
            // never disagree.
            termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
                acceptedTerms = isChecked
                updateButtonState()
            }

        }
    }

    /**
     * Enables the button when the terms are accepted and disables it when they are not;
     * setEnabledWithAlpha also receives the flag.
     */
    fun updateButtonState() {
        if (acceptedTerms) {
            setEnabledWithAlpha(binding!!.button.root, true)
        } else {
            setEnabledWithAlpha(binding!!.button.root, false)
        }
    }
}
