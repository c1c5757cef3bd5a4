/*
 * Holds a single clamp helper: atLeast(3, 5) gives 5, and atLeast(8, 5) gives 8.
 */
package util;

public final class MathUtil {
    private MathUtil() {
    }

    /** value, raised to min when it is smaller. */
    public static int atLeast(int value, int min) {
        return Math.max(value, min);
    }
}
