package analytics;

public class TrackerFactory {

    /**
     * Every call builds a new TrackerImpl; nothing is cached or shared.
     */
    public static Tracker create(Tracker2 tracker2) {
        return new TrackerImpl(tracker2);
    }

}
