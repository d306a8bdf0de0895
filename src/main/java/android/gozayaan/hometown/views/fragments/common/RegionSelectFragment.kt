/*
 * Full-screen region picker with three choices, SG, MY and BD, that saves the chosen region and
 * moves on to the home destination. onCreateView inflates the layout, checks that every required
 * child exists and keeps the ones it uses in a DayItemBinding. onViewCreated labels the button and
 * routes its clicks and the close icon's to onClick. It also navigates to home at once if
 * PrefManager already holds a non-empty region. On confirm, onClick stores the region, applies the
 * matching locale, recreates the activity, logs a confirmation event and navigates home, while the
 * close icon hands control to handleDeepLink.
 */
package android.gozayaan.hometown.views.fragments.common

import screenbinding.DayItemBinding

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.hostCountryConfirmedEvent
import android.gozayaan.hometown.utils.updateLocale as createLocalizedContext
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.handleDeepLink
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections

import app.databinding.wrapper.ButtonBinding
import views.ViewFinder as ViewLookup
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam

class RegionSelectFragment : BaseFragment(), View.OnClickListener {
    /**
     * Publicly settable and nullable. The binding accessor below turns it non-null and throws if
     * read before onCreateView assigns it.
     */
    var _binding: DayItemBinding? = null
    private val binding get() = _binding!!

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colors are set again each time the screen returns to
        // the foreground.
        setSystemBarColors(requireActivity(), R.color.white100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen for UXCam once each time the fragment is created, not on every resume.
        UXCam.tagScreenName("RegionSelectFragment")

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558550, container, false)
        // Each required child is looked up in turn; the first missing one is reported by its id
        var missingId = 2131362525
        val buttonView = ViewLookup.findChild(view, 2131362525)
        if (buttonView != null) {
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            missingId = 2131362607
            val closeIcon = ViewLookup.findChild(view, 2131362607) as ImageView?
            if (closeIcon != null) {
                missingId = 2131362619
                // Looked up only to confirm it exists. It is not stored in the binding, and the
                // same holds for the two checks further down.
                if ((ViewLookup.findChild(view, 2131362619) as AppCompatImageView?) != null) {
                    missingId = 2131363014
                    val bdRadio = ViewLookup.findChild(view, 2131363014) as RadioButton?
                    if (bdRadio != null) {
                        missingId = 2131363018
                        val myRadio = ViewLookup.findChild(view, 2131363018) as RadioButton?
                        if (myRadio != null) {
                            missingId = 2131363023
                            val sgRadio = ViewLookup.findChild(view, 2131363023) as RadioButton?
                            if (sgRadio != null) {
                                missingId = 2131363079
                                val radioGroup = ViewLookup.findChild(view, 2131363079) as RadioGroup?
                                if (radioGroup != null) {
                                    missingId = 2131363398
                                    if ((ViewLookup.findChild(view, 2131363398) as AppCompatTextView?) != null) {
                                        missingId = 2131363854
                                        if (ViewLookup.findChild(view, 2131363854) != null) {
                                            val root = view as ConstraintLayout
                                            _binding = DayItemBinding(
                                                root,
                                                buttonBinding,
                                                closeIcon,
                                                bdRadio,
                                                myRadio,
                                                sgRadio,
                                                radioGroup
                                            )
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
        // Reached only when a lookup returned null, and missingId then names that view. For
        // example, a missing radio group reports the id set just before its lookup.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            with(buttonBinding) {
                button.text = getString(R.string.confirm)
                // The label qualifier is needed because inside the with blocks this is the
                // binding.
                setOnClickListenerForAll(listOf(closeIcon, button), this@RegionSelectFragment)
                // Once any region has been saved, this screen is skipped. With "MY" stored, the
                // fragment wires its views and then navigates straight to homeNavFragment.
                if (PrefManager.region != "") {
                    getNavController()?.navigate(ActionOnlyNavDirections(R.id.homeNavFragment))
                }
            }
        }
    }

    override fun onClick(view: View?) {
        binding.apply {
            when (view?.id) {
                buttonBinding.button.id -> {
                    // Every branch yields a non-empty code, and an unchecked group falls back to
                    // "SG", so a region is always stored here. Unlike the bottom sheet, BD is one
                    // of the choices.
                    PrefManager.setRegion(when (radioGroup.checkedRadioButtonId) {
                        sgRadio.id -> "SG"
                        myRadio.id -> "MY"
                        bdRadio.id -> "BD"
                        else -> "SG"
                    })
                    // Reads the region just saved, so the locale follows the new choice together
                    // with the stored language.
                    requireContext().createLocalizedContext(PrefManager.language, PrefManager.region)
                    requireActivity().recreate()
                    // The confirmation event gets an empty Properties, without the from and to
                    // regions that the bottom sheet's event carries.
                    hostCountryConfirmedEvent(Properties())
                    getNavController()?.navigate(R.id.homeNavFragment)
                }
                closeIcon.id -> {
                    // Closing saves no region. It passes the activity to handleDeepLink, and the
                    // safe call skips this when getNavController returns null.
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }

}
