/*
 * Shows the screen after successful verification. onCreateView checks three child views by ID and
 * builds the binding from the root and the value made from the first view, throwing with the name
 * of the first missing one. onViewCreated tints and fills the custom toolbar, hides two of its
 * views, and gives one to both registerBackHandler and this click listener. Tapping that view pops
 * the back stack through remitrailHomeFragment.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.SingpassVerificationSuccessFragmentBinding
import androidx.core.content.ContextCompat as ContextColors
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setTextColorRes
import com.google.android.material.datepicker.c_2
import views.ViewFinder

class SingpassVerificationSuccessFragment : BaseFragment(), View.OnClickListener {

    var binding: SingpassVerificationSuccessFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558592, container, false)
        // missingId is advanced before each check, so the exception names the first view not
        // found. The second and third views are only checked for presence and are not kept in the
        // binding.
        var missingId = 2131362365
        val toolbarView: View? = ViewFinder.findChildViewById<View>(view, 2131362365)
        if (toolbarView != null) {
            val toolbar = c_2.a(toolbarView)
            missingId = 2131363750
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363750) != null) {
                missingId = 2131363854
                if (ViewFinder.findChildViewById<View>(view, 2131363854) != null) {
                    val root = view as ConstraintLayout
                    binding = SingpassVerificationSuccessFragmentBinding(root, toolbar)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar's background tint, icon tint and title colour come from two color resources,
        // and the title text comes from a string resource.
        binding!!.apply {
            (CustomToolBarSingpass as c_2).apply {
                (a as ConstraintLayout).backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), 2131099766)
                (b as AppCompatImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), 2131099835)
                with(h as AppCompatTextView) {
                    setTextColorRes(2131099835)
                    text = getString(2132018187)
                }

                // The same view goes to registerBackHandler and to this fragment's click listener,
                // and onClick matches it by its ID.
                registerBackHandler(d as LinearLayoutCompat)
                (d as LinearLayoutCompat).setOnClickListener(this@SingpassVerificationSuccessFragment)

                (f as AppCompatTextView).setGone()
                (c as AppCompatImageView).setGone()
            }
        }
    }

    /**
     * Only the view with that ID is handled, so other clicks do nothing.
     */
    override fun onClick(view: View?) {
        binding!!.let {
            when (view?.id) {
                ((it.CustomToolBarSingpass as c_2).d as LinearLayoutCompat).id -> {
                    // Back past the verification screens and the remittance home, which loads
                    // the now verified sender again when it is opened.
                    getNavController()?.popBackStack(
                        R.id.remitrailHomeFragment, true
                    )
                }
            }
        }
    }
}
