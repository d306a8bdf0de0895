package home

import android.gozayaan.hometown.R
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParser

/**
 * The home section of the activity's graph and HomeFragment's tab graph: the directions and ids the
 * home screens navigate by reach their screens, with the arguments those screens read.
 */
@RunWith(RobolectricTestRunner::class)
class HomeNavGraphTest {

    /** Stands in for the fragment and dialog navigators: the graphs are only inflated. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    // aapt v1 has no navigation type: the graphs are linked as xml resources.
    private fun inflate(graphId: Int): NavGraph {
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        provider.addNavigator("fragment", PlainNavigator("fragment"))
        provider.addNavigator("dialog", PlainNavigator("dialog"))
        return NavInflater(ApplicationProvider.getApplicationContext(), provider).inflate(graphId)
    }

    private val main by lazy { inflate(R.xml.main) }
    private val tabs by lazy { inflate(R.xml.home_tabs) }

    private fun NavGraph.target(actionId: Int): NavDestination {
        val action = getAction(actionId)
        assertNotNull("action $actionId", action)
        return findNode(action!!.destinationId)!!
    }

    @Test
    fun settingsSheetsAndHelpAreReachedByEveryNameTheScreensUse() {
        assertEquals(R.id.languageFragment, main.target(R.id.languageSelectionFragment).id)
        assertEquals(R.id.regionSelectBottomSheetFragment, main.target(R.id.action_global_country_select).id)
        for (alias in listOf(R.id.customerSupportFragment, R.id.helpCenterFragment, R.id.fragment_help, R.id.action_help))
            assertEquals(R.id.helpFragment, main.target(alias).id)
        assertEquals(R.id.policiesFragment, main.target(R.id.action_inApp_web_view).id)
        assertNotNull(main.findNode(R.id.generalQuestionFragment))
    }

    @Test
    fun tabsAreTheMenuItemsAndTheLockedOnesAreTheIdsHomeChecks() {
        assertEquals(R.id.navHome, tabs.startDestinationId)
        val parser = ApplicationProvider.getApplicationContext<android.content.Context>().resources.getXml(R.menu.home_bottom_nav)
        val items = mutableListOf<Int>()
        while (parser.next() != XmlPullParser.END_DOCUMENT)
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "item")
                items += parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0)
        assertEquals(listOf(R.id.navHome, R.id.navInbox, R.id.navHistory, R.id.navProfile, R.id.navInvite), items)
        items.forEach { assertNotNull(tabs.findNode(it)) }
        // HomeFragment.onDestinationChanged: these three need a login, the banner details hide the bar.
        assertEquals(setOf(R.id.navProfile, R.id.navInbox, R.id.navHistory), setOf(2131362990, 2131362585, 2131362544))
        assertEquals(R.id.homeBannerDetailsFragment, 2131362229)
    }
}
