package android.gozayaan.hometown.views.fragments.remittance

import bindings.DayItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lets a coroutine run a search update. The binding is captured when the job is created and is not
 * re-read from the fragment.
 */
class RemittanceOtherBankSearchJob(
    private val fragment: RemittanceOtherBankFragment,
    private val binding: DayItemBinding
) {
    // The list update touches views, so it runs on the main thread.
    suspend fun run() {
        withContext(Dispatchers.Main) {
            RemittanceOtherBankSearchUpdate(fragment, binding).update()
        }
    }
}
