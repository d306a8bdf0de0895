/*
 * Receives Firebase push messages and either hands transaction updates to a shared view model or
 * posts a system notification. onMessageReceived reads the data payload first. A "Transaction
 * Updated" title goes to the view model's two LiveData fields, and any other title goes to
 * showNotification. The notification payload is read only when the data map is empty or its title
 * is empty. showNotification picks a Booking or General channel from the title, may load a picture
 * with Glide, creates the channel on Android 8 and later, and posts the notification. onNewToken
 * gives the new token to Adjust and sends it with stored preferences to the profile API, then
 * saves the token the server returns.
 */
package android.gozayaan.hometown.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.UpdateProfileBody
import android.gozayaan.hometown.data.models.auth.UpdateProfileResult
import android.gozayaan.hometown.views.MainActivity
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.viewmodel.KoinViewModel
import app.viewmodel.RemittanceKycViewModel

private const val TAG = "FCMService"

class FCMService : FirebaseMessagingService() {

    /**
     * Koin resolves each of these on the first access to value, not when the service is created.
     */
    private val jwtApiLazy: Lazy<JWTAPIServices> = inject()
    private val transactionViewModelLazy: Lazy<KoinViewModel> = inject()
    private val remittanceKycViewModelLazy: Lazy<RemittanceKycViewModel> = inject()

    /**
     * Errors thrown while routing or showing a message are caught and logged, so they do not leave
     * this callback.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "onMessageReceived: Notification is here")

        // Missing keys become empty strings. These two values are only logged; the branches below
        // read the map again.
        val message = remoteMessage.data["body"] ?: ""
        val title = remoteMessage.data["title"] ?: ""
        Log.d(TAG, "Title: $title")
        Log.d(TAG, "Body: $message")

        try {
            // A data message with a title is shown from the data payload, and the notification
            // payload is then skipped so the message is not shown twice.
            if (remoteMessage.data.isNotEmpty()) {
                val updateTitle = remoteMessage.data["title"]
                // Transaction updates are never shown as notifications. Body and title are sent
                // with postValue, which can be called from a background thread.
                if (updateTitle == "Transaction Updated") {
                    transactionViewModelLazy.value.showTransactionNotification.postValue(
                        remoteMessage.data["body"] ?: ""
                    )
                    transactionViewModelLazy.value.transactionTitle.postValue(
                        remoteMessage.data["title"] ?: ""
                    )
                    // Returning here also skips the notification payload, so a transaction update
                    // is delivered once.
                    return
                } else {
                    val notificationTitle = remoteMessage.data["title"] ?: ""
                    val notificationMessage = remoteMessage.data["body"] ?: ""
                    val imageUrl = remoteMessage.data["imageUrl"] // Optional image URL

                    showNotification(notificationTitle, notificationMessage, imageUrl)
                    // An empty title means showNotification posted nothing, so control falls
                    // through to the notification payload.
                    if (notificationTitle.isNotEmpty()) return
                }
            }
            remoteMessage.notification?.let {
                val title = it.title
                val body = it.body

                // This is the same split as for the data payload, with a null title or body turned
                // into an empty string first.
                if (title == "Transaction Updated") {
                    transactionViewModelLazy.value.showTransactionNotification.postValue(
                        body ?: ""
                    )
                    transactionViewModelLazy.value.transactionTitle.postValue(title ?: "")
                } else {
                    // imageUrl is a Uri here. A null one becomes an empty string rather than null,
                    // so showNotification still takes its image-loading branch.
                    val imageUrl = it.imageUrl
                    showNotification(
                        title ?: "", body ?: "", (imageUrl ?: "").toString()
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in onMessageReceived: ${e.localizedMessage}")
        }
    }

    /**
     * Firebase calls this with each new registration token. The token is registered with Adjust
     * and sent to the profile API together with the saved language, nationality and region.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        Adjust.setPushToken(token, this)
        // The saved nationality fills both nationality and passportCountry.
        val data = UpdateProfileBody(
            fcmToken = token,
            language = PrefManager.getLanguage(),
            nationality = PrefManager.getNationality(),
            passportCountry = PrefManager.getNationality(),
            platform = "ANDROID",
            region = PrefManager.getRegion()
        )
        updateProfile(data)
    }

    /**
     * A new IO scope is launched and not kept, so onNewToken returns at once and nothing cancels
     * the request.
     */
    private fun updateProfile(data: UpdateProfileBody) {
        CoroutineScope(Dispatchers.IO).launch {
            // A thrown network or parsing error lands in onFailure, which only logs it.
            runCatching {
                jwtApiLazy.value.updateProfile(data)
            }.onSuccess { items ->
                if (items.isSuccessful && items.body() != null && items.body()?.status == "success") {
                    val token = (items.body()?.updateProfileResult as UpdateProfileResult).fcmToken

                    token?.let {
                        PrefManager.saveFcmToken(it)
                    }
                }
            }.onFailure { ex ->
                Log.e("UpdateProfile", "API request failed: ${ex.localizedMessage}")
            }
        }
    }

    /**
     * The Glide future is awaited with get(), which blocks the calling thread until the image
     * loads or fails. Firebase runs onMessageReceived off the main thread.
     */
    fun showNotification(title: String, message: String, imageUrl: String?) {
        Log.d(TAG, "showNotification called with title: $title, message: $message, image: $imageUrl")

        // onMessageReceived relies on this early return to fall back to the notification payload.
        if (title.isEmpty()) {
            Log.d(TAG, "Notification title is empty. Skipping notification.")
            return
        }

        // The match ignores case, so "your FLIGHT booking confirmed" goes to Booking and any other
        // title goes to General. The channel id also decides below whether a tap opens the app.
        val channelId = if (title.contains("Your flight booking", ignoreCase = true)) {
            "Booking"
        } else {
            "General"
        }

        Log.d(TAG, "Creating notification builder for channel: $channelId with image: $imageUrl")

        // Load image using Glide if imageUrl is provided
        var imageBitmap: Bitmap? = null
        if (imageUrl != null) {
            try {
                val futureTarget = Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .submit()

                // Any load error is caught and leaves imageBitmap null, which selects the text
                // style.
                imageBitmap = futureTarget.get()
            } catch (e: Exception) {
                Log.e(TAG, "Error loading image for notification: ${e.localizedMessage}")
            }
        }

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId).apply {
            setSmallIcon(R.drawable.stat_notify_tick)
            setColor(ContextCompat.getColor(this@FCMService, R.color.colorPrimary))
            setAutoCancel(true)

            // Set the style only if an image is available
            if (imageBitmap != null) {
                val bigPictureStyle =
                    NotificationCompat.BigPictureStyle().bigPicture(imageBitmap)
                setStyle(bigPictureStyle)
                Log.d(TAG, "BigPictureStyle set with image.")
            } else {
                val bigTextStyle =
                    NotificationCompat.BigTextStyle().bigText(message)
                setStyle(bigTextStyle)
                Log.d(TAG, "BigTextStyle set as no image is available.")
            }

            // The pattern waits 1000 ms, then alternates four 1000 ms vibrate and pause phases. On
            // Android 8 and later the channel's settings take the place of these builder values.
            setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            setOnlyAlertOnce(true)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setContentTitle(title)
            setContentText(message)

            // Set PendingIntent for navigation
            if (channelId == "Booking") {
                // CLEAR_TOP clears activities above an existing MainActivity in the task. The
                // extra is true when the title mentions "pending", so "Your flight booking is
                // pending" gives true and request code 1. General notifications get no content
                // intent.
                val intent = Intent(this@FCMService, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra(
                        "which_list_to_load",
                        title.contains("pending", ignoreCase = true)
                    )
                }
                // The request code follows the list flag, so each list gets its own PendingIntent.
                // FLAG_UPDATE_CURRENT rewrites its extra to the newest value. FLAG_IMMUTABLE is
                // required on Android 12 and later.
                setContentIntent(
                    PendingIntent.getActivity(
                        this@FCMService,
                        if (title.contains("pending", ignoreCase = true)) 1 else 0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            }
        }

        val notificationManager =
            ContextCompat.getSystemService(
                applicationContext,
                NotificationManager::class.java
            ) as NotificationManager

        // Recreating a channel with an existing id only updates its name and description, so
        // repeated calls keep the first importance and light settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelId, importance).apply {
                description = "Notifications for $channelId events"
                enableLights(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                lightColor = ContextCompat.getColor(this@FCMService, R.color.colorPrimary)
            }
            notificationManager.createNotificationChannel(channel)
            Log.d(TAG, "Notification channel $channelId created or already exists.")
        }

        // The current time in milliseconds, narrowed to Int, gives successive notifications
        // different ids, so they stack instead of replacing each other.
        val notificationId = System.currentTimeMillis().toInt()
        notificationManager.notify(notificationId, notificationBuilder.build())
        Log.d(TAG, "Notification displayed with ID: $notificationId")
    }
}
