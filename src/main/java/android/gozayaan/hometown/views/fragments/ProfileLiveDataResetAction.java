/*
 * Re-sends one of the profile view model's live values to its observers. Kind picks the value: 0
 * for the upload body and any other value for the image path.
 */
package android.gozayaan.hometown.views.fragments;

import android.gozayaan.hometown.data.models.profile.UploadProfileImageBody;

import functions.NoArgFunction;
import kotlin.Unit;

public final class ProfileLiveDataResetAction implements NoArgFunction {

  public final ProfileFragment fragment;
  public final int kind;

  // Re-posts the current value so that observers run again.
  @Override
  public Object invoke() {
    switch (kind) {
    case 0: {
      ProfileFragment fragment = this.fragment;
      UploadProfileImageBody value = (UploadProfileImageBody) fragment.getMainViewModel().uploadBody.getValue();
      // Only a non-null current value is set again, so nothing is posted before a first value
      // exists, and setValue must run on the main thread.
      if (value != null) {
        fragment.getMainViewModel().uploadBody.setValue(value);
      }
      break;
    }
    default: {
      ProfileFragment fragment = this.fragment;
      // The cast requires imagePath to hold a String or null.
      String value = (String) fragment.getMainViewModel().imagePath.getValue();
      if (value != null) {
        fragment.getMainViewModel().imagePath.setValue(value);
      }
    }
    }

    return Unit.INSTANCE;
  }

  public ProfileLiveDataResetAction(ProfileFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
}
