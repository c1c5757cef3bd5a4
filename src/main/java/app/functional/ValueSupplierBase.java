/*
 * An empty class with no state and no behaviour beyond Object's.
 */
package app.functional;

public class ValueSupplierBase {
}
