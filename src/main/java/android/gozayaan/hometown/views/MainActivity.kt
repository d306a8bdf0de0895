/*
 * Hosts the app's navigation and splash screen, applies the saved locale, and keeps the user's JWT
 * session alive for the screens it hosts. Token refresh runs as a loop through TokenViewModel:
 * refreshJwtTokenWithApiCall posts a refresh body, the switchMap in observeSavedJwtToken turns
 * each body into a repository call, and its observer either saves the new token or logs out, then
 * clears the body. Failed calls reported through sessionViewModel.apiState start that refresh on
 * 401 or 403. Public helpers let fragments load profile or remittance data, refresh the token,
 * hide the progress bar and open support channels. Date picker params go into the saved state
 * handle in onStop and are read back in onCreate.
 */
package android.gozayaan.hometown.views

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.local.LocalJwtTokenRefreshBody
import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.identifyUserForSegmentAnalytics
import android.gozayaan.hometown.data.utils.smsPermissionGivenEvent
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.updateLocale
import android.gozayaan.hometown.views.fragments.app_update.AppUpdateDialogActivity
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.NavHostFragment

import com.segment.analytics.Properties
import com.uxcam.UXCam
import com.uxcam.datamodel.UXConfig

import databinding.ActivityMainBinding

import helpers.handleSessionExpired

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.navigation.actions.PaymentHelpFragmentAction as ActionPaymentHelp

import org.koin.androidx.viewmodel.ext.android.stateViewModel

import app.viewmodel.LoginViewModel
import viewmodel.DatePickerViewModel
import viewmodel.SessionViewModel
import viewmodel.TokenViewModel
import viewmodel.UserViewModel

/**
 * Used bare in the https link and with a "+" prefix in the tel: URI, so it is stored without a
 * leading plus.
 */
private const val SUPPORT_PHONE = "6500000000"
private const val SUPPORT_MESSENGER_PAGE = "YOUR_MESSENGER_PAGE"

class MainActivity : AppCompatActivity() {
    /**
     * Assigned only at the end of the inflate block in onCreate, so calling hideLoading before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * Koin's stateViewModel gives each view model a SavedStateHandle; datePickerViewModel depends
     * on that handle for the "date_param" key.
     */
    private val sessionViewModel: SessionViewModel by stateViewModel()

    private val userViewModel: UserViewModel by stateViewModel()
    private val datePickerViewModel: DatePickerViewModel by stateViewModel()
    private val tokenViewModel: TokenViewModel by stateViewModel()

    /** The login view model, shared with the login screens: after login it sends the profile update (#15). */
    val profileViewModel: LoginViewModel by stateViewModel()

    /**
     * Runs before onCreate, so every resource this activity loads, including toast strings, uses
     * the saved language and region.
     */
    override fun attachBaseContext(base: Context) {
        val selectedLanguage = PrefManager.getLanguage()
        val selectedRegion = PrefManager.getRegion()
        super.attachBaseContext(
            ContextWrapper(base.updateLocale(selectedLanguage, selectedRegion))
        )
    }

    /**
     * Read by the splash keep-on-screen condition and cleared on the main looper after
     * splashDelayMillis, so the splash stays up for about one second however fast the content
     * loads.
     */
    private var keepSplashVisible = true
    private val splashDelayMillis = 1000L

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to be called before super.onCreate for the splash theme to be
        // handled.
        val splashScreen = installSplashScreen()
        // Keep the splash screen on-screen until the timer expires.
        splashScreen.setKeepOnScreenCondition { keepSplashVisible }
        Handler(Looper.getMainLooper()).postDelayed({
            keepSplashVisible = false
        }, splashDelayMillis)

        super.onCreate(savedInstanceState)
        // Registered before anything else in onCreate, so a refresh body posted later, for example
        // by the apiState observer below, already has an active observer.
        observeSavedJwtToken()
        // The profile update that login posts (#15: language, region, FCM token) runs while the
        // activity observes it, whichever screen is shown by then.
        profileViewModel.profileUpdateLiveData.observe(this) { }

        // Only restores params that onStop stored; without the key the view model keeps whatever
        // it already holds.
        if (datePickerViewModel.savedStateHandle.contains("date_param")) {
            datePickerViewModel.setDatePickerParams(
                datePickerViewModel.savedStateHandle.getLiveData<DatePickerParams>("date_param").value
            )
        }
        val window = window
        // Content draws behind the system bars, so the layouts have to apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        intent.extras?.let {
            val shouldPendingListBeLoaded = it.getBoolean(
                "which_list_to_load",
                false
            )
            Log.d("Main Activity onCreate", "SHOULD_LOAD_PENDING_LIST: $shouldPendingListBeLoaded")
        }


        UXCam.startWithConfiguration(
            UXConfig.Builder("YOUR_UXCAM_APP_KEY")
                .enableAutomaticScreenNameTagging(true)
                .enableMultiSessionRecord(true)
                .build())

        // An identity is set in UXCam and Segment only when a stored user has a phone number;
        // otherwise neither gets an identity here.
        PrefManager.getUser()?.phone?.let { phoneNumber ->
            UXCam.setUserIdentity(phoneNumber)
            identifyUserForSegmentAnalytics(phoneNumber)
        }


        /*ask for notification permission*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }


        // Everything in this block runs before binding is assigned, so code inside must use vb
        // rather than binding.
        binding = ActivityMainBinding.inflate(layoutInflater).also { vb ->
            sessionViewModel.apiState.observe(this) { state ->
                if (!state.isInProgress && state.onSuccess == null && state.onError != null) {
                    val response = state.onError.getContentIfNotHandled()
                    if (response != null) {
                        if (response is Int && (response == 401 || response == 403)) {
                            refreshJwtTokenWithApiCall { }
                        } else if (response is String) {
                            Toast.makeText(this, response, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            // The content view must be set before the NavHostFragment is looked up in
            // R.id.nav_host_activity_fragment_main. Otherwise findFragmentById returns null and the cast throws.
            setContentView(vb.root)

            intent.apply {
                val shouldOpenIncompletePayment =
                    extras?.getBoolean("open_flight_payment_for_incomplete_payment")
                // If the ticket extra is missing or is not a TicketingList, the safe cast yields
                // null and no navigation happens.
                if (shouldOpenIncompletePayment == true) {
                    (extras?.get("ticket_result_item_from_incomplete_payment") as? TicketingList)?.let { ticketingListItem ->
                        ((supportFragmentManager.findFragmentById(R.id.nav_host_activity_fragment_main) as NavHostFragment).navController).navigate(
                            ActionPaymentHelp(PaymentHelpFragmentSource.FROM_PAYNOW, ticketingListItem)
                        )
                    }
                }
            }

            // The version string is parsed as a float and then truncated: "112.5" gives 112, which
            // is above 111 and opens the update dialog. A null updater or version falls back to
            // 111 and fails the check. A non-numeric version throws NumberFormatException.
            userViewModel.repository.getAppUpdater().observe(this) { appUpdater ->
                if ((appUpdater?.version?.toFloat()?.toInt()
                        ?: 111) > 111 && !"1.2.11".contains(
                        "dev", ignoreCase = true
                    )
                ) {

                    startActivity(Intent(this, AppUpdateDialogActivity::class.java).apply {
                        putExtra("hsrtusrtyuhaergh", appUpdater)
                    })
                }
            }

        }
    }

    /**
     * The observer is bound to this activity's lifecycle. If a new body is posted while a call is
     * in flight, switchMap drops the old source, so its result is never delivered here.
     */
    private fun observeSavedJwtToken() {
        // switchMap starts a new refresh call each time a body is posted. isRefreshingToken
        // mirrors the in-flight state and is cleared on both error and success.
        // A cleared (null) body removes the source, so clearing it starts no call.
        tokenViewModel.jwtTokenRefreshBody.switchMap { body ->
            body?.jwtTokenRefreshBody?.let { tokenViewModel.repository.refreshJwtToken(it) }
        }.observe(this) { result ->
            when {
                // The flag is also set here, so a body posted from elsewhere still blocks
                // duplicate requests in refreshJwtTokenWithApiCall.
                result?.isInProgress == true -> {
                    tokenViewModel.isRefreshingToken = true
                }
                result?.onError != null -> {
                    tokenViewModel.isRefreshingToken = false
                    // Any unhandled error content, whatever its type, ends in logout, the
                    // session-expired handling and a cleared body. Content that was already
                    // handled does nothing more and leaves the flag false.
                    val response = result.onError.getContentIfNotHandled()
                    if (response != null) {
                        if (response is Int) {
                            when (response) {
                                401 -> {
                                    PrefManager.logOut()
                                }
                                else -> {
                                    PrefManager.logOut()
                                }
                            }
                        } else {
                            PrefManager.logOut()
                        }
                        PrefManager.logOut()
                        handleSessionExpired(this, this)
                        // Clearing the body removes the switchMap source, so this error result is
                        // not delivered again.
                        tokenViewModel.jwtTokenRefreshBody.setValue(null)
                    }
                }
                result?.onSuccess != null -> {
                    tokenViewModel.isRefreshingToken = false
                    // hasBeenHandled stops a redelivered success from saving the token again. The
                    // cast expects the repository to deliver a JwtToken; any other type throws
                    // ClassCastException.
                    if (!result.onSuccess.hasBeenHandled) {
                        val response =
                            result.onSuccess.getContentIfNotHandled() as JwtToken
                        // This saved token is what the check five seconds later in
                        // refreshJwtTokenWithApiCall reads.
                        PrefManager.saveJwtToken(response)
                        tokenViewModel.jwtTokenRefreshBody.setValue(null)
                    }
                }
            }
        }
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The analytics event fires only for request code 2222212 with the first permission
        // granted; other codes are only passed to super.
        if (requestCode == 2222212 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            smsPermissionGivenEvent(Properties())
        }
    }


    override fun onResume() {
        super.onResume()

        if (PrefManager.isLoggedIn()) {
            PrefManager.isTokenVerified()
        }

    }

    /**
     * With a logged-in user and a valid refresh token, it posts a refresh body (unless a refresh
     * is already running) and returns. Otherwise it logs out and restarts the activity. A caller
     * arriving while a refresh is in flight gets no callback at all.
     */
    fun refreshJwtTokenWithApiCall(
        successCallback: () -> Unit,
    ) {
        if (PrefManager.isLoggedIn()) {
            val jwtToken = PrefManager.getJwtToken()
            if (jwtToken != null && jwtToken.isRefreshTokenValid()) {
                if (!tokenViewModel.isRefreshingToken) {
                    tokenViewModel.isRefreshingToken = true
                    tokenViewModel.jwtTokenRefreshBody.setValue(
                        LocalJwtTokenRefreshBody(
                            jwtTokenRefreshBody = JwtTokenRefreshBody(
                                refresh = PrefManager.getJwtRefreshToken()
                            )
                        )
                    )
                    // The refresh result is not awaited: after 5000 ms on IO the stored token is
                    // checked once, and the callback runs on the main thread only if the access
                    // token is valid by then. A slower refresh means the callback never runs, and
                    // lifecycleScope cancels the wait if the activity is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        delay(5000)
                        val updatedJwtToken = PrefManager.getJwtToken()
                        if (updatedJwtToken != null && updatedJwtToken.isAccessTokenValid()) {
                            withContext(Dispatchers.Main) {
                                successCallback.invoke()
                            }
                        }
                    }
                }
                return
            }
        }
        PrefManager.setOpenHomePage(true)
        PrefManager.logOut()
        // The intent is captured before finish, so the restarted activity gets the same extras,
        // including any incomplete-payment extras that navigate again.
        val main = intent
        finish()
        startActivity(main)
    }

    override fun onPause() {
        super.onPause()
        // The session repository's job is cancelled on every pause, including when the update
        // dialog activity covers this one.
        sessionViewModel.repository.cancelJob()

    }


    /**
     * The profile (#13) of a logged-in user: StateObserver saves it in PrefManager and hands the
     * User to callback; a 401/403 refreshes the token and asks again.
     */
    fun observeProfileInfo(callback: (Any?) -> Any?) {
        // Logged-out users never get the callback. Each call adds a new observer with its own
        // StateObserver.
        if (PrefManager.isLoggedIn()) {
            userViewModel.repository.getProfileInfo().observe(this, StateObserver(callback, this)::invoke)
        }
    }

    /** Same as observeProfileInfo, for screens that fetch the profile before a booking. */
    fun fetchUserProfile(callback: (Any?) -> Any?) = observeProfileInfo(callback)


    fun observeRemittanceUser(callback: (Any?) -> Any?) {
        // The callback runs only for a logged-in user whose region is "SG"; all others never hear
        // back.
        if (PrefManager.isLoggedIn() && PrefManager.getRegion() == "SG") {
            tokenViewModel.repository.getRemittanceUser().observe(this, StateObserver(this, callback)::invoke)
        }
    }

    /** Refreshes the token (see refreshJwtTokenWithApiCall) and then runs successCallback. */
    fun refreshJwtToken(successCallback: () -> Any?) {
        // Wrapped so a callback returning Any? fits the Unit-typed parameter; its return value is
        // dropped.
        refreshJwtTokenWithApiCall { successCallback() }
    }

    fun hideLoading() {
        binding.progressBar.setGone()
    }

    /** Opens the support chat in WhatsApp (or the browser). */
    fun openWhatsApp() = openSupportLink("https://wa.me/$SUPPORT_PHONE")

    /** Opens the support page in Messenger (or the browser). */
    fun openMessenger() = openSupportLink("https://m.me/$SUPPORT_MESSENGER_PAGE")

    /** Opens the dialer with the support number. */
    fun makePhoneCall() = openSupportLink("tel:+$SUPPORT_PHONE", Intent.ACTION_DIAL)

    /**
     * If no app can handle the URI, ActivityNotFoundException is caught and a generic error toast
     * is shown.
     */
    private fun openSupportLink(uri: String, action: String = Intent.ACTION_VIEW) {
        try {
            startActivity(Intent(action, Uri.parse(uri)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy also runs on recreation and on the restart in refreshJwtTokenWithApiCall, so
        // the flag is reset then too.
        PrefManager.setShouldShowBannerCampaign(true)
    }


    override fun onStop() {
        super.onStop()
        // Stores the params for the restore in onCreate. When the params are null nothing is
        // written, so an earlier stored value stays in the handle.
        datePickerViewModel.datePickerParams.value?.let {
            datePickerViewModel.savedStateHandle["date_param"] = it
        }

    }

}
