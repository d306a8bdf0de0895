package remittance

import android.app.Activity
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.PolicyUpdateResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittancePassportSelfieAndWorkPermitPreviewFragment
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittanceSelfieWithPassportPreviewFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragment
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.navigation.NavAction
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import callbacks.PassportSelfieResultListener
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J48 exceed-limit policy request (and the retakes), through the screens that run it (hosted in an activity, sharing
 * the remittance view model as the app does), its observers and the repository, against the
 * replacement backend. No screen of the app opens the exceed-limit screens, so the job cannot be
 * driven from the app's start (RemittanceJobsTest drives the others).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class RemittanceMoreJobsTest {
    private lateinit var env: BackendKoin
    private lateinit var activity: AppCompatActivity
    private lateinit var nav: NavController
    private val reached = mutableListOf<Int>()
    private var reachedWith: android.os.Bundle? = null

    /** Records where the screens navigate; the graph is not shown. */
    private inner class Recorder : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination("fragment")
        override fun navigate(destination: NavDestination, args: android.os.Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination {
            reached += destination.id
            reachedWith = args
            return destination
        }
    }

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        env.logIn(PHONE)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_HomeTown)
        activity = controller.setup().get()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun exceedLimitRequestCarriesTheUploadedWorkPermitAndPassportSelfie() {
        val screen = host(RemittancePassportSelfieAndWorkPermitPreviewFragment())
        val viewModel = screen.viewModel
        // The picker's results, first the work permit, then the passport selfie.
        screen.isPassportCapture = false
        PassportSelfieResultListener(0, screen).onActivityResult(picked("work-permit"))
        until { viewModel.workPermitFrontProof != null }
        screen.isPassportCapture = true
        PassportSelfieResultListener(0, screen).onActivityResult(picked("passport-selfie"))
        until { viewModel.passportWithSelfieImage != null }
        val workPermit = viewModel.workPermitFrontProof!!
        val selfie = viewModel.passportWithSelfieImage!!
        assertTrue(workPermit != selfie)

        screen.binding.buttonBinding.button.performClick()
        val request = success<PolicyUpdateResult>(viewModel.policyUpdateDisplay)
        assertEquals("PENDING", request.status)
        assertEquals(workPermit, request.idFrontUrl)
        assertEquals(selfie, request.photoUrl)
        assertEquals("Limit update", request.reason)
        // The screen clears both pictures and shows the success screen.
        until { reached.isNotEmpty() }
        assertNull(viewModel.passportWithSelfieImage)
        assertEquals(listOf(R.id.action_remittanceKycVerificationPassportPhotoPreviewFragment_to_remittanceVerificationSuccessFragment), reached)
    }

    @Test
    fun confirmedSelfieRetakeClearsThePictureAndOpensTheCameraAgain() {
        val screen = host(RemittanceSelfieWithPassportPreviewFragment())
        screen.viewModel.setPassportWithSelfieImage("https://files.example/selfie.jpg")
        screen.binding!!.uploadLayout.load.performClick()
        assertEquals(listOf(R.id.capturePassportFragment), reached)
        retakeConfirmed()
        assertNull(screen.viewModel.passportWithSelfieImage)
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The request is taken, so the screen's next view doesn't open the camera again.
        assertEquals(false, screen.viewModel.workPermitSelfieUploaded.value)
    }

    @Test
    fun confirmedWorkPermitRetakeOpensTheCameraForTheWorkPermit() {
        val screen = host(RemittancePassportSelfieAndWorkPermitPreviewFragment())
        screen.viewModel.setWorkPermitFrontImageProof("https://files.example/permit.jpg")
        screen.binding.workPermitButton.performClick()
        assertEquals(listOf(R.id.action_global_capturePictureAgain), reached)
        retakeConfirmed()
        assertNull(screen.viewModel.workPermitFrontProof)
        // The picture taken goes to the work permit's slot, not the passport selfie's.
        assertEquals(false, screen.isPassportCapture)
    }

    /** The retake confirmation the graph opens, with the screen's bundle, answered yes; the camera opens. */
    private fun retakeConfirmed() {
        val confirm = RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragment().apply { arguments = reachedWith }
        confirm.showNow(activity.supportFragmentManager, null)
        shadowOf(activity).clearNextStartedActivities()
        confirm.requireView().findViewById<View>(R.id.btnRemoveCard).performClick()
        until { shadowOf(activity).peekNextStartedActivity() != null }
    }

    private fun <F : RemittanceBaseFragment> host(fragment: F): F {
        nav = NavController(activity)
        nav.navigatorProvider.addNavigator("fragment", Recorder())
        val graph = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        graph.addDestination(NavDestination("fragment").apply { id = START })
        graph.setStartDestination(START)
        for (action in ACTIONS) {
            graph.addDestination(NavDestination("fragment").apply { id = action })
            graph.putAction(action, NavAction(action))
        }
        nav.setGraph(graph, null)
        reached.clear()
        val content = activity.findViewById<View>(android.R.id.content)
        Navigation.setViewNavController(content, nav)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun picked(name: String): ActivityResult {
        val file = File.createTempFile(name, ".jpg").apply {
            writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2, 3, 4))
            deleteOnExit()
        }
        return ActivityResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun until(condition: () -> Boolean) {
        var waits = 0
        while (!condition() && waits++ < 500) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Let any follow-up the answer started settle too.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Awaits the answer and returns its success payload, failing with the error code otherwise. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> success(liveData: LiveData<LiveDataState>): T {
        val state = BackendKoin.await(liveData) { it?.onSuccess != null || it?.onError != null }
        assertNotNull("no answer", state)
        assertTrue("error ${state!!.onError?.peekContent()}", state.onError == null)
        return state.onSuccess!!.peekContent() as T
    }

    companion object {
        const val PHONE = "81234567"
        private const val START = 1
        private val ACTIONS = listOf(
            R.id.action_remittanceKycVerificationPassportPhotoPreviewFragment_to_remittanceVerificationSuccessFragment,
            R.id.capturePassportFragment,
            R.id.action_global_capturePictureAgain,
        )
    }
}
