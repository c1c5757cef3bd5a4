/*
 * Single-method interface for an object that yields a value of type T.
 */
package app.functional;

public interface ValueSupplier<T> {
    T getValue();
}
