/*
 * Shows a profile screen with two tabs: one for the NETS card stored in PrefManager, which falls
 * back to a no-card layout when none is stored, and one with an add-card layout. onCreateView
 * inflates the layout and looks up each required child by id to build the binding, throwing if any
 * child is absent. onViewCreated styles the toolbar, routes clicks to onClick and subscribes to
 * two view-model streams. The cardSelected flag records the active tab: showNetsCard and
 * showAddCard set it, and onResume reads it to redraw that tab. binding exists only between
 * onCreateView and onDestroyView, and every method that reads it with !! assumes it is set.
 */
package android.gozayaan.hometown.views.fragments.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.quamera.nofsdk.request.Registration
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import callbacks.RegistrationCallback
import androidx.core.content.ContextCompat as ContextColors
import databinding.DatePickerBinding
import includes.IncludeCardBinding
import app.actions.CallbackWrapper
import app.actions.NetsCardCallback
import app.utils.AppUtils
import app.viewmodel.BookingViewModel
import payment.NetsConfig

class NetsCardManagementFragment: BaseFragment(), View.OnClickListener {

    /**
     * Holds the views found in onCreateView; it is null before that and again after onDestroyView.
     */
    var binding: DatePickerBinding? = null

    /**
     * True while the card tab is active and false while the add-card tab is; it starts true, so
     * the first resume shows the card tab. It lives on the fragment, not the view, so it survives
     * onDestroyView.
     */
    var cardSelected = true

    /**
     * Koin resolves this from the hosting activity's scope, so other fragments of that activity
     * that ask the same way get the same instance and its live data.
     */
    val viewModel: BookingViewModel by sharedStateViewModel()

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558518, container, false)
        // missingId is updated before each lookup, so when a lookup returns null and the run block
        // is left, it still names the view that was not found; the throw after the block reports
        // that view's resource name.
        var missingId = 2131362134
        // Every required child must be present; otherwise the first missing one is reported.
        run {
            // Each `?: return@run` leaves only the run block, not onCreateView, so control falls
            // through to the throw. Lookups whose results are discarded still enforce that the
            // view exists.
            val btnRegister = AppUtils.findChildViewById(view, missingId) as MaterialButton? ?: return@run
            missingId = 2131362172
            val btnLinkCard = AppUtils.findChildViewById(view, missingId) as MaterialButton? ?: return@run
            missingId = 2131362256
            val layoutNoCard = AppUtils.findChildViewById(view, missingId) as ConstraintLayout? ?: return@run
            missingId = 2131362259
            val layoutCard = AppUtils.findChildViewById(view, missingId) as ConstraintLayout? ?: return@run
            missingId = 2131362305
            val layoutAddCard = AppUtils.findChildViewById(view, missingId) as ConstraintLayout? ?: return@run
            missingId = 2131362365
            val toolbarView = AppUtils.findChildViewById<View>(view, missingId) ?: return@run
            val toolbar = c_2.a(toolbarView)
            missingId = 2131362368
            AppUtils.findChildViewById(view, missingId) as CardView? ?: return@run
            missingId = 2131362606
            AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131362633
            AppUtils.findChildViewById(view, missingId) as AppCompatImageView? ?: return@run
            missingId = 2131362634
            AppUtils.findChildViewById(view, missingId) as AppCompatImageView? ?: return@run
            missingId = 2131362901
            val cardView = AppUtils.findChildViewById<View>(view, missingId) ?: return@run
            val cardInfo = IncludeCardBinding.bind(cardView)
            missingId = 2131363001
            val progressBar = AppUtils.findChildViewById(view, missingId) as ProgressBar? ?: return@run
            missingId = 2131363380
            AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131363381
            AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131363455
            val tvNetsCard = AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131363697
            val tvAddCard = AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131363739
            AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131363828
            AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131363838
            AppUtils.findChildViewById(view, missingId) as AppCompatTextView? ?: return@run
            missingId = 2131363854
            AppUtils.findChildViewById<View>(view, missingId) ?: return@run
            // The inflated root itself is cast, so a root of another type fails here with
            // ClassCastException instead of the missing-view message.
            val root = view as ConstraintLayout
            binding = DatePickerBinding(root, btnRegister, btnLinkCard, layoutNoCard, layoutCard, layoutAddCard,
                toolbar, cardInfo, progressBar, tvNetsCard, tvAddCard)
            // This returns from onCreateView itself, so the throw below runs only when some lookup
            // failed.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so binding is set; coming back to the screen redraws
        // the tab that was active when the user left.
        if(cardSelected) showNetsCard()
        else showAddCard()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the references to the destroyed views; any binding!! after this throws until
        // onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        val viewTransactionHistory = this.binding!!.toolbar
        (viewTransactionHistory.a as ConstraintLayout).backgroundTintList =
            ContextColors.getColorStateList(requireContext(), R.color.white)
        (viewTransactionHistory.b as AppCompatImageView).imageTintList =
            ContextColors.getColorStateList(requireContext(), R.color.heavy_metal)
        val title = viewTransactionHistory.h as AppCompatTextView
        title.setTextColorRes(R.color.heavy_metal)
        title.text = getString(R.string.nets_card_no_transaction)
        (viewTransactionHistory.f as AppCompatTextView).setTextColorRes(R.color.heavy_metal)
        (viewTransactionHistory.c as AppCompatImageView).imageTintList =
            ContextColors.getColorStateList(requireContext(), R.color.heavy_metal)

        val toolbar = binding.toolbar
        val llBack = toolbar.d as LinearLayoutCompat
        registerBackHandler(llBack)
        val btnRegister = binding.btnRegister
        val tvNetsCard = binding.tvNetsCard
        // All seven views share this fragment as their listener, so onClick tells them apart only
        // by view id.
        setOnClickListenerForAll(listOf(llBack, toolbar.f as AppCompatTextView, toolbar.c as AppCompatImageView,
            btnRegister, tvNetsCard, binding.tvAddCard, binding.btnLinkCard), this)

        // Both observers are tied to viewLifecycleOwner, so they detach with the view and are
        // added again for each new view; the two callbacks differ only in the number passed to
        // NetsCardCallback.
        viewModel.refreshNetsCards.observe(viewLifecycleOwner, CallbackWrapper(0, NetsCardCallback(this, 0)))

        viewModel.netsRegistrationLiveData.observe(viewLifecycleOwner, CallbackWrapper(0, NetsCardCallback(this, 1)))

    }

    /**
     * Marks the card tab active, moves the highlight to tvNetsCard, hides the add-card layout, and
     * then picks the card or no-card layout depending on whether a stored card with non-null
     * lastLourDigits exists.
     */
    fun showNetsCard() {
        cardSelected = true
        val binding = binding!!
        val tvNetsCard = binding.tvNetsCard
        tvNetsCard.setBackgroundResource(R.drawable.card_corner_12)
        tvNetsCard.setTextColorRes(R.color.white)

        val tvAddCard = binding.tvAddCard
        tvAddCard.setBackgroundResource(R.color.white)
        tvAddCard.setTextColorRes(R.color.bermuda)

        val layoutAddCard = binding.layoutAddCard
        layoutAddCard.setGone()

        val netsCard = PrefManager.netsCard

        val lastDigits = netsCard?.lastLourDigits


        val layoutNoCard = binding.layoutNoCard
        val layoutCard = binding.layoutCard

        // Example: no stored card, or a stored card whose lastLourDigits is null, makes lastDigits
        // null and shows layoutNoCard instead.
        if (lastDigits != null) {

            layoutCard.setVisible()
            layoutNoCard.setGone()

            val cardInfo = this.binding!!.cardInfo
            val cardLabel = cardInfo.tvCardLabel
            cardLabel.setVisible()
            cardInfo.container.setBackgroundResource(2131231670)

            // The stored card is read again for the displayed details.
            val savedCard = PrefManager.netsCard
            val bankName = savedCard?.bankShortName
            val lastFourDigit = savedCard?.lastLourDigits

            // Example: bankShortName "ABC" and lastLourDigits "1234" give "ABC (****1234)"; a
            // string template prints a null field as the text null.
            val bankWithLastDigit = "$bankName (****$lastFourDigit)"

            cardInfo.tvCardName.text = bankWithLastDigit
            // The expiry is appended as stored, with no formatting; a null expiry prints as the
            // text null.
            cardInfo.tvExpiry.text = "Valid Until " + savedCard?.expiry


        } else {
            layoutCard.setGone()
            layoutNoCard.setVisible()
        }
    }

    /**
     * Mirrors the tab styling of showNetsCard but does not read PrefManager, and it hides both
     * card layouts whether or not a card is stored.
     */
    fun showAddCard() {

        cardSelected = false

        val binding = binding!!
        val tvNetsCard = binding.tvNetsCard
        tvNetsCard.setBackgroundResource(R.color.white)
        tvNetsCard.setTextColorRes(R.color.bermuda)

        val tvAddCard = binding.tvAddCard
        tvAddCard.setBackgroundResource(R.drawable.card_corner_12)
        tvAddCard.setTextColorRes(R.color.white)

        val layoutNoCard = binding.layoutNoCard
        layoutNoCard.setGone()

        val layoutCard = binding.layoutCard
        layoutCard.setGone()

        val layoutAddCard = binding.layoutAddCard
        layoutAddCard.setVisible()

    }

    override fun onClick(v: View?) {
        val binding = binding!!
        val toolbar = binding.toolbar
        // A null view gives a null id, which matches no branch, so nothing happens.
        when(v?.id){
            (toolbar.d as LinearLayoutCompat).id -> getNavController()?.handleDeepLink(requireActivity())
            (toolbar.f as AppCompatTextView).id,
            (toolbar.c as AppCompatImageView).id -> requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                .navigate(R.id.action_global_webFragment, null, null)
            // Switching tabs here redraws immediately and also updates cardSelected, so the next
            // onResume keeps this tab.
            binding.tvNetsCard.id -> {
                showNetsCard()
            }
            binding.tvAddCard.id ->{
                showAddCard()
            }
            binding.btnLinkCard.id ->{
                val navController = requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                navController.navigate(R.id.action_global_netsLinkFragment, null, null)
            }
            binding.btnRegister.id ->{
                // The button starts a registration only on the card tab; on the add-card tab a tap
                // does nothing.
                if (cardSelected) {
                    // The contact number is sent without spaces.
                    val registration = Registration(
                        NetsConfig.merchantId,
                        PrefManager.user?.fullContactNumber?.replace(" ", "")?.trim()
                    )
                    // An exception thrown by the invoke call itself hides the progress bar and
                    // logs the message under "TAG"; any other outcome is left to
                    // RegistrationCallback, which receives this fragment. A null user or contact
                    // number is passed as null.
                    try {
                        registration.invoke(RegistrationCallback(1, this))
                    }catch (e: Exception){
                        this.binding?.let { it.progressBar.setGone() }
                        Log.d("TAG", e.message.toString())
                    }
                }
            }

        }
    }

}
