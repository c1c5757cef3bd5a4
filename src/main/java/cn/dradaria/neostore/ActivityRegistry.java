/*
 * A process-wide singleton, created eagerly. It holds activities in opening order with no
 * duplicates, and an insertion-ordered set of screen names. All three mutators synchronize on the
 * instance, so callers on different threads see a consistent list.
 */
package cn.dradaria.neostore;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's open activities, in the order they were opened, and the names of the screens that
 * showed the consent dialog.
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();

    private final List<Activity> activities = new ArrayList<>();
    private final Set<String> registeredNames = new LinkedHashSet<>();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public synchronized void add(Activity activity) {
        // contains uses equals, so adding the same activity twice keeps its first position.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void register(String activityName) {
        registeredNames.add(activityName);
    }
}
