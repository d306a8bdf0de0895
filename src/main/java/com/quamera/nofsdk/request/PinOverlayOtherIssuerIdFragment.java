/*
 * Shows a PIN pad over a host activity and hands the issuer's public key modulus, exponent and key
 * identifier to a NetsSecureEditText, whose callbacks this fragment receives. Each failed PIN
 * block counts against maxPinTries and shows a dialog with the tries left until none remain.
 * Success, or the final failure, goes to PinBlockCallback and removes the fragment. Create it
 * through getInstance and call setCallback before any PIN is entered. finishPinOverlay nulls the
 * callback, and the delayed cancel checks for that, so a cancel after a result reports nothing.
 */
package com.quamera.nofsdk.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnovex.netspay.api.HCEConfiguration;
import com.quamera.crypto.NetsSecureEditText;
import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.SdkLogger;

public class PinOverlayOtherIssuerIdFragment extends Fragment implements NetsSecureEditText.NetsSecureEditTextCallback {

    public static final String LOG_TAG = PinOverlayOtherIssuerIdFragment.class.getName();
    public static final String FRAG_TAG = "PIN_OVERLAY_FRAGMENT_OTHERS";
    public PinBlockCallback callback;
    public NetsSecureEditText pinEditText;
    /**
     * This default of 3 is replaced by HCEConfiguration.getPinTryLimit() in getInstance.
     */
    public int maxPinTries = 3;
    /**
     * Counts failed PIN blocks in this fragment and is never reset, so the remaining count shrinks
     * with each failure.
     */
    public int failedPinAttempts = 0;
    public AlertDialog invalidPinDialog;
    public String keyIdentifier;
    public String publicKeyExponent;
    public String publicKeyModulus;
    public String hintText;
    public String cardLastFourDigits;
    /**
     * Set by the first cancel and never cleared, so repeated close taps or cancelTransaction calls
     * post only one cancel.
     */
    public Boolean cancelled = false;

    public interface PinBlockCallback {

        void pinBlockSuccess(String encryptedPinBlock, int numberOfRetriesLeft, String ksnCounter);

        void pinBlockFailure(String ErrorMsg);
    }

    /**
     * Get new instance of PinOverlayOtherIssuerIdFragment.
     *
     * @return An instance of PinOverlayOtherIssuerIdFragment
     */
    public static PinOverlayOtherIssuerIdFragment getInstance(String keyIdentifier, String publicKeyExponent, String publicKeyModulus,
                                                              String hintTextCvm, String languageSelected, String cardLastFour) {
        final PinOverlayOtherIssuerIdFragment fragment = new PinOverlayOtherIssuerIdFragment();
        fragment.maxPinTries = HCEConfiguration.getPinTryLimit();
        fragment.keyIdentifier = keyIdentifier;
        fragment.publicKeyExponent = publicKeyExponent;
        fragment.publicKeyModulus = publicKeyModulus;
        fragment.hintText = hintTextCvm;
        fragment.cardLastFourDigits = cardLastFour;
        return fragment;
    }

    /**
     * Performs steps to close the keypad. This would return the appropriate error callback.
     */
    private void closePinByCancel() {

        if (!this.cancelled) {
            this.cancelled = true;
            // The failure is posted 100 ms later on a Handler bound to the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A success or final failure may already have closed the overlay.
                    if (callback == null) {
                        return;
                    }
                    // A cancel reports code 9992, removes the overlay and finishes the host
                    // activity.
                    callback.pinBlockFailure("9992");
                    finishPinOverlay();
                    getActivity().finish();
                }
            }, 100L);
        }

    }

    /**
     * Finishes the PinOverlay by hiding the keyboard and removing this Fragment. Remove
     * the callback from subscriber.
     */
    private void finishPinOverlay() {
        // The keyboard is hidden while the fragment is still attached, because showKeyboard uses
        // requireContext and requireActivity.
        showKeyboard(false);
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        // With the callback cleared, a pending delayed cancel returns without reporting.
        this.callback = null;
    }

    private void hideInvalidPinDialog() {

        if (invalidPinDialog != null && invalidPinDialog.isShowing()) {
            invalidPinDialog.dismiss();
        }
        invalidPinDialog = null;
    }

    private void showInvalidPinDialog(final boolean show) {

        // Skipped when there is no activity or it is finishing; otherwise the dialog work runs on
        // the UI thread, where Android requires view changes.
        if ((getActivity() != null) && (!requireActivity().isFinishing())) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleInvalidPinDialog(show);
                }
            });
        }
    }

    public void handleInvalidPinDialog(final boolean show) {

        if (show) {
            displayInvalidPinDialog();
        } else {
            hideInvalidPinDialog();
        }
    }

    private void displayInvalidPinDialog() {

        // Any earlier dialog is dismissed so that only the newest count is on screen.
        if (invalidPinDialog != null) {
            invalidPinDialog.dismiss();
        }

        // For example, with maxPinTries 3 and one failure the message reads "You have 2 attempts
        // remaining."
        int retriesLeft = maxPinTries - failedPinAttempts;
        String message = "You have " + retriesLeft + " attempts remaining.";
        String title = "Invalid Pin";
        invalidPinDialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideInvalidPinDialog();
                    }
                })
                .create();
        invalidPinDialog.show();
    }

    private void showKeyboard(final boolean showKeyboard) {
        final InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        if (showKeyboard) {
            // Showing the keyboard only moves focus to the PIN field; no explicit show request is
            // made.
            pinEditText.requestFocus();
        } else {
            View currentFocus = requireActivity().getCurrentFocus();

            // When no view has focus, a new focusable View is created to supply the window token
            // for the hide request.
            if (currentFocus == null) {
                currentFocus = new View(requireActivity());
                currentFocus.setFocusable(true);
                currentFocus.setFocusableInTouchMode(true);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                if (currentFocus.getParent() != null) {
                    ((ViewGroup) currentFocus.getParent()).removeView(currentFocus);
                }

            } else {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_overlay_other_issuer_id,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinEditText = view.findViewById(R.id.et_pin_overlay_pin);
        // The field must be bound here, before setupPinPadConfig configures it.
        pinEditText.setHint(hintText);
        setupPinPadConfig();
        final TextView maskedPanView = view.findViewById(R.id.cardInfoLast4digit);
        maskedPanView.setText(cardLastFourDigits);
        ((ImageView) view.findViewById(R.id.btnClosePinPad2))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePinByCancel();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        pinEditText.requestFocus();
    }

    /**
     * Set the callback for successful and failure pin block event.
     *
     * @param callback receives the pin block result.
     */
    public void setCallback(final PinBlockCallback callback) {
        this.callback = callback;
    }

    public void setupPinPadConfig() {
        pinEditText.bringToFront();
        // The field is emptied before the key data is set, and this fragment becomes its callback
        // for submit, cancel and PIN block results.
        pinEditText.setText("");
        pinEditText.setPublicKeyData(publicKeyModulus, publicKeyExponent, keyIdentifier);
        pinEditText.setCallback(this);

    }

    @Override
    public void cancelTransaction() {
        // A cancel from the PIN field takes the same single-shot path as the close button.
        closePinByCancel();
    }

    @Override
    public void failedGeneratedPinBlock(final String error) {
        LogUtils.logMessage("Error in pin block generation: ", error, LOG_TAG);
        // With maxPinTries 3, the first and second failures leave 2 and 1 tries and show the
        // dialog. The third leaves 0, so the error goes to the callback and the overlay closes. A
        // try limit of 0 fails on the first attempt.
        failedPinAttempts++;

        final int retriesLeft = maxPinTries - failedPinAttempts;

        if (retriesLeft <= 0) {
            callback.pinBlockFailure(error);
            finishPinOverlay();
        } else {
            showInvalidPinDialog(true);
        }
    }

    @Override
    public void successGeneratedPinBlock(final String pinEncrypted, final int retriesLeft, final String ksnCounter) {
        // Any open invalid-PIN dialog is hidden. The retry count passed on comes from the PIN
        // field, not from failedPinAttempts.
        showInvalidPinDialog(false);
        callback.pinBlockSuccess(pinEncrypted, retriesLeft, ksnCounter);
        finishPinOverlay();
    }

    @Override
    public void onPinSubmitted() {
        SdkLogger.logDebug(LOG_TAG, "Submitted PIN. Generating PIN Block");
    }

}
