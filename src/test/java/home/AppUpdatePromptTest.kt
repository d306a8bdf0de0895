package home

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.response.AppUpdater
import android.gozayaan.hometown.views.fragments.app_update.AppUpdateDialogActivity
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J11: the update prompt MainActivity opens when the server's version is above 111. */
@RunWith(RobolectricTestRunner::class)
class AppUpdatePromptTest {

    companion object {
        // PrefManager resolves its preferences once; every test hands it the same ones.
        val prefs: SharedPreferences by lazy {
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("default", Context.MODE_PRIVATE)
        }
    }

    @Before
    fun prefs() {
        stopKoin()
        startKoin { modules(module { single { prefs }; single<SharedPreferences.Editor> { prefs.edit() } }) }
        PrefManagerHandles.fromKoin()
        PrefManager.saveUpdateDialogHasCancelled(false)
    }

    @After
    fun stop() {
        PrefManagerHandles.restore()
        stopKoin()
    }

    private fun prompt(required: Boolean) = Robolectric.buildActivity(
        AppUpdateDialogActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), AppUpdateDialogActivity::class.java)
            .putExtra("hsrtusrtyuhaergh", AppUpdater(5, required, "ANDROID", "112"))
    ).setup().get()

    @Test
    fun dismissingAnOptionalUpdateIsRemembered() {
        val activity = prompt(false)
        val dismiss = activity.findViewById<View>(R.id.button)
        assertEquals(View.VISIBLE, dismiss.visibility)
        dismiss.performClick()
        assertTrue(PrefManager.getUpdateDialogHasCancelled())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun updateOpensTheStoreListingOrSaysThereIsNoStore() {
        val activity = prompt(true)
        activity.findViewById<View>(R.id.image).performClick()
        assertEquals("Unable to find app", ShadowToast.getTextOfLatestToast())

        val market = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=${activity.packageName}"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(market, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "store.example"; name = "Store" }
        })
        activity.findViewById<View>(R.id.image).performClick()
        assertEquals(market.data, shadowOf(activity).nextStartedActivity.data)
    }
}
