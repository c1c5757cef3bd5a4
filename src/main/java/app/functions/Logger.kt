package app.functions

/**
 * A call with two arguments that gives a value: Kotlin's Function2 under the name the app uses.
 */
typealias Logger<A, B, R> = (A, B) -> R
