package remittance

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.RemittanceKycViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J40: the remittance home asks for the rate of the amount typed; the quote comes back from the
 * backend's rate table, with the government incentive in the rate.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class RemittanceQuoteTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        env.logIn()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun quoteForTheAmountTyped() {
        val viewModel = RemittanceKycViewModel(SavedStateHandle(), GlobalContext.get().get())
        viewModel.getDollarRateApi(500.0)
        val state = BackendKoin.await(viewModel.sendingOptionDisplay) { it?.onSuccess != null || it?.onError != null }
        val quote = state!!.onSuccess!!.peekContent() as CurrencyRateResult
        // 88.20 SGD→BDT with a 2.5 % incentive, to two places.
        assertEquals(90.41, quote.fxRate!!, 0.0001)
        assertEquals(500, quote.originalAmount)
        assertEquals(500 * 90.41, quote.convertedAmount!!, 0.01)
    }
}
