/*
 * ViewModelProvider.Factory that builds a view model by finding the ViewModelInitializer
 * registered for the requested class and calling it with the CreationExtras. The create overload
 * without extras always throws.
 */
package app.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
            modelClass: Class<T>
    ): T {
        throw UnsupportedOperationException(
                "Factory.create(String) is unsupported.  This Factory requires " +
                        "`CreationExtras` to be passed into `create` method."
        )
    }

    override fun <T : ViewModel> create(
        modelClass: Class<T>, extras: CreationExtras
    ): T {
        var viewModel:T? = null
        // Every initializer is checked and every match is invoked, so with duplicate registrations
        // the last match wins.
        initializers.forEach {
            if(it.viewModelClass == modelClass)
                viewModel = it.initializer(extras) as? T
        }
        return viewModel
            ?:throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")

    }
}
