/*
 * Mutable pair of a float ratio and an int count.
 */
package sampling;

public class Measurement {
    public float ratio;

    public int count;
}
