/*
 * Holds the child views of a form-style ConstraintLayout, found once so callers need no repeated
 * lookups. bind looks up eighteen child IDs under the given view in a fixed order and fails on the
 * first missing one. It passes fourteen of the found views, plus the root, to the first
 * constructor. The other two constructors take views of different types, so several fields are
 * typed as View or Object to accept all three shapes. Fields are filled by position, so one field
 * can hold a text view after bind and a button or radio button after another constructor.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class FormBinding2 {
    public final ConstraintLayout root;
    /**
     * An ImageView from the first constructor, a MaterialButton from the other two.
     */
    public final View badgeView;
    /**
     * Typed Object because the constructors store an ImageView, a Group or a c_2 value here;
     * callers must cast to the type their constructor stored.
     */
    public final Object checkView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView detailView;
    public final AppCompatTextView valueView;
    /**
     * View-typed because bind stores text views in icon and image while the other constructors
     * store image views.
     */
    public final View icon;
    public final View image;
    /**
     * TextView covers both the AppCompatTextView from bind and the RadioButton from the third
     * constructor.
     */
    public final TextView firstRadio;
    public final TextView secondRadio;
    public final TextView thirdRadio;
    /**
     * A RadioGroup from the third constructor, a text view from the other two.
     */
    public final View radioGroup;
    /**
     * The dividers take text views, a MaterialButton or plain views, depending on the constructor.
     */
    public final View topDivider;
    public final View bottomDivider;

    /**
     * Used by bind; each argument goes to the field of the same name.
     */
    public FormBinding2(ConstraintLayout root, ImageView badgeView, ImageView checkView, AppCompatTextView titleView,
            AppCompatTextView subtitleView, AppCompatTextView detailView, AppCompatTextView valueView,
            AppCompatTextView icon, AppCompatTextView image, AppCompatTextView firstRadio,
            AppCompatTextView secondRadio, AppCompatTextView thirdRadio, AppCompatTextView radioGroup,
            AppCompatTextView topDivider, AppCompatTextView bottomDivider) {
        this.root = root;
        this.badgeView = badgeView;
        this.checkView = checkView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.valueView = valueView;
        this.icon = icon;
        this.image = image;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.radioGroup = radioGroup;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

    public static FormBinding2 bind(View view) {
        // i always holds the ID being looked up, so when a lookup fails the exception names that
        // ID.
        int i = 2131362665;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = 2131362666;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView2 != null) {
                i = 2131362668;
                // This ID and the next two must exist for bind to succeed, but their views are not
                // kept. The third is checked without a cast, so any view type passes.
                if (((ImageView) ViewBindings.findChildViewById(view, i)) != null) {
                    i = 2131362669;
                    if (((ImageView) ViewBindings.findChildViewById(view, i)) != null) {
                        i = 2131363316;
                        if (ViewBindings.findChildViewById(view, i) != null) {
                            i = 2131363343;
                            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                            if (appCompatTextView != null) {
                                i = 2131363348;
                                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                if (appCompatTextView2 != null) {
                                    i = 2131363387;
                                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                    if (appCompatTextView3 != null) {
                                        i = 2131363420;
                                        AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                        if (appCompatTextView4 != null) {
                                            i = 2131363425;
                                            AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                            if (appCompatTextView5 != null) {
                                                i = 2131363459;
                                                AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                if (appCompatTextView6 != null) {
                                                    i = 2131363460;
                                                    AppCompatTextView appCompatTextView7 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                    if (appCompatTextView7 != null) {
                                                        i = 2131363461;
                                                        AppCompatTextView appCompatTextView8 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                        if (appCompatTextView8 != null) {
                                                            i = 2131363462;
                                                            AppCompatTextView appCompatTextView9 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                            if (appCompatTextView9 != null) {
                                                                i = 2131363466;
                                                                AppCompatTextView appCompatTextView10 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                if (appCompatTextView10 != null) {
                                                                    i = 2131363472;
                                                                    // Also required but not kept.
                                                                    if (((AppCompatTextView) ViewBindings.findChildViewById(view, i)) != null) {
                                                                        i = 2131363473;
                                                                        AppCompatTextView appCompatTextView11 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                        if (appCompatTextView11 != null) {
                                                                            i = 2131363617;
                                                                            AppCompatTextView appCompatTextView12 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                            if (appCompatTextView12 != null) {
                                                                                // Arguments are positional. After the two image
                                                                                // views, the twelve text views fill titleView,
                                                                                // subtitleView, detailView, valueView, icon, image,
                                                                                // the three radio fields, radioGroup and the two
                                                                                // dividers in that order. On this path, for example,
                                                                                // icon and radioGroup hold text views.
                                                                                return new FormBinding2((ConstraintLayout) view, imageView, imageView2, appCompatTextView, appCompatTextView2, appCompatTextView3, appCompatTextView4, appCompatTextView5, appCompatTextView6, appCompatTextView7, appCompatTextView8, appCompatTextView9, appCompatTextView10, appCompatTextView11, appCompatTextView12);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup and names the failing ID by its resource name. A view
        // found with the wrong type fails earlier, at its cast, with ClassCastException.
        throw new NullPointerException(new StringBuilder().append("Missing required view with ID: ").append(view.getResources().getResourceName(i)).toString());
    }

    /**
     * Parameter order differs from field order here: checkView takes a Group, icon an
     * AppCompatImageView, and badgeView and bottomDivider MaterialButtons; the rest are text
     * views.
     */
    public FormBinding2(ConstraintLayout root, Group checkView, AppCompatImageView icon, AppCompatTextView titleView,
            MaterialButton badgeView, AppCompatTextView subtitleView, AppCompatTextView detailView,
            AppCompatTextView valueView, AppCompatTextView image, AppCompatTextView firstRadio,
            AppCompatTextView secondRadio, AppCompatTextView thirdRadio, AppCompatTextView radioGroup,
            AppCompatTextView topDivider, MaterialButton bottomDivider) {
        this.root = root;
        this.checkView = checkView;
        this.icon = icon;
        this.titleView = titleView;
        this.badgeView = badgeView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.valueView = valueView;
        this.image = image;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.radioGroup = radioGroup;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }

    /**
     * Radio buttons and their RadioGroup fill the radio fields, the c_2 value goes into checkView,
     * and the dividers take plain views.
     */
    public FormBinding2(ConstraintLayout root, MaterialButton badgeView,
            com.google.android.material.datepicker.c_2 checkView, AppCompatImageView icon, AppCompatImageView image,
            RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio, RadioGroup radioGroup,
            AppCompatTextView titleView, AppCompatTextView subtitleView, AppCompatTextView detailView,
            AppCompatTextView valueView, View topDivider, View bottomDivider) {
        this.root = root;
        this.badgeView = badgeView;
        this.checkView = checkView;
        this.icon = icon;
        this.image = image;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.radioGroup = radioGroup;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.valueView = valueView;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
    }
}
