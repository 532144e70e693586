/*
 * Creates ViewModels by comparing the requested class for equality with each registered class and
 * running the matching lambda with the given extras. If nothing matches, IllegalArgumentException
 * is thrown.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerFactory(
    private vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // The loop does not stop at a match: every initializer registered for the class runs, and
        // the last result is returned.
        initializers.forEach {   initializer ->
            if (initializer.getViewModelClass() == modelClass) {
                viewModel = initializer.getInitializer()(extras)
            }
        }
        return if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        } else {
            viewModel as T
        }
    }

    /**
     * Without extras, it delegates to the interface's default create.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return super.create(modelClass)
    }
}
