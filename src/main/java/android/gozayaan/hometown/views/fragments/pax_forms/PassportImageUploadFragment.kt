/*
 * Lets the traveller pick, crop and upload a passport photo, shows a preview of it, and then saves
 * it or navigates on, depending on the journey that opened the screen. A tap on the preview opens
 * ImagePickerHelper. Its intent is launched through PassportImageCallback, and the result returns
 * to PassportImageResultCallback, which stores the path in PaxFormViewModel and its saved-state
 * handle and posts it for upload. The passportImageLabel observer then records the uploaded image
 * and its signed preview. refreshPreview is the single redraw point: it shows the loading state,
 * loads the preview, the local image or the placeholder, and enables Save only when passportImage
 * is non-null. Save either posts the updated pax to BookingViewModel, whose answer the
 * payment-options observer turns into navigation, or pops and navigates straight away.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import views.ViewFinder as ViewFinder
import app.remittance.listeners.FragmentActionListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.imageview.ShapeableImageView
import compat.getColorStateListCompat
import databinding.FragmentPassportImageUploadBinding
import app.navigation.actions.ErrorFragmentAction
import app.imagepicker.ImagePickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import compat.getDrawableCompat
import app.viewmodel.BookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import app.databinding.wrapper.ButtonBinding
import callbacks.ActionCallback

/**
 * One onClick serves the five views registered in onViewCreated and chooses the branch by
 * comparing the clicked view's id with each bound view's id.
 */
class PassportImageUploadFragment : BaseFragment(), View.OnClickListener {

    /**
     * Stays null unless onCreateView finds every required view. The later methods read it with !!,
     * so they depend on the view having been created.
     */
    var binding: FragmentPassportImageUploadBinding? = null

    /**
     * Shared through Koin with the other fragments in the same scope, so the image picked here is
     * still visible to the other pax forms. Every write below also goes into savedStateHandle, so
     * it survives state restoration.
     */
    val viewModel: PaxFormViewModel by sharedStateViewModel()

    val sharedViewModel: BookingViewModel by sharedStateViewModel()

    val ticketViewModel: TicketListViewModel by sharedStateViewModel()

    val args: PassportImageUploadFragmentArgs by navArgs()

    /**
     * Registered when the fragment is constructed, because registerForActivityResult must be
     * called before the fragment is created. Results go to mode 0 of PassportImageResultCallback.
     */
    val pickImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        PassportImageResultCallback(this, 0).onActivityResult(it)
    }

    init {
        // Results of this contract go to mode 1 of PassportImageResultCallback, which receives a
        // list of Uris.
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
            PassportImageResultCallback(this, 1).onActivityResult(it)
        }
    }

    override fun onClick(v: View?) {
        val binding = binding!!
        when (v?.id) {
            (binding.previewImageView as ShapeableImageView).id -> {
                // When an image already exists, tapping the preview only redraws it. The picker
                // opens only when there is no image yet.
                if (!viewModel.passportImage.isNullOrEmpty()) {
                    refreshPreview()
                } else {
                    val picker = ImagePickerHelper(this)
                    picker.cropEnabled = true
                    // The default size is applied before the explicit 1080 x 1080 limits, so the
                    // explicit values replace whatever the default set.
                    picker.setDefaultMaxSize()
                    picker.maxWidth = 1080
                    picker.maxHeight = 1080
                    picker.pickImage(
                        PassportImageCallback(this)
                    )
                }
            }

            (binding.ivDeleteTransactionImage1 as AppCompatImageView).id -> {
                // Both the property and its saved-state key are cleared; if the key stayed set, a
                // restored state could bring the deleted image back. refreshPreview then shows the
                // placeholder and disables Save.
                viewModel.passportImage = null
                viewModel.savedStateHandle["passport_image_view_model_state"] = null
                viewModel.passportImagePreview = null
                viewModel.savedStateHandle["passport_image_preview_view_model_state"] = null
                refreshPreview()
            }
            ((binding.uploadQrView as c_2).d as LinearLayoutCompat).id -> {
                // When the screen was opened from the review, the image is kept so the review
                // still shows it after going back.
                if (!viewModel.isFromReview()) {
                    viewModel.clearPassportImage()
                }
                getNavController()?.handleDeepLink(requireActivity())
            }
            (binding.infoButton as AppCompatTextView).id -> {
                val bundle = Bundle()
                bundle.putString("videoId", "Kvw-OQNRQcc")
                // The same video as the name form's, under the title it gives it there.
                bundle.putString("videoTitle", resources.getStringArray(R.array.help_list).toList().getOrNull(4).toString())
                getNavController()?.navigate(R.id.videoPlayerFragment, bundle)
            }
            ((binding.saveButtonLayout as ButtonBinding).saveButton as MaterialButton).id -> {
                // The connectivity check comes before everything else. When offline, the click
                // only opens the error screen and saves or navigates nothing.
                if (!utils.isNetworkAvailable()) {
                    val errorType = ErrorFragmentType.NO_INTERNET
                    getNavController()?.navigate(
                        ErrorFragmentAction(ErrorFragmentOrigin.PAYMENT_INITIATE, errorType)
                    )
                    return
                }
                // Nothing happens without an image, which is also the case in which refreshPreview
                // disables the button.
                if (viewModel.passportImage.isNullOrEmpty()) return
                if (viewModel.isFromProfileUpdate()) {
                    // With no stored user the chain yields null, and null is what gets posted to
                    // paymentOptionsSource.
                    val bookingPax = PrefManager.user?.getBookingPax()
                    bookingPax?.passportImage = viewModel.passportImage
                    sharedViewModel.paymentOptionsSource.value = bookingPax
                }
                else if (viewModel.journeySource == "FROM_PASSPORT_EXPIRY_DATE_UPDATE_FROM_HOME") {
                    val bookingPax = PrefManager.user?.getBookingPax()
                    bookingPax?.passportImage = viewModel.passportImage
                    // Unlike the profile edit, this journey also copies the passport number and
                    // the formatted expiry date held in the shared view model.
                    bookingPax?.passportNo = viewModel.passportNumber
                    bookingPax?.passportExpiryDate = viewModel.formatExpiryDate()
                    // Posting here starts the save observed in onViewCreated, and that observer
                    // navigates for this journey once the pax is saved.
                    sharedViewModel.paymentOptionsSource.value = bookingPax
                }
                else if (viewModel.journeySource == "ADD_PASSPORT_IMAGE") {
                    // This journey leaves through handleDeepLink and then makes the same call as
                    // the other journeys, without popping the back stack first.
                    getNavController()?.handleDeepLink(requireActivity())
                    getNavController()?.let {
                        a_2.x("isFromPaxJourney", true, it, R.id.nav_graph_profile, null)
                    }
                }
                else if (viewModel.journeySource == "PASSPORT_UPDATE_FROM_SEARCH") {
                    // The true argument pops up to and including the results list (fragment_flight_booking).
                    getNavController()?.popBackStack(R.id.fragment_flight_booking, true)
                    getNavController()?.let {
                        a_2.x("isFromPaxJourney", true, it, R.id.nav_graph_profile, null)
                    }
                }
                else if (viewModel.journeySource == "FROM_PAX_REVIEW") {
                    // The pop runs before the following call, so that call acts on the back stack
                    // with the review screen removed.
                    getNavController()?.popBackStack(R.id.paxReviewFragment, true)
                    getNavController()?.let {
                        a_2.x("isFromPaxJourney", true, it, 2131362038, null)
                    }
                }
                else {
                    // Any other journey pops up to and including the first pax form (nameFragment).
                    getNavController()?.popBackStack(R.id.nameFragment, true)
                    getNavController()?.let {
                        a_2.x("isFromPaxJourney", true, it, R.id.nav_graph_profile, null)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(2131558531, container, false)
        // Bind the views, remembering the first required one that is missing
        var missingId = 2131362250
        run lookup@{
            // Some views are only checked for presence and never stored: the layout requires them,
            // but the binding does not hold them.
            if ((ViewFinder.findChildViewById<ConstraintLayout>(view, 2131362250)) == null) return@lookup
            missingId = 2131362278
            if ((ViewFinder.findChildViewById<ConstraintLayout>(view, 2131362278)) == null) return@lookup
            missingId = 2131362365
            val headerView = ViewFinder.findChildViewById<View>(view, 2131362365) ?: return@lookup
            val header = c_2.a(headerView)
            missingId = 2131362525
            val saveButtonView = ViewFinder.findChildViewById<View>(view, 2131362525) ?: return@lookup
            // The save button is wrapped together with a constant argument, and the wrapper's
            // saveButton is what the click handling and enabling code use.
            val saveButtonLayout = ButtonBinding(27, saveButtonView as MaterialButton)
            missingId = 2131362649
            val deleteImageView =
                ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362649) ?: return@lookup
            missingId = 2131362701
            val backgroundImageView =
                ViewFinder.findChildViewById<ImageView>(view, 2131362701) ?: return@lookup
            missingId = 2131362741
            val previewImageView =
                ViewFinder.findChildViewById<ShapeableImageView>(view, 2131362741) ?: return@lookup
            missingId = 2131362892
            if ((ViewFinder.findChildViewById<NestedScrollView>(view, 2131362892)) == null) return@lookup
            missingId = 2131363001
            val contentLoadingProgressBar =
                ViewFinder.findChildViewById<ContentLoadingProgressBar>(view, 2131363001) ?: return@lookup
            missingId = 2131363002
            val progressBar =
                ViewFinder.findChildViewById<ProgressBar>(view, 2131363002) ?: return@lookup
            missingId = 2131363511
            val infoButton =
                ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363511) ?: return@lookup
            missingId = 2131363519
            val passportImageLabel =
                ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363519) ?: return@lookup
            missingId = 2131363795
            if ((ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363795)) == null) return@lookup
            missingId = 2131363797
            val passportImageInfo =
                ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363797) ?: return@lookup
            missingId = 2131363854
            if (ViewFinder.findChildViewById<View>(view, 2131363854) == null) return@lookup
            missingId = 2131363858
            if (ViewFinder.findChildViewById<View>(view, 2131363858) == null) return@lookup
            missingId = 2131363884
            val placeholderRoot = ViewFinder.findChildViewById<View>(view, 2131363884) ?: return@lookup
            binding = FragmentPassportImageUploadBinding(
                view as ConstraintLayout, header, saveButtonLayout, deleteImageView,
                backgroundImageView, previewImageView, contentLoadingProgressBar, progressBar,
                infoButton, passportImageLabel, passportImageInfo, placeholderRoot
            )
            // Creates the shared view model together with the view
            viewModel
            // Returning from inside the run block skips the throw below, so the throw is reached
            // only through a return@lookup.
            return binding!!.root as ConstraintLayout
        }
        // getResourceName turns the id into its resource name, so the exception message names the
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // Redraws on every resume, so an image chosen in the picker activity appears when the user
        // returns to the screen.
        refreshPreview()
        // The profile edit uses the primary colour for the system bar, matching the header tint
        // set in onViewCreated; every other journey uses the dark variant.
        if (viewModel.isFromProfileUpdate()) {
            setSystemBarColors(requireActivity(), R.color.colorPrimary)
        } else {
            setSystemBarColors(requireActivity(), R.color.colorPrimaryDark)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The journey source is set from the navigation argument before any click handler reads
        // it.
        if (args.isFromAddPassportImageJourney) {
            viewModel.setJourneySource("ADD_PASSPORT_IMAGE")
        } else {
            // Show the preview stored in the user's profile
            if (ticketViewModel.selectedOwner != TicketOwner.FOR_OTHERS) {
                // The activity hands over the fetched profile's User.
                (activity as MainActivity).observeProfileInfo { state ->
                    val user = state as? User ?: return@observeProfileInfo null
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The profile preview is applied only when no other image was picked, but
                        // the preview is redrawn in either case.
                        if (viewModel.passportImage == user.passportImage) {
                            val preview = user.signedPassportImg ?: user.passportImage
                            viewModel.passportImagePreview = preview
                            viewModel.savedStateHandle["passport_image_preview_view_model_state"] = preview
                        }
                        refreshPreview()
                    }
                }
            }
        }

        binding!!.apply {
            val uploadQrLeft = (uploadQrView as c_2).d as LinearLayoutCompat
            // The back control in the header is handed to registerBackHandler before the click
            // listeners are attached.
            registerBackHandler(uploadQrLeft)
            val saveButton =
                (saveButtonLayout as ButtonBinding).saveButton as MaterialButton
            val uploadQrViewInfoButton =
                infoButton as AppCompatTextView
            val previewImageView =
                previewImageView as ShapeableImageView
            setOnClickListenerForAll(
                listOf(
                    ivDeleteTransactionImage1 as AppCompatImageView,
                    uploadQrViewInfoButton,
                    previewImageView,
                    uploadQrLeft,
                    saveButton
                ),
                this@PassportImageUploadFragment
            )

            // The profile edit shows a plain save label with no icon. Other journeys show the
            // continue label with a right-arrow icon.
            if (viewModel.isFromProfileUpdate()) {
                saveButton.text = getString(R.string.title_save_btn)
                saveButton.icon = null
            } else {
                saveButton.text = getString(R.string.btn_save)
                saveButton.icon =
                    requireContext().getDrawableCompat(R.drawable.right_arrow_auth_background)
            }

            val header = uploadQrView as c_2
            val titleText: TextView = header.h as AppCompatTextView
            titleText.text = getString(R.string.title_passport_image)
            // Only the profile edit recolours the header: its background takes the primary colour,
            // and its icons and texts take the on-container colour.
            if (viewModel.isFromProfileUpdate()) {
                val colorOnPrimaryContainer =
                    requireContext().getColorStateListCompat(R.color.colorPrimary)
                (header.a as ConstraintLayout).backgroundTintList = colorOnPrimaryContainer

                val colorOnPrimaryContainer2 =
                    requireContext().getColorStateListCompat(R.color.colorOnPrimaryContainer)
                (header.b as AppCompatImageView).imageTintList = colorOnPrimaryContainer2
                (header.c as AppCompatImageView).imageTintList = colorOnPrimaryContainer2
                titleText.setTextColorRes(R.color.colorOnPrimaryContainer)
                (header.f as AppCompatTextView).setTextColorRes(R.color.colorOnPrimaryContainer)
            }

            // Glide ties this load to the fragment's lifecycle, so it is dropped when the fragment
            // stops.
            Glide.with(this@PassportImageUploadFragment)
                .load(2131951675)
                .into(backgroundImageView as ImageView)
        }

        val pleaseForgetAllTheWaysTitleText =
            if (ticketViewModel.selectedOwner != TicketOwner.FOR_OTHERS)
                getString(R.string.please_ensure_to_upload_your_passport_copy_faster_checkin)
            else
                getString(R.string.please_ensure_to_upload_your_bookingPax_passport_copy_faster_checkin)

        (binding!!.passportImageInfo as AppCompatTextView).text = pleaseForgetAllTheWaysTitleText

        // Follows the upload of a picked image (account/image): the uploaded image becomes the
        // passport image and its signed url the preview. A 401 or 403 uploads it again after the
        // token refresh.
        viewModel.passportImageLabel.observe(viewLifecycleOwner) { state ->
            (state?.onSuccess?.contentIfNotHandled as ProfileImageResult?)?.let { uploaded ->
                viewModel.passportImage = uploaded.image
                viewModel.savedStateHandle["passport_image_view_model_state"] = uploaded.image
                viewModel.passportImagePreview = uploaded.signedImage ?: uploaded.image
                viewModel.savedStateHandle["passport_image_preview_view_model_state"] =
                    viewModel.passportImagePreview
            }
            val error = state?.onError?.contentIfNotHandled
            // postToMain defers the re-upload so it runs after this observer callback returns.
            if (error == 401 || error == 403) postToMain { PassportImageRefreshAction(this, 0)() }
            // Any other failure leaves no uploaded copy: the picture is to be picked again.
            else if (error != null) viewModel.clearPassportImage()
            // refreshPreview runs before the in-progress check, because it would enable Save again
            // whenever an image is set. The order lets the disable below take effect during an
            // upload.
            refreshPreview()
            // Save waits for the upload: until it is done the image is only the phone's file.
            if (state?.isInProgress == true)
                setEnabledWithAlpha((binding!!.saveButtonLayout as ButtonBinding).saveButton as MaterialButton, false)
        }

        // In the home expiry journey and the profile's photo edit, navigation waits until the pax
        // posted by the save click is saved; an earlier save's answer, already handled, is still
        // held by the shared model. The traveller details then show the new photo.
        sharedViewModel.getPaymentOptionsLiveData().observe(viewLifecycleOwner) {
            // Other journeys navigate directly from the click, so their answers are ignored here.
            if (viewModel.journeySource != "FROM_PASSPORT_EXPIRY_DATE_UPDATE_FROM_HOME" && !viewModel.isFromProfileUpdate()) return@observe
            // Reading hasBeenHandled does not consume the event, so in the expiry journey the
            // answer stays unhandled for other observers.
            if (it.onSuccess?.hasBeenHandled == false) {
                // The profile's edit handles its answer, so the next form opened from the traveller
                // details does not take it as its own and close at once.
                if (viewModel.isFromProfileUpdate()) it.onSuccess!!.contentIfNotHandled
                // The current preview is stored in lastError before leaving, so the screen that
                // opens next can read it.
                viewModel.lastError = viewModel.passportImagePreview
                getNavController()?.handleDeepLink(requireActivity())
            }
            // A save refused for the session's token (401/403) is sent again once it is renewed.
            else it.onError?.contentIfNotHandled?.let { error -> if (error == 401 || error == 403) postToMain { PassportImageRefreshAction(this, 1)() } }
        }

    }

    /**
     * A null path loads the placeholder drawable, and images are requested at 200 x 125. The load
     * belongs to the screen that shows imageView, so one still running when it closes is dropped.
     */
    fun loadImage(filePath: String?, imageView: ImageView) {
        // DiskCacheStrategy.NONE means every load reads from the source again, so a new image at
        // the same path is never served from Glide's disk cache.
        Glide.with(imageView)
            .load(filePath ?: R.drawable.ic_passport_placeholder)
            // The spinner goes once the picture is shown; a failed load falls back to the placeholder.
            .listener(FragmentActionListener(this, filePath, 1))
            .apply(RequestOptions().override(200, 125))
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
    }

    fun refreshPreview() {
        // The loading state is shown first: the delete icon is hidden, a spinner is shown and the
        // preview is filled with colour until Glide delivers the image.
        showLoading()

        // Prefer the preview image, else the local image, else the placeholder
        viewModel.passportImagePreview.let { preview ->
            if (null != preview) {
                // Example: if the preview is a signed URL, that URL is shown even when
                // passportImage holds the local path of the same photo.
                loadImage(preview, binding!!.previewImageView as ShapeableImageView)
            } else {
                viewModel.passportImage.let { localImg ->
                    if (null != localImg) {
                        loadImage(localImg, binding!!.previewImageView as ShapeableImageView)
                    } else {
                        loadImage(null, binding!!.previewImageView as ShapeableImageView)
                    }
                }
            }
        }

        // Enable/ disable Save Button
        viewModel.passportImage.also {
            val passportImageLabel = binding!!.passportImageLabel as AppCompatTextView

            // Only null disables Save: the button gets the light border tint and the label is
            // shown. A non-null path hides the label and restores the dark tint.
            if (it == null) {
                val saveButton =
                    (binding!!.saveButtonLayout as ButtonBinding).saveButton as MaterialButton
                setEnabledWithAlpha(saveButton, false)
                saveButton.backgroundTintList = requireContext()
                    .getColorStateListCompat(R.color.colorBorderLight)

                // Show Error view
                passportImageLabel.setVisible()
            } else {
                passportImageLabel.setGone()

                val saveButton =
                    (binding!!.saveButtonLayout as ButtonBinding).saveButton as MaterialButton
                setEnabledWithAlpha(saveButton, true)
                saveButton.backgroundTintList = requireContext()
                    .getColorStateListCompat(R.color.colorPrimaryDark)
            }
        }
    }

    /**
     * Resets the view to its empty state: the delete icon and spinner are hidden, the label reads
     * the upload prompt and the preview shows the passport placeholder.
     */
    fun showPlaceholder() {
        val binding = binding!!
        (binding.ivDeleteTransactionImage1 as AppCompatImageView).setGone()
        (binding.passportImagePlaceholderRoot as View).setBackgroundResource(R.drawable.bg_profile_image_placeholder_selected)
        val passportImageLabel: TextView = binding.passportImageLabel as AppCompatTextView
        passportImageLabel.text = getString(R.string.upload_your_passport_copy)
        (binding.progressBar1 as ProgressBar).setGone()
        (binding.previewImageView as ShapeableImageView).setImageResource(R.drawable.ic_passport_placeholder)
    }

    /**
     * Unlike showPlaceholder, this leaves the label's text as it is and fills the preview with a
     * plain colour instead of the placeholder drawable.
     */
    fun showLoading() {
        val binding = binding!!
        (binding.ivDeleteTransactionImage1 as AppCompatImageView).setGone()
        (binding.passportImagePlaceholderRoot as View).setBackgroundResource(R.drawable.bg_profile_image_placeholder_selected)
        (binding.progressBar1 as ProgressBar).setVisible()

        (binding.previewImageView as ShapeableImageView).setImageResource(R.color.colorPrimary)
    }

}

/**
 * Handed to ImagePickerHelper, which passes it an Intent. Launching that intent on
 * pickImageLauncher sends the picked image to mode 0 of PassportImageResultCallback.
 */
class PassportImageCallback(private val fragment: PassportImageUploadFragment) : ActionCallback {
    override fun invoke(intent: Any?): Any {
        // The cast throws if the picker passes anything other than an Intent, including null.
        fragment.pickImageLauncher.launch(intent as Intent)
        return Unit
    }
}

/**
 * mode selects how the result is read. 0 expects an ActivityResult from StartActivityForResult, 1
 * expects a list of Uris from GetMultipleContents, and any other value does nothing.
 */
class PassportImageResultCallback(
    private val fragment: PassportImageUploadFragment,
    private val mode: Int = 0,
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {

        when (mode) {
            0 -> {
                // A cancelled pick or a result without data returns before anything changes, so
                // the current image is kept.
                val uri = (result as? ActivityResult)?.data?.data ?: return
                fragment.apply {
                    // The path component of the returned Uri is stored both in the property and in
                    // the saved-state handle.
                    viewModel.passportImage = uri.path
                    viewModel.savedStateHandle["passport_image_view_model_state"] = uri.path
                    // Starts the upload that passportImageLabel follows.
                    viewModel.passportImagePreviewLiveData.value = uri.path
                    refreshPreview()
                }
            }
            1 -> {
                // Only the first of the chosen Uris is used, and an empty list changes nothing.
                // This mode writes only the property, with no saved-state key and no upload.
                if (result == null) return
                val imagePaths = result as List<Uri>
                // Any exception while storing the image or redrawing is printed and not rethrown,
                // so the screen stays as it was.
                try {
                    if (imagePaths.isNotEmpty()) {
                        fragment.viewModel.passportImage = imagePaths[0].path
                        fragment.refreshPreview()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {}
        }
    }

}
