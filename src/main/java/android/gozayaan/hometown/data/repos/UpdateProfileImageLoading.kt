/*
 * Sets a state with only isInProgress true to signal loading.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun UpdateProfileImageLiveData.showLoading() {
	value = LiveDataState(
		isInProgress = true
	)
}
