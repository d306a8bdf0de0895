package sorting

import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem

/**
 * List orderings chosen by kind; 4: onboarding tutorial items by their `order` (items without
 * one first).
 */
class ItemComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        4 -> compareValues((a as OnboardingTutorialItem).order, (b as OnboardingTutorialItem).order)
        else -> 0
    }
}
