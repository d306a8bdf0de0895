/*
 * Keeps the dot indicator under a banner slider in step with scrolling. On every scroll event it
 * reads the first visible item from the owning fragment's slider layout manager and animates the
 * matching dot. Mode 0 treats the fragment as a MainHomeFragment and any other mode treats it as
 * an OnBoardingFragment, so the fragment passed in must match the mode or the cast throws.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.views.fragments.onboarding.OnBoardingFragment
import androidx.recyclerview.widget.RecyclerView

class BannerScrollListener(
    val fragment: BaseFragment,
    val itemCount: Int,
    val mode: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (mode) {
            0 -> {
                (fragment as MainHomeFragment).apply {
                    sliderLayoutManager.apply {
                        // The position is wrapped by the real banner count, so with 5 banners an
                        // adapter position of 7 selects dot 2. itemCount must be above zero; for
                        // mode 0, HomeObserver adds this listener only for a non-empty list.
                        val currentPosition = findFirstVisibleItemPosition() % this@BannerScrollListener.itemCount
                        binding!!.circleIndicator.animatePageSelected(currentPosition)
                    }}
            }
            else -> {
                (fragment as OnBoardingFragment).apply {
                    sliderLayoutManager.apply {
                        val currentPosition = findFirstVisibleItemPosition() % this@BannerScrollListener.itemCount
                        binding!!.circleIndicator.animatePageSelected(currentPosition)
                    }
                }
                }
        }
    }
}
