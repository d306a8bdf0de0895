/*
 * Shows the receipt of the selected remittance as a PDF inside a WebView, and lets the user
 * download the PDF through the system DownloadManager or share its link as text. The receipt link
 * comes from the shared view model's selected remittance and is read again each time it is needed.
 * onCreateView looks up the child views and builds the binding, onViewCreated wires the toolbar,
 * web view and click listeners, and onResume either loads the PDF or shows a waiting state. On
 * devices below Android 11 it also asks for storage write permission, once on resume and again
 * whenever download is tapped without it.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.utils.remittanceReceiptDownloadInit
import android.gozayaan.hometown.data.utils.remittanceReceiptShareInit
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
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import app.utils.AppUtils
import views.ViewFinder as ViewFinder
import viewbinding.WebDialogBinding
import app.actions.FragmentWebViewClient
import java.net.URLEncoder

class RemittanceReceiptWebViewFragment : RemittanceBaseFragment(), View.OnClickListener {


    /**
     * Passed with each permission request and matched in onRequestPermissionsResult, so only this
     * screen's result is handled there.
     */
    private val permissionRequestCode = 6003333
    /**
     * Stays true for the life of this fragment instance once the resume-time prompt has run.
     */
    private var permissionPrompted = false
    /**
     * Set in onCreateView and cleared in onDestroy, and read with !! elsewhere, so onClick,
     * onResume and onViewCreated must only run between those two points.
     */
    var binding: WebDialogBinding? = null
    /**
     * Null when there is no selected remittance or it has no receipt link.
     */
    private fun getReceiptPdfUrl():String?{

        return viewModel.selectedRemittance?.receiptPdfLink
    }

    /**
     * Dispatches on the clicked view's id: the toolbar view navigates back, the positive button
     * downloads and the negative button shares.
     */
    override fun onClick(v: View?) {

        binding!!.apply {
            when (v?.id) {
                (toolbar.d as LinearLayoutCompat).id -> {
                    // With no nav controller the safe call does nothing and the screen stays open.
                    getNavController()?.handleDeepLink(requireActivity())
                }

                positiveButton.id -> {
                    // Below Android 11 without write permission, the tap only requests the
                    // permission and downloads nothing, so the user must tap again after granting.
                    // On Android 11 and above the download starts straight away.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                        (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED)
                    ) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && (ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED)
                            ) {
                                ActivityCompat.requestPermissions(
                                    requireActivity(),
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    permissionRequestCode
                                )
                            }
                        }
                    } else {
                        // The analytics event is sent before the link is checked, so it is
                        // recorded even when no download follows.
                        remittanceReceiptDownloadInit(Properties())
                        val url = getReceiptPdfUrl()
                        val dm =
                            requireActivity().getSystemService(AppCompatActivity.DOWNLOAD_SERVICE) as DownloadManager
                        // Any exception from building or enqueueing the request is caught, so a
                        // failed download leaves the screen as it was, with no message.
                        try {
                            val request1 =
                                DownloadManager.Request(Uri.parse(url))
                            val mimeString = "application/pdf"
                            request1.setMimeType(mimeString)
                            // The system notification stays visible after the download finishes,
                            // which is the only sign of completion the user gets.
                            request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            dm.enqueue(request1)
                        } catch (ignored: Exception) {
                        }

                    }
                }

                // Sharing sends the link as plain text through a chooser; with a null or blank
                // link only the analytics event happens.
                negativeButton.id -> {
                    remittanceReceiptShareInit(Properties())
                    val webLink = getReceiptPdfUrl()
                    if (webLink.isNullOrBlank().not()) {
                        val data = "Receipt pdf link:\n${getReceiptPdfUrl()}"
                        val shareWithIntent = Intent(Intent.ACTION_SEND)
                        shareWithIntent.apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, getString(R.string._give_kudos))
                            putExtra(Intent.EXTRA_TEXT, data)
                        }
                        startActivity(Intent.createChooser(shareWithIntent, "Select one"))
                    }
                }
            }

        }

    }

    /**
     * Looks up each required child in a fixed order and updates missingId just before each lookup,
     * so the exception names the first absent view. For example, if the positive button is found
     * but the negative one is not, missingId holds the negative button's id when the throw is
     * reached.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(2131558575, container, false)
        // Id reported when a required child view is missing
        var missingId = 2131362171
        val positiveButton = ViewFinder.findChildViewById(view, 2131362171) as MaterialButton?
        if (positiveButton != null) {
            missingId = 2131362181
            val negativeButton = ViewFinder.findChildViewById(view, 2131362181) as MaterialButton?
            if (negativeButton != null) {
                missingId = 2131362312
                if (ViewFinder.findChildViewById(view, 2131362312) as ConstraintLayout? != null) {
                    missingId = 2131362365
                    val topNavigationView = ViewFinder.findChildViewById<View>(view, 2131362365)
                    if (topNavigationView != null) {
                        val toolbar = c_2.a(topNavigationView)
                        missingId = 2131362783
                        if (ViewFinder.findChildViewById<View>(view, 2131362783) != null) {
                            missingId = 2131363001
                            val progressBar = ViewFinder.findChildViewById(view, 2131363001) as ProgressBar?
                            if (progressBar != null) {
                                missingId = 2131363026
                                val webView = ViewFinder.findChildViewById(view, 2131363026) as WebView?
                                if (webView != null) {
                                    // The inflated root must itself be a ConstraintLayout, or this
                                    // cast throws.
                                    val root = view as ConstraintLayout
                                    // The holder takes the negative (share) button first.
                                    binding = WebDialogBinding(
                                        root,
                                        negativeButton,
                                        positiveButton,
                                        toolbar,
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
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * A grant does not start a download here; the user taps download again, where the permission
     * is checked once more.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            val write = grantResults[0]
        }
    }

    /**
     * Runs on every return to the screen, so the PDF is reloaded and the button state recomputed
     * each time.
     */
    override fun onResume() {

        super.onResume()

        setSystemBarColors(requireActivity(), R.color.background_tertiary)
        binding!!.apply {
            // A null, empty or blank link leaves the progress bar showing and the download button
            // disabled. For example, a link of "" takes this branch.
            if (getReceiptPdfUrl().isNullOrEmpty() || getReceiptPdfUrl().isNullOrBlank()){
                progressBar.setVisible()
                setEnabledWithAlpha(positiveButton, false)
            }
            else{
                val pdfUrl = getReceiptPdfUrl()
                // The link is read again here; when it is non-blank it is loaded, otherwise the
                // screen navigates away.
                if (!pdfUrl.isNullOrBlank()) {
                    val encodedLink = URLEncoder.encode(pdfUrl, "UTF-8")
                    // The PDF is opened through an embedded document viewer page, so the WebView
                    // renders it as a page instead of handing it off as a file.
                    val data= "https://drive.google.com/viewerng/viewer?embedded=true&url=${encodedLink}"
                    webView.loadUrl(data)
                } else {
                    getNavController()?.handleDeepLink(requireActivity())
                }

                // The progress bar is hidden and download enabled as soon as loading starts, not
                // when the page finishes.
                progressBar.setGone()
                setEnabledWithAlpha(positiveButton, true)
            }


        }

        // On older devices the permission prompt is shown on resume only once for this screen;
        // after that, tapping the download button asks again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !permissionPrompted) {
            // Set before the permission check, so the prompt runs at most once per instance even
            // when the permission is already held.
            permissionPrompted = true


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    permissionRequestCode
                )
            }
        }

    }


    /**
     * Relies on binding having been set by onCreateView just before.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {

            toolbar.apply {
                // The view registered here is the same toolbar view that onClick treats as back.
                registerBackHandler(d as LinearLayoutCompat)
                (h as AppCompatTextView).text = getString(R.string.title_receipt)
                (f as AppCompatTextView).setGone()
                (c as AppCompatImageView).setGone()
            }

            val mWebViewClient = FragmentWebViewClient(this@RemittanceReceiptWebViewFragment, 2)
            webView.apply {
                webViewClient = mWebViewClient
                settings.javaScriptEnabled = true
                // Built-in zoom allows pinch zooming, while turning off displayZoomControls hides
                // the on-screen zoom buttons.
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
            }


            // All three views share this fragment as their listener, and onClick tells them apart
            // by id.
            setOnClickListenerForAll(
                listOf(
                    toolbar.d as LinearLayoutCompat,
                    positiveButton,
                    negativeButton
                ),
                this@RemittanceReceiptWebViewFragment
            )
        }


    }

}
