/*
 * Displays identity and address data from the shared viewModel's userData, and routes taps on the
 * qrCode views to navigation. onCreateView inflates the layout, checks that each required child
 * exists and builds the binding. onViewCreated then tints the qrCode views and registers this
 * fragment as their click listener. onResume refills the texts and image each time the screen
 * returns to the foreground. onClick maps the clicked view's id either to the deep-link handler or
 * to the KYC edit destination.
 */
package android.gozayaan.hometown.views.fragments.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.local.remittance.RemittanceIdType
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import views.ViewFinder as ViewFinder
import compat.getColorStateListCompat as colorStateListOf
import com.bumptech.glide.Glide
import com.google.android.material.datepicker.c_2
import databinding.BankDetailBinding

class RemittanceProfileDetailsFragment : RemittanceBaseFragment(), View.OnClickListener {

  /**
   * Set in onCreateView and never cleared here. Every later method reads it with !!, so those
   * methods must run only after onCreateView has returned.
   */
  var binding: BankDetailBinding? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflated with attachToRoot false so the fragment manager can attach the view itself. The
    // root must be a ConstraintLayout for the cast below to succeed.
    val view = inflater.inflate(2131558573, container, false)

    // Required views are looked up in layout order; the first missing one is reported by its resource name
    fun missingView(id: Int): Nothing =
      throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    // Lookups whose results are discarded still fail fast: a missing view throws here, before the
    // binding is built.
    ViewFinder.findChildViewById<ConstraintLayout>(view, 2131362243) ?: missingView(2131362243)
    val qrCodeView = ViewFinder.findChildViewById<View>(view, 2131362365) ?: missingView(2131362365)
    // The qrCode group is wrapped from this child view. Its members are cast to concrete widget
    // types later, in onViewCreated and onClick.
    val qrCode = c_2.a(qrCodeView)
    val addressProofImage = ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362600)
      ?: missingView(2131362600)
    ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362737) ?: missingView(2131362737)
    ViewFinder.findChildViewById<ProgressBar>(view, 2131363001) ?: missingView(2131363001)
    val addressText = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363482)
      ?: missingView(2131363482)
    val workPermitNumberText = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363514)
      ?: missingView(2131363514)
    ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363544) ?: missingView(2131363544)
    ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363555) ?: missingView(2131363555)
    ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363557) ?: missingView(2131363557)
    ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363563) ?: missingView(2131363563)
    ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363565) ?: missingView(2131363565)
    ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363567) ?: missingView(2131363567)
    val idTypeText = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363638)
      ?: missingView(2131363638)
    val idNumberText = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363645)
      ?: missingView(2131363645)
    val postalCodeText = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363664)
      ?: missingView(2131363664)
    ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363836) ?: missingView(2131363836)
    ViewFinder.findChildViewById<View>(view, 2131363854) ?: missingView(2131363854)

    // Throws ClassCastException if the inflated root is any other view type.
    val root = view as ConstraintLayout
    // Only the views read later are kept. The other checked lookups serve only to enforce the
    // layout's shape.
    binding = BankDetailBinding(
      root,
      qrCode,
      addressProofImage,
      addressText,
      workPermitNumberText,
      idTypeText,
      idNumberText,
      postalCodeText
    )
    return root
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the bar colours are set again whenever this screen comes back to
    // the foreground.
    setSystemBarColors(requireActivity(), R.color.neutral_50)

    binding!!.run {
      // userData may be null. Every field access is null-safe, so a null user leaves the text
      // fields empty instead of crashing.
      val user = viewModel.userData
      // RemittanceIdType turns the API key stored in idType into the displayed value. A null
      // idType sets the text to null, which shows as empty.
      idTypeText.text = user?.idType?.let { with(RemittanceIdType) { it.getKycIdTypeFromApiKey() } }

      // Comparing to true sends a null user or a null idType to the else branch. Only one of the
      // two number fields is written, so the other keeps its earlier text. For example, a
      // work-permit user's number appears only in workPermitNumberText.
      if (user?.idType?.let { with(RemittanceIdType) { it.isWorkPermit() } } == true) {
        workPermitNumberText.text = user.idNumber
      } else {
        idNumberText.text = user?.idNumber
      }

      addressText.text = user?.address
      postalCodeText.text = user?.postalCode

      // The address-proof image is loaded asynchronously into addressProofImage, using the
      // fragment's context.
      Glide.with(requireContext())
        .load(user?.addressProof)
        .into(addressProofImage)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The qrCode members are untyped here and are cast to the widget types the layout provides. A
    // mismatched layout throws ClassCastException at this point.
    binding!!.qrCode.run {
      (a as ConstraintLayout).backgroundTintList = requireContext().colorStateListOf(R.color.neutral_50)
      (b as AppCompatImageView).imageTintList = requireContext().colorStateListOf(R.color.primary_500)
      (h as AppCompatTextView).setGone()
      (f as AppCompatTextView).setTextColorRes(R.color.primary_500)
      (c as AppCompatImageView).imageTintList = requireContext().colorStateListOf(R.color.primary_500)
      val container = d as LinearLayoutCompat
      // The container is passed to registerBackHandler before any click listeners are attached.
      registerBackHandler(container)
      // The container, c and f all route to onClick below, which tells them apart by view id.
      setOnClickListenerForAll(
        listOf(container, c as AppCompatImageView, f as AppCompatTextView),
        this@RemittanceProfileDetailsFragment
      )
    }
  }

  override fun onClick(v: View?) {
    val qrCode = binding!!.qrCode
    // A null view, or an id matching none of the three views, does nothing. c and f share one
    // branch, so tapping either opens the KYC edit screen. The container instead calls
    // handleDeepLink, which is skipped when getNavController returns null.
    when (v?.id) {
      (qrCode.d as LinearLayoutCompat).id -> getNavController()?.handleDeepLink(requireActivity())
      (qrCode.f as AppCompatTextView).id, (qrCode.c as AppCompatImageView).id ->
        requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
          .navigate(R.id.action_remittanceProfileDetailsFragment_to_remittanceKycEditFragment, null, null)
    }
  }
}
