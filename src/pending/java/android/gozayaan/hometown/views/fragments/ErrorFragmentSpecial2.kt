package android.gozayaan.hometown.views.fragments

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import app.viewmodel.FlightBookingViewModel

class ErrorFragmentSpecial2(val owner: ErrorFragmentSpecial1,
    val parameters: (() -> Any)?,
    val scope: Scope) : Lambda<Any>(0), () -> Any {
    /**
     * The activity from owner is passed as the ViewModelStoreOwner, along with the Koin scope and
     * optional parameters.
     */
    override fun invoke(): Any = android.support.v4.media.session.a_2.o(owner.invoke() as ViewModelStoreOwner, FlightBookingViewModel::class, null, null, parameters, scope)
}
