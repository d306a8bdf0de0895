package android.gozayaan.hometown.start

import android.app.Application
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.OnBoardingViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J2: the onboarding screen's tutorial pages (#7), through OnBoardingViewModel's repository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingTutorialTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun tutorialPagesArriveWithTitlesInBothLanguages() {
        PrefManager.setLanguage("bn")
        val viewModel: OnBoardingViewModel = GlobalContext.get().get { parametersOf(SavedStateHandle()) }

        val state = BackendKoin.await(viewModel.onBoardingRepository.getOnboardingTutorial()) { it?.isInProgress == false }

        @Suppress("UNCHECKED_CAST")
        val pages = (state as LiveDataState).onSuccess!!.peekContent() as List<OnboardingTutorialItem>
        assertTrue(pages.isNotEmpty())
        assertTrue(pages.all { !it.title?.en.isNullOrEmpty() && !it.title?.bn.isNullOrEmpty() })
    }
}
