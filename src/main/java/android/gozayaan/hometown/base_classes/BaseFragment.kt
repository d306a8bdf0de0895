/*
 * Shared base for fragments hosted by MainActivity. On creation it caps the system font scale at 1
 * and clears FLAG_LAYOUT_NO_LIMITS on the host window. It also injects a network connectivity
 * checker through Koin. Its helpers show the activity's progress bar, tie back handling to the
 * view lifecycle, run an action after the activity refreshes its JWT, and relaunch MainActivity
 * with flags stored in PrefManager. Helpers that cast the host to MainActivity need that activity
 * as the host.
 */
package android.gozayaan.hometown.base_classes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.NetworkConnectivityChecker
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.hometown.support.AppContextProvider
import app.hometown.support.BackPressedCallback
import app.utils.AppUtils
import org.koin.android.ext.android.inject

open class BaseFragment : Fragment() {

    companion object {
        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.currentFocus
            imm.hideSoftInputFromWindow(view?.windowToken, 2)
        }
    }

    /**
     * Resolved lazily from the global Koin context on first access, so Koin must already be
     * started.
     */
    val utils: NetworkConnectivityChecker by inject()

    /**
     * Throws IllegalStateException if the fragment is detached, or ClassCastException if the host
     * is not MainActivity.
     */
    fun showProgressBar() {
        val mainActivity = requireActivity() as MainActivity
        (mainActivity.binding.progressBar as ProgressBar).visibility = View.VISIBLE
    }
    /**
     * The callback is bound to viewLifecycleOwner, so it is dropped when the view is destroyed. It
     * must be registered only while a view exists, because viewLifecycleOwner throws before
     * onCreateView or after onDestroyView.
     */
    fun registerBackHandler(view: View){
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            BackPressedCallback(this,view))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val configuration = resources.configuration
        // Only a scale above 1 is reset, and scaledDensity is recomputed from it. For example,
        // fontScale 1.3 at density 2.0 gives scaledDensity 2.0 instead of 2.6, so text stops
        // growing with the user's font setting.
        if (configuration.fontScale > 1) {
            configuration.fontScale = 1f
            val metrics = resources.displayMetrics
            requireActivity().let { activity ->
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getMetrics(metrics)
            }
            metrics.scaledDensity = configuration.fontScale * metrics.density
            requireContext().resources.updateConfiguration(configuration, metrics)
        }

        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    /**
     * postAction runs only inside the callback handed to refreshJwtToken. If the host is not a
     * MainActivity, the cast throws, the exception is caught and ignored, and postAction never
     * runs.
     */
    fun postToMain(postAction: () -> Unit) {
        try {
            val activity = activity as MainActivity
            activity.refreshJwtToken {
                postAction()
            }
        } catch (ex: Exception) {
        }
    }

    fun openHomePage() {
        // The flag is written before the restart so the relaunched app can read it.
        PrefManager.setOpenHomePage(true)

        AppUtils.restartApp(
            requireActivity(),
            AppContextProvider.getAppContext()
        )
    }

    /**
     * endList goes into the intent extra unchanged, while the preference stores its negation. For
     * example, openListPage(true) puts true in "which_list_to_load" and stores false for the
     * completed list.
     */
    fun openListPage(endList: Boolean) {
        val mIntent = Intent(requireContext(), MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("which_list_to_load", endList)
        }
        PrefManager.setLoadCompletedList(!endList)
        PrefManager.setOpenTicketPage(true)
        requireContext().startActivity(mIntent)
    }
}
