package bindings;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

// Holds four dialogs their fragments bind: language options sheet, NETS card added dialog, video dialog and campaign dialog.
/**
 * Each constructor fills only its own dialog's fields; the others stay null. The video and
 * campaign dialogs keep their children by position in firstView to fourthView, typed Object and
 * cast by the caller.
 */
public final class IncludeCardBinding {
  public View root;
  // language options sheet
  public ButtonBinding layoutButton;
  public AppCompatImageView close;
  public AppCompatTextView optionBangla;
  public AppCompatTextView optionEnglish;
  // NETS card added dialog
  public MaterialButton button;
  public AppCompatImageView ivClose;
  public AppCompatTextView tvBankName;
  public AppCompatTextView tvCardNumber;
  // video and campaign dialogs
  public Object firstView;
  public Object secondView;
  public Object thirdView;
  public Object fourthView;

  public IncludeCardBinding(NestedScrollView root, ButtonBinding layoutButton,
      AppCompatImageView close, AppCompatTextView optionBangla, AppCompatTextView optionEnglish) {
    this.root = root;
    this.layoutButton = layoutButton;
    this.close = close;
    this.optionBangla = optionBangla;
    this.optionEnglish = optionEnglish;
  }

  public IncludeCardBinding(ConstraintLayout root, MaterialButton button,
      AppCompatImageView ivClose, AppCompatTextView tvBankName, AppCompatTextView tvCardNumber) {
    this.root = root;
    this.button = button;
    this.ivClose = ivClose;
    this.tvBankName = tvBankName;
    this.tvCardNumber = tvCardNumber;
  }

  /** Video dialog: button include, close icon, title and player. */
  public IncludeCardBinding(ConstraintLayout root, ButtonBinding firstView,
      AppCompatImageView secondView, AppCompatTextView thirdView, YouTubePlayerView fourthView) {
    this.root = root;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  /** Campaign dialog: close icon, banner, details and title. */
  public IncludeCardBinding(ConstraintLayout root, AppCompatImageView firstView,
      AppCompatImageView secondView, AppCompatTextView thirdView, AppCompatTextView fourthView) {
    this.root = root;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }
}
