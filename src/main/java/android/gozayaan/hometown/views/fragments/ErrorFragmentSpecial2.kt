/*
 * Zero-argument function that builds a Koin ViewModel factory for FlightBookingViewModel. Its
 * ViewModel owner is the activity returned by ErrorFragmentSpecial1, with the given parameters and
 * scope.
 */
package android.gozayaan.hometown.views.fragments

import android.os.Bundle
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope
import app.viewmodel.FlightBookingViewModel

/**
 * The opt-in is needed because getViewModelFactory belongs to Koin's internal API.
 */
@OptIn(KoinInternalApi::class)
class ErrorFragmentSpecial2(val owner: ErrorFragmentSpecial1,
    val parameters: (() -> Bundle)?,
    val scope: Scope) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = getViewModelFactory({ ViewModelOwner.fromAny(owner.invoke()) }, FlightBookingViewModel::class, null, null, parameters, scope)
}
