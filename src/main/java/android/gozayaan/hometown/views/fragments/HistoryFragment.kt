/*
 * Shows a paged history screen. onCreateView checks each required child view in turn, wraps them
 * in a DayItemBinding, and tints the system bars. onViewCreated joins a swipe-locked ViewPager2 to
 * a TabLayout, sets the region-specific layout from PrefManager.region, and registers the tab,
 * page and back-press callbacks. The binding is valid only from onCreateView until onDestroyView
 * clears it. When the navigation argument isFromPolicyUpdateDocument is true, the pager opens on
 * its second page.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.actions2.BackPressAction
import bindings.DayItemBinding
import callbacks.HistoryPageCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.uxcam.UXCam
import itembindings.TabSelectedBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pager.HistoryPagerAdapter

class HistoryFragment : BaseFragment() {

    private var _binding: DayItemBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding or after
     * onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private val args: HistoryFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("HistoryFragment");
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(2131558495, container, false)
        // Binds the layout's views; a missing view is reported by its resource name.
        var missingId = 2131362404
        // missingId is updated before each lookup, so the throw at the end names the first view
        // that was not found. For example, if the header is found but the next view is not,
        // missingId already holds the second id.
        val header = ViewBindings.findChildViewById<View>(view, 2131362404)
        if (header != null) {
            missingId = 2131362405
            val regionView = ViewBindings.findChildViewById<View>(view, 2131362405)
            if (regionView != null) {
                missingId = 2131363226
                val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, 2131363226)
                if (tabLayout != null) {
                    missingId = 2131363505
                    val helpText = ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363505)
                    if (helpText != null) {
                        missingId = 2131363761
                        // This view is only checked for presence and is not passed into the
                        // binding.
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363761) != null) {
                            missingId = 2131363872
                            val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, 2131363872)
                            if (viewPager != null) {
                                _binding = DayItemBinding(
                                    view as ConstraintLayout,
                                    header,
                                    regionView,
                                    tabLayout,
                                    helpText,
                                    viewPager
                                )
                                // The system bar colours are changed only when every view was
                                // found; otherwise the method throws first.
                                setSystemBarColors(requireActivity(), R.color.splash_color)
                                return binding.root as ConstraintLayout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; reading binding after this point
        // throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            val pager = viewPager as ViewPager2
            val tabs = tabLayout as TabLayout
            // Users cannot swipe between pages, so the page changes only through tab taps via the
            // mediator or through code such as the delayed currentItem change below.
            pager.isUserInputEnabled = false
            // Tabs and the region view are shown only when the region equals "SG"; any other
            // value, including null, hides them.
            tabs.visibility = if (PrefManager.region == "SG") View.VISIBLE else View.GONE
            (regionView as View).visibility = if (PrefManager.region == "SG") View.VISIBLE else View.GONE
            ((header as View).layoutParams as ConstraintLayout.LayoutParams).topMargin =
                if (PrefManager.region == "MY")
                    // Only the "MY" region gets a top margin. The value is in raw pixels because
                    // layout params take pixels, so 16 means 16 px, not 16 dp.
                    16
                else 0
            (helpText as AppCompatTextView).setOnClickListener(HistoryNavigationClickListener(this@HistoryFragment))

            pager.apply {
                adapter = HistoryPagerAdapter(requireActivity())
                // attach() needs the adapter already set, or TabLayoutMediator throws
                // IllegalStateException, which is why the adapter is assigned on the line before.
                TabLayoutMediator(tabs, this, HistoryPagerAdapter.TabLabels(this@HistoryFragment)).attach()
                lifecycleScope.launch {
                    // Runs in the fragment's lifecycleScope, so it is cancelled if the fragment is
                    // destroyed. After 50 ms, currentItem = 1 selects the second page.
                    delay(50L)
                    if (args.isFromPolicyUpdateDocument)
                        currentItem = 1
                }
            }

            tabs.apply {
                // Styles only the tab that is selected when the view is created. customView!!
                // throws if that tab has no custom view. TabListener handles later selection
                // changes.
                getTabAt(selectedTabPosition)?.let { tab ->
                    (TabSelectedBinding.bind(tab.customView!!).content as TextView).apply {
                        setTextAppearance(R.style.AppText_P1_16_Medium)
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.md_black))
                    }
                }
                addOnTabSelectedListener(TabListener(0, this@HistoryFragment))
            }

            pager.registerOnPageChangeCallback(HistoryPageCallback(1, this@HistoryFragment))

            // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed
            // and a new one is added for each new view.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                BackPressAction(
                    1,
                    this@HistoryFragment
                )
            )
        }
    }
}
