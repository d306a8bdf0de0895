package viewmodel

import android.gozayaan.hometown.data.repos.HomeRepository
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Gives the activity the user's profile and the app version check.
 */
class UserViewModel(
    val savedStateHandle: SavedStateHandle,
    val repository: HomeRepository
) : ViewModel()
