/*
 * Shows a policies screen whose only actions are back and a button that opens the terms page in a
 * shared web screen. onCreateView inflates the layout and checks that three required children
 * exist to build the binding, throwing with the missing view's resource name otherwise.
 * onViewCreated tints and trims the toolbar and sends both clicks to onClick. The terms address is
 * built at each click from a host and the stored language, so a language change takes effect on
 * the next tap.
 */
package android.gozayaan.hometown.views.fragments.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink as navigateBack
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import androidx.core.content.ContextCompat as ContextColors
import app.compat.FragmentQrCodeBinding
import app.utils.AppUtils

class PoliciesFragment: BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and read with !! by the later callbacks; no override here resets it.
     */
    var binding: FragmentQrCodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558543, container, false)
        // Uses the same pattern as NetsCardManagementFragment: missingId always names the next
        // lookup, so the throw reports the first child that is absent.
        var missingId = 2131362183
        // Every required child must be present; otherwise the first missing one is reported.
        run {
            val btnTerms = AppUtils.findChildViewById<View>(view, missingId) as MaterialButton? ?: return@run
            missingId = 2131362365
            val toolbarView = AppUtils.findChildViewById<View>(view, missingId) ?: return@run
            val toolbar = c_2.a(toolbarView)
            missingId = 2131363662
            AppUtils.findChildViewById<View>(view, missingId) as AppCompatTextView? ?: return@run
            val root = view as ConstraintLayout
            binding = FragmentQrCodeBinding(root, btnTerms, toolbar, 5)
            // Returning here leaves onCreateView, so the throw below runs only after a failed
            // lookup.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        val viewTransactionHistory = binding.toolbar
        (viewTransactionHistory.b as AppCompatImageView).imageTintList =
            ContextColors.getColorStateList(requireContext(), R.color.heavy_metal)
        // Hides the two toolbar children that NetsCardManagementFragment wires to a web screen,
        // leaving the back control as the toolbar's only action.
        setVisibilityForAll(View.GONE, listOf(viewTransactionHistory.f as AppCompatTextView,
            viewTransactionHistory.c as AppCompatImageView))

        (viewTransactionHistory.a as ConstraintLayout).setBackgroundResource(R.color.white)

        val llBack = viewTransactionHistory.d as LinearLayoutCompat
        registerBackHandler(llBack)
        val btnTerms = binding.btnTerms
        // Only these two views get this fragment as listener, so onClick has just two branches.
        setOnClickListenerForAll(listOf(llBack, btnTerms), this)
    }

    override fun onClick(v: View?) {
        val binding = binding!!
        when(v?.id){
            (binding.toolbar.d as LinearLayoutCompat).id -> getNavController()?.navigateBack(requireActivity())
            binding.btnTerms.id ->{
                // If no navigation controller is found, the tap does nothing.
                getNavController()?.let { nav ->
                    val title = getString(R.string.policies)
                    val language = PrefManager.language
                    // The current language goes into the lang query parameter; a null language
                    // yields the text "null".
                    // The pages' host, or the one server the setting hometown.api.url names (tests and local runs).
                    val host = System.getProperty("hometown.api.url")?.removeSuffix("/")?.plus("/") ?: "https://www.company.example/"
                    // Example: language "en" gives host + "terms/?lang=en"; the value is inserted
                    // as-is, without URL encoding.
                    val url = host + "terms/?lang=$language"
                    val bundle = Bundle()
                    bundle.putString("title", title)
                    bundle.putString("url", url)
                    // Navigates straight to the destination id, passing the page title and the
                    // address under the keys "title" and "url".
                    nav.navigate(R.id.commonWebFragment, bundle, null)
                }
            }
        }
    }

}
