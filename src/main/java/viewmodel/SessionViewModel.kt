package viewmodel

import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The activity's session state: apiState carries API errors that end in a token refresh (401/403)
 * or a message; repository's requests are cancelled when the activity pauses.
 */
class SessionViewModel(
    val savedStateHandle: SavedStateHandle,
    val repository: HomeRepository
) : ViewModel() {
    val apiState = MutableLiveData<LiveDataState>()
}
