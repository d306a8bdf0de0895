/*
 * Handles downloads started from the payment web view in one of two ways. A data: URL has its
 * Base64 payload written to a timestamped file in the public Downloads folder. That file is then
 * media-scanned, and a notification is posted whose tap opens it through a view intent. Any other
 * URL is handed to DownloadManager with the page's cookies and user agent, under a guessed file
 * name. On the data path, I/O failures are logged and shown as an error toast. The fragment must
 * be attached throughout, because requireContext and requireActivity are called on both paths.
 */
package app.payment

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.fragments.payment.PaymentWebViewFragment
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat as ContextUtils
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Base64

class PaymentDownloadListener(val webFragment: PaymentWebViewFragment) :
    DownloadListener {

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // A null url throws here through the non-null assertion; only the "data:" prefix decides
        // which branch runs.
        val dataUrl = url!!.startsWith("data:")
        if (dataUrl) {
            // Inline data URLs are decoded and written straight into Downloads
            val downloadPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // The type is the text of the header (before the first ",") between its first "/" and
            // its first ";". For
            // "data:image/png;base64,AAAA" that gives "png" and a file name of "<millis>.png". A
            // header with no "/" gives an empty type.
            val type = url.substringBefore(",").substringAfter("/", "").substringBefore(";")
            // The name depends only on the current millisecond and the type, so a second download
            // of the same type in the same millisecond maps to the same file, which is then reused
            // and overwritten.
            val fileName = System.currentTimeMillis().toString() + "." + type
            val file = File(downloadPath, fileName)
            try {
                // Only a name that resolves, after canonicalisation, directly inside Downloads
                // passes. A type holding "/" that would place the file in a subfolder or elsewhere
                // throws here instead; the catch below then logs it and shows the error toast, and
                // nothing is written.
                if (file.canonicalFile.parentFile != downloadPath.canonicalFile) {
                    throw IOException("Invalid file name: $fileName")
                }
                // Creates the folder and an empty file before writing; their boolean results are
                // not checked, so a failure shows up only when FileOutputStream throws below.
                if (!downloadPath.exists()) {
                    downloadPath.mkdirs()
                }
                if (!file.exists()) {
                    file.createNewFile()
                }

                // The payload starts after the first ",". Malformed Base64 throws
                // IllegalArgumentException, which is rethrown as an IOException.
                val contentStartIndex = url.indexOf(",") + 1
                val bytes: ByteArray
                bytes = try {
                    // java.util.Base64 is only available from API 26, so older devices decode with
                    // android.util.Base64 instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Base64.getDecoder().decode(url.substring(contentStartIndex))
                    } else {
                        android.util.Base64.decode(
                            url.substring(contentStartIndex),
                            android.util.Base64.DEFAULT
                        )
                    }
                } catch (e: IllegalArgumentException) {
                    throw IOException(e)
                }
                val outputStream: OutputStream = FileOutputStream(file)
                // use closes the stream even when write throws.
                outputStream.use { it.write(bytes) }

                // Registers the file with the media store so other apps can find it; the callback
                // only logs the scanned path and its URI.
                MediaScannerConnection.scanFile(
                    webFragment.requireContext(), arrayOf(file.toString()), null
                ) { path, scannedUri -> Log.i("ExternalStorage", "Scanned $path: -> uri=$scannedUri") }
                val mediaType: String =
                    url.substring(url.indexOf(":") + 1, url.indexOf("/"))
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // The provider authority is the package name plus ".imagepicker.provider", and a
                // FileProvider with that authority must cover the Downloads folder for
                // getUriForFile to succeed.
                val uri: Uri? = if (Build.VERSION.SDK_INT < 24) {
                    Uri.fromFile(file)
                } else {
                    // From API 24 a file is handed to another app only through a content provider.
                    FileProvider.getUriForFile(webFragment.requireContext(), webFragment.requireContext().packageName + ".imagepicker.provider", file)
                }
                intent.setDataAndType(uri, "$mediaType/*")
                // Lets the app that handles the view intent read the granted content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // FLAG_IMMUTABLE is required for pending intents from API 31 onward.
                val pendingIntent =
                    PendingIntent.getActivity(
                        webFragment.requireContext(),
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                val notificationBuilder = NotificationCompat.Builder(
                    webFragment.requireActivity().applicationContext,
                    "General"
                )

                notificationBuilder.run {
                    setSmallIcon(R.drawable.qrcode_icon)
                    setColor(
                        ContextUtils.getColor(
                            webFragment.requireActivity(),
                            R.color.purple_500
                        )
                    )
                    setAutoCancel(true)

                    // The first entry is the delay before vibrating, then on and off alternate:
                    // wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
                    val pattern = longArrayOf(1000, 1000, 1000, 1000, 1000)
                    setVibrate(pattern)
                    // Only the first post alerts; later updates to the same notification stay
                    // silent.
                    setOnlyAlertOnce(true)
                    setContentIntent(pendingIntent)
                    setContentTitle("HomeTown")
                    setContentText("QR code downloaded")
                }
                val notificationManager =
                    ContextUtils.getSystemService(
                        webFragment.requireActivity().applicationContext,
                        NotificationManager::class.java
                    ) as NotificationManager
                // Channels exist only from API 26 and must be created before notify. Creating one
                // whose id already exists adds nothing new.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The "General" channel the push service also posts on.
                    val notificationChannel = NotificationChannel(
                        "General",
                        "General",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                // The fixed id 0 makes each new QR download replace the previous notification
                // instead of stacking.
                notificationManager.notify(0, notificationBuilder.build())
            } catch (e: IOException) {
                // Only I/O failures reach here, including the rethrown Base64 error and a rejected
                // file name.
                Log.w(
                    "ExternalStorage",
                    "Error writing " + file,
                    e
                )
                Toast.makeText(
                    webFragment.requireContext(),
                    "error",
                    Toast.LENGTH_LONG
                ).show()
            }
            file.toString()
        } else {
            // DownloadManager fetches the file itself, so the WebView's cookies for this URL and
            // its user agent are copied onto the request.
            val request =
                DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription("downloading")
            // guessFileName builds a name from Content-Disposition, the URL path and the MIME
            // type.
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            request.setTitle(fileName)
            // The system notification is shown while the download runs and stays after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                fileName
            )
            val dm =
                webFragment.requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue returns at once; the toast confirms only that the request was queued, not
            // that it finished.
            dm.enqueue(request)
            Toast.makeText(
                webFragment.requireContext(),
                "downloading",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
