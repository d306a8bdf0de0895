package databinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

// Holds activity_main: the root, the FragmentContainerView that hosts the NavHostFragment, and a progress bar.
public final class ActivityMainBinding {
  public final ConstraintLayout root;
  public final FragmentContainerView container;
  public final ProgressBar progressBar;

  public ActivityMainBinding(ConstraintLayout root, FragmentContainerView container,
      ProgressBar progressBar) {
    this.root = root;
    this.container = container;
    this.progressBar = progressBar;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.nav_host_activity_fragment_main;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) break missingId;
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;
      return new ActivityMainBinding((ConstraintLayout) rootView, container, progressBar);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
