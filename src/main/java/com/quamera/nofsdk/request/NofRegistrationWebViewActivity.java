/*
 * Runs a registration flow in a WebView. On a fresh launch the activity builds an OkHttp-backed
 * helper and a Gson instance, attaches a headless NofRegistrationDataFragment that fetches pages,
 * and 500 ms later asks it to load the registration page. The fragment reports back through the
 * RegistrationView callbacks, which either load the returned HTML into the WebView against the
 * base URL from NofService or end the flow. Page scripts call JsBridge, which forwards payloads to
 * the fragment, and a PIN overlay fragment can be stacked over the page so its result reaches the
 * fragment. Each exit reports a status and a result string to the Registration instance from
 * NofService when one is set.
 */
package com.quamera.nofsdk.request;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalnovex.netspay.host.OkhttpHelper;
import com.google.gson.Gson;
import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.ClientFactory;
import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.ProgressHud;
import com.quamera.nofsdk.core.SdkLogger;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

import okhttp3.OkHttpClient;

/**
 * Implements three callback roles: results from the PIN overlay, results from the data fragment,
 * and cancellation of the loading dialog. The activity is passed twice to
 * ProgressHud.showLoadingDialog, and onCancel treats a cancelled dialog like Back.
 */
public class NofRegistrationWebViewActivity extends AppCompatActivity implements PinOverlayFragment.PinBlockCallback, NofRegistrationDataFragment.RegistrationView, DialogInterface.OnCancelListener {
    public final static String TAG = NofRegistrationWebViewActivity.class.getName();
    /**
     * Fragment tags let onCreate and showPinOverlay find a fragment that is already added, so it
     * is not added a second time.
     */
    private static final String FRAGMENT_ID_DATA = "DATA_FRAGMENT";
    private static final String FRAGMENT_ID_PIN = "PIN_OVERLAY_FRAGMENT";
    public OkhttpHelper okhttpHelper;
    public Gson gson;
    public WebView webView;

    /**
     * Page-load timeout timer, null until the first page starts. WebViewEventClient replaces it on
     * every page start and cancels it on page finish, and PageTimeoutTask cancels it when it
     * fires.
     */
    public Timer timer;
    public AlertDialog debugDialog = null;

    public NofRegistrationDataFragment dataFragment;
    /**
     * Loading dialog. It is reassigned here and in WebViewEventClient, so the null-and-showing
     * checks below only reach the most recent instance.
     */
    public ProgressHud progressDialog;
    public View overlayContainer;
    /**
     * Main-looper handler that only ever holds the delayed success report from
     * onRegistrationCompleted. returnResult clears it.
     */
    private final Handler completionHandler = new Handler(Looper.getMainLooper());


    /**
     * The container is made visible before the existing-fragment check, so a repeated call shows
     * the container again without adding a second PIN fragment.
     */
    private void showPinOverlay(String serverRandom, String modulus, String exponent){
        LogUtils.logMessage("doPinFlow - serverRandom : ", serverRandom, TAG);

        overlayContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment cachedFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ID_PIN);
        if (cachedFragment instanceof PinOverlayFragment){
            return;
        }

        // The modulus, exponent and server random go to the fragment unchanged, and it answers
        // through pinBlockSuccess or pinBlockFailure on this activity.
        PinOverlayFragment pinFragment = PinOverlayFragment.getInstance(modulus, exponent, serverRandom, "Please enter your card PIN", "9999", "8888");
        pinFragment.setCallback(this);

        fragmentManager.beginTransaction()
                .add(R.id.container_pin_overlay, pinFragment, FRAGMENT_ID_PIN)
                .commit();

    }

    /**
     * Fragment transactions and view changes must run on the UI thread, so the call is posted
     * there whatever thread the data fragment uses.
     */
    @Override
    public void doPinFlow(String serverRandom, String modulus, String exponent) {
        runOnUiThread(() -> showPinOverlay(serverRandom, modulus, exponent));
    }

    /**
     * Hands the PIN fragment's result directly to the data fragment, which loads the OTP page with
     * it.
     */
    @Override
    public void pinBlockSuccess(String encryptedPin, int attemptsLeft, String errorCode) {
        dataFragment.loadOtpPage(encryptedPin, attemptsLeft, errorCode);
    }

    @Override
    public void pinBlockFailure(String errorCode) {

    }

    /**
     * Returns null when fine location permission is not granted (0 is
     * PackageManager.PERMISSION_GRANTED) or no LocationManager is available. Otherwise it asks
     * each enabled provider in turn and returns the last provider's answer, which may itself be
     * null; with no enabled providers the result is null.
     */
    private Location getLastKnownLocation() {
        int permissionState = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        Location location = null;
        if (permissionState != 0) {
            return null;
        }
        // "location" is the value of Context.LOCATION_SERVICE.
        LocationManager locationManager = (LocationManager) getSystemService("location");
        if (locationManager == null) {
            return null;
        }
        for (String provider : locationManager.getProviders(true)) {
            location = locationManager.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * Reuses a fragment already registered under FRAGMENT_ID_DATA. Otherwise it creates one with
     * the shared OkHttp helper and Gson and adds it without a view container. setView runs in both
     * cases so the fragment's callbacks reach this activity instance.
     */
    private void initializeDataFragment() {
        Fragment dataFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ID_DATA);
        if (!(dataFragment instanceof NofRegistrationDataFragment)){
            dataFragment = NofRegistrationDataFragment.newInstance(this, okhttpHelper, gson);
            FragmentManager fragmentManager = getSupportFragmentManager();

            // commitAllowingStateLoss schedules the transaction instead of running it at once, and
            // does not throw if state has already been saved.
            fragmentManager.beginTransaction()
                    .add(dataFragment, FRAGMENT_ID_DATA)
                    .commitAllowingStateLoss();

        }
        this.dataFragment = (NofRegistrationDataFragment) dataFragment;

        this.dataFragment.setView(this);
    }

    /**
     * When the theme supplies an action bar, its Up button is enabled and the toolbar from the
     * layout is hidden. Otherwise the toolbar stays visible only if NofService configures a
     * navigation icon or background.
     */
    private void initializeUiElements() {
        webView = findViewById(R.id.wv_registration);

        ProgressBar pbLoading = findViewById(R.id.pb_registration_loading);
        View whiteOverlay = findViewById(R.id.v_registration_backgroundoverlay);
        overlayContainer = findViewById(R.id.container_pin_overlay);
        Toolbar customToolbar = (Toolbar) findViewById(R.id.toolbarCst);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            customToolbar.setVisibility(View.GONE);
        } else {
            // An icon of 0 means none. Only a positive resource id is applied, while the
            // background is applied whenever it is non-null.
            if (NofService.getNavigationIcon() != 0 || NofService.getNavigationBgColor() != null) {
                if (NofService.getNavigationIcon() > 0) {
                    customToolbar.setNavigationIcon(NofService.getNavigationIcon());
                }
                if (NofService.getNavigationBgColor() != null) {
                    customToolbar.setBackground(NofService.getNavigationBgColor());
                }
                // The toolbar's navigation click ends the flow the same way the Back key does.
                customToolbar.setNavigationOnClickListener(v -> onBackPressed());
            } else {
                customToolbar.setVisibility(View.GONE);
            }
        }


    }


    /**
     * JavaScript is enabled because the page talks to the app through JsBridge. File and content
     * access are turned off, and the cache and history are cleared so no state from an earlier
     * page is reused.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setSaveFormData(false);

        WebViewEventClient webClient = new WebViewEventClient(this);
        // The bridge is exposed to page scripts as window.webview. It is built from the
        // dataFragment field, so initializeDataFragment must run first or the bridge wraps null.
        webView.addJavascriptInterface(new JsBridge(dataFragment), "webview");

        // The event client shows the loader and starts the timeout timer on each page start, and
        // it routes links to external apps.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeLogClient());

        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.clearCache(true);
        webView.clearHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity is finished at once instead of resuming, and reports the
        // registration as cancelled. Registration only runs from a fresh launch.
        if (savedInstanceState != null) {
            SdkLogger.logDebug(TAG , " finish it");
            returnResult(false, "9992");
            return;
        }
        // Block screenshots and screen recording of the registration pages
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // The layout must be set before initializeUiElements, because that method looks its views
        // up with findViewById.
        setContentView(R.layout.activity_nofregistration_webview);

        ClientFactory clientFactory = new ClientFactory();
        SdkLogger.logDebug(TAG, "onCreate Event");

        OkHttpClient client = clientFactory.createClient();

        // The helper and Gson are created before initializeDataFragment, which hands both of them
        // to a new fragment.
        okhttpHelper = new OkhttpHelper(client);
        gson = new Gson();

        // Order matters: views first, then the data fragment, which the bridge needs, then the
        // WebView setup, then the page request that relies on all of them.
        initializeUiElements();
        initializeDataFragment();

        SdkLogger.logDebug(TAG, "initializeWebView");
        initializeWebView();
        loadRegistrationPage();
    }

    /**
     * If the activity is already destroyed, the flow fails with code 9979. Otherwise a loading
     * dialog is shown and the fetch is posted 500 ms later on the current looper, which is the
     * main looper when called from onCreate.
     */
    private void loadRegistrationPage() {
        SdkLogger.logDebug(TAG, "loadRegistrationPage ==" + isDestroyed() + " - "+isFinishing()+" ");

        if (isDestroyed()) {
            SdkLogger.logDebug(TAG, "come to here");
            onRegistrationError("9979");
        } else {
            progressDialog = ProgressHud.showLoadingDialog(this, this);
            Handler myHandler = new Handler(Looper.myLooper());

            myHandler.postDelayed(this::requestRegistrationPage, 500);
        }

    }


    private void requestRegistrationPage() {
        dataFragment.loadRegistrationPage();
    }

    /**
     * Shows a warning dialog that cannot be cancelled, 300 ms later on the main thread. The given
     * listener handles OK, and the dialog is kept in debugDialog so onDestroy can dismiss it.
     */
    private void showDebugWarning(DialogInterface.OnClickListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> showDebugWarningDialog(listener), 300L);
    }

    private void showDebugWarningDialog(DialogInterface.OnClickListener listener) {
        debugDialog = new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setCancelable(false)
                .setMessage(getText(R.string.debug_warning))
                .setPositiveButton("OK", listener)
                .create();
        debugDialog.show();
    }


    /**
     * Dialogs still showing are dismissed so they do not outlive the activity window they are
     * attached to.
     */
    @Override
    public void onDestroy() {
        SdkLogger.logDebug(TAG, "onDestroy aaa");

        super.onDestroy();

        if (debugDialog != null && debugDialog.isShowing()) {
            debugDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared exit for Back, cancel and recreation. Order: drop any pending success report, dismiss
     * the loader, finish, then notify the Registration instance if one is set.
     */
    private void returnResult(boolean status, String resultData) {
        // Without this step, a success report already posted by onRegistrationCompleted could
        // still fire after a cancel and deliver a second result.
        completionHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
        if (NofService.getRegistrationInstace() != null)
            NofService.getRegistrationInstace().onResult(status, resultData);
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can be passed as a method
     * reference, for example to showDebugWarning.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Cancelling the loading dialog is handled as a Back press, which ends the flow with code
     * 9992.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        SdkLogger.logDebug(TAG, "onCancel...");
        onBackPressed();
    }

    /**
     * Back never steps through the WebView history. It logs the history entries, dismisses the
     * loader, notifies VGuardService and ends the flow with failure code 9992. super.onBackPressed
     * is not called because returnResult finishes the activity.
     */
    @Override
    public void onBackPressed() {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        SdkLogger.logDebug(TAG, "webview url history size(): " + mWebBackForwardList.getSize());

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        for (int i = 0; i < mWebBackForwardList.getSize(); i++) {
            SdkLogger.logDebug(TAG, "webview url history(" + i + "): " + mWebBackForwardList.getItemAtIndex(i).getOriginalUrl());
            mWebBackForwardList.getItemAtIndex(i)
                    .getOriginalUrl();
        }

        VGuardService.onActivityPaused();
        returnResult(false, "9992");
    }


    @Override
    public void onRegistrationRequestSuccess(String response) {
        /**
         * Post handler for showing the received HTML in the WebView
         */

        new Handler(Looper.getMainLooper())
                .post(() -> loadRegistrationHtml(response));

    }

    /**
     * The HTML is loaded with the registration URL as its base, so relative links and the page
     * origin resolve against that URL. The null last argument leaves the history URL unset, and
     * the page start that follows arms the timeout timer.
     */
    private void loadRegistrationHtml(String response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        SdkLogger.logDebug(TAG, "NofService.getNofWebRegistrationUrl():" + NofService.getNofWebRegistrationUrl());

        webView.loadDataWithBaseURL(NofService.getNofWebRegistrationUrl(), response, "text/html", StandardCharsets.UTF_8.name(), null);
    }

    /**
     * Only the dialog dismissal is posted to the main looper. The Registration callback and finish
     * run directly on the calling thread.
     */
    @Override
    public void onRegistrationRequestFailure(String resultData) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });

        Registration registration = NofService.getRegistrationInstace();
        if (registration != null) {
            registration.onResult(false, resultData);
        }

        finish();
    }

    /**
     * Unlike onRegistrationRequestSuccess, this touches the dialog and the WebView directly, so it
     * must be called on the main thread.
     */
    @Override
    public void onRegistrationPinRequestSuccess(String response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        SdkLogger.logDebug(TAG, "NofService.getNofWebRegistrationUrl():" + NofService.getNofWebRegistrationUrl());

        webView.loadDataWithBaseURL(NofService.getNofWebRegistrationUrl(), response, "text/html", StandardCharsets.UTF_8.name(), null);
    }

    /**
     * Reports failure with the fragment's code to the Registration instance, when one is set, and
     * finishes even when none is set.
     */
    @Override
    public void onRegistrationPinRequestFailure(String resultData) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Registration registration = NofService.getRegistrationInstace();
        if (registration != null) {
            registration.onResult(false, resultData);
        }

        finish();
    }

    /**
     * Reports code 9996. When no Registration instance is set, the activity only logs and stays
     * open.
     */
    @Override
    public void onRegistrationResponseNotFound() {
        SdkLogger.logDebug(TAG, "Registration response not found");
        Registration registration = NofService.getRegistrationInstace();
        if (registration != null) {
            registration.onResult(false, "9996");

            finish();
        } else {
            SdkLogger.logDebug(TAG, "Could not retrieve Registration Instance");
        }
    }

    /**
     * Forwards the given code as a failure. As with onRegistrationResponseNotFound, the activity
     * finishes only if a Registration instance exists.
     */
    @Override
    public void onRegistrationError(String errorCode) {
        SdkLogger.logDebug(TAG, "Registration error: " + errorCode);
        Registration registration = NofService.getRegistrationInstace();
        if (registration != null) {
            registration.onResult(false, errorCode);

            finish();
        } else {
            SdkLogger.logDebug(TAG, "Could not retrieve Registration Instance");
        }
    }

    /**
     * A non-null result is reported as success 700 ms later through completionHandler, so a Back
     * press in that window can still cancel it through returnResult. A null result is reported at
     * once as a failure with null data.
     */
    @Override
    public void onRegistrationCompleted(String resultData) {
        Registration registration = NofService.getRegistrationInstace();
        if (registration != null) {
            if (resultData != null) {
                completionHandler.postDelayed(() -> completeRegistration(registration, resultData), 700);
            } else {
                registration.onResult(false, null);
                finish();
            }
        } else {
            SdkLogger.logDebug(TAG, "Could not retrieve Registration Instance");
        }
    }

    /**
     * Same pattern as onRegistrationError: report failure with the given code, finish, or only log
     * when no Registration instance exists.
     */
    @Override
    public void onProcessError(String errorCode){
        Registration registration = NofService.getRegistrationInstace();
        if (registration != null) {
            registration.onResult(false,  errorCode);
            finish();
        } else {
            SdkLogger.logDebug(TAG, "Could not retrieve Registration Instance");
        }
    }

    /**
     * Runs from completionHandler after the delay. It reports success and then finishes.
     */
    private void completeRegistration(Registration registration, String resultData){
        registration.onResult(true, resultData);
        finish();
    }


    /***	 * JsBridge class	 ***/
    public final class JsBridge {
        /**
         * Held weakly because the WebView keeps the bridge object, and a strong reference would
         * keep the fragment alive through it.
         */
        public WeakReference<NofRegistrationDataFragment> fragmentRef;

        public JsBridge(NofRegistrationDataFragment paymentManager) {
            this.fragmentRef = new WeakReference<>(paymentManager);
        }

        /**
         * Each bridge method checks this first, and it turns false once the fragment has been
         * garbage-collected.
         */
        public final boolean isFragmentAvailable(){
            return fragmentRef != null && fragmentRef.get() != null;
        }

        @JavascriptInterface
        public void processSecureResponse(String encUserData) {
            SdkLogger.logDebug(TAG, "Webview JS called: processSecureResponse(secureResponse)");

            if (isFragmentAvailable()){
                dataFragment.onReceiveRegistrationResponseJwe(encUserData);
            }
        }

        @JavascriptInterface
        public void processRegistrationResponse(String regResponse) {
            SdkLogger.logDebug(TAG, "Webview JS called: processRegistrationResponse(jwe)");
            if (isFragmentAvailable()){
                dataFragment.onReceiveRegistrationPinResponseJwe(regResponse);
            } else {
                SdkLogger.logDebug(TAG, "Fragment not reachable");
            }
        }


        /**
         * Hands the PIN payload to the same fragment handler that processSecureResponse uses.
         */
        @JavascriptInterface
        public void processPin(String encPin){
            SdkLogger.logDebug(TAG, "Webview JS called: processPin(jwe)");
            if (isFragmentAvailable()){
                fragmentRef.get().onReceiveRegistrationResponseJwe(encPin);
            } else {
                SdkLogger.logDebug(TAG, "Fragment not reachable");
            }

        }


        /**
         * Passes the page's error key to the fragment, which reports it back through
         * onProcessError or a similar callback.
         */
        @JavascriptInterface
        public void processError(String errKey) {
            SdkLogger.logDebug(TAG, "Webview JS called: processError(errorCode)");

            if (isFragmentAvailable()){
                dataFragment.onReceiveProcessError(errKey);
            }
        }


    }

}
