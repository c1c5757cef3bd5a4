/*
 * Static factory that builds a Pair from two values, keeping their order.
 */
package app.functional;

public final class PairKt {
    public static final <A, B> Pair<A, B> pair(A a, B b) {
        return new Pair<>(a, b);
    }
}
