/*
 * Handles the nationality step of onboarding, but every path saves BD. On view creation it wires
 * the continue button, opens the consent sheet if no consent is stored, logs out when nationality
 * or region is empty, saves BD and navigates on at once: to language selection if no language was
 * saved, otherwise to region selection or phone-number entry depending on whether a region is
 * stored. The continue button, if reached, saves BD again, sends the confirmation event and goes
 * to language selection. The view lookups in onCreateView throw on the first missing view, leaving
 * the binding null.
 */
package android.gozayaan.hometown.views.fragments.common

import views.ViewFinder as ViewBindingUtils
import app.databinding.wrapper.ButtonBinding

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.nationalityConfirmedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections

import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam

class NationalitySelectFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set by onCreateView; onViewCreated and onClick read it with !!, so both need a view that was
     * created successfully.
     */
    private var binding: G1_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName(this::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Bind the required views, failing on the first one that is missing
        val view = inflater.inflate(R.layout.fragment_nationality_select, container, false)
        // missingId follows each lookup, so the exception below names the first absent view; e.g.
        // a missing radio_group is reported as radio_group.
        var missingId = R.id.continue_button
        val continueButtonView = ViewBindingUtils.findChildViewById<View>(view, R.id.continue_button)
        if (continueButtonView != null) {
            val continueButton = ButtonBinding(27, continueButtonView as MaterialButton)
            missingId = R.id.header_image
            if (ViewBindingUtils.findChildViewById<AppCompatImageView>(view, R.id.header_image) != null) {
                missingId = R.id.radio_button
                val radioButton = ViewBindingUtils.findChildViewById<RadioButton>(view, R.id.radio_button)
                if (radioButton != null) {
                    missingId = R.id.radio_group
                    val radioGroup = ViewBindingUtils.findChildViewById<RadioGroup>(view, R.id.radio_group)
                    if (radioGroup != null) {
                        missingId = R.id.nationality_title
                        if (ViewBindingUtils.findChildViewById<AppCompatTextView>(view, R.id.nationality_title) != null) {
                            val root = view as ConstraintLayout
                            // header_image and nationality_title are only checked for presence and
                            // are not passed to the binding.
                            binding = G1_2(root, continueButton, radioButton, radioGroup, 22)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding!!.apply {
            (b as ButtonBinding).button.text = getString(R.string.continue_text)
            // Only the continue button gets this fragment as listener; the radio group's state is
            // read only when that button is clicked.
            setOnClickListenerForAll(listOf((b as ButtonBinding).button), this@NationalitySelectFragment)
        }

        if (!PrefManager.isConsentAvailable) getNavController()?.navigate(ActionOnlyNavDirections(R.id.consentBottomSheetFragment))

        PrefManager.apply {
            // This check runs before setNationality below, so an empty stored nationality leads to
            // logOut even though BD is saved right after.
            if (nationality == "" || region == "") {
                logOut()
            }

            // BD is saved on every view creation, whatever was stored before.
            setNationality("BD")

            // A null language goes to language selection; otherwise an empty region goes to region
            // selection and any stored region to phone-number entry, so every branch navigates
            // away from this screen.
            if (getLanguageWithoutDefaultValue() == null) {
                getNavController()?.navigate(ActionOnlyNavDirections(R.id.action_nationalitySelectFragment_to_languageSelectFragment))
            } else {
                if (region == "") {
                    getNavController()?.navigate(ActionOnlyNavDirections(R.id.action_nationalitySelectFragment_to_regionSelectFragment))
                } else {
                    getNavController()?.navigate(ActionOnlyNavDirections(R.id.phoneNumberEntryFragment))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        binding!!.also {
            when(v?.id){
                (it.b as ButtonBinding).button.id -> {
                    PrefManager.apply {
                        // Both choices currently save "BD"
                        setNationality(if ((it.d as RadioGroup).checkedRadioButtonId == (it.c as RadioButton).id)
                            "BD"
                        else
                            "BD")

                        nationalityConfirmedEvent(Properties())
                        // Continue always goes to language selection, even when a language is
                        // already saved, unlike the routing in onViewCreated.
                        getNavController()?.navigate(ActionOnlyNavDirections(R.id.action_nationalitySelectFragment_to_languageSelectFragment))
                    }
                }
            }
        }
    }
}
