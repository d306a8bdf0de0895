package tasks

import android.gozayaan.hometown.views.fragments.search_n_detail.SearchResultFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

/**
 * Work posted to run later, chosen by kind. Kind 7: the search screen polls its running search
 * again (data is the last response), unless the screen has been left. While another screen covers
 * it (a result's details, help), the poll is sent when its view observes the search again. When
 * the activity is rebuilt (a rotation), the screen is shown again by a new instance that observes
 * the same search, so the poll is sent too.
 */
class DelayedTask(val target: Any, val kind: Int, val data: Any?) : Runnable {
    /** The activity the screen was in when the task was posted. */
    private val activity = (target as? Fragment)?.activity

    override fun run() {
        when (kind) {
            7 -> {
                val fragment = target as SearchResultFragment
                if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) || activity?.isChangingConfigurations == true)
                    fragment.viewModel.pollSearch()
            }
        }
    }
}
