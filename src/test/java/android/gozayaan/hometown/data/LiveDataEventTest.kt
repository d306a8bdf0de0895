package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Every request's result reaches the screens as a LiveDataState whose events are handed out once:
 * an observer that comes back (e.g. after a rotation) gets the state again but not its content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveDataEventTest {

    @Test
    fun reObservingDoesNotRepeatTheError() {
        val liveData = MutableLiveData<LiveDataState>()
        liveData.value = LiveDataState(onError = LiveDataEvent<Any>("401"))
        val seen = mutableListOf<Any?>()
        val observer = Observer<LiveDataState> { seen.add(it.onError?.getContentIfNotHandled()) }

        liveData.observeForever(observer)
        liveData.removeObserver(observer)
        liveData.observeForever(observer)

        assertEquals(listOf<Any?>("401", null), seen)
        val state = liveData.value!!
        assertTrue(state.onError!!.hasBeenHandled)
        assertEquals("401", state.onError!!.peekContent())
        assertFalse(state.isInProgress)
    }
}
