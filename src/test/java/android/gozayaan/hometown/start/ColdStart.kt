package android.gozayaan.hometown.start

import android.app.Application
import android.content.Context
import android.gozayaan.hometown.views.MainActivity
import androidx.test.core.app.ActivityScenario
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

/**
 * The app's process is killed and the user opens it again from the launcher: the activity ends
 * without handing on any saved state, everything in memory goes (Koin and its singletons, the view
 * models, the Application), and what the app stored on the device (its preferences) stays. A new
 * Application of the configured class is made on the same device context and created, as Robolectric
 * makes one (its onCreate starts Koin again from the app's modules), and MainActivity is launched
 * afresh.
 */
fun coldStart(old: AppDriver): AppDriver {
    old.app.close()
    stopKoin()
    val previous = RuntimeEnvironment.getApplication()
    val base = previous.baseContext
    val app = previous.javaClass.getDeclaredConstructor().newInstance()
    Application::class.java.getDeclaredMethod("attach", Context::class.java).apply { isAccessible = true }.invoke(app, base)
    // the device context hands out the new Application as the process's one
    val loadedApk = base.javaClass.getDeclaredField("mPackageInfo").apply { isAccessible = true }.get(base)
    loadedApk.javaClass.getDeclaredField("mApplication").apply { isAccessible = true }.set(loadedApk, app)
    RuntimeEnvironment.application = app
    app.onCreate()
    return AppDriver(ActivityScenario.launch(MainActivity::class.java))
}
