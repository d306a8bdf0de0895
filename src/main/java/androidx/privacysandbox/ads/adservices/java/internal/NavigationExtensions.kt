package androidx.privacysandbox.ads.adservices.java.internal

import android.os.Bundle
import androidx.navigation.NavController

/** Navigates to a destination or action id with the given arguments, as a_2.w does. */
fun NavController.w(id: Int, args: Bundle?) = a_2.w(this, id, args)

/** The same navigate call in the object form some screens use. */
object NavigationExtensions {
    @JvmStatic
    fun navigate(navController: NavController, id: Int, args: Bundle?) = a_2.w(navController, id, args)
}
