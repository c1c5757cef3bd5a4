/*
 * Wraps a given TrackerCore in a TrackerImpl behind the Tracker interface.
 */
package analytics;

public class TrackerFactory {

    public static Tracker create(TrackerCore tracker) {
        return new TrackerImpl(tracker);
    }

}
