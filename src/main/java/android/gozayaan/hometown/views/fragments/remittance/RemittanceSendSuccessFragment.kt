/*
 * Shows the details of a finished remittance taken from the shared view model's
 * selectedRemittance, and lets the user copy its id, open a receipt, go home or go back.
 * onCreateView inflates the layout, checks that every needed child view exists, builds the
 * FormBinding and points the lateinit fields at the looked-up views. onViewCreated wires the
 * clicks and sends a completion analytics event, onResume fills the texts and icons, and onClick
 * dispatches taps by view id. The binding must be set in onCreateView first, because the other
 * three methods dereference it with !!.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.utils.remittanceReceiptDownloaded
import android.gozayaan.hometown.data.utils.remittanceTransactionCompleted
import android.gozayaan.hometown.data.utils.remittanceTransactionSuccessHomeLaunched
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.invisible as setInvisible
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.gozayaan.hometown.utils.setTextViewStartDrawable
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as DrawableHelper
import viewbinding.FormBinding

class RemittanceSendSuccessFragment : RemittanceBaseFragment(),
    View.OnClickListener {

    /**
     * Null until onCreateView assigns it, so onViewCreated, onResume and onClick throw if they run
     * before the view exists.
     */
    var binding: FormBinding? = null

    /** The views the screen fills, looked up in onCreateView. */
    lateinit var backButton: MaterialButton
    lateinit var homeButton: MaterialButton
    lateinit var gatewayIcon: AppCompatImageView
    lateinit var receiptButton: AppCompatImageView
    lateinit var t01: AppCompatTextView
    lateinit var t02: AppCompatTextView
    lateinit var t03: AppCompatTextView
    lateinit var t09: AppCompatTextView
    lateinit var t11: AppCompatTextView
    lateinit var t13: AppCompatTextView
    lateinit var t16: AppCompatTextView

    /**
     * Compares the tapped view's id with the field views' ids; a null view matches no branch and
     * does nothing.
     */
    override fun onClick(view: View?): Unit = binding!!.run {
        when (view?.id) {
            // Clears both the view model field and the saved-state entry, so neither keeps this
            // remittance selected after leaving.
            backButton.id -> {
                viewModel.apply {
                    selectedRemittance = null
                    stateHandle["selected_remittance_by_id"] = null
                }
                // Navigation is skipped silently when no nav controller is found.
                this@RemittanceSendSuccessFragment.getNavController()?.let {
                    it.handleDeepLink(requireActivity())
                }
            }
            homeButton.id -> {
                remittanceTransactionSuccessHomeLaunched(Properties())
                openHomePage()
            }
            // Copies the displayed remit id, then sets a new compound drawable tint and swaps the
            // end drawable on the same text view.
            t13.id -> {

                with(requireContext()) {

                    copyToClipboard(t13.text.toString())

                    t13.compoundDrawableTintList = ContextColors.getColorStateList(
                        this,
                        2131099745
                    )

                    setTextViewEndDrawable(t13, DrawableHelper.getDrawable(this, 2131232141))

                }
            }

            // Logs the download event first, then navigates to a fixed destination with no
            // arguments.
            receiptButton.id -> {
                remittanceReceiptDownloaded(Properties())
                this@RemittanceSendSuccessFragment.getNavController()?.let {
                    it.navigate(2131361996, null)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val view = inflater.inflate(2131558581, container, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )

        // Each lookup throws at once, naming the missing resource, if the layout lacks that id.
        // Views that are not handed to FormBinding are still looked up, so their absence also
        // fails here.
        val containerView = findRequiredView<MaterialButton>(2131362151)
        val headerView = findRequiredView<MaterialButton>(2131362170)
        val l01View = findRequiredView<ConstraintLayout>(2131362269)
        val l02View = findRequiredView<View>(2131362417)
        val listView = findRequiredView<AppCompatImageView>(2131362647)
        val pickerView = findRequiredView<AppCompatImageView>(2131362702)
        val scrollView = findRequiredView<NestedScrollView>(2131362892)
        val t01View = findRequiredView<AppCompatTextView>(2131363436)
        val t02View = findRequiredView<AppCompatTextView>(2131363520)
        val t03View = findRequiredView<AppCompatTextView>(2131363522)
        val t04View = findRequiredView<AppCompatTextView>(2131363553)
        val t05View = findRequiredView<AppCompatTextView>(2131363566)
        val t06View = findRequiredView<AppCompatTextView>(2131363573)
        val t07View = findRequiredView<AppCompatTextView>(2131363576)
        val t08View = findRequiredView<AppCompatTextView>(2131363578)
        val t09View = findRequiredView<AppCompatTextView>(2131363596)
        val t10View = findRequiredView<AppCompatTextView>(2131363663)
        val t11View = findRequiredView<AppCompatTextView>(2131363688)
        val t12View = findRequiredView<AppCompatTextView>(2131363689)
        val t13View = findRequiredView<AppCompatTextView>(2131363734)
        val t14View = findRequiredView<AppCompatTextView>(2131363778)
        val t15View = findRequiredView<AppCompatTextView>(2131363821)

        // Casting the root throws ClassCastException if the layout's root is not a
        // ConstraintLayout.
        binding = FormBinding(
            view as ConstraintLayout,
            containerView,
            headerView,
            listView,
            pickerView,
            t01View,
            t05View,
            t11View,
            t12View,
            t13View,
            t14View,
            t15View,
        )
        // The fields alias binding views under new names: headerView is the back button,
        // containerView the home button, pickerView the gateway icon and listView the receipt
        // button.
        backButton = headerView
        homeButton = containerView
        gatewayIcon = pickerView
        receiptButton = listView
        t01 = t01View
        t02 = t02View
        t03 = t03View
        t09 = t09View
        t11 = t11View
        t13 = t13View
        // t16 holds the view looked up as t15View, not a view of its own.
        t16 = t15View
        return view
    }

    /**
     * Runs on every resume, so changes made to selectedRemittance while away show up on return.
     */
    override fun onResume() {
        super.onResume()
        binding!!.run {
            val ref = viewModel.selectedRemittance
            // A start drawable is set only for the two listed disbursement gateways. Any other
            // value, or a null remittance, leaves t02's current drawable unchanged.
            when {
                ref?.disbursement?.gateway == "BKASH" -> {
                    setTextViewStartDrawable(t02, DrawableHelper.getDrawable(requireContext(), 2131232366))
                }
                ref?.disbursement?.gateway == "BANK_TRANSFER" -> {
                    setTextViewStartDrawable(t02, DrawableHelper.getDrawable(requireContext(), 2131232378))
                }
            }
            // An unknown or null collection gateway hides both the icon and t16 with setGone, so
            // they take no layout space.
            when (ref?.collection?.gateway) {
                "HITPAY" -> gatewayIcon.setImageResource(2131232118)
                "NETSCLICK" -> gatewayIcon.setImageResource(2131232495)
                "BANK_TRANSFER" -> gatewayIcon.setImageResource(2131232352)
                else -> {
                    t16.setGone()
                    gatewayIcon.setGone()
                }
            }
            t01.text = getString(2132017917, ref?.disbursement?.name)
            // For a bank transfer with account 12345 this shows "A/C : 12345"; for any other
            // gateway it shows the wallet value.
            t02.text = if (ref?.disbursement?.gateway == "BANK_TRANSFER") {
                buildString {
                    append("A/C : ")
                    append(ref?.disbursement?.account)
                }
            } else {
                ref?.disbursement?.wallet
            }

            val fromCurrency = ref?.fromCurrency
            val toCurrency = ref?.toCurrency
            // The format arguments go in this order: source currency, the literal "1", target
            // currency, then the display rate as a string.
            t03.text = getString(
                2132017415,
                fromCurrency, "1", toCurrency, ref?.displayRate.toString()
            )

            t09.text = ref?.formattedConvertedAmountWithCurrencyText
            t11.text = ref?.formattedOriginalAmountWithCurrency
            t13.text = ref?.remitId

            // The receipt button is hidden only when a receipt link is present but empty
            if (ref?.receiptPdfLink?.isEmpty() == true) {
                // setInvisible keeps the button's layout space, unlike the setGone used for the
                // gateway icon.
                receiptButton.setInvisible()
            } else {
                receiptButton.setVisible()
            }
            // Uses the same color resource as the tint applied when the id is copied.
            setSystemBarColors(requireActivity(), 2131099745)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            // All four tappable views route to this fragment's onClick. The back button is also
            // passed to registerBackHandler.
            setOnClickListenerForAll(
                listOf(
                    backButton,
                    homeButton,
                    receiptButton,
                    t13
                ), this@RemittanceSendSuccessFragment
            )
            registerBackHandler(backButton)
        }


        // The values are read once per view creation. Missing fields on a null remittance are
        // passed on as null property values.
        val props = Properties()
            .putValue("sentAmount", viewModel.selectedRemittance?.originalAmount)
            .putValue("receivableAmount", viewModel.selectedRemittance?.displayConvertedAmount)
            .putValue("paymentMethod", viewModel.selectedRemittance?.collection?.gateway)
            .putValue("recipientType", viewModel.selectedRemittance?.disbursement?.gateway)
            .putValue("trxID", viewModel.selectedRemittance?.remitId)

        // Sent from onViewCreated, so the event fires again each time this fragment's view is
        // recreated.
        remittanceTransactionCompleted(props)
    }
}
