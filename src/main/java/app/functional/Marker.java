/*
 * Singleton value with a private constructor, so instance is the only Marker.
 */
package app.functional;

public final class Marker {
    public static final Marker instance = new Marker();

    private Marker() {
    }
}
