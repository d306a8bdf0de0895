/*
 * Shows a horizontal slider whose pages are either home banners or onboarding tutorial pages,
 * decided once by which public constructor built the adapter. The list comes in through
 * setBannerItems and is diffed by ListAdapter. The count reports one extra position after the last
 * item, and binding maps that position back to the first item. Each page loads its picture with
 * Glide and gets a click listener carrying the bound item. In the tutorial layout, the text
 * language follows PrefManager.language.
 */
package app.ticket

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import android.gozayaan.hometown.utils.ModuleLambda
import android.gozayaan.hometown.views.adapters.profile.DiffCallback
import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import android.gozayaan.hometown.views.fragments.HomeObserver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.compat.FragmentQrCodeBinding
import app.compat.ItemBindingInflater
import binding.OnboardingViewHolder
import views.ViewFinder as ViewFinder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import viewbinding.ItemBinding

/**
 * Only the two secondary constructors can build the adapter, so viewType is always 0 (banners,
 * diff kind 3) or 1 (tutorial pages, diff kind 4). That single value picks the layout for every
 * row, not a per-item type.
 */
class BannerOnboardingAdapter private constructor(
    val viewType: Int, val listener: (Any?) -> Any?, differType: Int
) : ListAdapter<Any, RecyclerView.ViewHolder>(DiffCallback(differType)) {
    constructor(listener: HomeObserver) : this(0, listener, 3)
    constructor(listener: ModuleLambda) : this(1, listener, 4)

    /**
     * A non-empty list reports one extra position so the slider can show the first item again at
     * the end. For example, 3 items give a count of 4, and an empty list gives 0, so there is
     * never a position to bind with no data.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> if (currentList.size > 0) currentList.size + 1 else currentList.size
            else -> if (currentList.size > 0) currentList.size + 1 else currentList.size
        }
    }

    /**
     * Both branches read the item at the same wrapped index. With 3 items, positions 0 to 2 bind
     * themselves and position 3 binds item 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position after the last item shows the first item again
        val index = if (position == currentList.size) 0 else position
        when (viewType) {
            0 -> {
                (holder as CareerViewHolder).run {
                    // For viewType 0 every list element must be a HomeBannerItem, or this cast
                    // throws ClassCastException.
                    val item = getItem(index) as HomeBannerItem
                    // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded
                    // result on disk, so revisiting a page does not download the image again.
                    Glide.with(itemView.context).load(item.url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.imageView as ShapeableImageView)
                    (binding.rootView as ConstraintLayout).setOnClickListener(
                        MultiTypeClickListener(adapter, 5, item)
                    )
                }
            }

            else -> {
                (holder as OnboardingViewHolder).run {
                    // For viewType 1 every list element must be an OnboardingTutorialItem.
                    val item = getItem(index) as OnboardingTutorialItem
                    Glide.with(itemView.context).load(item.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.icon)



                    // The language is read on each bind, so a language change only shows once a
                    // page is bound again. Any value other than "bn" falls back to English.
                    val isBanGla = PrefManager.language == "bn"

                    binding.apply {
                        // A missing title object or a missing translation yields an empty string
                        // rather than null text.
                        val titleText = if (isBanGla) {
                            item.title?.bn.orEmpty()
                        } else item.title?.en.orEmpty()

                        subtitleView.text = titleText
                        val bodyText = if (isBanGla) {
                            item.body?.bn.orEmpty()
                        } else item.body?.en.orEmpty()
                        titleView.text = bodyText
                    }

                    // The tag passed to the listener is 6 for tutorial pages and 5 for banners,
                    // and the holder's adapter and bound item travel with it.
                    binding.root.setOnClickListener(MultiTypeClickListener(adapter, 6, item))
                }
            }
        }

    }

    /** Shows these pages (or banners) in the slider. */
    fun setBannerItems(items: List<Any>) {
        // Copying into a new list matters because ListAdapter skips submissions of the list
        // instance it already holds. A caller that reuses and mutates one list would otherwise see
        // no update.
        submitList(ArrayList(items))
    }

    /**
     * The type argument is ignored, and the constructor's viewType alone picks the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_banner, parent, false)
                // The banner layout must contain iv_banner, or creation fails with the resource
                // name in the message.
                val imageView = ViewFinder.findChildViewById(view, R.id.iv_banner) as ShapeableImageView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_banner)
                    )
                val layout = view as ConstraintLayout
                CareerViewHolder(this, FragmentQrCodeBinding(layout, 9, imageView))
            }

            else -> {
                val view = ItemBindingInflater.inflate(parent, R.layout.item_onboarding_tutorial, parent, false)
                // missingId always holds the ID being checked next, so the exception names the
                // first required child that is absent.
                var missingId = R.id.iv_tutorial
                val icon = ViewFinder.findChildViewById(view, R.id.iv_tutorial) as AppCompatImageView?
                if (icon != null) {
                    missingId = R.id.tv_tutorial_body
                    val bodyView = ViewFinder.findChildViewById(view, R.id.tv_tutorial_body) as AppCompatTextView?
                    if (bodyView != null) {
                        missingId = R.id.tv_tutorial_title
                        val titleView = ViewFinder.findChildViewById(view, R.id.tv_tutorial_title) as AppCompatTextView?
                        if (titleView != null) {
                            val layout = view as ConstraintLayout
                            return OnboardingViewHolder(this, ItemBinding(layout, icon, bodyView, titleView))
                        }
                    }
                }
                // This is reached only when one of the three lookups returns null.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }

    }


}
