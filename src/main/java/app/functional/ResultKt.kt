package app.functional

fun failure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Throws exception if the result is failure.
 */
fun Any?.throwOnFailure() {
    // Any value other than a Failure, null included, returns normally.
    if (this is Result.Failure) throw exception
}
