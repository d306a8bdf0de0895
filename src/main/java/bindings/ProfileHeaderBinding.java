package bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

// Holds the profile details header's four views (the fragment looks them up itself).
public final class ProfileHeaderBinding {
  public final AppCompatImageView icBack;
  public final AppCompatImageView ivBackR;
  public final AppCompatImageView iconQuestion;
  public final AppCompatTextView tvQuestion;

  public ProfileHeaderBinding(AppCompatImageView icBack, AppCompatImageView ivBackR,
      AppCompatImageView iconQuestion, AppCompatTextView tvQuestion) {
    this.icBack = icBack;
    this.ivBackR = ivBackR;
    this.iconQuestion = iconQuestion;
    this.tvQuestion = tvQuestion;
  }
}
