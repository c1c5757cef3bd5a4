/*
 * Builds a ValueSupplier from an Action by handing it to LazyKt.lazy.
 */
package app.functional;

import app.functions.Action;

public final class ValueSupplierKt extends ValueSupplierBase {
    public static <T> ValueSupplier<T> create(Action<? extends T> action) {
        return LazyKt.lazy(action);
    }
}
