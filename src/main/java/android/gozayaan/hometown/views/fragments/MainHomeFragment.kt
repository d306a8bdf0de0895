/*
 * Drives the home screen: it inflates the view binding, fills a horizontal banner slider that
 * advances itself every three seconds, and sends taps on the flight, remittance, language, help
 * and country views to destinations on the main nav host. View models shared with the activity
 * supply banners, app status and config, which are observed through CallbackWrapper and
 * HomeObserver instances built with different integer arguments. The slider coroutine is started
 * from onResume when banners exist and cancelled in onPause. The binding is valid only between
 * onCreateView and onDestroyView. PrefManager values decide login-dependent visibility, the
 * language label and one-time redirects.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.flightAppSelect
import android.gozayaan.hometown.data.utils.hostCountrySelectorOpenedEvent
import android.gozayaan.hometown.data.utils.remittanceAppSelect
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.getRegionFlag
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.smoothScrollToPosition as smoothScrollToItem
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.CallbackWrapper
import app.ticket.BannerOnboardingAdapter
import app.viewmodel.LoginViewModel
import app.viewmodel.TicketListViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.segment.analytics.Properties
import databinding.AirportInfoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

class MainHomeFragment : RemittanceBaseFragment() , View.OnClickListener{

    /**
     * Non-null only from onCreateView until onDestroyView clears it; every access below uses !!,
     * so those calls must run while the view exists.
     */
    var binding: AirportInfoBinding? = null
    /**
     * The view model is shared with the host activity, so the ticket data outlives this fragment's
     * view. (viewModel is the base class's remittance view model.)
     */
    val viewModel2: TicketListViewModel by sharedStateViewModel()

    private val loginViewModel: LoginViewModel by sharedStateViewModel()

    /**
     * Returns the same shared instance as viewModel2, so both names read and write one set of
     * ticket and banner state.
     */
    val ticketViewModel :TicketListViewModel
        get() = viewModel2

    // Adapter for the home banner slider
    lateinit var homeBannerSliderAdapter: BannerOnboardingAdapter

    /**
     * The slide loop reads the first visible position from this on each tick, so it must be
     * assigned before autoSlideRecyclerView first runs; onViewCreated comes before onResume, which
     * starts the loop.
     */
    lateinit var sliderLayoutManager: LinearLayoutManager  // Initialize in onViewCreated

    // Job to manage the slider's coroutine in the main thread
    private var autoSlideJob: Job? = null

    // Auto-slide function using CoroutineScope on the Main thread
    fun autoSlideRecyclerView(recyclerView: RecyclerView, itemCount: Int) {
        // Cancel the previous job if already running
        if (autoSlideJob?.isActive == true) {
            autoSlideJob?.cancel()
        }

        // Create a new coroutine job to handle slider on the main thread
        autoSlideJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                delay(3000) // Wait for 3 seconds
                // Example with itemCount 3: if item 1 is first visible, nextItem is 2, which is
                // below 3, so the else branch scrolls there; on the next tick item 2 gives 3,
                // which reaches itemCount.
                val nextItem = sliderLayoutManager.findFirstVisibleItemPosition() + 1


                // At the end it still animates one step forward, waits 700 ms for that animation,
                // then posts a jump to position 0, so the strip restarts without scrolling back
                // across every banner.
                if (nextItem >= itemCount) {
                    recyclerView.smoothScrollToItem(nextItem)
                    delay(700)
                   recyclerView.post {
                        recyclerView.scrollToPosition(0)  // Jump immediately to the start
                    }
                }
                else{
                    recyclerView.smoothScrollToItem(nextItem)

                }
            }
        }
    }

    /**
     * Matches the tapped view by id against the binding's views; a null view or any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding!!.flightLayout.id -> {
                // Logs the flight selection event before navigating along the home-to-flight
                // action.
                flightAppSelect(Properties())
                a_2.w(Navigation.findNavController(requireActivity(), R.id.nav_host_activity_fragment_main), R.id.action_mainHomeFragment_to_flightMainFragment, null)
            }

            binding!!.helpText.id -> {
                requireActivity().let {
                    Navigation.findNavController(it, R.id.nav_host_activity_fragment_main).navigate(
                        R.id.customerSupportFragment,
                        null,
                        null
                    )
                }
            }

            binding!!.languageText.id -> {
                requireActivity().let {
                    Navigation.findNavController(it, R.id.nav_host_activity_fragment_main).navigate(R.id.languageFragment, null, null)
                }

            }

            binding!!.remittanceLayout.id -> {
                remittanceAppSelect(Properties())
                // Logged-in users register a HomeObserver with the activity's remittance-user
                // observer and go straight to the remittance home; guests go to phone login with a
                // loginState argument marking that the login started from here.
                if(PrefManager.isLoggedIn){
                    (activity as MainActivity).observeRemittanceUser(HomeObserver(this, 3))
                    Navigation.findNavController(requireActivity(), R.id.nav_host_activity_fragment_main).navigate(R.id.remitrailHomeFragment, null, null)
                }
                else{
                    requireActivity().let {
                        val navController = Navigation.findNavController(it, R.id.nav_host_activity_fragment_main)
                        val bundle = Bundle().apply {
                            putString("loginState","login_from_home_key")
                        }
                        navController.navigate(
                            R.id.loginPhoneNoFragment,
                            bundle,
                            null
                        )
                    }
                }

            }
            binding!!.countryLayout.id -> {
                // Logs that the country selector was opened, then navigates along the global
                // country-select action.
                hostCountrySelectorOpenedEvent(Properties())
                requireActivity().let {
                    a_2.w(Navigation.findNavController(it, R.id.nav_host_activity_fragment_main), R.id.action_global_country_select, null)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AirportInfoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter and layout manager live in fields that outlast the view, so they are
        // detached from the RecyclerView before the binding is dropped.
        binding?.sliderRecycler?.adapter = null
        binding?.sliderRecycler?.layoutManager = null
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when the fragment itself is destroyed, not when just its view is torn down for
        // the back stack, so the flag is reset to true less often than the view is rebuilt.
        PrefManager.isShouldShowPassportExpiryView = true
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Stops the slider while the fragment is out of the foreground; onResume launches a fresh
        // job.
        if (autoSlideJob?.isActive == true) {
            autoSlideJob?.cancel()
        }


    }
    override fun onResume() {
        super.onResume()
        val ticketList = ticketViewModel.ticketListLiveData.value
        // A null or empty cached list pushes "check" into the trigger so whatever observes it runs
        // again; a non-empty list is left as is.
        if (ticketList.isNullOrEmpty()) {
            ticketViewModel.ticketOwnerTrigger.value = "check"
        }
        val languageTxt = binding!!.languageText
        // The comparison ignores case, so "BN" also picks Bengali; any other value, including
        // null, shows English.
        if (PrefManager.language.equals("bn",true)) {
            languageTxt.text = getString(R.string.bengali)
        } else {
            languageTxt.text = getString(R.string.english)
        }
        // Show user name if the user is logged in
        if (PrefManager.isLoggedIn && !PrefManager.user?.fullName.isNullOrBlank()) {
            binding!!.userNameText.text = PrefManager.user?.fullName
            binding!!.userNameText.setVisible()
        } else {
            binding!!.userNameText.setGone()  // Ensure the view is hidden for guests
        }
        setSystemBarColors(requireActivity(), R.color.white)
        if (PrefManager.openTicketPage) {
            // The ticket list is History's first page. The flag is cleared afterwards so the
            // redirect happens only once.
            getNavController()?.navigate(R.id.navHistory)
            PrefManager.setOpenTicketPage(false)
        }
        viewModel2.refresh()
        // The loop starts again (onPause stopped it) only when banners are held, and their count
        // is the wrap-around count, as when the banners arrived.
        if (ticketViewModel.homeBannerList.size > 0) {
            autoSlideRecyclerView(binding!!.sliderRecycler, ticketViewModel.homeBannerList.size)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The adapter is built with a HomeObserver taking 4. The layout manager is horizontal and
        // not reversed, and it is kept in a field because the slide loop reads it.
        homeBannerSliderAdapter =
            BannerOnboardingAdapter(HomeObserver(this, 4))
        sliderLayoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding!!.sliderRecycler.layoutManager = sliderLayoutManager
        binding!!.sliderRecycler.adapter = homeBannerSliderAdapter


        val isLoggedIn = PrefManager.isLoggedIn

        // Guests see the country selector and the login prompt. For logged-in users both are GONE,
        // so countryLayout cannot be tapped.
        val visibility = if (isLoggedIn) View.GONE else View.VISIBLE

        setVisibilityForAll(visibility, listOf(binding!!.countryLayout, binding!!.loginPromptText))

        // Loads the region flag into bannerImage; the diskCacheStrategy call after apply overrides
        // the NONE option, so RESOURCE caching is the one used.
        Glide.with(requireContext())
            .load(getRegionFlag(requireContext()))
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(binding!!.bannerImage)

        setOnClickListenerForAll(listOf(
            binding!!.flightLayout,
            binding!!.remittanceLayout,
            binding!!.languageText,
            binding!!.helpText,
            binding!!.countryLayout
        ), this)

        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // re-register on the next onViewCreated without piling up.
        viewModel2.homeRepository.getHomeBannerSlider()
            .observe(this.viewLifecycleOwner, CallbackWrapper(8, HomeObserver(this, 0)))

        // The feature flags (service status) and their loading state; refresh() in onResume asks again.
        viewModel2.appStatusList.observe(this.viewLifecycleOwner, CallbackWrapper(8, HomeObserver(this, 1)))

        viewModel2.configLiveData.observe(this.viewLifecycleOwner, CallbackWrapper(8, HomeObserver(this, 2)))

        // Without recorded consent the data permission screen opens at once over home, and this
        // repeats on every view creation until consent is stored.
        if(PrefManager.isConsentAvailable.not()){
            a_2.w(Navigation.findNavController(requireActivity(), R.id.nav_host_activity_fragment_main), R.id.action_mainHomeFragment_to_dataPermissionFragment, null)
        }


    }
}
