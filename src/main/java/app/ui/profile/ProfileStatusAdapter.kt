/*
 * Drives a fixed three-row status list. onCreateViewHolder inflates one layout for every row and
 * gathers its six required child views into a holder object. onBindViewHolder then styles those
 * views by row position. The two public flags are read through the holder's adapter reference at
 * bind time, so new values show only once rows are bound again. Child-view lookup fails fast with
 * a NullPointerException that names the first missing view.
 */
package app.ui.profile

import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.invisible as setInvisible
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.y1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import androidx.core.content.ContextCompat as ContextColors
import app.compat.ItemBindingInflater as ViewInflater
import views.ViewFinder as ViewFinder
/**
 * Shows three fixed rows whose text, icons and tints come from isPending and isEnabled. Each row
 * is matched by comparing the holder's position against the constants below.
 */
class ProfileStatusAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are row positions; onBindViewHolder compares them with bindingAdapterPosition, not
     * with its position argument.
     */
    companion object {
        const val FREQUENT_FLYER = 0
        const val CHECK_ACTIVITY = 1
        const val FLYER_MEMBERSHIP = 2
    }

    /**
     * Fixed at three to match the three position constants.
     */
    private val totalItemCount = 3
    /**
     * Chooses between two title strings on every row; assigning it does not rebind anything by
     * itself.
     */
    var isPending = false

    /**
     * Read only by the CHECK_ACTIVITY and FLYER_MEMBERSHIP rows.
     */
    var isEnabled = false

    override fun getItemCount(): Int = totalItemCount

    /**
     * viewType is ignored, so every row gets the same layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ViewInflater.inflate(parent, 2131558435, parent, false)
        // missingId always holds the id currently being looked up, so when a lookup returns null
        // the exception below names that view; for example, if only the status icon is absent, it
        // names 2131362744.
        var missingId = 2131362730
        val checkIcon = ViewFinder.findChildView(view, 2131362730) as AppCompatImageView?
        if (checkIcon != null) {
            missingId = 2131362744
            val statusIcon = ViewFinder.findChildView(view, 2131362744) as AppCompatImageView?
            if (statusIcon != null) {
                missingId = 2131362763
                val animationView = ViewFinder.findChildView(view, 2131362763) as LottieAnimationView?
                if (animationView != null) {
                    missingId = 2131363746
                    val titleView = ViewFinder.findChildView(view, 2131363746) as AppCompatTextView?
                    if (titleView != null) {
                        missingId = 2131363858
                        val tintView = ViewFinder.findChildView(view, 2131363858)
                        if (tintView != null) {
                            missingId = 2131363881
                            val indicatorView = ViewFinder.findChildView(view, 2131363881)
                            if (indicatorView != null) {
                                // The root view is cast to ConstraintLayout, so the layout's root
                                // must be one.
                                val layout = view as ConstraintLayout
                                // Holder for the row's child views
                                val binding = y1_2()
                                // onBindViewHolder reads these fields back with fixed casts: c and
                                // d as image views, e as the animation view, f as the text view,
                                // and b and g as plain views. This assignment and those casts must
                                // stay paired.
                                binding.a = layout
                                binding.c = checkIcon
                                binding.d = statusIcon
                                binding.e = animationView
                                binding.f = titleView
                                binding.b = tintView
                                binding.g = indicatorView
                                // The holder keeps this adapter so that binding can read isPending
                                // and isEnabled through it.
                                return ProfileViewHolder(this, binding)
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val vh = viewHolder as ProfileViewHolder
        // When the holder is not bound to a position, bindingAdapterPosition is
        // RecyclerView.NO_POSITION (-1), which matches no branch and leaves the row unstyled.
        val viewType = vh.bindingAdapterPosition
        val itemView = vh.itemView
        val binding = vh.binding
        val adapter = vh.adapter

        when (viewType) {
            // No isEnabled switch here: the indicator and the animation are hidden, and the same
            // color list tints view b and colors the title text.
            FREQUENT_FLYER -> {
                (binding.f as AppCompatTextView).text =
                    itemView.resources.getString(if (adapter.isPending) 2132017951 else 2132017950)

                (binding.g as View).setGone()
                (binding.c as AppCompatImageView).setImageResource(2131231649)

                val list = ContextColors.getColorStateList(itemView.context, 2131099745)
                (binding.b as View).backgroundTintList = list

                val ts = (binding.f as AppCompatTextView).also {

                    it.setTextColor(list)
                }

                (binding.e as LottieAnimationView).setGone()
                (binding.d as AppCompatImageView)
                    .setImageResource(2131231651)

                ts.setBackgroundResource(2131231684)
            }

            // The indicator and view b are both shown; isEnabled then decides between the
            // animation and the check icon and restyles the title.
            CHECK_ACTIVITY -> {

                (binding.f as AppCompatTextView).also {
                    it.text = itemView.resources
                        .getString(if (adapter.isPending) 2132018164 else 2132018163)
                }

                (binding.g as View).also {
                    it.setVisible()
                    it.backgroundTintList =
                        ContextColors.getColorStateList(itemView.context, 2131099745)
                }



                (binding.b as View).also {
                    it.setVisible()
                    it.backgroundTintList =
                        ContextColors.getColorStateList(itemView.context, 2131099788)
                }

                val binView = (binding.d as AppCompatImageView)
                val cView = (binding.c as AppCompatImageView)
                val ts = (binding.f as AppCompatTextView)
                val animView = (binding.e as LottieAnimationView)

                // When enabled, the check icon is hidden and the animation is shown; when
                // disabled, the reverse happens and the check icon's image is reset.
                if (adapter.isEnabled) {

                    ts.also {
                        it.setBackgroundResource(
                            2131231668
                        )

                        it.setTextColorRes(2131100477)
                    }
                    binView.setImageResource(2131231652)


                    cView.setInvisible()
                    animView.setVisible()
                } else {
                    ts.also {

                        it.setTextColorRes(2131099745)
                        it.setBackgroundResource(
                            2131231684
                        )
                    }
                    binView.setImageResource(2131231651)

                    cView.setVisible()
                    animView.setGone()
                    cView.setImageResource(2131231649)

                    (binding.b as View).backgroundTintList =
                        ContextColors.getColorStateList(itemView.context, 2131099802)
                }
            }

            // The animation and view b are hidden. isEnabled picks the check icon image and the
            // indicator tint, while the title style stays fixed and only its text follows
            // isPending.
            FLYER_MEMBERSHIP -> {
                (binding.e as LottieAnimationView).setGone()
                (binding.b as View).setGone()

                val activated = adapter.isEnabled

                (binding.c as AppCompatImageView)
                    .setImageResource(if (activated) 2131231650 else 2131232197)


                (binding.g as View).also {
                    it.backgroundTintList = ContextColors.getColorStateList(
                        itemView.context,
                        if (activated) 2131099788 else 2131099802
                    )
                }

                (binding.f as AppCompatTextView).also {

                    it.setTextColorRes(2131100477)
                    it.setBackgroundResource(2131231668)

                    it.text = itemView.resources.getString(
                        if (adapter.isPending) {
                            2132018226
                        } else {
                            2132018162
                        }
                    )
                }

                (binding.d as AppCompatImageView)
                    .setImageResource(2131231652)
            }
        }

    }
}
