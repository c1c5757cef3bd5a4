/*
 * Holds one mutable float, starting at Float.MIN_VALUE, updated in place.
 */
package sampling;

public class MinFloatHolder {
    public float minValue = Float.MIN_VALUE;
}
