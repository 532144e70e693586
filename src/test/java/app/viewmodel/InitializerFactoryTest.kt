/*
 * Tests the factory from InitializerBuilder.build when ViewModelProvider uses it. The tests expect
 * the factory to run the initializer registered for the requested class, with the provider's
 * creation extras as its receiver. A later registration for the same class replaces the earlier
 * one, and asking for a class with no initializer throws IllegalArgumentException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class InitializerFactoryTest {

    class NameViewModel(val name: String) : ViewModel()

    class OtherViewModel : ViewModel()

    /**
     * The extras are looked up by this object instance, so initializers must read them through the
     * same key.
     */
    private val key = object : CreationExtras.Key<String> {}

    /**
     * Each call uses a fresh ViewModelStore, so the provider never returns a view model cached by
     * an earlier test.
     */
    private fun provider(builder: InitializerBuilder) =
        ViewModelProvider(ViewModelStore(), builder.build(), MutableCreationExtras().apply { set(key, "card") })

    @Test
    fun providerCreatesTheViewModelFromCreationExtras() {
        val builder = InitializerBuilder().apply { addInitializer(NameViewModel::class) { NameViewModel(this[key]!!) } }
        assertEquals("card", provider(builder)[NameViewModel::class.java].name)
    }

    @Test
    fun laterInitializerForOneClassWins() {
        val builder = InitializerBuilder().apply {
            addInitializer(NameViewModel::class) { NameViewModel("first") }
            addInitializer(OtherViewModel::class) { OtherViewModel() }
            // Reads "card" from the extras, so the expected name shows that this third
            // registration replaced the first.
            addInitializer(NameViewModel::class) { NameViewModel(this[key]!! + " second") }
        }
        assertEquals("card second", provider(builder)[NameViewModel::class.java].name)
    }

    @Test
    fun classWithNoInitializerIsRefused() {
        val builder = InitializerBuilder().apply { addInitializer(NameViewModel::class) { NameViewModel("") } }
        // The exception comes when the provider is asked for the class, not when the builder is
        // built.
        val error = assertThrows(IllegalArgumentException::class.java) { provider(builder)[OtherViewModel::class.java] }
        assertTrue(error.message!!.startsWith("No initializer set for given class"))
    }
}
