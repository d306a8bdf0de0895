package shared

import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem

/**
 * List orderings by kind. 3: home banners by their order field, banners without one last.
 */
class ItemComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int = when (kind) {
        3 -> compareValues((first as HomeBannerItem).order ?: Int.MAX_VALUE, (second as HomeBannerItem).order ?: Int.MAX_VALUE)
        else -> 0
    }
}
