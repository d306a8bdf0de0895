package android.gozayaan.hometown.views.fragments

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import app.viewmodel.BookingViewModel

class ErrorFragmentSpecial5(val owner: ErrorFragmentSpecial4,
    val parameters: (() -> Any)?,
    val scope: Scope) : Lambda<Any>(0), () -> Any {
    /**
     * The activity from owner is passed as the ViewModelStoreOwner, along with the Koin scope and
     * optional parameters.
     */
    override fun invoke(): Any = android.support.v4.media.session.a_2.o(owner.invoke() as ViewModelStoreOwner, BookingViewModel::class, null, null, parameters, scope)
}
