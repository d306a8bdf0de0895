/*
 * Hosts the PIN-entry screen. onCreate reads the request extras and picks one of two overlay
 * fragments, and each fragment reports back through the PinBlockCallback methods. Those methods
 * forward the result to the CFABase instance from NofService and then close the activity. The
 * static showPinOverlay and showOtherIssuerPinOverlay helpers let outside code reach the private
 * methods that add a fragment to the overlay container. A back press is reported as failure code
 * 9992.
 */
package com.quamera.nofsdk.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.Arrays;
import java.util.List;

public class CFAPinActivity extends AppCompatActivity
    implements PinOverlayFragment.PinBlockCallback, PinOverlayOtherIssuerIdFragment.PinBlockCallback {
  public PinOverlayFragment.PinBlockCallback getCallback() {
    return callback;
  }

  public void setCallback(PinOverlayFragment.PinBlockCallback callback) {
    this.callback = callback;
  }

  private static final String D = "false";
  public static final String TAG = CFAPinActivity.class.getName();
  public PinOverlayFragment.PinBlockCallback callback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SdkLogger.logDebug(TAG, "D =>" + D);
    // Keep the PIN screen out of screenshots and recent-apps previews
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(R.layout.activity_cfapin);
    Intent intent = getIntent();
    // When the activity starts without extras, nothing is read and no overlay fragment is added,
    // so only the bare layout is shown.
    Bundle parameters = intent.getExtras();
    if (parameters != null) {
      String serverRandom = parameters.getString("serverRandom");
      SdkLogger.logDebug("dd", "serverRandom:" + serverRandom);
      String modulus = parameters.getString("modulus");
      SdkLogger.logDebug("dd", "modulus:" + modulus);
      String exponent = parameters.getString("exponent");
      SdkLogger.logDebug("dd", "exponent:" + exponent);
      String message = parameters.getString("message");
      SdkLogger.logDebug("dd", "message:" + message);
      String issuerId = parameters.getString("issuerId");
      SdkLogger.logDebug("dd", "issuerId:" + issuerId);
      String last4digit = parameters.getString("last4digit");
      SdkLogger.logDebug("dd", "last4digit:" + last4digit);
      String processType = parameters.getString("processType");
      SdkLogger.logDebug("dd", "processType:" + processType);

      View pinOverlay = findViewById(R.id.container_cfapin_overlay);
      // Arrays.asList(...).indexOf returns -1 for any ID not in the card_issuerid resource array,
      // a null issuerId included, so such requests take the else branch; an ID at position 2 of
      // the array gives index 2 and the first branch.
      List<String> issuerIdList = Arrays.asList(getResources().getStringArray(R.array.card_issuerid));
      int indexIssuerId = issuerIdList.indexOf(issuerId);
      SdkLogger.logDebug(TAG, "indexIssuerId = " + indexIssuerId);
      if (indexIssuerId >= 0) {
        // Known issuer IDs get the card-logo overlay, all others the other-issuer overlay
        runOnUiThread(new CFAPinActivityTask(this,
                serverRandom, pinOverlay, modulus, exponent, message,issuerId, last4digit, 0));
      } else {
          // The last argument tells CFAPinActivityTask which variant to use: 0 for a listed
          // issuer, 1 otherwise. onCreate already runs on the UI thread, so runOnUiThread runs the
          // task at once.
          runOnUiThread(new CFAPinActivityTask(this,
                  serverRandom, pinOverlay, modulus, exponent, message, issuerId, last4digit, 1));
      }
    }
  }

  public static void showPinOverlay(CFAPinActivity activity,
                                    String serverRandom,
                                    View itemsToHide, String modulus,
                                    String exponent, String message,
                                    String issuerId, String last4digit) {
    activity.showPinOverlayFragment(serverRandom, itemsToHide,
                                        modulus, exponent,
                                        message, issuerId, last4digit);
  }

  public static void showOtherIssuerPinOverlay(CFAPinActivity activity,
                                               String serverRandom,
                                               View itemsToHide, String modulus,
                                               String exponent, String message,
                                               String issuerId, String last4digit) {

    activity.showOtherIssuerPinOverlayFragment(serverRandom, itemsToHide,
                                                   modulus,
                                                   exponent, message,
                                                   issuerId, last4digit);
  }


  private void showPinOverlayFragment(String serverRandom, View itemsToHide, String modulus,
                                      String exponent, String message, String issuerId,
                                      String last4digit) {
    SdkLogger.logDebug(TAG, "doPinFlow with card logo - serverRandom : " + serverRandom);
    // The container passed in as itemsToHide is made visible, not hidden, before the fragment goes
    // into it.
    itemsToHide.setVisibility(View.VISIBLE);
    FragmentManager fragmentManager = getSupportFragmentManager();
    // The tag lookup stops a second PinOverlayFragment from being stacked on one already present,
    // for example one the fragment manager restored after the activity was recreated.
    if (!(getSupportFragmentManager().findFragmentByTag("PIN_OVERLAY_FRAGMENT") instanceof PinOverlayFragment)) {
      PinOverlayFragment pinFragment =
              PinOverlayFragment
              .getInstance(modulus, exponent, serverRandom, message,
                      issuerId, last4digit);
      // Registering the activity as callback routes the fragment's result to pinBlockSuccess or
      // pinBlockFailure below.
      pinFragment.setCallback(this);

      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(R.id.container_cfapin_overlay, pinFragment, "PIN_OVERLAY_FRAGMENT");
      ft.commit();
    }
  }

  private void showOtherIssuerPinOverlayFragment(String serverRandom, View itemsToHide,
                                                 String modulus,
                                                 String exponent, String message, String issuerId,
                                                 String last4digit) {
    SdkLogger.logDebug(TAG, "doPinFlow - serverRandom : " + serverRandom);
    itemsToHide.setVisibility(View.VISIBLE);
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Uses its own tag, so the two fragment kinds are tracked separately and only a second copy of
    // the same kind is prevented.
    if (!(getSupportFragmentManager().findFragmentByTag("PIN_OVERLAY_FRAGMENT_OTHERS") instanceof PinOverlayOtherIssuerIdFragment)) {
      PinOverlayOtherIssuerIdFragment pinFragment =
              PinOverlayOtherIssuerIdFragment
                      .getInstance(modulus, exponent, serverRandom, message,
                              issuerId, last4digit);
      pinFragment.setCallback(this);

      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(R.id.container_cfapin_overlay, pinFragment, "PIN_OVERLAY_FRAGMENT_OTHERS");
      ft.commit();
    }
  }

  @Override public void onBackPressed() {
    VGuardService.onActivityPaused();
    // super.onBackPressed normally finishes the activity already; the isFinishing check below
    // avoids a second finish call.
    super.onBackPressed();
    CFABase cfaInstance = NofService.getCFAInstance();
    if (cfaInstance != null) {
      cfaInstance.pinBlockFailure("9992");
      if (!CFAPinActivity.this.isFinishing()) {
        finish();
      }
    } else {
      // With no CFA instance, the back press is only logged and no result is delivered.
      SdkLogger.logDebug(TAG, "Could not retrieve CFA Instance");
    }

  }

  @Override public void pinBlockSuccess(String pinBlock, int pinIndex,
                                        String pinInfo) {
    SdkLogger.logDebug(TAG, "-> pin block received");
    CFABase cfaInstance = NofService.getCFAInstance();
    // The PIN block is passed on unchanged. When no CFA instance exists, the result is dropped
    // after logging, but the activity still closes through the final check.
    if (cfaInstance != null) {
      cfaInstance.pinBlockSuccess(pinBlock, pinIndex, pinInfo);
      if (!CFAPinActivity.this.isFinishing()) {
        finish();
      }
    } else {
      SdkLogger.logDebug(TAG, "Could not retrieve CFA Instance");
    }
    if (!CFAPinActivity.this.isFinishing()) {
      finish();
    }
  }

  @Override public void pinBlockFailure(String errorCode) {
    CFABase cfaInstance = NofService.getCFAInstance();
    if (cfaInstance != null) {
      cfaInstance.pinBlockFailure(errorCode);
      // After this finish, isFinishing returns true, so the check below only acts when no CFA
      // instance was found.
      finish();
    } else {
      SdkLogger.logDebug(TAG, "Could not retrieve CFA Instance");
    }
    if (!CFAPinActivity.this.isFinishing()) {
      finish();
    }
  }
}
