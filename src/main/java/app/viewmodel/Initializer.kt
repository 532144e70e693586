/*
 * Pairs a ViewModel class with a lambda that builds it from CreationExtras, so that
 * InitializerFactory can find it by class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

class Initializer<T : ViewModel>(
    private val viewModelClass: Class<T>,
    private val initializer: CreationExtras.() -> T
) {

    fun getViewModelClass(): Class<T> {
        return viewModelClass
    }

    fun getInitializer(): CreationExtras.() -> T {
        return initializer
    }
}
