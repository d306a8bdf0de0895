/*
 * Drives InboxFragment's notification screen, with the mode choosing how the callback value is
 * read. Mode 0 reads a LiveDataState for the notification request and controls the progress bar.
 * Any other mode copies a NotificationResult's list into the fragment's adapter. The binding
 * members c and d are cast to ProgressBar and RecyclerView, so the fragment's view must exist when
 * either branch runs. Both branches return Unit.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.data.models.profile.NotificationResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import callbacks.ActionCallback

class InboxObserver(
    val fragment: InboxFragment,
    val mode: Int
): ActionCallback {

    override operator fun invoke(value: Any?): Any {
        when (mode) {
            0->{
                val result = value as LiveDataState?
                result?.apply {
                    // While loading is in progress only the progress bar is shown. Error and
                    // success are looked at only once loading has stopped, and both are checked in
                    // turn rather than one or the other.
                    if (isInProgress) (fragment.binding!!.c as ProgressBar).setVisible()
                    else {

                        onError?.contentIfNotHandled?.apply {

                            when (this) {
                                // 401 and 403 renew the token and ask again instead of hiding the
                                // progress bar.
                                401, 403 -> {
                                    fragment.postToMain { LiveDataResetAction(fragment,0).invoke() }
                                }
                                else -> {
                                    // Reached once per error: the content has just been taken.
                                    (fragment.binding!!.c as ProgressBar).setGone()
                                }
                            }
                        }

                        // A success with a null or zero notification count only hides the progress
                        // bar. A count of 3 passes the whole result on to viewModel.errorLiveData.
                        onSuccess?.apply {
                            if (!hasBeenHandled) {
                                val notificationResult = contentIfNotHandled as NotificationResult
                                notificationResult.apply {
                                    (fragment.binding!!.c as ProgressBar).setGone()
                                    if ((notificationObj?.count ?: 0) > 0) {
                                        fragment.viewModel.errorLiveData.setValue(this)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else->{
                // A null result, object or list does nothing. An empty list leaves both the
                // RecyclerView's visibility and the adapter's items as they were.
                val result = value as NotificationResult?
                result?.notificationObj?.notificationList?.apply {
                    if (isNotEmpty()) {
                        (fragment.binding!!.d as RecyclerView).setVisible()
                        val adapter = fragment.adapter
                        val items = adapter.items as ArrayList<Any?>
                        if (isNotEmpty()) {
                            // The old items are cleared before the new ones are added, so a list
                            // of 2 arriving after a list of 5 leaves exactly 2 rows. items must be
                            // a mutable ArrayList for the cast above to pass.
                            items.clear()
                            items.addAll(this)
                            adapter.notifyDataSetChanged()
                        } else {
                            items.clear()
                        }
                    }
                }
            }
        }

        return Unit
    }
}
