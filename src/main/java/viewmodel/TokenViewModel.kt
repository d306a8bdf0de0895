package viewmodel

import android.gozayaan.hometown.data.models.local.LocalJwtTokenRefreshBody
import android.gozayaan.hometown.data.repos.RemittanceRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Token refresh state of the activity: posting a body to jwtTokenRefreshBody starts a refresh;
 * isRefreshingToken keeps a second one from starting meanwhile.
 */
class TokenViewModel(
    val savedStateHandle: SavedStateHandle,
    val repository: RemittanceRepository
) : ViewModel() {
    val jwtTokenRefreshBody = MutableLiveData<LocalJwtTokenRefreshBody?>()
    var isRefreshingToken = false
}
