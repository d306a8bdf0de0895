/*
 * Shows a non-cancelable dialog about removing a stored card and, from one of its buttons, starts
 * a deregistration request through the SDK's Deregistration call. onCreateView builds the binding
 * from the inflated layout, and onViewCreated then styles the dialog window and sends clicks from
 * three views to onClick. onClick either just dismisses, or shows the progress view, clears
 * refundTrigger on the shared BookingViewModel and passes a CallbackAdapter holding this fragment
 * to the deregistration call. The binding is assigned only in onCreateView, so reading binding
 * before that throws.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.quamera.nofsdk.request.Deregistration
import app.compat.CallbackAdapter
import app.compat.FragmentKycPassportBinding
import app.viewmodel.BookingViewModel
import views.ViewFinder
import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.show as setVisible
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

class NetsCardRemoveConfirmDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Koin's sharedStateViewModel resolves the BookingViewModel from the host activity's scope, so
     * clearing refundTrigger here changes the instance other users of that scope hold.
     */
    val viewModel by sharedStateViewModel<BookingViewModel>()

    /**
     * Stays null until every required view is found in onCreateView; the binding getter below
     * throws NullPointerException if it is read while null.
     */
    var _binding: FragmentKycPassportBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false; the dialog framework attaches the returned root
        // itself.
        val view = inflater.inflate(2131558519, container, false)
        // Bind the required child views; the first one that is missing is reported
        var missingId = 2131362161
        val btnConfirm = ViewFinder.findChildViewById<MaterialButton>(view, 2131362161)
        if (btnConfirm != null) {
            missingId = 2131362199
            val btnCancel = ViewFinder.findChildViewById<MaterialButton>(view, 2131362199)
            if (btnCancel != null) {
                missingId = 2131362619
                // Some views are only checked for presence and are not passed to the binding.
                if (ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362619) != null) {
                    missingId = 2131362647
                    val tvDelete = ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362647)
                    if (tvDelete != null) {
                        missingId = 2131362999
                        if (ViewFinder.findChildViewById<ProgressBar>(view, 2131362999) != null) {
                            missingId = 2131363006
                            val progressCircular = ViewFinder.findChildViewById<LinearLayout>(view, 2131363006)
                            if (progressCircular != null) {
                                missingId = 2131363817
                                if (ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363817) != null) {
                                    // The layout root must be a ConstraintLayout, or this cast
                                    // throws ClassCastException.
                                    val root = view as ConstraintLayout
                                    _binding = FragmentKycPassportBinding(root, btnConfirm, btnCancel, tvDelete, progressCircular)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds that view's ID, which
        // getResourceName turns into a readable resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            dialog.setDialogTransparentBackground(requireContext())
            dialog.setDialogWidth(16f, resources)

            // With this off, back presses and outside touches do not close the dialog, so only the
            // click handlers in onClick dismiss it.
            isCancelable = false

            // One listener serves all three views; onClick tells them apart by view ID.
            setOnClickListenerForAll(listOf(tvDelete, btnConfirm, btnCancel), this@NetsCardRemoveConfirmDialogFragment)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // These two views only close the dialog; no request is sent.
            binding.tvDelete.id, binding.btnConfirm.id -> {
                dismiss()
            }

            binding.btnCancel.id -> {
                // The progress view is shown before the request starts and is hidden again only by
                // the callback path or the catch below.
                _binding?.progressCircular?.setVisible()
                viewModel.refundTrigger.value = null

                val deregistration = Deregistration()
                try {
                    // The answer clears the stored card, hides the progress and closes the dialog
                    // (CallbackAdapter's card-removal path).
                    deregistration.invoke(CallbackAdapter(15, this@NetsCardRemoveConfirmDialogFragment))
                } catch (exception: Exception) {
                    // Only exceptions thrown while invoke runs on this thread land here; the
                    // dialog then stays open with the progress hidden.
                    Log.d("deregistration", "deregistration exception ${exception.message}")
                    _binding?.progressCircular?.setGone()
                }
            }
        }
    }


}
