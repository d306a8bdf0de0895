package viewmodels

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import app.viewmodel.RemittanceKycViewModel

/**
 * Kind 17: the bank id chosen on the bank form → that bank's branch list request.
 */
class ViewModelFunction(val viewModel: RemittanceKycViewModel, val kind: Int) : (Int?) -> LiveData<LiveDataState>? {
    override fun invoke(value: Int?): LiveData<LiveDataState>? = when (kind) {
        17 -> value?.let { viewModel.repository.getBankBranchList(it) }
        else -> null
    }
}
