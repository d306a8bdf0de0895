/*
 * Shows the signed-in user's profile screen and turns taps on its rows into navigation, analytics
 * events, logout or a profile picture pick. Each resume asks MainActivity for the profile and
 * binds it through bindUser, and takes the remittance user from PrefManager or from MainActivity
 * into the base fragment's viewModel. A picked picture reaches ProfileImageResultCallback from one
 * of two launchers, and results from mainViewModel's LiveData are handed to ProfileObserver. View
 * access goes through _binding, which is valid only between onCreateView and onDestroyView, so the
 * methods that can run later return early when it is null.
 */
package android.gozayaan.hometown.views.fragments

import android.app.Activity
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.logOutEvent
import android.gozayaan.hometown.data.utils.profileFlightUserDetailsOpen
import android.gozayaan.hometown.data.utils.profileHelpInitiatedEvent
import android.gozayaan.hometown.data.utils.profileRemittanceTransactionLimitOpen
import android.gozayaan.hometown.data.utils.profileRemittanceUserDetailsOpen
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.getRegionFlag
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.hometown.support.AppContextProvider
import app.imagepicker.ImagePickerHelper
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.ListingBinding
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel

/**
 * Implementing View.OnClickListener lets the single onClick below serve every row, telling the
 * rows apart by view id.
 */
class ProfileFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Both view models come from Koin's sharedStateViewModel, which scopes them to the host
     * activity, so other fragments of that activity see the same instances.
     */
    val mainViewModel: TicketListViewModel by sharedStateViewModel()
    val passportViewModel: PaxFormViewModel by sharedStateViewModel()

    /**
     * The picked picture goes to ProfileImageResultCallback, which shows it and posts its file
     * path for upload. A cancelled or empty pick leaves the current picture unchanged.
     */
    val profileImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            ProfileImageResultCallback(this, 0).onActivityResult(result)
        }

    /**
     * The photo picker delivers a Uri, or null when the user backs out, to the same callback class
     * as the launcher above, built with 1 instead of 0. Both launchers are registered as property
     * initializers, which runs them before the fragment starts, as registerForActivityResult
     * requires.
     */
    private val photoPickerLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            ProfileImageResultCallback(this, 1).onActivityResult(uri)
        }

    var _binding: ListingBinding? = null
    /**
     * The non-null getter throws if it is read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!

    /**
     * bindUser reads this flag, and while it is true it leaves the current picture in place
     * instead of reloading the server URL.
     */
    var pictureLoaded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not on every resume.
        UXCam.tagScreenName("ProfileFragment")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListingBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the old view tree; loadProfilePicture and bindUser check
        // _binding for this reason, since their callers can outlive the view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Set on every resume so the bar colours come back after another screen has changed them.
        setSystemBarColors(requireActivity(), R.color.screen_bg)

        getProfileData()

        with(binding) {
            // A prefix test, so both "bn" and "bn-BD" pick wallet_info, while "en" picks info.
            val isBengali = PrefManager.language.startsWith("bn", ignoreCase = true)

            ratingText.text = if (isBengali) getString(R.string.wallet_info)
            else getString(R.string.info)
        }

        // A cached remittance user is used directly; without one the fragment waits for
        // MainActivity to deliver it.
        val remittanceUser = PrefManager.remittanceUser
        if (remittanceUser != null) {
            viewModel.setUserData(remittanceUser)
        } else {
            (activity as MainActivity).observeRemittanceUser { viewModel.setUserData(it as RemittanceUserData?) }
        }
    }

    // Binds the profile once MainActivity delivers the user.
    private fun getProfileData() {
        (activity as MainActivity).observeProfileInfo { user ->
            user as User
            // lifecycleScope belongs to the fragment rather than its view, so bindUser can run
            // after the view is gone, which is why it checks _binding itself.
            lifecycleScope.launch {
                passportViewModel.lastError = user.signedPassportImg ?: user.passportImage
                bindUser(user)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row binding exposes icon, title, subtitle and divider views that are cast to
        // concrete widget types here; a layout change to other widget types would throw
        // ClassCastException.
        binding.seventhField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.ic_faq)
            (title as AppCompatTextView).text = getString(R.string.help_and_contact)
            (subtitle as AppCompatTextView).text = getString(R.string.space)
            (divider as View).setGone()
        }
        binding.eighthField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.ic_feature_request)
            (title as AppCompatTextView).text = getString(R.string.feature_req)
            (subtitle as AppCompatTextView).text = getString(R.string.space)
        }

        binding.fifthField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.nets_profile)

            (title as AppCompatTextView).text = getString(R.string.nets_card_details)

            val subtitleView = subtitle as AppCompatTextView
            // Read only when the view is created, so a card connected later shows as connected
            // only after the view is recreated.
            if (PrefManager.netsCard != null) {
                subtitleView.setVisible()
                subtitleView.text = getString(R.string.connected)
            } else {
                subtitleView.setGone()
            }

            (divider as View).setGone()
        }

        binding.sixthField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.ic_app_settings)
            (title as AppCompatTextView).text = getString(R.string.app_settings)
            (subtitle as AppCompatTextView).text = getString(R.string.language_settings_notification_preferences)
            (divider as View).setGone()
        }

        binding.fourthField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.ic_remittance_user)
            (title as AppCompatTextView).text = getString(R.string.sender_info)
            (subtitle as AppCompatTextView).setGone()
        }

        binding.thirdField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.ic_profile_pax)
            (title as AppCompatTextView).text = getString(R.string.travelers)
            (subtitle as AppCompatTextView).setGone()
        }

        binding.firstField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.ic_booking_month)
            (title as AppCompatTextView).text = getString(R.string.all_bookings)
            (subtitle as AppCompatTextView).setGone()
            (divider as View).setGone()
        }

        binding.secondField.apply {
            (icon as AppCompatImageView).setImageResource(R.drawable.ic_logout)
            (title as AppCompatTextView).text = getString(R.string.logout)

            (title as AppCompatTextView).setTextColorRes(R.color.colorAlert)

            (subtitle as AppCompatTextView).setGone()
            (divider as View).setGone()
            (badge as AppCompatImageView).setGone()
        }

        val versionData = getString(R.string.hometown_wallet_version, "1.2.11")
        binding.titleText.text = versionData

        // The match is exact and case-sensitive: "SG" shows these four views, while "sg", another
        // region or null hides them.
        binding.locationText.visibility = if (PrefManager.region == "SG") View.VISIBLE else View.GONE
        binding.topLayout.visibility = if (PrefManager.region == "SG") View.VISIBLE else View.GONE
        binding.dateText.visibility = if (PrefManager.region == "SG") View.VISIBLE else View.GONE
        binding.bottomLayout.visibility = if (PrefManager.region == "SG") View.VISIBLE else View.GONE

        val constraintsList = listOf<View>(
            binding.secondField.root as ConstraintLayout, binding.thirdField.root as ConstraintLayout,
            binding.sixthField.root as ConstraintLayout, binding.fifthField.root as ConstraintLayout,
            binding.eighthField.root as ConstraintLayout, binding.fifthField.root as ConstraintLayout,
            binding.fourthField.root as ConstraintLayout, binding.firstField.root as ConstraintLayout,
            binding.seventhField.root as ConstraintLayout,
            binding.middleLayout, binding.ratingText, binding.priceText
        )
        // Each view in the list gets this fragment as its click listener.
        setOnClickListenerForAll(constraintsList, this)

        // Tied to viewLifecycleOwner so the callback is removed with the view; back finishes the
        // whole activity instead of popping the navigation back stack.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            }
        )

        mainViewModel.ticketListLiveData.observe(viewLifecycleOwner) { }

        // The uploaded picture becomes the PATCH body.
        mainViewModel.refreshLiveData.observe(viewLifecycleOwner) {
            // A new ProfileObserver is built for every emission, with 2 as its second argument.
            ProfileObserver(this, 2)(it)
        }

        // The patched user's picture is loaded.
        mainViewModel.cancelLiveData.observe(viewLifecycleOwner) {
            ProfileObserver(this, 3)(it)
        }

        // Logout: the session ends and login opens.
        mainViewModel.ticketsLiveData.observe(viewLifecycleOwner) {
            ProfileObserver(this, 4)(it)
        }
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(view: View?) {
        with(binding) {
            when (view?.id) {
                (secondField.root as ConstraintLayout).id -> {
                    logOutEvent(Properties())
                    // Logout sends the stored refresh token through ticketsTrigger, and the result
                    // comes back through the ticketsLiveData observer in onViewCreated.
                    mainViewModel.ticketsTrigger.value = JwtTokenRefreshBody(PrefManager.jwtRefreshToken)
                }

                (thirdField.root as ConstraintLayout).id -> {
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                        .navigate(R.id.action_pax_details)
                }

                (seventhField.root as ConstraintLayout).id, priceText.id -> {
                    profileFlightUserDetailsOpen(Properties())
                    // getNavController can return null, and then the tap does nothing.
                    getNavController()?.let { a_2.w(it, R.id.action_user_details, null) }
                }

                ratingText.id -> {
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                        .navigate(R.id.action_inApp_web_view)
                }

                (fifthField.root as ConstraintLayout).id -> {
                    getNavController()?.let { a_2.w(it, R.id.action_payment_fragment, null) }
                }

                (sixthField.root as ConstraintLayout).id -> {
                    profileRemittanceTransactionLimitOpen(Properties())
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                        .navigate(R.id.action_transaction_limit)
                }

                (eighthField.root as ConstraintLayout).id -> {
                    profileRemittanceUserDetailsOpen(Properties())
                    getNavController()?.let { a_2.w(it, R.id.action_remittance_user_info, null) }
                }

                middleLayout.id -> {
                    val context = requireContext()
                    // Uses the system photo picker where the device has one, limited to images.
                    if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)) {
                        photoPickerLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    } else {
                        // Falls back to the cropping image picker where the system photo picker is missing
                        val picker = ImagePickerHelper(this@ProfileFragment)
                        // The fallback picker crops to a square of at most 1080 by 1080 pixels
                        // before returning.
                        picker.cropEnabled = true
                        picker.cropSquare()
                        picker.maxWidth = 1080
                        picker.maxHeight = 1080
                        profileImageLauncher.launch(picker.createIntent())
                    }
                }

                (firstField.root as ConstraintLayout).id -> {
                    profileHelpInitiatedEvent(Properties())
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                        .navigate(R.id.action_help)
                }
            }
        }
    }

    /**
     * Loads into binding.photo and returns at once when the view is gone. isServerImage is passed
     * on to ProfileImageLoadListener, so it can tell a server picture from a freshly picked one.
     */
    fun loadProfilePicture(url: String?, isServerImage: Boolean) {
        val binding = _binding ?: return
        // The progress indicator is shown here before the request starts.
        binding.progress.setVisible()
        // Glide is given the application context, so the request is not bound to this fragment's
        // lifecycle.
        val context = AppContextProvider.getAppContext()
        // A null url loads the placeholder drawable itself, and DiskCacheStrategy.RESOURCE caches
        // the decoded, transformed image rather than the source data.
        Glide.with(context)
            .load(url ?: R.drawable.ic_profile_placeholder)
            .listener(ProfileImageLoadListener(this, isServerImage))
            .placeholder(R.drawable.ic_profile_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(binding.photo)
    }

    fun bindUser(user: User) {
        // The signed passport image is preferred, and passportImage is used only when it is null.
        passportViewModel.lastError = user.signedPassportImg ?: user.passportImage
        if (!pictureLoaded) {
            loadProfilePicture(user.profilePicture, true)
        }
        // Returns here without touching labels when the view is gone; the picture load above has
        // its own check.
        with(_binding ?: return) {
            firstLabel.text = user.fullName
            secondLabel.text = user.fullContactNumber
            val dob = user.dob
            // A null birth date hides the label entirely instead of showing an empty value.
            if (dob != null) {
                val formattedDob = DateUtils.formatDateLong(dob)
                thirdLabel.setVisible()
                thirdLabel.text = getString(R.string.date_of_birth_value, formattedDob)
            } else {
                thirdLabel.setGone()
            }
            val gender = user.genderType()
            // Only "BD" and "PK" have names; any other value gives an empty name, including a null
            // nationality, which toString turns into "null". If genderType returns "Male", "BD"
            // gives "Male (Bangladeshi)" and "SG" gives "Male ()".
            val nationality = when (user.nationality.toString()) {
                "BD" -> "Bangladeshi"
                "PK" -> "Pakistani"
                else -> ""
            }
            fourthLabel.text = "$gender ($nationality)"
            // With a null region, footerText is not touched and keeps whatever visibility it
            // already had.
            if (user.region != null) {
                footerText.setVisible()
                val context = requireContext()
                // The flag from getRegionFlag is placed at the start of footerText, and the other
                // three drawable positions are cleared.
                footerText.setCompoundDrawablesWithIntrinsicBounds(getRegionFlag(context), null, null, null)
            }
        }
    }

}
