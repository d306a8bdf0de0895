/*
 * On click, navigates from the history fragment's host activity to a fixed destination.
 */
package android.gozayaan.hometown.views.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

public final class HistoryNavigationClickListener implements View.OnClickListener {

    public final HistoryFragment fragment;

    @Override
    public void onClick(View it) {
        FragmentActivity activity = this.fragment.requireActivity();
        if (activity != null) {
            // Looks up the nav controller by a fixed view id in the activity and navigates to
            // another fixed id with no arguments or options. requireActivity throws if the
            // fragment is detached.
            Navigation.findNavController(activity, 2131362810).navigate(2131362028, null, null);
        }
    }

    public HistoryNavigationClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }
}
