/*
 * Shows the onboarding slider with a home button and a login button. On resume, it may first send
 * the user elsewhere based on stored preferences. It builds its view binding by hand from
 * looked-up child views. onViewCreated wires the horizontal slider, the click handling and the
 * tutorial observer. While the fragment is resumed, a coroutine advances the slider every few
 * seconds. That job is cancelled in onPause and started again on each resume.
 */
package android.gozayaan.hometown.views.fragments.onboarding

import app.ticket.BannerOnboardingAdapter
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.homeLaunched
import android.gozayaan.hometown.data.utils.onboardingLoginClickEvent
import android.gozayaan.hometown.utils.ModuleLambda
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.invisible as setInvisible
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.smoothScrollToPosition as smoothScrollWithSpeed
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bindings.KycVerificationTypeBinding
import app.actions2.BackPressAction
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.navigation.actions.PhoneFragmentAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import me.relex.circleindicator.CircleIndicator3
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.OnBoardingViewModel
import views.ViewFinder as ViewBindingUtils
class OnBoardingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView and cleared in onDestroy; the binding!! reads elsewhere rely on
     * that window.
     */
    var binding: KycVerificationTypeBinding? = null
    /**
     * Obtained through Koin's sharedStateViewModel, so it is scoped to the host activity rather
     * than to this fragment.
     */
    val viewModel: OnBoardingViewModel by sharedStateViewModel()
    lateinit var onboardingSliderAdapter: BannerOnboardingAdapter
    /**
     * Kept as a field because the auto-slide loop reads the first visible position from it.
     */
    lateinit var sliderLayoutManager: LinearLayoutManager
    /**
     * Assigned only by autoSlideRecyclerView, so every reader checks isInitialized first.
     */
    private lateinit var autoSlideJob: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("OnBoardingFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Each lookup below is tried only after the previous one succeeded. Before each try,
        // missingId moves to that view's id, so the exception names the first view that is absent.
        // For example, if homeButton is found but loginButton is null, the error reports
        // loginButton.
        val view = layoutInflater.inflate(R.layout.fragment_on_boarding, container, false)
        // id of the first child view that could not be found
        var missingId = R.id.homeButton
        val homeButton = ViewBindingUtils.findChildViewById(view, R.id.homeButton) as MaterialButton?
        if (homeButton != null) {
            missingId = R.id.loginButton
            val loginButton = ViewBindingUtils.findChildViewById(view, R.id.loginButton) as MaterialButton?
            if (loginButton != null) {
                missingId = R.id.indicator
                val indicator = ViewBindingUtils.findChildViewById(view, R.id.indicator) as CircleIndicator3?
                if (indicator != null) {
                    missingId = R.id.recyclerView
                    val recyclerView = ViewBindingUtils.findChildViewById(view, R.id.recyclerView) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = R.id.progress
                        val progress = ViewBindingUtils.findChildViewById(view, R.id.progress) as ProgressBar?
                        if (progress != null) {
                            val root = view as ConstraintLayout
                            binding = KycVerificationTypeBinding(
                                root, homeButton, loginButton, indicator, recyclerView, progress, 10
                            )
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Undoes the system UI state applied while this screen is shown, and the slider stops when
        // the fragment leaves the foreground.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

        // The job never exists if the slider had no items on resume, hence the isInitialized
        // guard.
        if (::autoSlideJob.isInitialized && autoSlideJob.isActive) autoSlideJob.cancel()
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.navigationBar)

        if (PrefManager.openHomePage) {
            // The flag is cleared before navigating, so the next resume does not redirect again.
            PrefManager.setOpenHomePage(false)
            getNavController()?.let {
                a_2.w(it, R.id.action_onBoardingFragment_to_homePageFragment, null)
            }

        } else when (PrefManager.user?.isOrderExists) {
            true -> getNavController()?.let {
                a_2.w(it, R.id.action_onBoardingFragment_to_homePageFragment, null)
            }
            null -> {
                if (PrefManager.nationality == "" || PrefManager.region == "") {
                    PrefManager.logOut()
                    getNavController()?.let {
                        a_2.w(it, R.id.actionGlobalToNationalitySelectFragment, null)
                    }
                }
            }
            false -> getNavController()?.let {
                a_2.w(it, R.id.action_onBoardingFragment_to_homePageFragment, null)
            }
        }



        // autoSlide onboarding item banner
        if (viewModel.onboardingItems.size > 0)
            // Runs even after a redirect above, and passes the item count as the limit at which
            // the slider wraps.
            autoSlideRecyclerView(
                this@OnBoardingFragment,
                binding!!.recyclerView as RecyclerView,
                viewModel.onboardingItems.size
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binder = binding!!
        // onboarding banner settings
        onboardingSliderAdapter = BannerOnboardingAdapter(ModuleLambda(2))

        // Horizontal and not reversed, so position + 1 is the next page to the right.
        sliderLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (binder.recyclerView as RecyclerView).apply {
            layoutManager = sliderLayoutManager
            adapter = onboardingSliderAdapter
        }

        val loginButton = binder.loginButton as MaterialButton
        setOnClickListenerForAll(
            listOf(loginButton, binder.homeButton as MaterialButton), this
        )

        // A logged-in user only sees the home button.
        if (PrefManager.isLoggedIn) loginButton.setInvisible() else loginButton.setVisible()

        // Registered with viewLifecycleOwner, so the callback is removed when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, BackPressAction(5, this)
        )


        // The tutorial pages (#7): progress, then the slider and its indicator
        // (FragmentStateObserver kind 0).
        viewModel.onBoardingRepository.getOnboardingTutorial()
            .observe(viewLifecycleOwner, FragmentStateObserver(0, this)::invoke)
    }

    override fun onClick(v: View?) {
        val binder = binding!!

        // A null view yields a null id, which matches neither branch, so nothing happens.
        when (v?.id) {
            (binder.homeButton as MaterialButton).id -> {
                // Each branch records its analytics event before navigating.
                homeLaunched(Properties())
                getNavController()
                    ?.navigate(ActionOnlyNavDirections(R.id.action_onBoardingFragment_to_homePageFragment))
            }

            (binder.loginButton as MaterialButton).id -> {
                onboardingLoginClickEvent(Properties())
                getNavController()
                    ?.navigate(PhoneFragmentAction("login_from_onboarding_key"))
            }
        }
    }

    companion object {
        fun autoSlideRecyclerView(
            onboardingFragment: OnBoardingFragment,
            recyclerView: RecyclerView,
            scrollPosition: Int
        ) {
            // Cancel the existing coroutine if it is active
            if (onboardingFragment::autoSlideJob.isInitialized && onboardingFragment.autoSlideJob.isActive) {
                onboardingFragment.autoSlideJob.cancel()
            }

            // The scope is not tied to the fragment lifecycle, so the loop stops only through the
            // cancel calls here and in onPause.
            onboardingFragment.autoSlideJob =
                CoroutineScope(Dispatchers.Main).launch {
                    while (isActive) {
                        // Waits first, so the initial page stays visible for three seconds before
                        // any movement.
                        delay(3000L)
                        // If nothing is visible, findFirstVisibleItemPosition returns
                        // RecyclerView.NO_POSITION (-1), which gives 0.
                        val nextPosition =
                            onboardingFragment.sliderLayoutManager.findFirstVisibleItemPosition() + 1

                        // With 4 items, a first visible position of 2 gives 3, and the slider
                        // simply scrolls there. At first visible position 3, nextPosition becomes
                        // 4, which is not below 4, so this branch runs and wraps back to the
                        // start.
                        if (nextPosition >= scrollPosition) {
                            recyclerView.smoothScrollWithSpeed(nextPosition)
                            // Gives the smooth scroll time to play before the jump to the first
                            // page.
                            delay(700L)
                            // Posting queues the jump on the view's message queue instead of
                            // running it immediately inside the coroutine.
                            recyclerView.post {
                                recyclerView.scrollToPosition(0)
                            }
                        }
                        else
                            recyclerView.smoothScrollWithSpeed(nextPosition)
                    }
                }

        }
    }
}
