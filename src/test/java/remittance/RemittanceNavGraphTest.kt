package remittance

import android.gozayaan.hometown.R
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.test.core.app.ApplicationProvider
import directions.ExceedLimitDirections
import navigation.KycDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The remittance section of the nav graph: the directions the screens use reach their screens. */
@RunWith(RobolectricTestRunner::class)
class RemittanceNavGraphTest {

    // The graph is linked as xml/main (aapt v1 has no navigation type).
    /** Stands in for the fragment and dialog navigators: the graph is only inflated, not shown. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    private val graph: NavGraph by lazy {
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        provider.addNavigator("fragment", PlainNavigator("fragment"))
        provider.addNavigator("dialog", PlainNavigator("dialog"))
        NavInflater(ApplicationProvider.getApplicationContext(), provider).inflate(R.xml.main)
    }

    private fun target(actionId: Int): NavDestination {
        val action = graph.getAction(actionId)
        assertNotNull("action ${actionId}", action)
        return graph.findNode(action!!.destinationId)!!
    }

    @Test
    fun retakeDirectionsCarryTheSideToTheConfirmDialog() {
        val back = KycDirections.actionToPicturePreview(1, false, true)
        assertEquals(R.id.capturePictureAgainDialogFragment, target(back.actionId).id)
        assertEquals(true, back.arguments.getBoolean("isFromWorkPermitBack"))
        assertEquals(false, back.arguments.getBoolean("isFromWorkPermitFront"))
        val passport = ExceedLimitDirections.actionCreatePassportSelfie(3, false, false)
        assertEquals(R.id.capturePictureAgainDialogFragment, target(passport.actionId).id)
        assertEquals(3, passport.arguments.getInt("documentType"))
        // the passport selfie's retake, whose bundle carries both flags false
        assertEquals(R.id.capturePictureAgainDialogFragment, target(R.id.capturePassportFragment).id)
    }
}
