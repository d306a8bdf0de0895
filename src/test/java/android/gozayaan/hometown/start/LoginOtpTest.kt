package android.gozayaan.hometown.start

import android.app.Application
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.data.models.auth.OtpVerifyBody
import android.gozayaan.hometown.data.models.auth.RequestOTPResult
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.LoginViewModel
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J5: the login requests refused, through LoginViewModel (the login itself is driven from the start in StartFlowTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginOtpTest {
    private lateinit var env: BackendKoin
    private lateinit var viewModel: LoginViewModel

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        viewModel = GlobalContext.get().get { parametersOf(SavedStateHandle()) }
    }

    @After
    fun tearDown() = env.stop()

    private fun requestCode(phone: String): LiveDataState? {
        viewModel.otpRequestTrigger.value = OtpRequestBody(username = phone, deviceId = "device-1")
        return BackendKoin.await(viewModel.otpRequestLiveData) { (it as LiveDataState?)?.isInProgress == false } as LiveDataState?
    }

    @Test
    fun wrongCodeIsRefused() {
        val requested = requestCode("81234567")!!.onSuccess!!.peekContent() as RequestOTPResult
        val wrong = if (requested.otp == "000000") "111111" else "000000"

        viewModel.otpVerifyTrigger.value = OtpVerifyBody("81234567", wrong, requested.requestId, "device-1")
        val login = BackendKoin.await(viewModel.otpVerifyLiveData) { true }

        assertNull(login)
    }

    @Test
    fun tooShortNumberGetsNoCode() {
        val state = requestCode("123")

        assertNull(state?.onSuccess)
        assertNotNull(state?.onError?.peekContent())
    }
}
