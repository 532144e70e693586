package app.viewmodel

/**
 * Subclasses decide how get finds a value; EmptyExtras answers null for every key.
 */
abstract class CreationExtras internal constructor() {

    private val entries = mutableMapOf<ExtrasKey<*>, Any?>()

    /**
     * Returns the backing map itself, so writes through extras change this instance.
     */
    val extras: MutableMap<ExtrasKey<*>, Any?>
        get() = entries
    /**
     * Provides a type safe key to access the element in [CreationExtras].
     */
    interface ExtrasKey<T>

    /**
     * Returns the element associated with the given [key].

     * @param key to identify the element.
     * @return the element or `null`, if there is no element associated with the given [key].
     */
    abstract operator fun <T> get(key: ExtrasKey<T>): T?

    object EmptyExtras : CreationExtras() {
        override fun <T> get(key: ExtrasKey<T>): T? = null
    }
}
