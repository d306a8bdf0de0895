/*
 * Shows the view model's contactNumbers as a list inside a dialog that the user cannot cancel.
 * onCreateView inflates the layout and wraps its RecyclerView in the binding. onViewCreated then
 * styles the dialog, attaches the adapter and copies the numbers into it.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.views.adapters.profile.ProfileListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.L_2
import androidx.recyclerview.widget.RecyclerView
import views.ViewFinder as ViewFinder
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.RemittanceKycViewModel

class ContactListDialogFragment : DialogFragment() {

  var binding: L_2? = null

  /**
   * Koin's sharedStateViewModel scopes this view model to the host activity, so its contactNumbers
   * are shared with other fragments of that activity.
   */
  val viewModel by sharedStateViewModel<RemittanceKycViewModel>()

  /**
   * Created once per fragment instance, with the fragment itself passed in.
   */
  private val adapter = ProfileListAdapter(this)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(2131558481, container, false)
    val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, 2131363097)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363097))
    val root = view as ConstraintLayout
    binding = L_2(root, recyclerView)
    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val currentBinding = binding!!
    dialog.setDialogTransparentBackground(requireContext())
    dialog.setDialogWidth(60F, resources)
    // With isCancelable false, back presses and outside touches no longer dismiss the dialog.
    isCancelable = false

    currentBinding.a.adapter = adapter

    // The list is cleared before it is refilled, so recreating the view does not duplicate
    // entries. Because the items are replaced wholesale, notifyDataSetChanged then redraws every
    // row.
    adapter.items.run {
      clear()
      addAll(viewModel.contactNumbers)
    }

    adapter.notifyDataSetChanged()
  }
}
