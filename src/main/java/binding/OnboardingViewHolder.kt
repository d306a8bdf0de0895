package binding

import androidx.recyclerview.widget.RecyclerView
import app.ticket.BannerOnboardingAdapter
import viewbinding.ItemBinding

/**
 * One tutorial page of [adapter]'s onboarding slider.
 */
class OnboardingViewHolder(
    val adapter: BannerOnboardingAdapter,
    val binding: ItemBinding
) : RecyclerView.ViewHolder(binding.root)
