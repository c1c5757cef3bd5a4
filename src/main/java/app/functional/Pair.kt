/*
 * Holds two values as a serializable pair with value semantics: equality and hash code are
 * computed from both components, and left and right are read-only aliases of first and second.
 */
package app.functional

import java.io.Serializable

/**
 * 自定义的对组件类，持有两个值
 */
class Pair<A, B> (
    val first: A,
    val second: B,
) : Serializable {

    val left: A
        get() = first

    val right: B
        get() = second

    /**
     * Returns string representation of the [Pair] including its [first] and [second] values.
     */
    override fun toString(): String = "($first, $second)"

    override fun hashCode(): Int {
        // Null components hash as 0, so a pair of two nulls hashes to 0.
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other !is Pair<*, *>) return false

        if (this.first != other.first) return false
        if (this.second != other.second) return false;

        return true
    }
}
