/*
 * Shows a dialog with a banner image and one button that dismisses it. onCreateView inflates the
 * layout and builds the binding, throwing if the button or image is missing. onViewCreated then
 * styles the dialog window, wires the button and loads the banner. The banner URL comes from the
 * view model, which Koin's sharedStateViewModel takes from the host activity, so the dollar rate
 * data is whatever another screen has already loaded. Last, onViewCreated installs a back handler.
 * The stored language setting picks which banner URL is used.
 */
package android.gozayaan.hometown.views.fragments.remittance.home

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import views.ViewFinder as ViewBindingHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.ButtonImageViewBinding
import app.viewmodel.RemittanceKycViewModel

class NoTransactionFeeDialogFragment : DialogFragment(), View.OnClickListener {
    var binding: ButtonImageViewBinding? = null
    private val viewModel by sharedStateViewModel<RemittanceKycViewModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558524, container, false)
        // Holds the id reported when a required child view is missing
        var missingId = 2131362169
        // As each lookup runs, missingId is set to the view being checked, so the exception names
        // the first view that is absent.
        val button = ViewBindingHelper.findChildViewById(view, 2131362169) as MaterialButton?
        if (button != null) {
            missingId = 2131362619
            val image = ViewBindingHelper.findChildViewById(view, 2131362619) as AppCompatImageView?
            if (image != null) {
                // A root other than ConstraintLayout fails here with a ClassCastException.
                val root = view as ConstraintLayout
                binding = ButtonImageViewBinding(root, button, image)
                return root
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.setDialogTransparentBackground(requireContext())
        dialog.setDialogWidth(16f, resources)
        val binding = this.binding!!

        setOnClickListenerForAll(
            listOf(
                binding.button
            ),
            this@NoTransactionFeeDialogFragment
        )

        // Only an exact "en" selects bannerUrlEn; any other stored value, including none, selects
        // bannerUrlBd.
        val isEn = PrefManager.getLanguage() == "en"
        // Only the first discount entry is read; a null live data, value or list, or an empty
        // list, leaves img null.
        val img = viewModel.dollarRateLiveData?.value?.discountList?.firstOrNull()?.run {
            if (isEn) bannerUrlEn else bannerUrlBd
        }


        // DiskCacheStrategy.RESOURCE keeps the decoded and transformed image on disk rather than
        // the source data.
        Glide.with(requireContext())
            .load(img)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(binding.image)
        // With this false, touching outside the dialog no longer closes it, so the button and the
        // Back callback are the ways to leave.
        isCancelable = false
        // Tied to viewLifecycleOwner, so the callback is removed with the view; while active it
        // dismisses on back. On the dialog's own dispatcher, which Back reaches while it shows.
        (requireDialog() as ComponentDialog).onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dismiss()
                }
            }
        )
    }

    override fun onClick(v: View?) {
        val binding = this.binding!!
        // Only the button is registered, so it is the only view handled here.
        when (v?.id) {
            binding.button.id -> {
                dismiss()
            }
        }
    }
}
