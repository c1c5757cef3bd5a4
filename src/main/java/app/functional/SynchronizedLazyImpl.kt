/*
 * Computes a value on first request and caches it, using double-checked locking so the initializer
 * completes at most once across threads; the Marker sentinel separates "not computed" from a
 * cached null.
 */
package app.functional

import java.io.Serializable
import app.functions.Action

internal class SynchronizedLazyImpl<T>(initializer: Action<T>, lock: Any? = null) : ValueSupplier<T>, Serializable {
    private var initializer: Action<T>? = initializer

    @Volatile private var cached: Any? = Marker.instance
    private val lock = lock ?: this

    override fun getValue(): T {
            val cachedValue = cached

            if (cachedValue !== Marker.instance) {
                @Suppress("UNCHECKED_CAST")
                return cachedValue as T
            }

            return synchronized(lock) {
                // Re-read under the lock because another thread may have finished initializing
                // while this one waited.
                val lockedValue = cached

                if (lockedValue !== Marker.instance) {
                    @Suppress("UNCHECKED_CAST") (lockedValue as T)
                } else {
                    val typedValue = initializer!!()
                    cached = typedValue
                    // Dropping the initializer releases whatever it captured once the value is
                    // cached.
                    initializer = null
                    typedValue
                }
            }
    }

    val isInitialized
        get(): Boolean = cached !== Marker.instance

    override fun toString(): String =
        if (isInitialized) getValue().toString() else "Lazy value not initialized yet."
}
