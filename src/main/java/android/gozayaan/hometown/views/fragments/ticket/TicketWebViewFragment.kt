/*
 * Shows a ticket PDF inside a WebView through an embedded viewer page and lets the user download
 * the ticket or invoice PDF, share both links, or leave the screen. The links come from
 * voidTrigger (ticket) and exportTrigger (invoice) on a shared view model. Observers on those
 * values and on two other LiveData refresh the page, title and button states whenever they change.
 * The view binding is built by hand in onCreateView and cleared in onDestroyView, so the methods
 * that dereference it with !! must only run while the view exists. Downloads go through the system
 * DownloadManager after a storage permission check that applies only below API 30.
 */
package android.gozayaan.hometown.views.fragments.ticket

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.show as setVisible
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.uxcam.UXCam
import androidx.core.content.ContextCompat as ContextColors
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.WebDialogBinding
import app.actions2.TicketStateHandler
import app.viewmodel.TicketListViewModel

class TicketWebViewFragment : BaseFragment(), View.OnClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! read assumes the call
     * happens inside that window.
     */
    var binding: WebDialogBinding? = null
    /**
     * Koin scopes this view model to the hosting activity, so its trigger values outlive this
     * fragment and are visible to other screens using it.
     */
    val viewModel: TicketListViewModel by sharedStateViewModel()
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise this
     * fragment's request.
     */
    val permissionRequestCode = 1111222
    /**
     * Held on the fragment instance rather than the view, so the automatic prompt in onResume
     * fires at most once per instance, even when the fragment resumes again.
     */
    private var permissionAsked = false

    override fun onClick(v: View?) {
        val binding = binding!!
        val id = v?.id
        val calendar = binding.toolbar
        when (id) {
            (calendar.d as LinearLayoutCompat).id -> {
                // Both links are cleared in the shared view model before leaving, so the screen
                // does not keep them. The resulting observer callbacks run updateTicketView and
                // updateInvoiceVisibility while the view still exists, which disables both
                // buttons.
                viewModel.voidTrigger.value = null
                viewModel.exportTrigger.value = null
                getNavController()?.handleDeepLink(requireActivity())
            }

            // updateTicketView enables this button only when voidTrigger is non-blank. Without the
            // permission, the click only asks for it, and the user must tap again after granting.
            binding.negativeButton.id -> {
                if (hasStoragePermission())
                    enqueueDownload(viewModel.voidTrigger.value)
                else requestStoragePermission()
            }

            // Mirrors the ticket branch using exportTrigger; updateInvoiceVisibility decides
            // whether this button is enabled.
            binding.positiveButton.id -> {
                if (hasStoragePermission())
                    enqueueDownload(viewModel.exportTrigger.value)
                else requestStoragePermission()
            }

            (calendar.c as AppCompatImageView).id -> {
                (calendar.f as AppCompatTextView).performClick()
            }

            (calendar.f as AppCompatTextView).id -> {
                // Sharing needs at least the ticket link; with a blank voidTrigger the click does
                // nothing. Example: voidTrigger "a/T1.pdf" with a blank exportTrigger gives
                // "Ticket pdf link\na/T1.pdf". A non-blank exportTrigger appends "\nInvoice pdf
                // link\n" followed by its value.
                val shareIntent = Intent(Intent.ACTION_SEND)
                if (!viewModel.voidTrigger.value.isNullOrBlank()) {
                    val text =
                        "Ticket pdf link\n" + viewModel.voidTrigger.value + (if (!viewModel.exportTrigger.value.isNullOrBlank())
                            "\nInvoice pdf link\n" + viewModel.exportTrigger.value
                        else "")
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_invoice_link))
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text)
                    startActivity(Intent.createChooser(shareIntent, "Select one"))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("TicketWebViewFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Children are looked up one at a time, and missingId is set before each lookup, so the
        // exception at the end names exactly the first absent ID. Two of the IDs are only checked
        // for presence and are not kept in the binding.
        val view = inflater.inflate(2131558599, container, false)
        var missingId = 2131362153
        val positiveButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362153)
        if (positiveButton != null) {
            missingId = 2131362185
            val negativeButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362185)
            if (negativeButton != null) {
                missingId = 2131362312
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362312) != null) {
                    missingId = 2131362365
                    val calendarView = ViewBindings.findChildViewById<View>(view, 2131362365)
                    if (calendarView != null) {
                        val calendar = c_2.a(calendarView)
                        missingId = 2131362783
                        if (ViewBindings.findChildViewById<View>(view, 2131362783) != null) {
                            missingId = 2131363001
                            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131363001)
                            if (progressBar != null) {
                                missingId = 2131363299
                                val webView = ViewBindings.findChildViewById<WebView>(view, 2131363299)
                                if (webView != null) {
                                    // The root of the inflated layout must be a ConstraintLayout,
                                    // or this cast throws.
                                    val root = view as ConstraintLayout
                                    binding = WebDialogBinding(
                                        root,
                                        positiveButton,
                                        negativeButton,
                                        calendar,
                                        progressBar,
                                        webView
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // A child view required by the layout was not found
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the views can be collected, and a WebView callback that arrives later sees a
        // null binding.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            val permissionResult = grantResults.firstOrNull()
        }
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), 2131099745)
        // These three calls run on every resume, so title, page and button states are rebuilt from
        // the current view-model values; updateTicketView also reloads the page each time.
        updateTitle()
        updateTicketView()
        updateInvoiceVisibility()
        // Only the first resume asks for storage access; requestStoragePermission itself returns
        // early on API 30 and above.
        if (!permissionAsked) {
            permissionAsked = true
            requestStoragePermission()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            val backLayout = toolbar.d as LinearLayoutCompat
            registerBackHandler(backLayout)
            val webClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // This reads the nullable binding because the page can finish after the
                    // binding has been cleared in onDestroyView.
                    binding?.progressBar?.setGone()
                }
            }
            webView.run {
                webViewClient = webClient
                // JavaScript is enabled for the embedded viewer page. Pinch zoom works, with the
                // on-screen zoom buttons hidden.
                settings.javaScriptEnabled = true
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
            }
            val backIcon = toolbar.c as AppCompatImageView
            backIcon.setImageResource(R.drawable.ic_back_arrow)
            val shareText: TextView = toolbar.f as AppCompatTextView
            shareText.text = getString(R.string.corporate_share)
            backIcon.imageTintList =
                ContextColors.getColorStateList(requireContext(), R.color.primary_blue)
            // All five views share the fragment as listener, and onClick tells them apart by view
            // id.
            setOnClickListenerForAll(
                listOf(
                    backLayout,
                    shareText,
                    negativeButton,
                    positiveButton,
                    backIcon
                ),
                this@TicketWebViewFragment
            )

            // Only the firing matters here; the emitted value is ignored and the current
            // voidTrigger is re-read. A second observer on the same LiveData is a
            // TicketStateHandler built with this fragment and 0.
            viewModel.reissueLiveData.observe(viewLifecycleOwner) {
                updateTicketView()
            }
            viewModel.reissueLiveData.observe(viewLifecycleOwner, TicketStateHandler(this@TicketWebViewFragment, 0)::invoke)
            // A voidLiveData change re-evaluates only the invoice button, not the page.
            viewModel.voidLiveData.observe(viewLifecycleOwner) {
                updateInvoiceVisibility()
            }
            viewModel.voidTrigger.observe(viewLifecycleOwner) {
                updateTicketView()
            }
            viewModel.exportTrigger.observe(viewLifecycleOwner) {
                updateInvoiceVisibility()
            }
        }
    }

    /**
     * Uses the last path segment of the ticket link as the toolbar title. Example: "docs/T1.pdf"
     * gives "T1.pdf". A null link, or one ending in "/" (empty last segment), falls back to the
     * ticket_button string.
     */
    fun updateTitle() {

        (binding!!.toolbar.h as AppCompatTextView).text = viewModel.voidTrigger.value?.split("/")?.last().let {
            if (it.isNullOrBlank().not()) it else getString(R.string.ticket_button)
        }

    }

    fun updateTicketView() {
        // With no ticket link yet, the spinner is shown and the download button is disabled, so
        // the screen reads as loading until voidTrigger arrives.
        if (viewModel.voidTrigger.value.isNullOrBlank()) {
            binding?.progressBar?.setVisible()
            setEnabledWithAlpha(binding!!.negativeButton, false)
        } else {
            binding!!.run {
                if (!viewModel.voidTrigger.value.isNullOrBlank()) {
                    // The PDF is shown through the Google Docs embedded viewer
                    val pdfLink =
                        "https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(viewModel.voidTrigger.value)}"
                    // Uri.encode escapes the whole link, including "/" and ":", so it travels as a
                    // single query parameter of the viewer URL.
                    webView.loadUrl(pdfLink)
                } else getNavController()?.handleDeepLink(requireActivity())
            }
            // The spinner stays visible while the page loads;
            // onPageFinished hides it.
            binding?.progressBar?.setVisible()
            setEnabledWithAlpha(binding!!.negativeButton, true)
        }
        // The title is refreshed last so that it follows the same voidTrigger value used for the
        // page.
        updateTitle()
    }

    fun updateInvoiceVisibility() {
        // The invoice button is enabled exactly when exportTrigger is non-blank.
        if (viewModel.exportTrigger.value.isNullOrBlank()) {
            setEnabledWithAlpha(binding!!.positiveButton, false)
        } else {
            setEnabledWithAlpha(binding!!.positiveButton, true)
        }
    }

    fun hasStoragePermission(): Boolean {
        // From API 30 (R), the check is skipped and true is returned, so downloads proceed without
        // any runtime request. Below that level, WRITE_EXTERNAL_STORAGE must be granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextColors.checkSelfPermission(
            requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun requestStoragePermission() {
        // This uses the same API 30 cut-off as hasStoragePermission. It runs from the first onResume,
        // so on older devices without the grant the prompt appears once when the screen opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return
        // Does nothing if access is already granted, so repeated clicks do not prompt again.
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                permissionRequestCode
            )
        }
    }

    /**
     * Queues the URL with the system DownloadManager as a PDF. The notification is visible during
     * the download and after it completes, and the transfer itself runs outside this fragment.
     */
    fun enqueueDownload(url: String?) {
        val downloadManager =
            requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Any exception from parsing, building or enqueueing the request is caught, and nothing
        // else happens. DownloadManager.Request throws for URIs whose scheme is not HTTP or HTTPS.
        try {
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri).apply {
                setMimeType("application/pdf")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            }
            downloadManager.enqueue(request)
        } catch (e: Exception) {
        }
    }
}
