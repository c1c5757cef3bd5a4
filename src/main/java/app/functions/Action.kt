/*
 * Covariant in T, so an Action<String> can stand in for an Action<Any>.
 */
package app.functions

/**
 * A call without arguments that gives a value.
 */
fun interface Action<out T> {
    operator fun invoke(): T
}
