/*
 * Backs four kinds of vertical lists with one adapter, chosen by the viewType constructor
 * argument: rule strings (0), notifications (1), transactions (2) and holidays (any other value).
 * Types 0 to 2 keep a plain ArrayList, and setRules replaces its contents. The other types read
 * from an AsyncListDiffer. onCreateViewHolder builds the matching binding and checks that the
 * required child views exist. onBindViewHolder casts each element to the model for that type and
 * formats dates, greetings, currency and gateway text.
 */
package app.ticket

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.Holiday
import android.gozayaan.hometown.data.models.profile.Notification
import android.gozayaan.hometown.data.models.ticket.Transaction
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.getCurrentLocale
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.views.adapters.profile.DiffCallback
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.adapters.HolidayViewHolder
import app.compat.ItemBindingInflater
import app.ui.profile.ProfileItemViewHolder
import views.ViewFinder as ViewFinder
import com.google.android.gms.measurement.internal.G1_2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import viewbinding.OptionItemBinding
import viewbinding.TextLayoutBinding
import viewbinding.TextPairBinding

/**
 * viewType is fixed for the adapter's lifetime, and both the storage kind in items and every cast
 * below depend on it.
 */
class MixedListAdapter(val viewType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The field is typed Any?, so each use casts it back. It is an ArrayList for 0 to 2 and an
     * AsyncListDiffer for any other value, and a mismatch throws ClassCastException.
     */
    var items: Any? = when (viewType) {
        0 -> arrayListOf<Any?>()
        1 -> arrayListOf<Any?>()
        2 -> arrayListOf<Any?>()
        // The differ is created with this adapter, so its updates are dispatched to this adapter.
        3 -> AsyncListDiffer(this, DiffCallback(1))
        else -> AsyncListDiffer(this, DiffCallback(1))
    }

    /**
     * For differ-backed types the count is the differ's current list, which stays empty until a
     * list is submitted to it.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> (items as ArrayList<*>).size
            1 -> (items as ArrayList<*>).size
            2 -> (items as ArrayList<*>).size
            else -> (items as AsyncListDiffer<*>).currentList.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                (holder as NotificationViewHolderAlias).run {
                    // Rule rows expect String elements and show them as they are.
                    val item = (items as ArrayList<*>)[position] as String
                    binding.text.apply {
                        text = item
                    }
                }
            }

            1 -> {
                (holder as NotificationViewHolder).run {
                    val item = (items as ArrayList<*>)[position] as Notification

                    reset()
                    // The background and text colors are set on every bind, so a recycled holder
                    // starts from the same look regardless of which notification it showed before.
                    binding.run {
                        (b as ConstraintLayout).setBackgroundResource(R.drawable.read_card_background)
                        (d as TextView).run { setTextColorRes(R.color.labelColor_primary2) }
                        (c as TextView).run { setTextColorRes(R.color.un_read_card_color) }

                        // With a null createdAt, the date text is not set by this bind.
                        item.createdAt?.let { createdAt ->
                            val context = itemView.context
                            // Only the first 19 characters, in the form yyyy-MM-ddTHH:mm:ss, are
                            // parsed, so any fraction or zone suffix is ignored. The result is
                            // read in the device's default time zone, and a string shorter than 19
                            // characters makes substring throw.
                            val createdDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                                .parse(createdAt.substring(0, 19))

                            var dayText = SimpleDateFormat("dd MMMM yyyy", getCurrentLocale()).format(createdDate)
                            val calendar = Calendar.getInstance()
                            val currentYear = calendar.get(Calendar.YEAR)
                            val currentDay = calendar.get(Calendar.DAY_OF_YEAR)
                            val createdCalendar = Calendar.getInstance().apply { time = createdDate }
                            // "Today" and "yesterday" are chosen only within the same calendar
                            // year. For example, current day-of-year 45 and created day 44 give a
                            // difference of 1, so "yesterday" is shown. A difference of 2 or more,
                            // a negative one, or a different year keeps the full date text.
                            if (currentYear == createdCalendar.get(Calendar.YEAR)) {
                                when (currentDay - createdCalendar.get(Calendar.DAY_OF_YEAR)) {
                                    0 -> dayText = context.getString(R.string.today)
                                    1 -> dayText = context.getString(R.string.yesterday)
                                }
                            }

                            // The hour is taken from the formatted text and then parsed to an Int,
                            // so the same two-digit string is used both for the greeting and in
                            // the final text.
                            val hour = SimpleDateFormat("HH", getCurrentLocale()).format(createdDate)
                            val hourOfDay = hour.toInt()
                            // Greeting for the part of the day the notification was created in
                            val greeting = when {
                                // The ranges cover 0 to 23 without gaps. For example, 17 falls in
                                // 16 to 18 and gives the evening greeting, and 20 gives night.
                                hourOfDay >= 0 && hourOfDay < 5 -> context.getString(R.string.time_of_day_late_night)
                                hourOfDay >= 5 && hourOfDay < 12 -> context.getString(R.string.time_of_day_morning)
                                hourOfDay >= 12 && hourOfDay < 16 -> context.getString(R.string.time_of_day_noon)
                                hourOfDay >= 16 && hourOfDay < 18 -> context.getString(R.string.time_of_day_evening)
                                hourOfDay >= 18 && hourOfDay < 20 -> context.getString(R.string.time_of_day_late_evening)
                                hourOfDay >= 20 && hourOfDay < 24 -> context.getString(R.string.time_of_day_night)
                                else -> ""
                            }
                            // The date text is built from four values: the day text, the greeting,
                            // the two-digit hour and the minute.
                            val minute = SimpleDateFormat("mm", getCurrentLocale()).format(createdDate)

                            (d as TextView).text =
                                context.getString(R.string.updated_at, dayText, greeting, hour, minute)
                        }

                        (c as TextView).text = item.message.toString()
                    }
                }
            }

            2 -> {
                (holder as ProfileItemViewHolder).apply {
                    val item = (items as ArrayList<*>)[position] as Transaction
                    // Only the exact status "SUCCESS" counts as a success, and the match is
                    // case-sensitive.
                    val isSuccess = item.status == "SUCCESS"
                    binding.run {
                        // Items that did not succeed stay in the adapter but take zero size, which
                        // hides them. The success branch restores normal sizes because a holder
                        // hidden for one item may be recycled for another.
                        if (!isSuccess) {
                            root.layoutParams.apply {
                                width = 0
                                height = 0
                            }
                        } else {
                            root.layoutParams.apply {
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }

                            // The currency code comes from the app region rather than from the
                            // transaction. An unknown region gives an empty code, which leaves two
                            // spaces in the amount text.
                            val currency = when (PrefManager.region) {
                                "SG" -> "SGD"
                                "MY" -> "MYR"
                                "BD" -> "BDT"
                                else -> ""
                            }
                            // A missing or non-numeric amount is shown as 0.
                            val amount = item.amount?.toDoubleOrNull() ?: 0.0
                            // For example, region "SG" with amount "12.5" becomes "+ SGD "
                            // followed by the rounded English formatting of "12.5".
                            val priceString = "+ " + currency + " " +
                                AmountFormatUtils.formatAmountRoundedEnglish(amount.toString())
                            amountView.text = priceString

                            titleView.run {
                                text = getString(R.string.deposit)
                            }

                            dateView.run {
                                text = item.createdAt?.let {
                                    try {
                                        // The fraction is cut to milliseconds, and a zone suffix
                                        // such as "Z" or "+06" is expected. Any parse failure yields null,
                                        // which leaves the date view empty.
                                        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.ENGLISH)
                                        val formatter = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH)
                                        // The regex keeps only three fraction digits so that SSS
                                        // can parse them. For example, ".123456Z" becomes ".123Z".
                                        // A string with no fraction or no zone suffix fails to
                                        // parse and falls into the catch.
                                        formatter.format(parser.parse(it.replace(Regex("(\\.\\d{3})\\d+"), "\$1")))
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            }

                            // Unknown gateways clear the icon and gateway text
                            when (item.gateway) {
                                "NETSCLICK", "CHECKOUT" -> {
                                    // NETSCLICK and CHECKOUT share the card icon and the card
                                    // label. The transaction ID fills the second argument of
                                    // trx_text.
                                    icon.setImageResource(R.drawable.ic_card_payment)
                                    gatewayView.run {
                                        val rVt = itemView.resources.getString(
                                            R.string.trx_text,
                                            getString(R.string.visa_card),
                                            "Trans: ID : " + item.trxID
                                        )
                                        text = rVt
                                    }
                                }

                                "SG_BANK" -> {
                                    // A bank transfer shows the account number instead of the
                                    // transaction ID.
                                    icon.setImageResource(R.drawable.ic_payment_bank)
                                    gatewayView.run {
                                        val rVt = itemView.resources.getString(
                                            R.string.trx_text,
                                            getString(R.string.bank_transfer),
                                            "A/C : " + item.accNumber
                                        )
                                        text = rVt
                                    }
                                }

                                // A null gateway is shown as a wallet top-up with the transaction
                                // ID.
                                null -> {
                                    icon.setImageResource(R.drawable.ic_payment_wallet)
                                    gatewayView.run {
                                        val rVt = itemView.resources.getString(
                                            R.string.trx_text,
                                            getString(R.string.wallet_fund),
                                            "Trans: ID : " + item.trxID
                                        )
                                        text = rVt
                                    }
                                }

                                else -> {
                                    // Clearing both views keeps a recycled holder from showing the
                                    // previous transaction's icon or gateway text.
                                    icon.setImageDrawable(null)
                                    gatewayView.text = ""
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // The type check skips binding for any other holder type instead of throwing.
                if (holder is HolidayViewHolder) {
                    // Elements of the differ's list must be Holiday objects, and only the occasion
                    // is shown.
                    val item = (items as AsyncListDiffer<*>).currentList[position] as Holiday
                    holder.binding.run {
                        second.run {
                            text = item.occasion
                        }
                    }
                }
            }
        }


    }

    /**
     * The viewType parameter is not used. The when switches on the adapter's own viewType,
     * referenced as this.viewType because the parameter shadows it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                val view = ItemBindingInflater.inflate(parent, R.layout.adapter_rules, parent, false)
                var missingId = R.id.iv_rule_bullet
                // The bullet image is only checked for presence and not kept. The binding holds
                // just the root and the rule text view.
                if (ViewFinder.findChildViewById(view, R.id.iv_rule_bullet) as AppCompatImageView? != null) {
                    missingId = R.id.tv_rule_text
                    val textView = ViewFinder.findChildViewById(view, R.id.tv_rule_text) as AppCompatTextView?
                    if (textView != null) {
                        val layout = view as ConstraintLayout
                        return NotificationViewHolderAlias(TextLayoutBinding(layout, textView))
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            1 -> {
                val view = ItemBindingInflater.inflate(parent, R.layout.item_notification, parent, false)
                val layout = view as ConstraintLayout
                var missingId = R.id.tv_indicator
                // tv_indicator and tv_new_badge must exist, but only the root, the body view and
                // the date view are passed into the binding.
                if (ViewFinder.findChildViewById(view, R.id.tv_indicator) as TextView? != null) {
                    missingId = R.id.tv_new_badge
                    if (ViewFinder.findChildViewById(view, R.id.tv_new_badge) as TextView? != null) {
                        missingId = R.id.tv_notification_body
                        val messageView = ViewFinder.findChildViewById(view, R.id.tv_notification_body) as TextView?
                        if (messageView != null) {
                            missingId = R.id.tv_notification_date
                            val dateView = ViewFinder.findChildViewById(view, R.id.tv_notification_date) as TextView?
                            if (dateView != null) {
                                return NotificationViewHolder(G1_2(layout, messageView, dateView, 28))
                            }
                        }
                    }
                }
                // Whichever lookup failed first is named here, because missingId moves forward
                // only after each view is found.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            2 -> {
                // Five children are required, and they are checked in the same order as the
                // constructor arguments of OptionItemBinding.
                val view = ItemBindingInflater.inflate(parent, R.layout.item_transaction, parent, false)
                var missingId = R.id.iv_gateway
                val icon = ViewFinder.findChildViewById(view, R.id.iv_gateway) as AppCompatImageView?
                if (icon != null) {
                    missingId = R.id.tv_title
                    val titleView = ViewFinder.findChildViewById(view, R.id.tv_title) as AppCompatTextView?
                    if (titleView != null) {
                        missingId = R.id.tv_transaction_amount
                        val amountView =
                            ViewFinder.findChildViewById(view, R.id.tv_transaction_amount) as AppCompatTextView?
                        if (amountView != null) {
                            missingId = R.id.tv_transaction_gateway
                            val gatewayView =
                                ViewFinder.findChildViewById(view, R.id.tv_transaction_gateway) as AppCompatTextView?
                            if (gatewayView != null) {
                                missingId = R.id.tv_transaction_time
                                val dateView =
                                    ViewFinder.findChildViewById(view, R.id.tv_transaction_time) as AppCompatTextView?
                                if (dateView != null) {
                                    val layout = view as ConstraintLayout
                                    return ProfileItemViewHolder(
                                        OptionItemBinding(layout, icon, titleView, amountView, gatewayView, dateView)
                                    )
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            else -> {
                // The holiday layout's root must itself be an AppCompatTextView. The same view
                // fills both binding slots, and binding sets its text through second.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_holiday, parent, false)
                    ?: throw NullPointerException("rootView")
                val textView = view as AppCompatTextView
                HolidayViewHolder(TextPairBinding(textView, textView))
            }
        }

    }

    /**
     * setRules works only on list-backed adapters (types 0 to 2); any other type fails the cast.
     * The contents are replaced in place and the whole list is redrawn with no diffing.
     */
    fun setRules(rules: List<String>) {
        (items as ArrayList<Any?>).apply {
            clear()
            addAll(rules)
        }.also { notifyDataSetChanged() }
    }

}
