package app.ticket

import androidx.recyclerview.widget.RecyclerView
import app.compat.FragmentQrCodeBinding

/**
 * One banner page of [adapter]'s home slider.
 */
class CareerViewHolder(
    val adapter: BannerOnboardingAdapter,
    val binding: FragmentQrCodeBinding
) : RecyclerView.ViewHolder(binding.root)
