/*
 * Binds one of three row kinds into a RecyclerView, and the constructor used to build the adapter
 * picks the kind rather than a per-item view type: profile detail rows (mode 0), contact-list
 * header strings (mode 1) or remittance contact rows (mode 2). Callers fill the shared items list
 * with the element type that mode expects, and onBindViewHolder casts each element to it, so a
 * mismatched element throws ClassCastException. onCreateViewHolder inflates the mode's layout,
 * looks up every required child view and wraps them in a binding and holder, failing at once when
 * a view is absent. Profile holders also receive the stored fragment, cast back to
 * ProfileDetailsFragment.
 */
package android.gozayaan.hometown.views.adapters.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.local.LocalProfileItem
import android.gozayaan.hometown.data.models.local.LocalProfileItemType
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.profile.ProfileDetailsFragment
import android.gozayaan.hometown.views.fragments.remittance.ContactListDialogFragment
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import binding.ContactItemBinding

import com.bumptech.glide.Glide
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.imageview.ShapeableImageView

import app.compat.ItemBindingInflater

import t.ContactHeaderViewHolder
import contacts.ContactListener
import t.IconItemViewHolder

import databinding.BankDetailBinding

import app.utils.AppUtils

class ProfileListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed for the adapter's lifetime: 0 for profile rows, 1 for contact headers, 2 for
     * remittance contacts. Every when in this class branches on it, and any value other than 0 or
     * 1 falls into the remittance branch.
     */
    val viewType: Int
    val fragment: Fragment
    /**
     * Element types must match viewType: LocalProfileItem for 0, String for 1,
     * RemittanceContactItemResult for 2. Its size is what getItemCount reports.
     */
    val items = arrayListOf<Any>()

    constructor(fragment: ProfileDetailsFragment) : super() {
        this.viewType = 0
        this.fragment = fragment
    }

    constructor(listener: ContactListener) : super() {
        this.viewType = 2
        // The listener must also be a RemittanceBaseFragment, otherwise this cast throws
        // ClassCastException while the adapter is being constructed.
        this.fragment = listener as RemittanceBaseFragment
    }

    constructor(fragment: ContactListDialogFragment) : super() {
        this.viewType = 1
        this.fragment = fragment
    }


    /**
     * Dispatches on the adapter's mode, not on the holder's view type, and casts the holder to the
     * class that onCreateViewHolder creates for the same mode.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val profileBinding = (holder as ProfileViewHolder2).binding
                val item = items[position] as LocalProfileItem

                // A new listener is set on every bind, so a recycled holder never keeps the
                // previous item's listener. It is attached even on phone rows, where the icon is
                // hidden further down.
                profileBinding.editIconView.setOnClickListener(MultiTypeClickListener(holder, 0, item))
                val value = item.value
                val startPassportImg = profileBinding.passportImageView
                val valueView = profileBinding.valueTextView
                val editIcon = profileBinding.editIconView
                val context = holder.itemView.context

                // Null, empty and whitespace-only values all count as unset. For example, a value
                // of three spaces shows the gray hint and the primary edit icon.
                if (!value.isNullOrBlank()) {
                    editIcon.setImageResource(R.drawable.ic_profile_edit)

                    // For passport image items the value is an image source that Glide loads, and
                    // the text view is hidden. Every other type shows the value as primary-colored
                    // text.
                    if (item.itemType == LocalProfileItemType.PASS_IMAGE) {
                        Glide.with(context).load(item.value).into(startPassportImg)
                        startPassportImg.setVisible()
                        valueView.setGone()

                    } else {
                        startPassportImg.setGone()
                        valueView.setVisible()
                        valueView.text = item.value
                        valueView.setTextColorRes(R.color.colorPrimary)

                    }

                } else {
                    // The passport image is hidden here as well, so a recycled holder that last
                    // showed an image does not keep showing it.
                    startPassportImg.setGone()

                    editIcon.setImageResource(R.drawable.ic_profile_edit_primary)
                    valueView.setVisible()
                    valueView.text = item.hintValue
                    valueView.setTextColorRes(R.color.gray_9)
                }

                val phoneValue = item.itemType == LocalProfileItemType.PHONE
                val root = profileBinding.itemContainer

                // The dip widths are converted to pixels using the display density. At density 2.0
                // a phone row's icon is 72 px wide and any other row's is 48 px.
                with(profileBinding) {
                    // Phone rows get a wider start icon than the other rows
                    startIconView.layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (phoneValue) 36f else 24f,
                        holder.itemView.resources.displayMetrics
                    ).toInt()

                    // Phone rows hide the edit icon and use the soft ripple background, and all
                    // other rows show the icon with the primary background. Both branches set both
                    // properties, so state left over from recycling is always overwritten.
                    when (phoneValue) {
                        true -> {
                            editIcon.setGone(); root.setBackgroundResource(R.drawable.ripple_rounded_corner_soft)
                        }

                        false -> {
                            editIcon.setVisible(); root.setBackgroundResource(R.drawable.ripple_rounded_corner_prime)
                        }
                    }
                    // A null startIcon hides the icon view. The lambda after the elvis operator is
                    // invoked immediately to run that hide.
                    item.startIcon?.let { icon ->
                        with(startIconView) {
                            setVisible()
                            setImageResource(icon)
                        }
                    } ?: { startIconView.setGone() }()
                    labelTextView.text = item.label
                }
            }

            1 -> {
                val textView = holder as ContactHeaderViewHolder
                val headerItem = items[position] as String

                with(textView.binding) {
                    (c as AppCompatTextView).text = headerItem
                    // Only the header at the adapter's final position has d hidden, and every
                    // other position shows it, so recycled holders are reset. The check uses
                    // bindingAdapterPosition and the adapter's own items list, not the position
                    // argument.
                    if (textView.bindingAdapterPosition == textView.adapter.items.size - 1) (d as View).setGone()
                    else (d as View).setVisible()
                }
            }

            else -> {
                val contactHolder = holder as IconItemViewHolder

                val remittanceContactItem =
                    items[position] as RemittanceContactItemResult
                with(contactHolder.binding) {
                    // The name is set for every gateway; the account, bank, branch and icon depend
                    // on the gateway string.
                    nameText.text = remittanceContactItem.name

                    // Wallet rows (bKash, Upay, TAP) show the wallet and hide the bank and branch lines; bank
                    // transfers show the account, bank and branch.
                    when (remittanceContactItem.gateway) {
                        "BKASH", "UPAY", "TAP" -> {
                            accountText.text = remittanceContactItem.wallet
                            bankText.setGone()
                            branchText.setGone()

                            // Among the wallet gateways, only BKASH sets an icon here.
                            if (remittanceContactItem.gateway == "BKASH") contactHolder.bindIcon(R.drawable.bkash, "w,1:.35")
                        }

                        "BANK_TRANSFER" -> {
                            // For example, an account of 0123 shows as Bank A/C: 0123. The bank
                            // and branch views are made visible again because a wallet row bound
                            // earlier may have hidden them.
                            accountText.text = "Bank A/C: ${remittanceContactItem.account}"
                            bankText.setVisible()
                            bankText.text = remittanceContactItem.bank
                            branchText.setVisible()
                            branchText.text = remittanceContactItem.branch

                            contactHolder.bindIcon(R.drawable.ic_bank, "w,1:1")
                        }
                    }
                }
            }
        }
    }

    /**
     * The type argument is ignored, and the layout comes from the adapter's mode. Each branch
     * looks up its required children in turn and stores the next ID in missingId before each
     * lookup. The first null result therefore throws a NullPointerException naming that ID; for
     * example, an absent iv_edit puts its resource name in the message.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = ItemBindingInflater.inflate(parent, R.layout.item_profile_details, parent, false)
                var missingId = R.id.cl_item
                val container = AppUtils.findChildViewById(view, R.id.cl_item) as ConstraintLayout?
                if (container != null) {
                    missingId = R.id.iv_edit
                    val editIcon = AppUtils.findChildViewById(view, R.id.iv_edit) as AppCompatImageView?
                    if (editIcon != null) {
                        missingId = R.id.iv_start_icon
                        val startIcon = AppUtils.findChildViewById(view, R.id.iv_start_icon) as AppCompatImageView?
                        if (startIcon != null) {
                            missingId = R.id.iv_passport
                            val passportImage = AppUtils.findChildViewById(view, R.id.iv_passport) as ShapeableImageView?
                            if (passportImage != null) {
                                missingId = R.id.tv_label
                                val labelText = AppUtils.findChildViewById(view, R.id.tv_label) as AppCompatTextView?
                                if (labelText != null) {
                                    missingId = R.id.tv_value
                                    val valueText = AppUtils.findChildViewById(view, R.id.tv_value) as AppCompatTextView?
                                    if (valueText != null) {
                                        // The inflated root must itself be a ConstraintLayout,
                                        // otherwise this cast throws ClassCastException.
                                        val rootLayout = view as ConstraintLayout
                                        val profileBinding = BankDetailBinding(
                                            rootLayout, container, editIcon, startIcon, passportImage, labelText, valueText
                                        )
                                        // This cast succeeds because mode 0 is only set by the
                                        // ProfileDetailsFragment constructor.
                                        return ProfileViewHolder2(
                                            profileBinding,
                                            fragment as ProfileDetailsFragment
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            1 -> {
                val view = ItemBindingInflater.inflate(parent, R.layout.item_contact_header, parent, false)
                var missingId = R.id.tv_header
                val headerText = AppUtils.findChildViewById(view, R.id.tv_header) as AppCompatTextView?
                if (headerText != null) {
                    missingId = R.id.view_divider
                    val divider = AppUtils.findChildViewById<View>(view, R.id.view_divider)
                    if (divider != null) {
                        val rootLayout = view as ConstraintLayout
                        // The holder receives this adapter, which its binding later reads back to
                        // compare its position against the size of items.
                        return ContactHeaderViewHolder(this, G1_2(rootLayout, headerText, divider, 16))
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            else -> {
                val view = ItemBindingInflater.inflate(parent, R.layout.item_remittance_contact, parent, false)
                var missingId = R.id.iv_icon
                val icon = AppUtils.findChildViewById(view, R.id.iv_icon) as AppCompatImageView?
                if (icon != null) {
                    missingId = R.id.tv_account
                    val accountText = AppUtils.findChildViewById(view, R.id.tv_account) as AppCompatTextView?
                    if (accountText != null) {
                        missingId = R.id.tv_bank
                        val bankText = AppUtils.findChildViewById(view, R.id.tv_bank) as AppCompatTextView?
                        if (bankText != null) {
                            missingId = R.id.tv_branch
                            val branchText = AppUtils.findChildViewById(view, R.id.tv_branch) as AppCompatTextView?
                            if (branchText != null) {
                                missingId = R.id.tv_name
                                val nameText = AppUtils.findChildViewById(view, R.id.tv_name) as AppCompatTextView?
                                if (nameText != null) {
                                    val rootLayout = view as ConstraintLayout
                                    val contactBinding = ContactItemBinding(
                                        rootLayout, icon, accountText, bankText, branchText, nameText
                                    )
                                    // The contact holder also receives this adapter alongside the
                                    // binding built from the five looked-up views.
                                    return IconItemViewHolder(this, contactBinding)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * Every mode reports items.size, so an empty list shows no rows in any mode.
     */
    override fun getItemCount() = when (viewType) {
        0 -> items.size
        1 -> items.size
        else -> items.size
    }
}
