/*
 * Collects a passenger's optional home town, gender and email on one screen and stores them in the
 * shared PaxFormViewModel and its savedStateHandle. onResume fills the email field and gender
 * group from the view model and rebuilds the home town list through refreshHomeTowns. onClick
 * handles the Done button, the back view and the two help views. Done checks the email only when
 * something was typed, saves the three values under the keys onSaveInstanceState also uses, pops
 * back past nameFragment and goes on to a screen chosen by journeySource. binding may be used only
 * between onCreateView and onDestroyView.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import app.ui.picker.PickerRecyclerAdapter
import android.content.res.ColorStateList
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.models.local.GenderType
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.otherDetailsConfirmed
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setErrorText
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.addTextChangedListener
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView
import com.segment.analytics.Properties
import com.uxcam.UXCam
import databinding.HomeTownFragmentBinding
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel

class HomeTownOptionalFieldFragment : BaseFragment(), View.OnClickListener {
    /**
     * Obtained through Koin's sharedStateViewModel, so the values written here are in the same
     * instance that other screens sharing it read.
     */
    val formViewModel by sharedStateViewModel<PaxFormViewModel>()
    private val ticketOwnerViewModel by sharedStateViewModel<TicketListViewModel>()
    /**
     * The home town options (PickerRecyclerAdapter's option kind for this screen). A tap is
     * written to the view model at once (SelectionClickListener kind 4: homeTownIndex, then
     * refreshHomeTowns), so it survives rotation and leaving the screen without pressing Done.
     */
    private val adapter = PickerRecyclerAdapter(this)

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, when
     * _binding is null.
     */
    val binding get() = _binding!!
    private var _binding: HomeTownFragmentBinding? = null
    override fun onDestroyView() {
        // The adapter lives as long as the fragment, longer than its view, so it is detached from
        // the RecyclerView before the view goes away.
        _binding?.hometownList?.adapter = null
        super.onDestroyView()
        // Cleared after super so that any teardown code in the base class can still reach the
        // views.
        _binding = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("HomeTownOptionalFieldFragment")
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HomeTownFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(formViewModel) {
            // These are the view model's values, not the screen's: inside with, email resolves to
            // formViewModel.email, so text typed but not confirmed with Done is not stored here.
            savedStateHandle["selected_hometown_view_model_state"] = selectedHometown
            savedStateHandle["selected_gender_view_model_state"] = gender
            savedStateHandle["email_view_model_state"] = email
        }
    }

    override fun onResume() {
        super.onResume()
        // A null or empty stored email leaves the field untouched, as does text already in it.
        if (formViewModel.email?.isNotEmpty() == true && email.isEmpty()) {
            binding.kycBinding.emailInput.setText(formViewModel.email)
        }
        val genderGroup = binding.genderGroup
        // Anything but FEMALE, including null, checks male, so the group always has a selection
        // after resume. A choice already on screen (the app left and come back to) is kept.
        if (genderGroup.checkedRadioButtonId == -1) when (formViewModel.gender) {
            GenderType.FEMALE -> {
                genderGroup.check(binding.femaleRadio.id)
            }

            else -> {
                genderGroup.check(binding.maleRadio.id)
            }
        }
        // Rebuilt on every resume so the list and its highlight follow the view model's stored
        // selection.
        refreshHomeTowns()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any edit clears a shown error, so the invalid-email message stays only until the user
        // types again.
        binding.kycBinding.emailInput.addTextChangedListener {
            showEmailError(null)
        }
        binding.kycBinding.run {
            emailInput.hint = getString(R.string.enter_email_hint)
            firstText.text = null
            secondaryText.text = null
            // The title text depends on whether the tickets are for someone else.
            val titleText = if (ticketOwnerViewModel.selectedOwner == TicketOwner.FOR_OTHERS)
                getString(R.string.email_hidden_not_required_other_pass)
            else
                getString(R.string.email_hidden_not_required)

            titleView.apply {
                text = titleText
                setTextAppearance(R.style.TextViewStyle_Regular)
                // The float textSize setter takes scaled pixels, so this is 18sp.
                textSize = 18.0f
            }
            emailInput.imeOptions = EditorInfo.IME_ACTION_DONE
            emailInput.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        with(binding) {
            (qrCodeBinding.h as AppCompatTextView).text = getString(R.string.help_from_gozayaan)
            buttonBinding.button.text = getString(R.string.done)
            hometownList.adapter = adapter
            // All four views send their clicks to this fragment's onClick, which tells them apart
            // by id.
            setOnClickListenerForAll(
                listOf(
                    buttonBinding.button,
                    qrCodeBinding.d as LinearLayoutCompat,
                    qrCodeBinding.c as AppCompatImageView,
                    qrCodeBinding.f as AppCompatTextView
                ),
                this@HomeTownOptionalFieldFragment
            )
            // Only the for-others case replaces the title and subtitle; otherwise the layout's own
            // texts stay.
            if (ticketOwnerViewModel.selectedOwner == TicketOwner.FOR_OTHERS)  {
                val text = getString(R.string.hometown_other_desc)
                subtitleText.text = text
                val title = getString(R.string.confirm_passenger_details)
                titleText.text = title
            }
            // Passes the same view that onClick's back branch handles to registerBackHandler.
            registerBackHandler(qrCodeBinding.d as LinearLayoutCompat)
            // Also fires for the check() calls in onResume, so the tint is set right after the
            // screen appears. The chosen button turns black and the other turns checkbox_uncheck;
            // any other id, such as -1 when nothing is checked, leaves both tints as they were.
            genderGroup.setOnCheckedChangeListener { _, i ->
                fun changeColor( view: View, color: Int) {
                    ViewCompat.setBackgroundTintList(
                        view,
                        ColorStateList.valueOf(color)
                    )
                }
                when (i) {
                    maleRadio.id -> {
                        changeColor(maleRadio, Color.BLACK)
                        changeColor(femaleRadio, ContextCompat.getColor(root.context, R.color.checkbox_uncheck))
                    }
                    femaleRadio.id -> {
                        changeColor(femaleRadio, Color.BLACK)
                        changeColor(maleRadio, ContextCompat.getColor(root.context, R.color.checkbox_uncheck))
                    }
                }
            }
        }
    }

    /**
     * Copies formViewModel.hometowns into the adapter's own list and marks the stored selection. A
     * null selection becomes NO_POSITION, so no row is highlighted. notifyDataSetChanged is used
     * because the whole list is replaced.
     */
    fun refreshHomeTowns() {
        // Requires adapter.data to be an ArrayList; the list is refilled in place rather than
        // swapped for a new one.
        with(adapter.data as ArrayList<String>) {
            clear()
            addAll(formViewModel.hometowns)
        }
        adapter.apply {
            // The stored selection is turned into a row position with toInt, so a stored 2
            // highlights the third home town.
            selectedPosition = formViewModel.selectedHometown?.toInt() ?: RecyclerView.NO_POSITION
            notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        with(binding) {
            when (v?.id) {
                buttonBinding.button.id -> {
                    // The analytics event fires before validation, so it is sent even when the
                    // email is later rejected. getOrNull turns a stale, out-of-range index into
                    // null instead of throwing. Any selection other than male, including none, is
                    // reported as "F".
                    val properties = Properties().putValue("hometown", formViewModel.selectedHometown?.let { formViewModel.hometowns.getOrNull(it.toInt())  })
                        .putValue("gender", if (genderGroup.checkedRadioButtonId == maleRadio.id) "M" else "F")
                        .putValue("emailAddress", email)
                    // Sends the collected properties through otherDetailsConfirmed before any
                    // check is made.
                    otherDetailsConfirmed(properties)
                    // validations
                    if (email.isNotBlank() && email.let { it.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(it).matches() }) {
                        showEmailError(getString(R.string.invalid_email))
                    } else {
                        showEmailError(null)
                        // Gives null only if nothing is checked, which onResume prevents.
                        val gender = when (genderGroup.checkedRadioButtonId) {
                            femaleRadio.id -> GenderType.FEMALE
                            maleRadio.id -> GenderType.MALE
                            else -> null
                        }
                        val savedHometownState = formViewModel.selectedHometown
                        val savedEmailState = email


                        formViewModel.apply {
                            selectedHometown = savedHometownState
                            this.gender = gender
                            this.email = savedEmailState
                            // Uses the same keys as onSaveInstanceState and the back branch, so
                            // all three paths restore to the same state.
                            savedStateHandle["selected_hometown_view_model_state"] =
                                formViewModel.selectedHometown
                            savedStateHandle["selected_gender_view_model_state"] =
                                formViewModel.gender
                            savedStateHandle["email_view_model_state"] = formViewModel.email
                        }
                        // A journey that started from the passenger review goes back to the review
                        // screen; any other journey goes on to the passenger screen.
                        if (formViewModel.journeySource != null && formViewModel.journeySource == "FROM_PAX_REVIEW") {
                            // popBackStack with inclusive true removes nameFragment and every
                            // entry above it, this screen included, so going back from the next
                            // screen does not return to this form.
                            getNavController()?.popBackStack(R.id.nameFragment, true)
                            getNavController()?.let {
                                // navigates with the "isFromPaxJourney" flag set
                                a_2.x(
                                    "isFromPaxJourney" ,
                                    true,
                                    it,
                                    R.id.action_otherDetailsFragment_to_from_pax_fragment_review,
                                    null
                                )
                            }
                        } else {
                            // Same pop as in the review case, so both branches leave the back
                            // stack the same way.
                            getNavController()?.popBackStack(R.id.nameFragment, true)
                            getNavController()?.let {
                                a_2.x(
                                    "isFromPaxJourney",
                                    true,
                                    it,
                                    R.id.action_otherDetailsFragment_to_from_pax_fragment,
                                    null
                                )
                            }
                        }

                    }
                }
                (qrCodeBinding.d as LinearLayoutCompat).id -> {
                    // Outside the review flow, leaving clears the three values and their
                    // saved-state copies, so the next visit starts empty. From review they are
                    // kept.
                    if (!formViewModel.isFromReview()) {
                        formViewModel.run {
                            selectedHometown = null
                            gender = null
                            email = null
                            savedStateHandle["selected_hometown_view_model_state"] = selectedHometown
                            savedStateHandle["selected_gender_view_model_state"] = gender
                            savedStateHandle["email_view_model_state"] = email
                        }
                    }
                    // handleDeepLink is called with the hosting activity whether or not the values
                    // were cleared.
                    getNavController()?.handleDeepLink(requireActivity())
                }
                (qrCodeBinding.c as AppCompatImageView).id -> {
                    (qrCodeBinding.f as AppCompatTextView).performClick()
                }
                (qrCodeBinding.f as AppCompatTextView).id -> {
                    // Records the help tap with a fixed screen name, then calls a_2.w with the nav
                    // controller and the bottom-sheet action id.
                    toolbarHelpClickedEvent(Properties().putValue("screenName", "others details"))
                    getNavController()?.let {
                        a_2.w(it, R.id.action_passengerDetailsFragment_to_pax_extra_step_bottom_sheet, null)
                    }
                }
            }


        }

    }

    /**
     * A null error clears the message and sets the hint to labelColor; a non-null error shows the
     * message and sets the hint to disabledTextColor.
     */
    fun showEmailError(error: String?) {
        binding.kycBinding.run {
            setErrorText(emailLayout, error)
            val color = requireContext().getColor(if (error==null) R.color.labelColor else R.color.disabledTextColor)
            emailInput.setHintTextColor(color)
        }
    }

    /**
     * Read from the input field each time it is used, so it always returns the current text and
     * never a cached copy.
     */
    private val email get() = binding.kycBinding.emailInput.text.toString()
}
