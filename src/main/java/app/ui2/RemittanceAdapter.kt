/*
 * Drives a RecyclerView in one of two modes fixed by the constructor. Mode 0 shows text rows whose
 * descriptions carry tappable link spans. Mode 1 shows a bank list filtered by a search query,
 * with the selected bank highlighted. `titles` holds the rows in both modes, but `descriptions`
 * and `listener` change meaning with the mode, so every read casts them to what that mode stores.
 * onCreateViewHolder builds each binding by hand by looking up required child ids.
 * onBindViewHolder reads the query, selection and links back through the holder's adapter.
 */
package app.ui2

import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.remittance.RemittanceOtherBankFragment
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import bindings.KycVerificationTypeBinding
import faq.FaqActions as LinkClickListener
import faq.FaqToggleListener as ItemClickListener
import app.compat.ItemBindingInflater as LayoutInflaterHelper
import holders.CareerViewHolder
import viewbinding.ItemBinding
import views.ViewFinder
import java.io.Serializable

class RemittanceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val fragment: BaseFragment
    /**
     * All rows share one layout: the per-position type passed to onCreateViewHolder is ignored in
     * favour of this field.
     */
    val viewType: Int
    /**
     * Strings in mode 0, RemittanceBankItem in mode 1; its size is the row count.
     */
    val titles = arrayListOf<Any?>()
    // Description list for view type 0, search query for view type 1
    var descriptions:Serializable? = null
    // Link listener for view type 0, selected bank for view type 1
    var listener: Any? = null

    /**
     * `listener` and `descriptions` start null, meaning no selection and no query, so every bank
     * is shown.
     */
    constructor(fragment: RemittanceOtherBankFragment){
        viewType = 1
        this.fragment = fragment
    }
   /**
    * Both arguments must be BaseFragment instances or the casts throw. `descriptions` starts as an
    * empty list so the cast in setData holds.
    */
   constructor(fragment: ItemClickListener, listener: LinkClickListener){
       viewType = 0
       this.fragment = fragment as BaseFragment
       this.listener = listener as BaseFragment
       descriptions = arrayListOf<Any?>()
   }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, p: Int) {
        when(viewType){
            0 -> {
                val binding = (holder as ItemViewHolder).binding
                // The title list feeds subtitleView and the description list feeds titleView, both
                // at the same position.
                binding.subtitleView.text = (titles[p] as String)
                val title = (this.descriptions as ArrayList<*>)[p] as String
                binding.titleView.text = title
                // LinkMovementMethod is needed for taps on ClickableSpans to reach onClick.
                // Setting the text as SPANNABLE makes getText return a Spannable, so the cast
                // below holds.
                binding.titleView.movementMethod = LinkMovementMethod.getInstance()
                binding.titleView.setText(title,TextView.BufferType.SPANNABLE)
                val spannable = binding.titleView.text as Spannable
                // Any language other than "en" uses the escaped phrases instead.
                val videoReference =
                    if (PrefManager.language == "en") "this video" else "\u098f\u0987 \u09ad\u09bf\u09a1\u09bf\u0993"
                val accountPageReference =
                    if (PrefManager.language == "en") "android"
                    else "\u0985\u09cd\u09af\u09be\u09a8\u09cd\u09a1\u09cd\u09b0\u09af\u09bc\u09c7\u09a1"
                val iosPageReference =
                    if (PrefManager.language == "en") "iOS" else "\u0986\u0987\u09ab\u09cb\u09a8"
                // The lengths pair up as first with the video phrase, second with the account
                // phrase and third with the iOS phrase. The English values 10, 7 and 3 equal the
                // lengths of "this video", "android" and "iOS", so each span covers exactly its
                // phrase.
                val firstReference =
                    if (PrefManager.language == "en") 10 else 8
                val secondReference: Int = if (PrefManager.language == "en") 7 else 13
                val thirdReference = if (PrefManager.language == "en") 3 else 5
                // Kinds 1, 0 and 2 map to openVideo, openPlayStore and, through the else case,
                // openAppStore.
                val videoSpan = ActionClickableSpan(holder.adapter,1)
                val accountInfoSpan = ActionClickableSpan(holder.adapter,0)
                val supportRequestSpan = ActionClickableSpan(holder.adapter,2)
                // indexOf returns −1 when the phrase is absent, which makes each end index the
                // length minus one.
                val accountFirstIndex = title.indexOf(accountPageReference)
                val accountSecondIndex = accountFirstIndex + secondReference
                val startVideoIndex = title.indexOf(videoReference)
                val endVideoIndex = startVideoIndex + firstReference
                val iosIndex = title.indexOf(iosPageReference)
                val iosEndingIndex = iosIndex + thirdReference
                // The video span is set only on the second row, and only when the phrase was found.
                if (holder.bindingAdapterPosition == 1 && startVideoIndex != -1)
                    spannable.setSpan(videoSpan, startVideoIndex, endVideoIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (holder.bindingAdapterPosition == 0){
                    // setSpan rejects a negative start, so both phrases must appear in the first
                    // row's text.
                    spannable.setSpan(accountInfoSpan, accountFirstIndex, accountSecondIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // If "iOS" starts at index 20, the span covers 20 to 23.
                    spannable.setSpan(supportRequestSpan, iosIndex, iosEndingIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            else -> {
                // Mode 1 holders are CareerViewHolders, and the query is read through the holder's
                // adapter.
                val holder = holder as CareerViewHolder
                val item = titles[p] as RemittanceBankItem
                val remo = (holder.adapter.descriptions) as String?
                val context = holder.itemView
                val layoutParams =
                    holder.binding.rootLayout.layoutParams as RecyclerView.LayoutParams
                var topMargin: Int
                // A null or empty query skips filtering, so the bank is shown.
                if (!remo.isNullOrEmpty()) {
                    val remit = (holder.adapter.descriptions) as String?

                    remit?.let {remittance ->
                        // Hide the item unless every word of the query matches its name or display name
                        for (s in remittance.split(" ")) {
                            val name = item.name
                            // A word counts only against a non-empty field. An empty word from a
                            // double space therefore passes when either field is non-empty, and a
                            // bank with both fields empty is hidden by any non-empty query.
                            if (name == null || name.contains(s, true) || s.isEmpty()) {
                                if (!item.name.isNullOrEmpty()) continue
                            }
                            val displayName = item.displayName
                            if (displayName == null || displayName.contains(s, true)) {
                                if (!item.displayName.isNullOrEmpty()) continue
                            }

                            // A hidden row gets a 0 dp margin and 0 × 0 size, so it takes no space
                            // but still counts in getItemCount.
                            topMargin =
                                TypedValue.applyDimension(
                                    1,
                                    0f,
                                    context.resources.displayMetrics
                                )
                                    .toInt()
                            layoutParams.topMargin = topMargin
                            holder.binding.rootLayout.layoutParams = layoutParams
                            holder.binding.rootLayout.layoutParams.height = 0
                            holder.binding.rootLayout.layoutParams.width = 0
                            return
                        }
                    }
                }

                // Unit 1 is dp, so this is a 12 dp margin. Height −2 is wrap_content and width −1
                // is match_parent. These must be restored on every bind because a recycled holder
                // may have been shrunk for a hidden bank.
                topMargin =
                    TypedValue.applyDimension(1, 12f, context.resources.displayMetrics)
                        .toInt()
                layoutParams.topMargin = topMargin
                holder.binding.rootLayout.layoutParams = layoutParams

                holder.binding.rootLayout.layoutParams.height = -2
                holder.binding.rootLayout.layoutParams.width = -1

                val displayName = item.displayName
                holder.binding.textViewTitle.text = displayName
                val name = item.name
                holder.binding.textViewSubtitle.text = name

                // Equality uses equals, so a matching copy of the selected item is highlighted
                // too. With a null selection no row is highlighted. The selected row gets a
                // different set of colour resources and shows the icon.
                if (item == holder.adapter.listener as RemittanceBankItem?) {
                    holder.binding.textViewSubtitle.setTextColorRes(2131099745)
                    holder.binding.textViewTitle.setTextColorRes(2131099745)
                    holder.binding.imageIcon.setVisible()
                    holder.binding.line.setBackgroundResource(2131099745)
                }else{
                    holder.binding.textViewSubtitle.setTextColorRes(2131099718)
                    holder.binding.textViewTitle.setTextColorRes(2131100481)
                    holder.binding.imageIcon.setGone()
                    holder.binding.line.setBackgroundResource(2131099758)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, t: Int): RecyclerView.ViewHolder {
        return when (viewType){
            0 -> {
                val view = LayoutInflaterHelper.inflate(parent, 2131558604, parent, false)
                // `missingId` always holds the id being checked, so the exception names the first
                // required child that is absent.
                var missingId = 2131362604
                val icon = ViewFinder.findChildViewById(view, 2131362604) as AppCompatImageView?
                if (icon != null) {
                    missingId = 2131363679
                    val titleView = ViewFinder.findChildViewById(view, 2131363679) as AppCompatTextView?
                    if (titleView != null) {
                        missingId = 2131363680
                        val subtitleView = ViewFinder.findChildViewById(view, 2131363680) as AppCompatTextView?
                        if (subtitleView != null) {
                            val binding = ItemBinding(view as ConstraintLayout, icon, titleView, subtitleView)
                            return ItemViewHolder(this, binding, fragment as ItemClickListener)
                        }
                    }
                }
                // The message uses the resource name of that id rather than the raw number.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            else -> {
                val view = LayoutInflaterHelper.inflate(parent, 2131558721, parent, false)
                var missingId = 2131362612
                // This first child is checked for presence only and is not passed into the
                // binding.
                if ((ViewFinder.findChildViewById(view, 2131362612) as AppCompatImageView?) != null) {
                    missingId = 2131362636
                    val imageIcon = ViewFinder.findChildViewById(view, 2131362636) as AppCompatImageView?
                    if (imageIcon != null) {
                        missingId = 2131363356
                        val textViewTitle = ViewFinder.findChildViewById(view, 2131363356) as AppCompatTextView?
                        if (textViewTitle != null) {
                            missingId = 2131363357
                            val textViewSubtitle =
                                ViewFinder.findChildViewById(view, 2131363357) as AppCompatTextView?
                            if (textViewSubtitle != null) {
                                missingId = 2131363854
                                val line = ViewFinder.findChildViewById<android.view.View>(view, 2131363854)
                                if (line != null) {
                                    val binding = KycVerificationTypeBinding(
                                        view as ConstraintLayout,
                                        imageIcon,
                                        textViewTitle,
                                        textViewSubtitle,
                                        line,
                                        18
                                    )
                                    return CareerViewHolder(this, binding)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    /**
     * In mode 0, `descriptions` must have at least this many entries, since each bound position
     * reads both lists.
     */
    override fun getItemCount(): Int {
      return titles.size
    }

    /**
     * This works only in mode 0. In mode 1 `descriptions` is a query string or null, and the cast
     * throws.
     */
    fun setData(titles: List<Any?>, descriptions: List<Any?>) {
        this.titles.clear()
        val descriptionList = this.descriptions as ArrayList<Any?>
        descriptionList.clear()
        this.titles.addAll(titles)
        descriptionList.addAll(descriptions)
        // Every row is rebound, which also refreshes the spans for positions 0 and 1.
        notifyDataSetChanged()
    }
}
