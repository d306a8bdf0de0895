/*
 * Builds a profile screen from a layout whose required views are all checked before the view
 * binding is created, then fills a list with up to six rows built from the stored user and the
 * shared form view model. onCreateView must succeed before onViewCreated and onClick run, because
 * both read the binding with !!. Taps on the header either hand back navigation to the deep-link
 * handler or open one fixed destination. Every onResume sets the system bar colour and clears the
 * shared form.
 */
package android.gozayaan.hometown.views.fragments.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.local.LocalProfileItem
import android.gozayaan.hometown.data.models.local.LocalProfileItemType
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.views.adapters.profile.ProfileListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.compat.FragmentQrCodeBinding
import bindings.ProfileHeaderBinding
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import views.ViewFinder as ViewLookup
import app.viewmodel.PaxFormViewModel

class ProfileDetailsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView and stays null until then, so each later use of binding!! depends
     * on that call having returned.
     */
    private var binding: FragmentQrCodeBinding? = null
    /**
     * Koin's sharedStateViewModel takes the view model from the hosting activity, so the form
     * state cleared and prefilled here is the same one other fragments of that activity see.
     */
    private val profileViewModel by sharedStateViewModel<PaxFormViewModel>()
    /**
     * Created with the fragment and kept when the view is recreated, which is why onViewCreated
     * clears its items before adding new ones.
     */
    private val adapter = ProfileListAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(2131558548, container, false)
        // Every view of the layout must be present, otherwise binding fails with the missing id.
        var missingId = 2131362365
        // The header is looked up first; its four children are then checked in order, and
        // missingHeaderId always holds the id of the child being tried, so the exception names the
        // first one that is absent.
        val header = ViewLookup.findChildView(view, 2131362365)
        if (header != null) {
            var missingHeaderId = 2131362647
            val icBack = ViewLookup.findChildView(header, 2131362647) as AppCompatImageView?
            if (icBack != null) {
                missingHeaderId = 2131362683
                val ivBackR = ViewLookup.findChildView(header, 2131362683) as AppCompatImageView?
                if (ivBackR != null) {
                    missingHeaderId = 2131362684
                    val iconQuestion = ViewLookup.findChildView(header, 2131362684) as AppCompatImageView?
                    if (iconQuestion != null) {
                        missingHeaderId = 2131363579
                        val tvQuestion = ViewLookup.findChildView(header, 2131363579) as AppCompatTextView?
                        if (tvQuestion != null) {
                            // The header binding is built only after all four header children were
                            // found.
                            val headerBinding = ProfileHeaderBinding(icBack, ivBackR, iconQuestion, tvQuestion)
                            missingId = 2131363109
                            val rvList = ViewLookup.findChildView(view, 2131363109) as RecyclerView?
                            if (rvList != null) {
                                missingId = 2131363832
                                // This view and the two checked after it are only tested for
                                // presence; none of them is kept in the binding.
                                if ((ViewLookup.findChildView(view, 2131363832) as AppCompatTextView?) != null) {
                                    missingId = 2131363835
                                    if ((ViewLookup.findChildView(view, 2131363835) as AppCompatTextView?) != null) {
                                        missingId = 2131363854
                                        if (ViewLookup.findChildView(view, 2131363854) != null) {
                                            // The cast assumes the inflated root is a
                                            // ConstraintLayout and throws ClassCastException if it
                                            // is not.
                                            val root = view as ConstraintLayout
                                            binding = FragmentQrCodeBinding(root, headerBinding, rvList, 6)
                                            return root
                                        }
                                    }
                                }
                            }
                            // Reached when the list or one of the later views is missing;
                            // missingId then holds the id assigned just before the failing lookup.
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                        }
                    }
                }
            }
            // A header child is missing, so the name is read from the header's resources using
            // missingHeaderId.
            throw NullPointerException("Missing required view with ID: " + header.resources.getResourceName(missingHeaderId))
        }
        // The header itself is missing, and missingId still holds the header id it was initialised
        // with.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
        // Running on every resume means any partly filled shared form is reset whenever this
        // screen becomes visible again, including after returning from another screen.
        profileViewModel.clearForm()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val header = binding!!.key as ProfileHeaderBinding
        val icBack = header.icBack as AppCompatImageView
        registerBackHandler(icBack)
        val items = mutableListOf<LocalProfileItem>()
        // Without a stored user no rows are added, and the list below is cleared and shown empty.
        PrefManager.getUser()
            ?.let { user: User ->
                requireContext()
                // The value joins code and number with a space, for example phoneCode 60 and phone
                // 123 give "+60 123"; the region picks one of three start icons, and any other
                // region, null included, gives none.
                items.add(
                    LocalProfileItem(
                        value = "+${user.phoneCode} ${user.phone}",
                        label = getString(R.string.phone_no),
                        startIcon = when (PrefManager.getRegion()) {
                            "SG" -> R.drawable.ic_freight_sg
                            "MY" -> R.drawable.ic_freight_my
                            "BD" -> R.drawable.ic_freight_bd
                            else -> null
                        },
                        itemType = LocalProfileItemType.PHONE
                    )
                )

                items.add(
                    LocalProfileItem(
                        value = user.fullName,
                        label = getString(R.string.name),
                        endIcon = R.drawable.ic_lock,
                        hintValue = getString(R.string.not_changeable),
                        itemType = LocalProfileItemType.NAME
                    )
                )

                // The start icon is the verified one only for a non-empty dob; null and "" both
                // give the action-required icon.
                items.add(
                    LocalProfileItem(
                        value = user.dob,
                        label = getString(R.string.dob),
                        startIcon = if (user.dob?.isNotEmpty() == true) R.drawable.ic_verified else R.drawable.ic_action_required,
                        endIcon = R.drawable.ic_lock,
                        hintValue = getString(2132017896),
                        itemType = LocalProfileItemType.DOB
                    )
                )

                items.add(
                    LocalProfileItem(
                        value = user.passportNo,
                        label = getString(R.string.passport_no_profile),
                        endIcon = R.drawable.ic_lock,
                        hintValue = getString(R.string.editable),
                        itemType = LocalProfileItemType.PASS_NO
                    )
                )

                // Same rule as the date of birth row: a null or empty expiry date shows the
                // action-required start icon.
                items.add(
                    LocalProfileItem(
                        value = user.passportExpiryDate,
                        label = getString(R.string.passport_expiry_date_profile),
                        startIcon = if (user.passportExpiryDate?.isNotEmpty() == true) R.drawable.ic_verified else R.drawable.ic_action_required,
                        endIcon = R.drawable.ic_verified,
                        hintValue = getString(2132017896),
                        itemType = LocalProfileItemType.PASS_EXPIRY
                    )
                )

                // The value is lastError whenever that is non-null, otherwise passportImage; the
                // start icon is null when lastError is non-empty and the rejected-rule icon in
                // every other case.
                items.add(
                    LocalProfileItem(
                        value = profileViewModel.lastError ?: user.passportImage,
                        label = getString(R.string.passport_photo_profile),
                        startIcon = if (profileViewModel.lastError?.isNotEmpty() == true) null else R.drawable.ic_info_rule_rejected,
                        endIcon = 2131232341,
                        hintValue = getString(2132017895),
                        itemType = LocalProfileItemType.PASS_IMAGE
                    )
                )
            }

        // Inside this block a bare adapter means the RecyclerView property, so the fragment's
        // adapter must be reached through this@ProfileDetailsFragment.
        with(binding!!.rvList as RecyclerView) {
            setHasFixedSize(true)
            adapter = this@ProfileDetailsFragment.adapter
            // Clearing first keeps rows from doubling when the view is created again for the same
            // fragment.
            this@ProfileDetailsFragment.adapter.items.clear()
            this@ProfileDetailsFragment.adapter.items.addAll(items)
            // The whole list is rebound at once, since the rows were replaced wholesale.
            this@ProfileDetailsFragment.adapter.notifyDataSetChanged()
        }

        // The comparison ignores case, so both "bn" and "BN" select the first title.
        val isBangla = PrefManager.getLanguage().equals("bn", true)
        val tvTitle: TextView = (binding!!.key as ProfileHeaderBinding).tvQuestion as AppCompatTextView
        if (isBangla) {
            tvTitle.text = getString(R.string.my_passenger)
        } else {
            tvTitle.text = getString(R.string.my_profile)
        }

        // All four header views share this fragment as listener, and onClick tells them apart by
        // view id.
        setOnClickListenerForAll(listOf(
            icBack,
            header.tvQuestion as AppCompatTextView,
            header.ivBackR as AppCompatImageView,
            header.iconQuestion as AppCompatImageView
        ), this@ProfileDetailsFragment)
    }

    fun refreshProfile() {
        profileViewModel.prefillFromUser()
        profileViewModel.journeySource = "FROM_PROFILE_UPDATE"
    }

    override fun onClick(v: View?) {
        with(binding!!.key as ProfileHeaderBinding) {
            // A null view matches no branch, so nothing happens.
            when (v?.id) {
                (icBack as AppCompatImageView).id -> {
                    val navController = getNavController()
                    // When no nav controller is found, the back tap does nothing.
                    if (navController != null) {
                        navController.handleDeepLink(requireActivity())
                    }
                }

                (ivBackR as AppCompatImageView).id,
                (iconQuestion as AppCompatImageView).id,
                (tvQuestion as AppCompatTextView).id,
                    -> {
                    // The other three header views all lead to the same destination, found through
                    // the activity's nav host.
                    Navigation.findNavController(requireActivity(), 2131362810).navigate(2131361955, null, null)
                }
            }
        }
    }
}
