/*
 * Runs three different RecyclerView screens from one adapter: flight search results, help entries
 * and remittance banks. The mode is fixed at construction by the type of fragment passed in. The
 * mode stored in viewType steers getItemViewType, onCreateViewHolder and onBindViewHolder, so each
 * mode's rows are inflated and bound only by that mode's branch. Callers fill the shared items
 * list (in help mode also the parallel titles list) before rows are bound. onCreateViewHolder
 * builds each binding by looking up child views by resource ID and throws NullPointerException
 * naming the first one missing. In flight mode, rows whose item is null or has no id become
 * carrier rows, chosen by position and region, instead of priced results.
 */
package app.adapters

import android.graphics.drawable.Drawable
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.LocalCareerList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.getCareerLogo
import android.gozayaan.hometown.utils.getCareerName
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.help_section.HelpFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceBankSelectFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.SearchResultFragment
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.HelpViewHolder
import bindings.KycVerificationTypeBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.imageview.ShapeableImageView
import compat.getDrawableCompat
import app.compat.ItemBindingInflater as ItemInflater
import t.BankViewHolder
import viewbinding.FormBinding
import viewbinding.LayoutHolder
import viewbinding.SourceCountryBinding
import views.ViewFinder as ChildViewFinder
/**
 * Has no primary constructor. Each secondary constructor assigns all three vals, and the
 * constructor called is the only thing that sets the mode.
 */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode codes stored in viewType. In flight mode getItemViewType also returns 0 and 1 as row
     * types, so the same numbers appear with a different meaning.
     */
    companion object {
        private const val FLIGHT = 0
        private const val HELP = 1
        private const val REMITTANCE = 2
    }

    /**
     * Adapter mode, one of the companion constants. It never changes after construction.
     */
    val viewType: Int
    /**
     * Each constructor pairs a mode with its own fragment type, so the casts back to
     * SearchResultFragment or HelpFragment in onCreateViewHolder match the mode.
     */
    val fragment: BaseFragment
    /**
     * Typed Any? because the element type depends on the mode: FlightResultsItem? for flights,
     * String for help and RemittanceBankItem for banks. The casts in onBindViewHolder throw
     * ClassCastException if another kind is added.
     */
    val items: ArrayList<Any?>
    /**
     * Its meaning depends on the mode. In help mode it is a list of title strings read at the same
     * index as items. In remittance mode it is compared with each bank item to mark the selected
     * row. Flight binding does not read it.
     */
    var titles: Any? = null

    /**
     * Flight results mode; titles stays null.
     */
    constructor(fragment: SearchResultFragment) {
        viewType = FLIGHT
        this.fragment = fragment
        items = arrayListOf()
    }


    /**
     * Help mode; titles starts as an empty list. onBindViewHolder reads titles[position], so
     * titles must hold at least as many entries as items or binding throws
     * IndexOutOfBoundsException.
     */
    constructor(fragment: HelpFragment) {
        viewType = HELP
        this.fragment = fragment
        items = arrayListOf()
        titles = arrayListOf<Any>()
    }

    /**
     * Remittance mode; titles starts null, so no bank row is highlighted until a
     * RemittanceBankItem is assigned to it.
     */
    constructor(fragment: RemittanceBankSelectFragment) {
        viewType = REMITTANCE
        this.fragment = fragment
        items = arrayListOf()
    }

    /**
     * Every branch returns the list size, so the count is items.size whatever the mode, and null
     * entries count as rows.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            FLIGHT -> items.size
            HELP -> items.size
            else -> items.size
        }
    }

    /**
     * Only flight mode has two row layouts: 0 for a priced result and 1 for a carrier row. The
     * other modes fall back to the default type and use one layout each.
     */
    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            FLIGHT -> {
                // The cast is to the nullable type, so null entries pass and get type 1; a
                // non-flight object here throws ClassCastException.
                val item = items[position] as FlightResultsItem?
                // Items without an id use the carrier view type
                if (item?.id == null) {
                    return 1
                }
                return 0
            }

            else -> super.getItemViewType(position)
        }
    }

    /**
     * Dispatches on the adapter mode first, then, in flight mode, on whether the row holds a real
     * result. Each branch casts holder to the class onCreateViewHolder creates for that mode and
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            // The last-row check compares bindingAdapterPosition with the size of the holder's
            // adapter items. Other rows reset the padding to zero because a recycled view keeps
            // padding from earlier binds. For example, 80dp at a density of 2.0 gives 160 pixels
            // of bottom padding.
            FLIGHT -> {
                // A null item, or one without an id, is bound as a carrier row in the else branch.
                val item = items[position] as FlightResultsItem?
                if (item != null && item.id != null) {
                    // Binding the flight view holder
                    val viewHolder = holder as FlightResultViewHolder
                    // The last item gets extra bottom padding
                    if (viewHolder.bindingAdapterPosition == viewHolder.adapter.items.size - 1) {
                        (viewHolder.binding.container as View).setPadding(
                            0,
                            0,
                            0,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                80f,
                                viewHolder.itemView.resources.displayMetrics
                            ).toInt()
                        )
                    } else {
                        (viewHolder.binding.container as View).setPadding(0, 0, 0, 0)
                    }

                    // The plating carrier of the first flight decides the logo. If the flight or
                    // carrier is missing, the code falls back to an empty string, which is passed
                    // to getCareerLogo as is.
                    val firstMarketingCareerCode =
                        item.flights?.firstOrNull()?.platingCarrier?.code ?: ""
                    // A non-null result is a bundled drawable resource ID. Null sends the row to
                    // the remote logo field of the same carrier.
                    val carrierDrawableId = getCareerLogo(firstMarketingCareerCode)

                    with(viewHolder.binding.icon as ImageView) {
                        if (carrierDrawableId != null) {
                            // Cancels any Glide request still pending on this recycled ImageView,
                            // so it cannot later overwrite the bundled logo set on the next line.
                            Glide.with(viewHolder.itemView.context).clear(this)
                            setImageResource(carrierDrawableId)
                        } else {
                            // Remote path: the placeholder shows while loading, the image is
                            // requested at 200x125 pixels, and Glide's automatic disk strategy
                            // decides the caching.
                            Glide.with(viewHolder.itemView.context)
                                .load(item.flights?.firstOrNull()?.platingCarrier?.logo)
                                .placeholder(R.drawable.ic_no_display_airlane)
                                .apply(RequestOptions().override(200, 125))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(this)
                        }
                    }

                    (viewHolder.binding.footer as TextView).apply {
                        val carrier = item.flights?.firstOrNull()?.platingCarrier
                        // Prefers a name looked up by carrier code and looks up by carrier name
                        // when the code is null or empty. With no carrier the text is set to null,
                        // which also clears text left by a recycled row.
                        text = if (carrier != null) {
                            if (!carrier.code.isNullOrEmpty()) {
                                getCareerName(carrier.code)
                            } else {
                                getCareerName(carrier.name)
                            }
                        } else {
                            null
                        }
                    }

                    // Checked-in baggage of the first baggage of the first segment of the first
                    // option of the first flight. A null at any step yields 0.
                    val firstFlightFirstOptionFirstSegmentTotalBaggages =
                        item.getFirstFlightFirstFirstOptionFirstSegmentFirstBaggage()
                            ?.calculateCheckInBaggageWeight() ?: 0

                    viewHolder.binding.subtitle.apply {
                        // Zero hides the subtitle. Any other weight, for example 20, is formatted
                        // into the n_kg_baggage string and the subtitle is shown.
                        if (firstFlightFirstOptionFirstSegmentTotalBaggages == 0) {
                            (this).setGone()
                        } else {
                            text = viewHolder.itemView.resources.getString(
                                R.string.n_kg_baggage,
                                firstFlightFirstOptionFirstSegmentTotalBaggages
                            )
                            (this).setVisible()
                        }
                    }

                    // The currency code shown before the price comes from the stored region.
                    // Regions other than SG, MY and BD get no code.
                    val currencyPrefix = when (PrefManager.getRegion()) {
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

                    with(viewHolder.binding.caption) {
                        // Builds the caption from the currency code, a space and the formatted
                        // price. totalPrice is turned into a string before AmountFormatUtils
                        // rounds and formats it.
                        text =
                            "$currencyPrefix ${(AmountFormatUtils.formatAmountRoundedEnglish(item.totalPrice.toString()))}"
                    }

                    // Uses Kotlin's nullable String.equals. A null code matches only when the
                    // reference code is also null; otherwise the comparison ignores case.
                    val firstCarrierCode = item.flights?.firstOrNull()?.platingCarrier?.code

                    // The multi-stop notice for this carrier takes priority over the
                    // non-refundable notice. The title and list views are hidden only when neither
                    // applies.
                    if (firstCarrierCode.equals(
                            LocalCareerList.INSTANCE.localCareerSingaporeAirline.careerCode,
                            ignoreCase = true
                        )
                    ) {
                        with(viewHolder.binding.list as View) {
                            (viewHolder.binding.title).setVisible()
                            (this).setVisible()
                            viewHolder.binding.title.text =
                                viewHolder.itemView.resources.getString(R.string.multi_stop_sg)
                        }
                    } else {
                        // Compares explicitly with false, so a null refundable value is treated
                        // like true and hides the label.
                        if (item.refundable == false) {
                            with(viewHolder.binding.list as View) {
                                (viewHolder.binding.title).setVisible()
                                (this).setVisible()
                                viewHolder.binding.title.text =
                                    viewHolder.itemView.resources.getString(R.string.non_refundable)
                            }
                        } else {
                            with(viewHolder.binding.list as View) {
                                (viewHolder.binding.title).setGone()
                                (this).setGone()
                            }
                        }
                    }

                    val flightResponse = item.flights?.firstOrNull()
                    val option = flightResponse?.options?.firstOrNull()
                    // The stop badge is updated only when the first flight has a first option.
                    // Without one, the header and root keep the visibility a previously bound row
                    // left on this recycled holder.
                    if (option != null) {
                        // A null stop count is treated as zero. For example, totalStop 2 puts the
                        // n_stop text with 2 into root and shows both views; 0 or null hides both.
                        val totalStop = option.totalStop ?: 0

                        with(viewHolder.binding.header as View) {
                            if (totalStop > 0) {
                                (viewHolder.binding.root as TextView).text =
                                    viewHolder.itemView.resources.getString(R.string.n_stop, option.totalStop)
                                (viewHolder.binding.root).setVisible()
                                (this).setVisible()
                            } else {
                                (viewHolder.binding.root).setGone()
                                (this).setGone()
                            }
                        }
                    }
                } else {
                    // Binding the carrier view holder
                    val adsViewHolder: CareerViewHolder = holder as CareerViewHolder

                    // Only the MY and SG branches bind anything, so carrier rows in any other
                    // region are left as inflated or recycled.
                    val isMYRegion = PrefManager.getRegion() == "MY"

                    if (isMYRegion) {
                        // The carrier is chosen by position in the whole list, not by item.
                        // Positions 0 and 1 use the two bind helpers. Positions 2 to 4 load a
                        // LocalCareerList carrier logo. Any later position repeats
                        // bindBangladeshBiman.
                        when (position) {
                            0 -> {
                                adsViewHolder.bindUsBangla()
                            }

                            1 -> {
                                adsViewHolder.bindBangladeshBiman()
                            }

                            2 -> {
                                // careerLogo is forced non-null, so a null entry throws
                                // NullPointerException here. The drawable is resolved through
                                // getDrawableCompat and handed to loadCareerLogo with the carrier
                                // code and the holder's binding.
                                CareerViewHolder.loadCareerLogo(
                                    adsViewHolder.itemView.context,
                                    LocalCareerList.INSTANCE.localCareerMalaysiaAirlines.careerCode,
                                    adsViewHolder.itemView.context.getDrawableCompat(LocalCareerList.INSTANCE.localCareerMalaysiaAirlines.careerLogo!!),
                                    adsViewHolder.binding
                                )
                            }

                            3 -> {
                                CareerViewHolder.loadCareerLogo(
                                    adsViewHolder.itemView.context,
                                    LocalCareerList.INSTANCE.localCareerBatikAirMalaysia.careerCode,
                                    adsViewHolder.itemView.context.getDrawableCompat(LocalCareerList.INSTANCE.localCareerBatikAirMalaysia.careerLogo!!),
                                    adsViewHolder.binding
                                )
                            }

                            4 -> {
                                CareerViewHolder.loadCareerLogo(
                                    adsViewHolder.itemView.context,
                                    LocalCareerList.INSTANCE.localCareerAirAsia.careerCode,
                                    adsViewHolder.itemView.context.getDrawableCompat(LocalCareerList.INSTANCE.localCareerAirAsia.careerLogo!!),
                                    adsViewHolder.binding
                                )
                            }

                            else -> adsViewHolder.bindBangladeshBiman()
                        }
                    } else if (PrefManager.getRegion() == "SG") {
                        // Same scheme for SG, with one local carrier at position 2. Positions past
                        // 2 fall back to bindBangladeshBiman.
                        when (position) {
                            0 -> {
                                adsViewHolder.bindUsBangla()
                            }

                            1 -> {
                                adsViewHolder.bindBangladeshBiman()
                            }

                            2 -> {
                                CareerViewHolder.loadCareerLogo(
                                    adsViewHolder.itemView.context,
                                    LocalCareerList.INSTANCE.localCareerSingaporeAirline.careerCode,
                                    adsViewHolder.itemView.context.getDrawableCompat(LocalCareerList.INSTANCE.localCareerSingaporeAirline.careerLogo!!),
                                    adsViewHolder.binding
                                )
                            }

                            else -> adsViewHolder.bindBangladeshBiman()
                        }
                    }


                }
            }

            HELP -> {
                // Help mode builds only HelpViewHolder, so this cast holds for every row in this
                // mode.
                val viewHolder = holder as HelpViewHolder
                // Each item must be a String. It is inserted into a fixed image URL template to
                // form the thumbnail address.
                val item = items[position] as String
                // titles is read at the same position, so the two lists must be kept in step by
                // whoever fills them.
                val title = (titles as ArrayList<*>)[position] as String
                val imageUrl = "https://img.youtube.com/vi/$item/hqdefault.jpg"


                Glide.with(viewHolder.itemView.context)
                    .load(imageUrl)
                    .listener(object :
                        RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A null model leaves nothing to retry, so returning false lets Glide
                            // handle the failure on the target as usual.
                            if (model == null)
                                return false
                            Log.e("image_url", "Failed >>>> $model", e)
                            // The retry is posted to the view's message queue rather than started
                            // inside the callback, so it begins after Glide has finished with the
                            // failed request. It loads the same model without a listener, so each
                            // bind retries at most once.
                            viewHolder.itemView.post {
                                viewHolder.itemView.let {
                                    Glide.with(viewHolder.itemView.context).load(model)
                                        .into(viewHolder.binding.image)
                                }
                            }
                            // Returning true tells Glide the failure is handled, so Glide skips
                            // its own failure handling on the target.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide put the drawable into the ImageView
                            // itself.
                            return false
                        }
                    })
                    .into(viewHolder.binding.image)

                viewHolder.binding.titleText.text = title

                // The divider is hidden only under the final row. For example, with 5 items the
                // row at position 4 has none. Visibility is set in both branches, so a recycled
                // holder does not keep a stale state.
                val lastIndex = items.size - 1

                if (position == lastIndex) {
                    (viewHolder.binding.divider).setGone()
                } else {
                    (viewHolder.binding.divider).setVisible()
                }

            }

            else -> {
                // Any mode other than FLIGHT and HELP is treated as remittance, matching the else
                // branch of onCreateViewHolder.
                val viewHolder = holder as BankViewHolder
                val item = items[position] as RemittanceBankItem
                viewHolder.binding.apply {
                    // Alternates margins by parity. When c() plus one is even (c() of 1 or 3), the
                    // cell gets an 8dp start margin and no end margin. Otherwise (c() of 0 or 2),
                    // it gets an 8dp end margin and no start margin. Both margins are set each
                    // time because holders are recycled across positions.
                    val isEven = (viewHolder.c() + 1) % 2 == 0
                    if (isEven) {
                        // The cast requires the list to use a GridLayoutManager. Assigning
                        // layoutParams back makes the view request a new layout, so the changed
                        // margins take effect.
                        with(viewHolder.binding.source.layoutParams as GridLayoutManager.LayoutParams) {
                            setMarginStart(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8f,
                                    viewHolder.itemView.resources.displayMetrics
                                ).toInt()
                            )
                            setMarginEnd(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    0f,
                                    viewHolder.itemView.resources.displayMetrics
                                ).toInt()
                            )
                            viewHolder.binding.source.layoutParams = this
                        }
                    } else {
                        with(viewHolder.binding.source.layoutParams as GridLayoutManager.LayoutParams) {
                            setMarginStart(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    0f,
                                    viewHolder.itemView.resources.displayMetrics
                                ).toInt()
                            )
                            setMarginEnd(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8f,
                                    viewHolder.itemView.resources.displayMetrics
                                ).toInt()
                            )
                            viewHolder.binding.source.layoutParams = this
                        }
                    }
                    // Compares the row with the selection held in titles using the item's equals.
                    // A match gets the highlighted background and every other row the plain one. A
                    // null titles matches no row.
                    if (item == (viewHolder.adapter.titles as RemittanceBankItem?)) {
                        viewHolder.binding.source.setBackgroundResource(R.drawable.bg_linear_purple_primary_10)
                    } else {
                        viewHolder.binding.source.setBackgroundResource(R.drawable.bg_rect_r4_white)
                    }
                    // The name and logo are set on every bind, so a recycled cell never shows the
                    // previous bank.
                    viewHolder.binding.cache.text = item.bankName
                    Glide.with(viewHolder.itemView.context)
                        .load(item.logo)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(viewHolder.binding.helper)
                }
            }
        }
    }

    /**
     * The viewType parameter is the row type from getItemViewType, while this.viewType is the
     * adapter mode, so the qualified name is needed to tell them apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            FLIGHT -> {
                if (viewType == 0) {
                    val view = ItemInflater.inflate(parent, 2131558466, parent, false)
                    // Look up every required child view, failing on the first missing one
                    var missingId = 2131362149
                    // Lookups run in order inside a labelled run block. When a lookup on the outer
                    // view fails, its ID is already in missingId, and return@bindViews jumps to
                    // the last throw. When a lookup inside either included layout fails, the code
                    // throws from inside, naming the ID from that include's resources.
                    run bindViews@{
                        val firstInclude = ChildViewFinder.findChildViewById<View>(view, 2131362149)
                            ?: return@bindViews
                        // Tracks the failing ID inside the first include. It is set before each
                        // check, so the throw below names the view that was absent.
                        var firstIncludeMissingId = 2131362604
                        if (ChildViewFinder.findChildViewById<ImageView>(firstInclude, 2131362604) != null) {
                            firstIncludeMissingId = 2131363496
                            if (ChildViewFinder.findChildViewById<TextView>(firstInclude, 2131363496) != null) {
                                // Both required children of the first include exist, so it is
                                // wrapped in LayoutHolder. Its root must be a ConstraintLayout, or
                                // the cast throws ClassCastException.
                                val firstIncludeBinding =
                                    LayoutHolder(firstInclude as ConstraintLayout)
                                // From here missingId points at the second include, so a missing
                                // include is reported with the outer view's resources.
                                missingId = 2131362174
                                val secondInclude =
                                    ChildViewFinder.findChildViewById<View>(view, 2131362174)
                                        ?: return@bindViews
                                var secondIncludeMissingId = 2131362630
                                if (ChildViewFinder.findChildViewById<ImageView>(secondInclude, 2131362630) != null) {
                                    secondIncludeMissingId = 2131363714
                                    if (ChildViewFinder.findChildViewById<TextView>(secondInclude, 2131363714) != null) {
                                        // The second include gets the same two-child check and
                                        // LayoutHolder wrapping as the first.
                                        val secondIncludeBinding =
                                            LayoutHolder(secondInclude as ConstraintLayout)
                                        missingId = 2131362601
                                        val imageView =
                                            ChildViewFinder.findChildViewById<ImageView>(view, 2131362601)
                                                ?: return@bindViews
                                        missingId = 2131362692
                                        val firstIconView =
                                            ChildViewFinder.findChildViewById<AppCompatImageView>(view, 2131362692)
                                                ?: return@bindViews
                                        missingId = 2131362710
                                        val secondIconView =
                                            ChildViewFinder.findChildViewById<AppCompatImageView>(view, 2131362710)
                                                ?: return@bindViews
                                        missingId = 2131363337
                                        val textView =
                                            ChildViewFinder.findChildViewById<TextView>(view, 2131363337)
                                                ?: return@bindViews
                                        missingId = 2131363362
                                        // This view, and the one checked last, must exist, but
                                        // neither reference is passed to FormBinding.
                                        if (ChildViewFinder.findChildViewById<AppCompatTextView>(view, 2131363362) == null) {
                                            return@bindViews
                                        }
                                        missingId = 2131363392
                                        val firstLabelView =
                                            ChildViewFinder.findChildViewById<AppCompatTextView>(view, 2131363392)
                                                ?: return@bindViews
                                        missingId = 2131363618
                                        val secondLabelView =
                                            ChildViewFinder.findChildViewById<AppCompatTextView>(view, 2131363618)
                                                ?: return@bindViews
                                        missingId = 2131363694
                                        val thirdLabelView =
                                            ChildViewFinder.findChildViewById<AppCompatTextView>(view, 2131363694)
                                                ?: return@bindViews
                                        missingId = 2131363742
                                        val fourthLabelView =
                                            ChildViewFinder.findChildViewById<AppCompatTextView>(view, 2131363742)
                                                ?: return@bindViews
                                        missingId = 2131363854
                                        if (ChildViewFinder.findChildViewById<View>(view, 2131363854) == null) {
                                            return@bindViews
                                        }
                                        // FormBinding receives the root, the two include bindings
                                        // and eight looked-up views by position. The order must
                                        // match its constructor.
                                        val binding = FormBinding(
                                            view as ConstraintLayout,
                                            firstIncludeBinding,
                                            secondIncludeBinding,
                                            imageView,
                                            firstIconView,
                                            secondIconView,
                                            textView,
                                            firstLabelView,
                                            secondLabelView,
                                            thirdLabelView,
                                            fourthLabelView
                                        )
                                        // The only successful exit returns here, so reaching any
                                        // throw below means a lookup failed.
                                        return FlightResultViewHolder(
                                            this,
                                            binding,
                                            fragment as SearchResultFragment
                                        )
                                    }
                                }
                                // Reached when a child of the second include is missing;
                                // secondIncludeMissingId holds its ID.
                                throw NullPointerException(
                                    "Missing required view with ID: " +
                                            secondInclude.resources.getResourceName(secondIncludeMissingId)
                                )
                            }
                        }
                        // Reached when a child of the first include is missing;
                        // firstIncludeMissingId holds its ID.
                        throw NullPointerException(
                            "Missing required view with ID: " +
                                    firstInclude.resources.getResourceName(firstIncludeMissingId)
                        )
                    }
                    // Reached only through return@bindViews; missingId holds the last outer lookup
                    // attempted.
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(missingId)
                    )
                }
                // Every row type other than 0 gets a carrier holder. Both branches create the same
                // binding and CareerViewHolder.
                if (viewType == 1) {
                    val binding =
                        G1_2.B(LayoutInflater.from(parent.context), parent)
                    CareerViewHolder(binding)
                } else {
                    val binding =
                        G1_2.B(LayoutInflater.from(parent.context), parent)
                    CareerViewHolder(binding)
                }
            }

            HELP -> {
                val view = ItemInflater.inflate(parent, 2131558605, parent, false)
                // The same fail-fast lookup as the flight layout, written as nested ifs. missingId
                // moves forward before each lookup, so the throw names the first absent view.
                var missingId = 2131362733
                val thumbnailView =
                    ChildViewFinder.findChildViewById<ShapeableImageView>(view, 2131362733)
                if (thumbnailView != null) {
                    missingId = 2131362751
                    val iconView = ChildViewFinder.findChildViewById<ImageView>(view, 2131362751)
                    if (iconView != null) {
                        missingId = 2131363761
                        val titleView =
                            ChildViewFinder.findChildViewById<AppCompatTextView>(view, 2131363761)
                        if (titleView != null) {
                            missingId = 2131363862
                            val dividerView = ChildViewFinder.findChildViewById<View>(view, 2131363862)
                            if (dividerView != null) {
                                val binding = KycVerificationTypeBinding(
                                    view as ConstraintLayout,
                                    thumbnailView,
                                    iconView,
                                    titleView,
                                    dividerView,
                                    15
                                )
                                // The constructor for help mode stores a HelpFragment, so this
                                // cast matches.
                                return HelpViewHolder(this, binding, fragment as HelpFragment)
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            else -> {
                val view = ItemInflater.inflate(parent, 2131558720, parent, false)
                // The bank cell needs two child views. missingId starts at the first and moves to
                // the second once the first is found.
                var missingId = 2131362612
                val logoView = ChildViewFinder.findChildViewById<AppCompatImageView>(view, 2131362612)
                if (logoView != null) {
                    missingId = 2131363355
                    val nameView =
                        ChildViewFinder.findChildViewById<AppCompatTextView>(view, 2131363355)
                    if (nameView != null) {
                        val binding =
                            SourceCountryBinding(view as ConstraintLayout, logoView, nameView)
                        // Only reached when both views exist; otherwise the throw below reports
                        // the first one missing.
                        return BankViewHolder(this, binding)
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }
}
