/*
 * Shows the KYC details a user has entered for review before submission, with links to edit them,
 * a terms checkbox and a submit button. The fragment inflates its layout by hand into a
 * FormDetailBinding. It then styles the header, picks which edit links show from the selected KYC
 * type, and wires the links and the submit button to one click handler. It observes the view
 * model's submit and verification results and the name and mobile fields. Each onResume rebinds
 * every profile row and document image from the view model. The binding exists only between
 * onCreateView and onDestroyView.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.KycType
import android.gozayaan.hometown.data.models.local.remittance.RemittanceIdType
import android.gozayaan.hometown.data.utils.kycDocumentEditInit
import android.gozayaan.hometown.data.utils.kycPersonalInfoEditInit
import android.gozayaan.hometown.data.utils.kycVerificationDetailsSubmitted
import android.gozayaan.hometown.data.utils.verificationSummaryAddressEditInitiated
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.remittance.TermsClickableSpan
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.map
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as ContextColors
import app.databinding.wrapper.ButtonBinding
import items.DayItemBinding
import viewbinding.FormDetailBinding
import viewbinding.HttpFetcher
import views.ViewFinder as ViewFinder

// A profile row as HttpFetcher.bindViews holds it: labelDesc in cache, labelVersion in helper,
// ivLogo in source.
private val HttpFetcher.tvStartLabel get() = cache as AppCompatTextView
private val HttpFetcher.tvEndValue get() = helper as AppCompatTextView
/**
 * Exposes the row's source view as a plain View so that onResume can hide it on the ID-number row.
 */
private val HttpFetcher.endValueAlias get() = source as View

/**
 * Registers itself as the click listener for the submit button, the edit links and some header
 * views, so the single onClick must tell them apart by view id.
 */
class RemittanceKycVerificationProfilePreview : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Non-null only from onCreateView until onDestroyView; every binding!! in this class relies on
     * being called inside that window.
     */
    var binding: FormDetailBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false: the container only supplies layout
        // parameters, and the fragment framework attaches the returned root itself.
        val view = inflater.inflate(2131558552, container, false)
        // Looks up every child view of the layout; the first missing one fails with its resource name.
        var id = 2131362067
        // Inside run, a null lookup leaves the block through return@run and skips the binding.
        // Control then falls through to the throw after the block, so a layout missing any of
        // these views fails at once rather than later.
        run {
            val rowAddress = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362068
            val itemAddressProof = DayItemBinding.bind(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362148
            val submitButton = ViewFinder.findChildViewById<MaterialButton>(view, id) ?: return@run
            // Wraps the submit button; the rest of the class reaches it as
            // layoutSubmit.btnGeneric.
            val layoutSubmit = ButtonBinding(27, submitButton)
            id = 2131362232
            val cbTerms = ViewFinder.findChildViewById<AppCompatCheckBox>(view, id) ?: return@run
            id = 2131362365
            val layoutHeader = c_2.a(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362378
            val rowDateOfBirth = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362515
            val rowFullName = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362517
            val rowGender = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362565
            val rowIdNumber = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362566
            val rowIdType = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362573
            // Lookups whose result is discarded still make that view mandatory: if it is absent
            // the block exits and inflation fails.
            ViewFinder.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131362791
            ViewFinder.findChildViewById<LinearLayoutCompat>(view, id) ?: return@run
            id = 2131362797
            ViewFinder.findChildViewById<LinearLayoutCompat>(view, id) ?: return@run
            id = 2131362798
            ViewFinder.findChildViewById<LinearLayoutCompat>(view, id) ?: return@run
            id = 2131362800
            val llDocumentInfo = ViewFinder.findChildViewById<LinearLayoutCompat>(view, id) ?: return@run
            id = 2131362843
            val rowMobileNumber = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362879
            val rowNationality = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362947
            val itemPassport = DayItemBinding.bind(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362979
            val rowPostalCode = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131362988
            val rowWorkPermitType = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131363001
            val progressBar = ViewFinder.findChildViewById<ProgressBar>(view, id) ?: return@run
            id = 2131363159
            val itemWorkPermitSelfie = DayItemBinding.bind(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131363334
            ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363395
            ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363441
            val tvEditAddress = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363443
            val tvEditBasicInfo = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363446
            val tvEditPersonalInfo = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363447
            val tvEditDocument = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363513
            ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363577
            ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363646
            val tvPassportTitle = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363657
            val tvWorkPermitTitle = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363659
            ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363730
            val tvEditResidentialInfo = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363752
            val tvTermsPolicy = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363823
            val tvAddressSideTitle = ViewFinder.findChildViewById<AppCompatTextView>(view, id) ?: return@run
            id = 2131363854
            ViewFinder.findChildViewById<View>(view, id) ?: return@run
            id = 2131363891
            val divider = ViewFinder.findChildViewById<View>(view, id) ?: return@run
            id = 2131363903
            val itemWorkPermitBack = DayItemBinding.bind(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131363905
            val itemWorkPermitFront = DayItemBinding.bind(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            id = 2131363909
            val rowResidentialCountry = HttpFetcher.bindViews(ViewFinder.findChildViewById<View>(view, id) ?: return@run)
            // The root view must be a ConstraintLayout; any other root type makes this cast throw
            // ClassCastException.
            val root = view as ConstraintLayout
            // The order of the arguments must match the FormDetailBinding constructor's parameter
            // order.
            binding = FormDetailBinding(
                root, rowAddress, itemAddressProof, layoutSubmit, cbTerms, layoutHeader, rowDateOfBirth,
                rowFullName, rowGender, rowIdNumber, rowIdType, llDocumentInfo, rowMobileNumber, rowNationality,
                itemPassport, rowPostalCode, rowWorkPermitType, progressBar, itemWorkPermitSelfie, tvEditAddress,
                tvEditBasicInfo, tvEditPersonalInfo, tvEditDocument, tvPassportTitle, tvWorkPermitTitle,
                tvEditResidentialInfo, tvTermsPolicy, tvAddressSideTitle, divider, itemWorkPermitBack,
                itemWorkPermitFront, rowResidentialCountry
            )
            return root
        }
        // This line runs only when some lookup returned null. getResourceName turns the id
        // recorded last into its resource name for the message.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    /**
     * The repeated non-null assertions depend on onCreateView having set binding. It is reset
     * to null in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, then the header views are recoloured with the surface and text-primary
        // colours and given their title string.
        super.onViewCreated(view, savedInstanceState)
        (binding!!.layoutHeader.a as ConstraintLayout).apply {
            setBackgroundTintList(ContextColors.getColorStateList(requireContext(), R.color.surfacePrimary))
        }
        (binding!!.layoutHeader.b as AppCompatImageView).imageTintList =
            ContextColors.getColorStateList(requireContext(), R.color.textPrimary)
        (binding!!.layoutHeader.h as AppCompatTextView).apply {
            setTextColorRes(R.color.textPrimary)
            text = getString(2132017577)
        }
        (binding!!.layoutHeader.f as AppCompatTextView).setTextColorRes(R.color.textPrimary)
        (binding!!.layoutHeader.c as AppCompatImageView).imageTintList =
            ContextColors.getColorStateList(requireContext(), R.color.textPrimary)

        // For OFFLINE, all four edit links are shown, and the residential-info link and the
        // document-info block keep their layout visibility. For any other type, only the address
        // link is shown, and the residential-info link and the whole document-info block are
        // hidden.
        if (viewModel.selectedKycType == KycType.OFFLINE) {
            setVisibilityForAll(
                View.VISIBLE,
                listOf(
                    binding!!.tvEditAddress, binding!!.tvEditPersonalInfo,
                    binding!!.tvEditBasicInfo, binding!!.tvEditDocument
                )
            )
        } else {
            setVisibilityForAll(View.VISIBLE, listOf(binding!!.tvEditAddress))
            setVisibilityForAll(
                View.GONE,
                listOf(
                    binding!!.tvEditPersonalInfo, binding!!.tvEditBasicInfo, binding!!.tvEditDocument,
                    binding!!.tvEditResidentialInfo, binding!!.llDocumentInfo
                )
            )
        }

        // Only these eight views get this as their listener; tvEditResidentialInfo is not in the
        // list, so taps on it never reach onClick.
        setOnClickListenerForAll(listOf(
            binding!!.layoutSubmit.btnGeneric, binding!!.layoutHeader.d as LinearLayoutCompat,
            binding!!.layoutHeader.f as AppCompatTextView, binding!!.layoutHeader.c as AppCompatImageView,
            binding!!.tvEditAddress, binding!!.tvEditPersonalInfo, binding!!.tvEditBasicInfo, binding!!.tvEditDocument
        ), this)

        // The submit button's label is set here rather than in the layout, so the wrapped button
        // shows the submit string.
        binding!!.layoutSubmit.btnGeneric.text = getString(R.string.submit)

        binding!!.cbTerms.setOnCheckedChangeListener(
            RemittanceKycTermsCheckedListener(this@RemittanceKycVerificationProfilePreview)
        )

        // LinkMovementMethod is what passes touch events to ClickableSpans; without it the terms
        // span below would draw but never receive taps.
        val mMethod = LinkMovementMethod.getInstance()
        binding!!.tvTermsPolicy.movementMethod = mMethod

        val mString = getString(R.string.idp_verification_profile_preview_terms_policy_text)
        // BufferType.SPANNABLE makes the stored text a Spannable, which the cast in the next block
        // requires.
        binding!!.tvTermsPolicy.setText(mString, TextView.BufferType.SPANNABLE)

        (binding!!.tvTermsPolicy.text as Spannable).apply {
            val mLinkClickSpan = TermsClickableSpan(this@RemittanceKycVerificationProfilePreview, 1)
            // Finds the first case-sensitive match of the keyword for the current language. For
            // example, if the English text has "Terms" at index 12, mWordTitle is 12.
            val mWordTitle = if (PrefManager.getLanguage() == "en") {
                mString.indexOf("Terms", 0, false)
            } else {
                mString.indexOf("শর্ত", 0, false)
            }

            // The span runs from the match to 18 characters after it in English and 15 otherwise.
            // With the start at 12 in English, the clickable range is 12 to 30.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            setSpan(
                mLinkClickSpan,
                mWordTitle,
                mWordTitle + if (PrefManager.getLanguage() == "en") 18 else 15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The submit's answer (the updated remittance user), then the OFFLINE mode request that a
        // successful submit starts; that one's answer leads to the in-process screen.
        viewModel.kycVerificationDisplay.observe(viewLifecycleOwner) { RemittanceKycStateObserver(this, 0)(it) }
        // Each emission creates a new observer object with a different mode number and then
        // invokes it with the value at once.
        viewModel.verificationTypeDisplay.observe(viewLifecycleOwner) { RemittanceKycStateObserver(this, 1)(it) }

        // Every change to the full name is mapped to true only when the new name and the current
        // mobile number are both non-empty. For example, a name "A" with an empty mobile number
        // maps to false.
        val nameViewModel = viewModel
        nameViewModel.fullNameLive.map { fullName ->
            (fullName.isNullOrEmpty().not() && nameViewModel.mobileNumber.isNullOrEmpty().not())
        }.observe(viewLifecycleOwner) {
            // The button is enabled only when the terms box is checked and the mapped value is
            // true.
            setEnabledWithAlpha(binding!!.layoutSubmit.btnGeneric, binding!!.cbTerms.isChecked && it as Boolean)
        }

        val mobileViewModel = viewModel
        // Mirrors the name observer so that a change to either field re-evaluates the button. The
        // other field is read from the view model's current value, not from its live data.
        mobileViewModel.mobileNumberLive.map { mobileNumber ->
            (mobileNumber.isNullOrEmpty().not() && mobileViewModel.fullName.isNullOrEmpty().not())
        }.observe(viewLifecycleOwner) {
            setEnabledWithAlpha(binding!!.layoutSubmit.btnGeneric, binding!!.cbTerms.isChecked && it as Boolean)
        }
    }

    /**
     * Dispatches by view id. A null view yields a null id that matches no branch, so the call does
     * nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            binding!!.layoutSubmit.btnGeneric.id -> {
                // The analytics property records "Manual" for OFFLINE and the other label for
                // every other KYC type.
                val properties = Properties().putValue(
                    "kycType", if (viewModel.selectedKycType == KycType.OFFLINE) {
                        "Manual"
                    } else {
                        "Singpass"
                    }
                )
                // The event is logged before the submit starts, so it is recorded whatever the
                // submit's outcome.
                kycVerificationDetailsSubmitted(properties)
                submitKycVerification()
            }
            //PersonalInfo
            binding!!.tvEditPersonalInfo.id -> {
                val prop = Properties()
                kycPersonalInfoEditInit(prop)
                // getNavController may return null; in that case the tap does nothing after the
                // event has been logged.
                getNavController()?.let { navController ->
                    a_2.x(
                        "isFromEditProfile",
                        true,
                        navController,
                        R.id.action_remittanceKycVerificationProfilePreview_to_remittanceKycVerificationPersonalInformation,
                        null
                    )
                }
            }
            binding!!.tvEditBasicInfo.id -> {
                // Basic info reuses the personal-info branch through performClick, so both links
                // log the same event and open the same destination.
                binding!!.tvEditPersonalInfo.performClick()
            }
            //Address
            binding!!.tvEditAddress.id -> {
                val prop = Properties()
                verificationSummaryAddressEditInitiated(prop)
                getNavController()?.let { navController ->
                    a_2.x(
                        "isFromEditProfile",
                        true,
                        navController,
                        R.id.action_remittanceKycVerificationProfilePreview_to_remittanceKycVerificationAddress,
                        null
                    )
                }
            }
            //Document
            binding!!.tvEditDocument.id -> {
                // The document-edit event carries the KYC type label, the document type and the
                // current ID number from the view model.
                val properties = Properties().apply {
                    putValue(
                        "kycType", if (viewModel.selectedKycType == KycType.OFFLINE) {
                            "Manual"
                        } else {
                            "Singpass"
                        }
                    )
                    putValue("idType", viewModel.getDocumentType())
                    putValue("idNumber", viewModel.idNumber)
                }
                kycDocumentEditInit(properties)
                // The work-permit scanner opens only when idType is non-null and isWorkPermit
                // returns true. A null idType makes the comparison false and leads to the
                // legal-document scanner.
                if (viewModel.idType?.let { idType -> with(RemittanceIdType) { idType.isWorkPermit() } } == true) {
                    getNavController()?.let { navController ->
                        a_2.x(
                            "isFromEditProfile", true, navController,
                            R.id.action_remittanceKycVerificationProfilePreview_to_remittanceKycVerificationWorkPermitScanner2,
                            null
                        )
                    }
                } else {
                    getNavController()?.let { navController ->
                        a_2.x(
                            "isFromEditProfile", true, navController,
                            R.id.action_remittanceKycVerificationProfilePreview_to_remittanceKycVerificationLegalScanner,
                            null
                        )
                    }
                }
            }

            (binding!!.layoutHeader.d as LinearLayoutCompat).id -> {
                // This header view hands navigation to handleDeepLink with the activity, rather
                // than to a fixed destination.
                getNavController()?.handleDeepLink(requireActivity())
            }

            (binding!!.layoutHeader.c as AppCompatImageView).id,
            (binding!!.layoutHeader.f as AppCompatTextView).id -> {
                // Both header views share this branch and navigate to the same destination.
                getNavController()?.let { navController ->
                    a_2.w(navController, 2131362028, null)
                }
            }
        }
    }

    /**
     * All rows are rebound on every resume, so values changed on the edit screens show when the
     * user returns here.
     */
    override fun onResume() {
        super.onResume()
        // Each row sets its label from a string resource and its value from the view model; the
        // nationality row instead uses a fixed literal.
        binding!!.rowFullName.tvStartLabel.text = getString(R.string.full_name)
        binding!!.rowFullName.tvEndValue.text = viewModel.fullName
        binding!!.rowDateOfBirth.tvStartLabel.text = getString(R.string.date_of_birth)
        binding!!.rowDateOfBirth.tvEndValue.text = viewModel.dateOfBirth
        binding!!.rowNationality.tvStartLabel.text = getString(R.string.nationality)
        binding!!.rowNationality.tvEndValue.text = "Bangladesh"

        binding!!.rowMobileNumber.tvStartLabel.text = getString(R.string.mobile_number)
        binding!!.rowMobileNumber.tvEndValue.text = viewModel.mobileNumber
        binding!!.rowGender.tvStartLabel.text = getString(R.string.gender)
        binding!!.rowGender.tvEndValue.text = viewModel.gender

        binding!!.rowResidentialCountry.tvStartLabel.text = getString(R.string.residential_country)
        // The residential-country and work-permit-type values are fixed literals and are not read
        // from the view model.
        binding!!.rowResidentialCountry.tvEndValue.text = "Singapore"
        binding!!.rowWorkPermitType.tvStartLabel.text = getString(R.string.work_permit_type)
        binding!!.rowWorkPermitType.tvEndValue.text =
            "Foreign Workers (\u09aa\u09cd\u09b0\u09ac\u09be\u09b8\u09c0 \u0995\u09b0\u09cd\u09ae\u09c0)"

        // The work-permit selfie image is bound on both passport and non-passport paths.
        bindDocumentImage(binding!!.itemWorkPermitSelfie, viewModel.previewWorkPermitWithSelfieImage)

        binding!!.rowIdType.tvStartLabel.text = getString(R.string.address_id_type)
        binding!!.rowIdType.tvEndValue.text = viewModel.idType
        binding!!.rowIdNumber.tvStartLabel.text = getString(R.string.address_id_no)
        binding!!.rowIdNumber.tvEndValue.text = viewModel.idNumber
        // On the ID-number row, the view exposed as source is hidden while the label and value
        // stay visible.
        binding!!.rowIdNumber.endValueAlias.setGone()

        binding!!.rowAddress.tvStartLabel.text = getString(R.string.address)
        binding!!.rowAddress.tvEndValue.text = viewModel.address
        binding!!.rowPostalCode.tvStartLabel.text = getString(R.string.postal_code)
        binding!!.rowPostalCode.tvEndValue.text = viewModel.postalCode
        bindDocumentImage(binding!!.itemAddressProof, viewModel.previewAddressProof)

        // This is an exact, case-sensitive string equality, so any other spelling or a null idType
        // takes the work-permit path.
        val isPassport = viewModel.idType == "Passport Number"

        when (isPassport) {
            // For a passport, the work-permit titles, both work-permit images and the divider are
            // hidden, and the passport title and image are shown.
            true -> {
                setVisibilityForAll(
                    View.GONE,
                    listOf(
                        binding!!.tvAddressSideTitle,
                        binding!!.tvWorkPermitTitle,
                        binding!!.itemWorkPermitBack.root,
                        binding!!.itemWorkPermitFront.root,
                        binding!!.divider
                    )
                )
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf(binding!!.tvPassportTitle, binding!!.itemPassport.root)
                )
                bindDocumentImage(binding!!.itemPassport, viewModel.previewPassportImageProof)
            }
            // For any other ID type the visibility is reversed, and the front and back work-permit
            // images are loaded instead of the passport image.
            false -> {
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf(
                        binding!!.tvAddressSideTitle,
                        binding!!.tvWorkPermitTitle,
                        binding!!.itemWorkPermitBack.root,
                        binding!!.itemWorkPermitFront.root,
                        binding!!.divider
                    )
                )
                setVisibilityForAll(
                    View.GONE,
                    listOf(binding!!.tvPassportTitle, binding!!.itemPassport.root)
                )
                bindDocumentImage(binding!!.itemWorkPermitFront, viewModel.previewWorkPermitFrontProof)
                bindDocumentImage(binding!!.itemWorkPermitBack, viewModel.previewWorkPermitBackProof)
            }
        }

        // Here the enabled state depends on the checkbox and the name and mobile check. The
        // observers registered in onViewCreated apply the same check whenever they emit.
        setEnabledWithAlpha(
            binding!!.layoutSubmit.btnGeneric,
            binding!!.cbTerms.isChecked && viewModel.fullName.isNullOrEmpty().not() &&
                viewModel.mobileNumber.isNullOrEmpty().not()
        )

        // The system bar colours are reapplied on each resume so they match this screen's surface
        // colour after returning from other screens.
        setSystemBarColors(requireActivity(), R.color.surfacePrimary)
    }

    /**
     * With a null or empty url, the action button and the image are hidden and the label is left
     * as it is. Otherwise the image and label are shown and the url is loaded into the image. The
     * action button is not re-shown on that path, so once hidden by an empty url it stays hidden
     * for this view.
     */
    fun bindDocumentImage(itemBinding: DayItemBinding, url: String?) {
        val imageView = itemBinding.ivPreview

        if (url.isNullOrEmpty()) {
            itemBinding.btnAction.setGone()
            imageView.setGone()
        } else {
            imageView.setVisible()
            itemBinding.tvLabel.setVisible()
            // DiskCacheStrategy.RESOURCE caches the decoded, transformed image on disk rather than
            // the original downloaded data. A listener is attached to the request before it is
            // sent into the image view.
            Glide.with(requireContext()).load(url).listener(
                GlideDrawableListener()
            ).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView)
        }
    }

    /**
     * This method requires a live binding; calling it after onDestroyView throws a
     * NullPointerException through binding!!.
     */
    fun hideProgressBar() {
        binding!!.progressBar.setGone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared after super so this class holds no views once they are destroyed.
        // Any later binding!! access throws until onCreateView runs again.
        binding = null
    }
}
