package tasks

import android.gozayaan.hometown.views.fragments.search_n_detail.SearchResultFragment

/**
 * Work posted to run later, chosen by kind. Kind 7: the search screen polls its running search
 * again (data is the last response), unless the screen has gone meanwhile.
 */
class DelayedTask(val target: Any, val kind: Int, val data: Any?) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                val fragment = target as SearchResultFragment
                if (fragment.isAdded && fragment.view != null) fragment.viewModel.pollSearch()
            }
        }
    }
}
