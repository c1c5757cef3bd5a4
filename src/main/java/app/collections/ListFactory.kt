package app.collections

/**
 * Read-only lists for the app's Kotlin code.
 */
object ListFactory {
    fun <T> listOf(element: T): List<T> = kotlin.collections.listOf(element)
}
