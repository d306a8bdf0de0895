package android.gozayaan.hometown.views.fragments.remittance

import bindings.DayItemBinding
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lets a coroutine run a search update. The binding is captured when the job is created and is not
 * re-read from the fragment.
 */
class RemittanceOtherBankSearchJob(
    private val fragment: RemittanceOtherBankFragment,
    private val binding: DayItemBinding
) {
    /** Starts the search in the fragment's scope (called from the typing timer's thread). */
    fun start() {
        fragment.lifecycleScope.launch { run() }
    }

    // The list update touches views, so it runs on the main thread.
    suspend fun run() {
        withContext(Dispatchers.Main) {
            RemittanceOtherBankSearchUpdate(fragment, binding).update()
        }
    }
}
