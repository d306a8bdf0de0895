package viewmodel

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import app.viewmodel.RemittanceKycViewModel

/**
 * Kind 0: the verification type posted on the KYC type screen ("ONLINE") → the Singpass page URL
 * request.
 */
class MobileNumberMapper(val viewModel: RemittanceKycViewModel, val kind: Int) : (String?) -> LiveData<LiveDataState>? {
    override fun invoke(value: String?): LiveData<LiveDataState>? = when (kind) {
        0 -> value?.let { viewModel.repository.kycGetProfileProfile(it) }
        else -> null
    }
}
