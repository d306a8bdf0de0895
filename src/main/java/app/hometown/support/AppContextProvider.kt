/*
 * Hands out the HomeTownApplication instance as a Context through appContext or getAppContext,
 * throwing if that instance is still null.
 */
package app.hometown.support

import android.content.Context
import android.gozayaan.hometown.base_classes.HomeTownApplication

abstract class AppContextProvider {

    companion object {

        @JvmStatic
        fun getAppContext(): Context {
            return HomeTownApplication.instance!!
        }

        val appContext: Context
            @JvmName("appContextValue") get() = getAppContext()
    }
}
