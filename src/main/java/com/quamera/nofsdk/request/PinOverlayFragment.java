/*
 * Shows a PIN entry overlay whose secure edit text turns the entered PIN into a PIN block with the
 * supplied public key, then reports the result to a PinBlockCallback. getInstance fills the
 * fields, and onViewCreated sets up the keypad and picks the issuer image. The secure edit text
 * then calls onPinSubmitted, successGeneratedPinBlock, failedGeneratedPinBlock or
 * cancelTransaction. Results are handled on the main thread after a short delay. Success, the last
 * allowed failure or a cancel removes the fragment and clears the callback, which a later cancel
 * checks before reporting.
 */
package com.quamera.nofsdk.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalnovex.netspay.api.HCEConfiguration;
import com.quamera.crypto.NetsSecureEditText;
import com.quamera.nofsdk.ResourceIds;
import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.ProgressHud;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.Arrays;
import java.util.List;

public class PinOverlayFragment extends Fragment implements NetsSecureEditText.NetsSecureEditTextCallback {
    public static final String LOG_TAG = PinOverlayFragment.class.getName();
    public static final String FRAG_TAG = "PIN_OVERLAY_FRAGMENT";
    /**
     * Delay in milliseconds applied before a success, or a failure that follows a submit, is
     * handled.
     */
    private static final long PIN_BLOCK_GEN_DELAY_ANIM = 800L;

    public PinBlockCallback callback;
    public NetsSecureEditText pinEditText;

    /**
     * Replaced in getInstance by HCEConfiguration.getPinTryLimit; minus failedPinAttempts it gives
     * the tries left that the invalid PIN dialog shows.
     */
    public int maxPinTries = 3;
    public int failedPinAttempts = 0;

    public String hintText;
    public String cardLast4Digits;
    public String cardIssuerId;

    public String publicKeyModulus;
    public String publicKeyExponent;
    public String publicKeyId;
    /**
     * Stays zero until the first submit, and failedGeneratedPinBlock handles a failure at once
     * while it is zero.
     */
    public Long lastSubmitTime = Long.valueOf(0L);

    public ProgressHud pinBlockDialog;
    /**
     * Latch set by the first cancel and never reset, so later cancel requests on the same instance
     * do nothing.
     */
    public Boolean pinClosing = false;
    public AlertDialog invalidPinDialog;

    public interface PinBlockCallback {
        void pinBlockSuccess(String validateToken, int randomIndex, String ksn);

        void pinBlockFailure(String errorCode);
    }

    /**
     * Values go into public fields, not fragment arguments, and are read when the view is created.
     */
    public static PinOverlayFragment getInstance(String pukModulus,
                                                 String pukExponent,
                                                 String publicKeyId,
                                                 String hintText,
                                                 String cardIssuerId,
                                                 String cardLast4Digits) {
        PinOverlayFragment fragment = new PinOverlayFragment();
        // Pin try limit from the HCE SDK configuration
        fragment.maxPinTries = HCEConfiguration.getPinTryLimit();
        fragment.publicKeyModulus = pukModulus;
        fragment.publicKeyExponent = pukExponent;
        fragment.publicKeyId = publicKeyId;
        fragment.hintText = hintText;
        fragment.cardIssuerId = cardIssuerId;
        fragment.cardLast4Digits = cardLast4Digits;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.fragment_pin_overlay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pinEditText = view.findViewById(ResourceIds.id.et_pin_overlay_pin);
        pinEditText.setHint(hintText);
        setupPinPadConfig();

        TextView last4DigitCardNum = view.findViewById(ResourceIds.id.cardInfoLast4digit);
        last4DigitCardNum.setText(this.cardLast4Digits);

        //For displaying card issuer
        TypedArray ta = getResources().obtainTypedArray(ResourceIds.array.card_png);
        // Issuer ids and card images are parallel arrays, so the position of cardIssuerId in
        // card_issuerid selects the image at the same position in card_png.
        String[] cardIssuerMap = getResources().getStringArray(ResourceIds.array.card_issuerid);
        for(int i=0; i < cardIssuerMap.length; i++) {
            SdkLogger.logDebug(LOG_TAG, "StringArray i=" + cardIssuerMap[i].toString());
        }
        final List<String> list = Arrays.asList(cardIssuerMap);
        for(int i=0; i < list.size(); i++) {
            SdkLogger.logDebug(LOG_TAG, "ArrayList i=" + list.get(i));
        }
        ImageView cardInfo = view.findViewById(ResourceIds.id.cardinfo);
        SdkLogger.logDebug(LOG_TAG, "indexOf (" + this.cardIssuerId + ")=" + list.indexOf(this.cardIssuerId));
        int issuerIndex = list.indexOf(this.cardIssuerId);
        // An unknown or null issuer gives -1, and the layout's own image is left in place.
        if (issuerIndex >= 0) {
            cardInfo.setImageResource(ta.getResourceId(issuerIndex,3));
        }
        ta.recycle();

        ImageView cancelPin = view.findViewById(ResourceIds.id.btnClosePinPad);
        cancelPin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PinOverlayFragment.this.closePinByCancel();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        SdkLogger.logDebug(LOG_TAG, "On Resume Pin");
        // Puts focus back on the PIN field each time the fragment resumes.
        pinEditText.requestFocus();
    }

    /**
     * Clears any earlier entry and hands over the public key before registering this fragment, so
     * this entry's results reach the callback methods below.
     */
    public void setupPinPadConfig() {
        pinEditText.bringToFront();
        pinEditText.setText("");
        pinEditText.setPublicKeyData(
                this.publicKeyId,
                this.publicKeyExponent, this.publicKeyModulus);
        pinEditText.setCallback(this);
    }

    public void setCallback(PinBlockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPinSubmitted() {
        SdkLogger.logDebug(LOG_TAG, "Submitted PIN. Generating PIN Block");
        // The submit time marks that a PIN was entered, which failedGeneratedPinBlock checks
        // before choosing a delay.
        this.lastSubmitTime = System.currentTimeMillis();
        pinBlockDialog = ProgressHud.showLoadingDialog(requireContext(), null);
    }

    @Override
    public void successGeneratedPinBlock(String validateToken, int randomIndex, String ksn) {

        // The submit time is added and then subtracted, so the delay always equals
        // PIN_BLOCK_GEN_DELAY_ANIM, 800 ms.
        Long animTime = PIN_BLOCK_GEN_DELAY_ANIM + this.lastSubmitTime - this.lastSubmitTime;
        if (animTime.longValue() < 0L) animTime = Long.valueOf(0L);
        (new Handler(Looper.getMainLooper())).postDelayed(() -> handleSuccessPinBlock(validateToken, randomIndex, ksn), animTime.longValue());
    }

    /**
     * Dismisses the loading HUD and any invalid PIN dialog before reporting the result, then
     * removes the overlay, which also clears the callback.
     */
    private void handleSuccessPinBlock(String validateToken, int randomIndex, String ksn) {
        if (this.pinBlockDialog != null && this.pinBlockDialog.isShowing()) {
            this.pinBlockDialog.dismiss();
        }

        showInvalidPinDialog(false);
        callback.pinBlockSuccess(validateToken, randomIndex, ksn);
        finishPinOverlay();
    }

    @Override
    public void failedGeneratedPinBlock(String errorCode) {

        // With no earlier submit (lastSubmitTime 0) the failure is handled at once; otherwise it
        // waits 800 ms, as on success.
        Long animTime = Long.valueOf(0L);
        if (this.lastSubmitTime > 0L) animTime = PIN_BLOCK_GEN_DELAY_ANIM + this.lastSubmitTime - this.lastSubmitTime;
        if (animTime.longValue() < 0L) animTime = Long.valueOf(0L);
        (new Handler(Looper.getMainLooper())).postDelayed(() -> handleFailedPinBlock(errorCode), animTime.longValue());
    }

    private void handleFailedPinBlock(String errorCode) {
        LogUtils.logMessage("Error in pin block generation: ", errorCode, LOG_TAG);
        if (this.pinBlockDialog != null && this.pinBlockDialog.isShowing()) {
            this.pinBlockDialog.dismiss();
        }

        // With maxPinTries 3, the first failure leaves 2 tries and shows the dialog and the second
        // leaves 1. The third reaches 0, reports the error code and closes the overlay. A limit of
        // 0 or less closes on the first failure.
        this.failedPinAttempts++;
        if (this.maxPinTries - this.failedPinAttempts <= 0) {
            this.callback.pinBlockFailure(errorCode);
            finishPinOverlay();
        } else {
            showInvalidPinDialog(true);
        }
    }

    /**
     * Dismisses any open dialog first so only one shows; the remaining count is computed when the
     * dialog is built.
     */
    public void displayInvalidPinDialog() {
        if (this.invalidPinDialog != null && this.invalidPinDialog.isShowing()) {
            this.invalidPinDialog.dismiss();
        }

        invalidPinDialog = (new AlertDialog.Builder(requireContext()))
                .setTitle("Invalid Pin")
                .setMessage("You have " + (this.maxPinTries - this.failedPinAttempts) + " attempts remaining.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hideInvalidPinDialog();
                        // Re-trigger keyboard if necessary
                        PinOverlayFragment.this.pinEditText.clearFocus();
                        // Focus comes back to the PIN field 300 ms after being cleared, on the
                        // main thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                PinOverlayFragment.this.pinEditText.requestFocus();
                            }
                        }, 300L);
                    }
                })
                .create();
        invalidPinDialog.show();

    }

    public void hideInvalidPinDialog() {
        if (this.invalidPinDialog != null && this.invalidPinDialog.isShowing()) {
            this.invalidPinDialog.dismiss();
        }
        // With the reference cleared, a later hide finds nothing to dismiss.
        this.invalidPinDialog = null;
    }

    /**
     * Showing only asks for focus on the PIN field. Hiding uses the window token of the currently
     * focused view, and falls back to a newly created view when nothing has focus.
     */
    private void showKeyboard(boolean shouldShow) {
        InputMethodManager imm = (InputMethodManager) this.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (shouldShow) {
            SdkLogger.logDebug(LOG_TAG, "On Resume Pin should show");
            pinEditText.requestFocus();
        } else {
            View focus = requireActivity().getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            } else {
                View view = new View(requireActivity());
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) parent.removeView(view);
            }
        }
    }

    private void showInvalidPinDialog(boolean shouldShow) {
        // Does nothing when the fragment has no activity or the activity is finishing; otherwise
        // the dialog work runs on the UI thread.
        if (getActivity() != null && !requireActivity().isFinishing()) {
            requireActivity().runOnUiThread(() -> {
                if (shouldShow) {
                    displayInvalidPinDialog();
                } else {
                    hideInvalidPinDialog();
                }
            });
        }
    }

    private void closePinByCancel() {
        if (pinClosing) return;
        pinClosing = true;
        // Uses the calling thread's looper and runs the cancel 100 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A success or final failure may already have closed the overlay.
                if (PinOverlayFragment.this.callback == null) {
                    return;
                }
                // Reports "9992", removes the overlay, then finishes the host activity, so the
                // fragment must still be attached at this point.
                PinOverlayFragment.this.callback.pinBlockFailure("9992");
                PinOverlayFragment.this.finishPinOverlay();
                PinOverlayFragment.this.getActivity().finish();
            }
        }, 100L);
    }

    /**
     * Hides the keyboard, removes this fragment in a new transaction and drops the callback, which
     * the cancel path checks so it does not report a second time.
     */
    private void finishPinOverlay() {
        showKeyboard(false);
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().remove(this).commit();
        this.callback = null;
    }

    /**
     * Called by the secure edit text, and goes through the same latch and delay as the close
     * button.
     */
    @Override
    public void cancelTransaction() {
        closePinByCancel();
    }

}
