/*
 * Shows the screen after a successful HitPay payment. onCreateView inflates the layout, checks
 * that each required child view exists and wraps the found views in a binding. onViewCreated and
 * onClick both read that binding with !!, so onCreateView must run first. onViewCreated routes
 * clicks on five views to onClick and hides one of two buttons depending on the navigation
 * argument type. onClick then picks a navigation step from the clicked view's id.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import bindings.KycVerificationTypeBinding
import callbacks.BackPressCallback
import com.google.android.material.button.MaterialButton
import views.ViewFinder as ViewLookup
class HitPayPaymentSuccessFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView, and only after every lookup succeeds; it stays null if a view is
     * missing, and nothing in this class resets it.
     */
    var binding: KycVerificationTypeBinding? = null
    private val navArgs: HitPayPaymentSuccessFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, so the container does not receive the view here; the
        // fragment framework adds it later.
        val view = inflater.inflate(2131558497, container, false)
        // Look up every required child view; the id of the first missing one is reported.
        var missingId = 2131362146
        // missingId is moved forward just before each lookup, so a null result leaves it at that
        // lookup's id. For example, if the first two lookups succeed and the third returns null,
        // the exception names 2131362196.
        val button = ViewLookup.findChildViewById<MaterialButton>(view, 2131362146)
        if (button != null) {
            missingId = 2131362184
            val btnTicketDetails = ViewLookup.findChildViewById<MaterialButton>(view, 2131362184)
            if (btnTicketDetails != null) {
                missingId = 2131362196
                val btnWhenReceiveMoney = ViewLookup.findChildViewById<MaterialButton>(view, 2131362196)
                if (btnWhenReceiveMoney != null) {
                    missingId = 2131362641
                    val imageView = ViewLookup.findChildViewById<AppCompatImageView>(view, 2131362641)
                    if (imageView != null) {
                        missingId = 2131362731
                        // This view and the one checked at 2131363749 are only required to exist;
                        // neither is passed to the binding.
                        if ((ViewLookup.findChildViewById<ImageView>(view, 2131362731)) != null) {
                            missingId = 2131363505
                            val textView = ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363505)
                            if (textView != null) {
                                missingId = 2131363749
                                if ((ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363749)) != null) {
                                    // The inflated root must be a ConstraintLayout; any other root
                                    // type fails here with a ClassCastException.
                                    val root = view as ConstraintLayout
                                    binding = KycVerificationTypeBinding(
                                        root,
                                        button,
                                        btnTicketDetails,
                                        btnWhenReceiveMoney,
                                        imageView,
                                        textView,
                                        8
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns missingId into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws NullPointerException if onCreateView did not store a binding.
        val binding = binding!!
        val textView = binding.textView as AppCompatTextView
        val imageView = binding.imageView as AppCompatImageView
        val button = binding.button as MaterialButton
        val btnTicketDetails = binding.btnTicketDetails as MaterialButton
        val btnWhenReceiveMoney = binding.btnWhenReceiveMoney as MaterialButton

        // Every one of these views reports its clicks to this fragment's onClick.
        setOnClickListenerForAll(
            listOf(
                textView,
                imageView, button, btnTicketDetails, btnWhenReceiveMoney
            ),
            this
        )

        // The match is exact and case-sensitive; any other type hides neither button.
        when (navArgs.type) {
            "Flight" -> btnWhenReceiveMoney.setGone()
            "Remittance" -> btnTicketDetails.setGone()
        }

        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed and
        // is added again if the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback(true, 1))
    }

    override fun onClick(v: View?) {
        // Clicks come only from views registered in onViewCreated, after binding was set.
        val binding = binding!!

        // A null v gives a null id, which matches no branch, so the click is ignored. If
        // getNavController() returns null, ?. skips navigation. The button and image pop back to
        // mainScreenFragment and keep it on the stack because inclusive is false.
        when (v?.id) {
            (binding.textView as AppCompatTextView).id -> getNavController()?.navigate(
                ActionOnlyNavDirections(2131362028)
            )

            (binding.button as MaterialButton).id, (binding.imageView as AppCompatImageView).id -> getNavController()?.popBackStack(
                R.id.mainScreenFragment,
                false
            )

            // Both open the ticket list, where the paid ticket or the remittance shows its state.
            (binding.btnWhenReceiveMoney as MaterialButton).id, (binding.btnTicketDetails as MaterialButton).id -> {
                // Both buttons lead to the same call, whatever navArgs.type is; the type only
                // decides which of the two is hidden.
                openListPage(false)
            }
        }
    }
}
