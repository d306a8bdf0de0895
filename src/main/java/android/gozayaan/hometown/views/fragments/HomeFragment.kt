/*
 * Hosts a nested NavHostFragment above a bottom navigation bar. onCreateView checks both views and
 * wraps the root and bar in TabSelectedBinding. onViewCreated links the bar to the child
 * NavController. While resumed, the fragment listens for destination changes: it hides the bar on
 * listed destinations, and on three destinations it sends logged-out users to a login destination
 * through the activity's nav controller. The listener is added in onResume and removed in onPause,
 * so it fires only while the fragment is resumed.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.requireSessionState
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.uxcam.UXCam
import itembindings.TabSelectedBinding

class HomeFragment : BaseFragment(), NavController.OnDestinationChangedListener {

    private var _binding: TabSelectedBinding? = null
    private val binding get() = _binding!!


    /**
     * Assigned in onViewCreated. onResume and onPause use it, which is safe because both run after
     * the view is created.
     */
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("HomeFragment");
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(2131558498, container, false)
        // Binds the layout's views; a missing view is reported by its resource name.
        var missingId = 2131362118
        val bottomNavView = ViewBindings.findChildViewById<BottomNavigationView>(view, 2131362118)
        if (bottomNavView != null) {
            // The nav host container is only checked here; onViewCreated reaches it through
            // childFragmentManager.
            missingId = R.id.nav_host_fragment
            if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.nav_host_fragment) != null) {
                val root = view as ConstraintLayout
                _binding = TabSelectedBinding(root, bottomNavView)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the fragment in nav_host_fragment is not a
        // NavHostFragment.
        navController =
            (childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        (binding.content as BottomNavigationView).setupWithNavController(navController)

        (binding.content as BottomNavigationView).setOnItemSelectedListener(BottomNavListener(this))
        // The shown tab tapped again stays as it is (opening it anew would add its screen's
        // observers a second time while the old view still holds them).
        (binding.content as BottomNavigationView).setOnItemReselectedListener { }
    }

    override fun onResume() {
        // NavController calls a newly added listener at once with the current destination, so the
        // bar and the login check are re-evaluated on every resume.
        navController.addOnDestinationChangedListener(this)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        navController.removeOnDestinationChangedListener(this)
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val bottomNavView = binding.content as BottomNavigationView
        when (destination.id) {
            // On any of these destinations the bottom bar is hidden.
            2131363292, 2131362899, 2131363053, 2131363291, 2131362989, 2131362942,
            2131362588, 2131362229, 2131362985, 2131363293, 2131362974, 2131362550 ->
                bottomNavView.setGone()
            // These destinations show the bar but require a logged-in user; a logged-out user is
            // redirected on each arrival.
            2131362990, 2131362585, 2131362544 -> {
                bottomNavView.setVisible()
                if (!PrefManager.isLoggedIn()) {
                    controller.requireSessionState(requireActivity())
                    val bundle = Bundle()
                    bundle.putString("loginState", "login_from_home_key")
                    // Navigates with the activity-level controller, not the nested one passed in,
                    // and passes "login_from_home_key" under "loginState" with no NavOptions.
                    requireActivity().findNavController(2131362810).navigate(2131362014, bundle, null)
                }
            }
            else -> bottomNavView.setVisible()
        }
    }
}
