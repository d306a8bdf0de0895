/*
 * Shows a payment QR code in a full-height bottom sheet and lets the user save it as a PNG in
 * Downloads, with a progress notification. The QR text comes from the remittance KYC view model or
 * the booking view model, depending on the navigation argument isFromRemittance, and getQrUrl is
 * the one place that choice is made. onViewCreated builds the preview, expands the sheet and
 * forces full window brightness after saving the prior level. onDestroy restores that level.
 * onClick routes the two tap targets to a deep link or to downloadQrCode.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import app.hometown.support.BaseBottomSheetFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.datepicker.c_2
import app.compat.FragmentQrCodeBinding
import app.payment.QrCodeObserver
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.util.graphics.CommonUtils
import app.viewmodel.BookingViewModel
import app.viewmodel.KoinViewModel
import app.viewmodel.RemittanceKycViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class QrCodeViewBottomSheetFragment : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * isFromRemittance picks which view model supplies the QR URL and the download file name.
     */
    val args by navArgs<QrCodeViewBottomSheetFragmentArgs>()
    var binding: FragmentQrCodeBinding? = null
    val koinViewModel: KoinViewModel by inject()
    private val kycViewModel by sharedStateViewModel<RemittanceKycViewModel>()
    private val bookingViewModel by sharedStateViewModel<BookingViewModel>()
    /**
     * Stays null until onViewCreated reads the system setting; onDestroy treats null as nothing to
     * restore.
     */
    private var originalBrightness: Float? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558549, container, false)
        // Binds the included QR code layout and the image view, reporting whichever one is missing.
        var missingId = 2131362365
        val qrCodeView = ViewBindings.findChildViewById<View>(view, 2131362365)
        if (qrCodeView != null) {
            val qrCodeBinding = c_2.a(qrCodeView)
            val imageView = ViewBindings.findChildViewById<AppCompatImageView>(view, 2131362708)
            if (imageView != null) {
                val layout = view as ConstraintLayout
                binding = FragmentQrCodeBinding(layout, qrCodeBinding, imageView, 7)
                return layout
            }
            missingId = 2131362708
        }
        // getResourceName turns the missing numeric id into a readable resource name for the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Runs only when the fragment is destroyed, so the forced full brightness stays for as long as
     * the sheet exists.
     */
    override fun onDestroy() {
        originalBrightness?.let {
            val layoutParams = requireActivity().window.attributes
            layoutParams.screenBrightness = it
            requireActivity().window.attributes = layoutParams
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed. A
        // "Transaction Updated" push puts its body here while the code is shown.
        koinViewModel.showTransactionNotification.removeObservers(viewLifecycleOwner)
        // The removeObservers call just above means repeated resumes leave a single QrCodeObserver
        // attached, not one per resume.
        koinViewModel.showTransactionNotification.observe(viewLifecycleOwner, QrCodeObserver(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A push that came before this code was shown is about another payment.
        if (savedInstanceState == null) koinViewModel.showTransactionNotification.value = ""

        (binding!!.qrCodeBinding as c_2).apply {
            // This fragment is the listener for both tap targets; onClick tells them apart by view
            // id.
            val downloadButton = e as AppCompatTextView
            setOnClickListenerForAll(listOf(d as LinearLayoutCompat, downloadButton), this@QrCodeViewBottomSheetFragment)
            setVisibilityForAll(View.GONE, listOf(f as AppCompatTextView, c as AppCompatImageView))
            (downloadButton).setVisible()
            val titleText = h as AppCompatTextView
            titleText.text = getString(2132017909)
            titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            (a as ConstraintLayout).setBackgroundResource(2131099766)
            val qrImage = b as AppCompatImageView
            qrImage.imageTintList = AppCompatResources.getColorStateList(requireContext(), R.color.primary_color)
            qrImage.setImageResource(R.drawable.ic_check_green)

            // If getQrUrl returns null, no bitmap is made, previewBitmap keeps its old value and
            // the image view is left empty.
            getQrUrl()?.let {
                // Stored in the shared state view model, so the bitmap is held outside this
                // fragment's own fields.
                kycViewModel.previewBitmap = CommonUtils.createQrCode(it)
                // Disk caching is turned off, so Glide does not write the generated bitmap to its
                // disk cache.
                Glide.with(requireContext())
                    .asDrawable()
                    .load(kycViewModel.previewBitmap)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding!!.imageView as AppCompatImageView)
            }
        }

        val layoutParams = view.layoutParams
        // Sets the sheet to the full display height, so together with peekHeight 0 it opens fully
        // and has no half-open resting state.
        layoutParams.height = resources.displayMetrics.heightPixels
        view.layoutParams = layoutParams

        // BottomSheetBehavior.from needs the parent view to carry a BottomSheetBehavior; otherwise
        // it throws.
        val bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.peekHeight = 0

        // The system brightness is an integer on a 0 to 255 scale, while window brightness is a 0
        // to 1 fraction. For example, 128 gives 128 / 255 ≈ 0.50, and a missing setting falls back
        // to 1f.
        originalBrightness = try {
            val brightnessMode = Settings.System.getInt(
                requireActivity().contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
            brightnessMode.toFloat() / 255
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            1f
        }
        // A window brightness override of 1f applies only to this activity's window and leaves the
        // system setting unchanged.
        val layoutParams2: WindowManager.LayoutParams = requireActivity().window.attributes
        layoutParams2.screenBrightness = 1f
        requireActivity().window.attributes = layoutParams2
    }

     /**
      * Returns null when the chosen result object or its url is null; both callers then skip their
      * work.
      */
     fun getQrUrl(): String? {
         return when (args.isFromRemittance) {
             true -> kycViewModel.collectionResult?.url
             else -> bookingViewModel.paymentResult?.url
         }
     }

    /**
     * A null view or an unknown id matches no branch, so the tap is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ((binding!!.qrCodeBinding as c_2).d as LinearLayoutCompat).id -> {
                // If getNavController returns null, the safe call skips the deep link.
                getNavController()?.handleDeepLink(requireActivity())
            }

            ((binding!!.qrCodeBinding as c_2).e as AppCompatTextView).id -> {
                getQrUrl()?.let {
                    it.downloadQrCode()
                }
            }
        }
    }

    /**
     * Makes a fresh bitmap from the URL rather than reusing previewBitmap; a null result returns
     * before any notification is posted.
     */
    private fun String.downloadQrCode() {
        val bitmap = CommonUtils.createQrCode(this) ?: return
        val ctx = requireContext()
        // Remittance files get the prefix HTR and bookings get HTF, followed by the transaction or
        // order id, or by the current timestamp when the result is null. For example,
        // transactionId 123 gives HTR123.png.
        val fileName = if (args.isFromRemittance) {
            val collectionResult = kycViewModel.collectionResult
            "HTR" + (collectionResult?.transactionId ?: DateUtils.currentIsoTimestamp())
        } else {
            val paymentResult = bookingViewModel.paymentResult
            "HTF" + (paymentResult?.orderId ?: DateUtils.currentIsoTimestamp())
        }

        val resolver = ctx.contentResolver
        val values = ContentValues()
        val imageUri: Uri?

        val notificationManager =
            ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "download_channel"
        val channelName = "Downloads"
        // Every notify call here uses id 1, so the later "completed" notification replaces the
        // "Saving" one, and a new download replaces the notification from the previous one.
        val notificationId = 1

        // Notification channels exist only from Android O. Creating a channel with an id that
        // already exists does not add a second channel, so calling this on each download is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(ctx, channelId).apply {
            setSmallIcon(android.R.drawable.ic_menu_save)
            setContentTitle("Saving QR code")
            setContentText("Downloading $fileName...")
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(true)
        }

        // Posted before any bytes are written. If the write fails or insert returns null, this
        // "Saving" notification is left as it is.
        notificationManager.notify(notificationId, notificationBuilder.build())

        // From Android Q the file goes through MediaStore, so no direct file path or legacy
        // storage permission is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentUri = MediaStore.Downloads.getContentUri("external")
            values.apply {
                put(MediaStore.Downloads.DISPLAY_NAME, "$fileName.png")
                put(MediaStore.Downloads.MIME_TYPE, "image/png")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                // While IS_PENDING is 1, other apps do not see the entry, so a half-written PNG is
                // never exposed.
                put(MediaStore.Downloads.IS_PENDING, 1)
            }

            try {
                // insert can return null; the let block then skips the write, the update and the
                // completion notification.
                imageUri = resolver.insert(contentUri, values)
                imageUri?.let { uri ->
                    resolver.openOutputStream(uri)?.use { output ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                    }

                    // Clearing first makes the update change only IS_PENDING, which publishes the
                    // finished file.
                    values.clear()
                    values.put(MediaStore.Downloads.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)

                    notificationBuilder.setContentText("Download completed: $fileName")
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "image/png")
                        // The viewer app receives read access to the content URI through this
                        // flag.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // Request code 0 is shared with the pre-Q branch. FLAG_IMMUTABLE is required
                    // when targeting Android 12 or later.
                    val pendingIntent = PendingIntent.getActivity(
                        ctx,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    notificationBuilder.setContentIntent(pendingIntent)
                    notificationManager.notify(notificationId, notificationBuilder.build())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {

            // Before Q the PNG is written straight into the public Downloads folder, which needs
            // storage write permission on those versions.
            val fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val imageFile = File(fileDir, "$fileName.png")
            try {
                FileOutputStream(imageFile).use { output ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                }

                notificationBuilder.setContentText("Download completed: $fileName")
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // The file is shared as a FileProvider content URI with the app-specific
                    // authority, not as a raw file path.
                    setDataAndType(FileProvider.getUriForFile(ctx, ctx.packageName + ".imagepicker.provider", imageFile), "image/png")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val pendingIntent = PendingIntent.getActivity(
                    ctx,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                notificationBuilder.setContentIntent(pendingIntent)
                notificationManager.notify(notificationId, notificationBuilder.build())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
