/*
 * Encodes an outcome as an untyped value: success is the raw value itself, failure is wrapped in
 * Failure, and the companion helpers classify any value solely by whether it is a Failure
 * instance.
 */
package app.functional

import java.io.Serializable

class Result <out T> : Serializable {
    companion object {
        @JvmStatic
        fun <T> success(value: Any?): Any? = value
        @JvmStatic
        fun Any?.isSuccess(): Boolean = this !is Failure
        @JvmStatic
        fun Any?.isFailure(): Boolean = this is Failure
        @JvmStatic
        fun Any?.exceptionOrNull(): Throwable? =
            when (this) {
                is Failure -> exception
                else -> null
            }
    }

    class Failure(@JvmField val exception: Throwable)
        :Serializable {
        /**
         * Two failures are equal when their exceptions are equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
