package component;

import android.content.Context;

/**
 * Set-up of the app's components that waits for consent. No component of this build needs any;
 * init is where it would run.
 */
public class ComponentManager {
    private static final ComponentManager instance = new ComponentManager();

    public static ComponentManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
