/*
 * Shows past remittance transactions, one row per RemittanceItem, plus a load-more row after them
 * while showFooter is true. ListAdapter holds the current items and diffs new lists through
 * DiffCallback, and getItemCount and getItemViewType add the footer slot past the end of that
 * list. Transaction rows are checked child by child when created and wrapped in a PositionHolder.
 * Binding turns each item's status, payout method, timestamp and amount into display text, and a
 * tap hands the holder and item to NavClickListener.
 */
package t

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.Disbursement
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.getCurrentLocale
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setTextViewStartDrawable
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.adapters.profile.DiffCallback
import android.gozayaan.hometown.views.adapters.profile.ProfileViewHolder
import android.gozayaan.hometown.views.fragments.profile.RemittancePreviousTransactionFragment
import android.gozayaan.hometown.views.pickers.calendar.NavClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import bindings.DatePickerBinding
import androidx.core.content.ContextCompat as DrawableHelper
import app.compat.ItemBindingInflater as ViewInflater
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RemittanceTransactionAdapter(fragment: RemittancePreviousTransactionFragment) : ListAdapter<RemittanceItem, RecyclerView.ViewHolder>(
    @Suppress("UNCHECKED_CAST") (DiffCallback(6) as DiffUtil.ItemCallback<RemittanceItem>)
) {
    /**
     * Changing this alone alters the reported count without telling RecyclerView, so a notify call
     * has to follow for the footer to appear or go.
     */
    var showFooter = false
    val fragment: RemittancePreviousTransactionFragment

    init {
        this.fragment = fragment
    }

    override fun getItemCount(): Int {
        // With 10 items and showFooter true this reports 11, the extra slot being the footer.
        return super.getItemCount() + (if (showFooter) 1 else 0)
    }

    // 0 is a transaction row, 1 is the load-more footer
    override fun getItemViewType(position: Int): Int {
        // With 10 items, positions 0 to 9 return 0 and position 10 returns 1.
        return if (position < getCurrentList().size
        ) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view: View = ViewInflater.inflate(parent, 2131558723, parent, false)
            // Every child view of the row must be present, else the missing id is reported
            var missingId = 2131362415
            // Each lookup runs only if the one before it found its view, and missingId is set just
            // before each lookup, so at the throw it holds the id of the first absent view.
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, 2131362415) != null) {
                missingId = 2131362654
                val icon: AppCompatImageView? = ViewBindings.findChildViewById(view, 2131362654)
                if (icon != null) {
                    missingId = 2131363332
                    val account: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363332)
                    if (account != null) {
                        missingId = 2131363339
                        val amount: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363339)
                        if (amount != null) {
                            missingId = 2131363410
                            val date: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363410)
                            if (date != null) {
                                missingId = 2131363411
                                val time: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363411)
                                if (time != null) {
                                    missingId = 2131363434
                                    val providerName: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363434)
                                    if (providerName != null) {
                                        missingId = 2131363602
                                        val name: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363602)
                                        if (name != null) {
                                            missingId = 2131363700
                                            val status: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363700)
                                            if (status != null) {
                                                missingId = 2131363778
                                                val transactionId: AppCompatTextView? = ViewBindings.findChildViewById(view, 2131363778)
                                                if (transactionId != null) {
                                                    missingId = 2131363854
                                                    if (ViewBindings.findChildViewById<View>(view, 2131363854) != null) {
                                                        val root: ConstraintLayout = view as ConstraintLayout
                                                        // The first and last lookups only check presence;
                                                        // the nine views found in between go into the
                                                        // binding together with the root, which must be a
                                                        // ConstraintLayout or the cast above throws.
                                                        val binding = DatePickerBinding(
                                                            root, icon, account, amount, date,
                                                            time, providerName, name, status, transactionId
                                                        )
                                                        return PositionHolder(this, binding)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null; getResourceName puts the full resource
            // name of that id into the message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        } else {
            val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
            val view: View = inflater.inflate(R.layout.item_load_more, parent, false)
            // Footer holders are not PositionHolders, so onBindViewHolder leaves them untouched.
            ProfileViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type check keeps getItem to positions inside the current list, since only
        // transaction rows get a PositionHolder.
        if (holder is PositionHolder) {
            val binding: DatePickerBinding = holder.binding
            val obj: RemittanceItem = getItem(position)
            val root: View = holder.itemView
            val isSuccessTransaction: Boolean =
                if (obj.status.equals("DISBURSE_SUCCESS", ignoreCase = true)) true else false
            // An in-progress status only counts when a collection is attached, e.g.
            // COLLECTION_INITIATED with collection null is shown as failed.
            val isCollectionTransaction: Boolean =
                if ((obj.status.equals(
                        "DISBURSE_INITIATED",
                        ignoreCase = true
                    ) || obj.status.equals(
                        "COLLECTION_INITIATED",
                        ignoreCase = true
                    ) || obj.status.equals(
                        "COLLECTION_SUCCESS",
                        ignoreCase = true
                    )) && obj.collection != null
                ) true else false
            // Success is tested first, so DISBURSE_SUCCESS shows as completed whatever the
            // collection; any other status, including null, which Kotlin's equals treats as
            // unequal, shows as failed.
            if (isSuccessTransaction) {
                binding.status.setBackgroundResource(R.drawable.bg_default_green_roundedconers)
                binding.status.setText(root.getResources().getString(R.string.completed))
                setTextViewStartDrawable(
                    binding.status,
                    DrawableHelper.getDrawable(root.getContext(), R.drawable.ic_text_success)
                )
            } else if (isCollectionTransaction) {
                binding.status.setBackgroundResource(R.drawable.bg_default_skyblue_roundedconers)
                binding.status.setText(root.getResources().getString(R.string.in_progress))
                setTextViewStartDrawable(
                    binding.status,
                    DrawableHelper.getDrawable(root.getContext(), R.drawable.ic_text_pending)
                )
            } else {
                binding.status.setBackgroundResource(R.drawable.bg_default_grey_roundedconers)
                binding.status.setText(root.getResources().getString(R.string.failed))
                setTextViewStartDrawable(
                    binding.status,
                    DrawableHelper.getDrawable(root.getContext(), R.drawable.ic_text_error)
                )
            }
            // Bank transfers show bank, account and, when present, the payment id; other items
            // show a fixed provider icon and label with the wallet, and hide the id so a reused
            // row drops one left from a bank item.
            if (obj.isBankTransfer) {
                binding.icon.setImageResource(R.drawable.ic_bank_2)
                val provider: Disbursement? = obj.disbursement
                binding.providerName.setText(provider?.bank)
                val provider1: Disbursement? = obj.disbursement
                binding.account.setText("A/C: " + provider1?.account)
                val disbursement: Disbursement? = obj.disbursement
                val transactionId: AppCompatTextView = binding.transactionId
                // Both disbursement and paymentId must be non-null for the id to show.
                if (disbursement != null && disbursement.paymentId != null) {
                    (transactionId).setVisible()
                    transactionId.setText(root.getResources().getString(R.string.transaction_id) + " " + disbursement.paymentId)
                } else {
                    (transactionId).setGone()
                }
            } else {
                (binding.transactionId).setGone()
                binding.icon.setImageResource(R.drawable.ic_gobank)
                binding.providerName.setText(root.getResources().getString(R.string.gobank))
                val provider2: Disbursement? = obj.disbursement
                binding.account.setText(provider2?.wallet)
            }
            val collectionName: Disbursement? = obj.disbursement
            // The disbursement's name fills the name_2 format string.
            binding.name.setText(
                root.getResources().getString(R.string.name_2, collectionName?.name)
            )
            val createdAt: String? = obj.createdAt
            val dateText: String? = if (createdAt != null) {
                // SimpleDateFormat reads S as milliseconds, so the regex keeps three fraction
                // digits: parsed whole, .123456 would count as 123456 ms and move the time about
                // two minutes forward. createdAt must match this pattern or parse throws. No time
                // zone is set on either format, so the device's default zone is used for reading
                // and showing.
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.ENGLISH)
                val outFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy", getCurrentLocale())
                val parsed: Date = format.parse(createdAt.replaceFirst(Regex("(\\.\\d{3})\\d+"), "$1")) as Date
                outFormat.format(parsed)
            } else {
                null
            }
            binding.date.setText(dateText)
            val createdAt1: String? = obj.createdAt
            val timeText: String? = if (createdAt1 != null) {
                // Same parsing as the date; only the output pattern differs, giving a 12-hour time
                // such as 02:07 PM.
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.ENGLISH)
                val outFormat: DateFormat = SimpleDateFormat("hh:mm a", getCurrentLocale())
                val parsed: Date = format.parse(createdAt1.replaceFirst(Regex("(\\.\\d{3})\\d+"), "$1")) as Date
                outFormat.format(parsed)
            } else {
                null
            }
            binding.time.setText(timeText)
            var currency: String?
            val amount: String? = obj.displayFromAmount
            val amount2: String?
            amount2 = if (amount != null) {
                // The currency code comes from PrefManager.getRegion(), not from the item: SG
                // gives SGD, MY gives MYR, BD gives BDT, and any other region gives an empty code,
                // so the text starts with a space.
                currency = PrefManager.getRegion()
                currency = when (currency) {
                    "SG" -> {
                        "SGD"
                    }

                    "MY" -> {
                        "MYR"
                    }

                    "BD" -> {
                        "BDT"
                    }

                    else -> {
                        ""
                    }
                }
                currency + " " + AmountFormatUtils.formatAmountRoundedLocal(amount)
            } else {
                // A null displayFromAmount empties the amount text.
                null
            }
            binding.amount.setText(amount2)
            // The listener is replaced on each bind so a reused row acts on the item it now shows.
            binding.root.setOnClickListener(
                NavClickListener(
                    holder, holder.target, obj, 2
                )
            )
        }
    }
}
