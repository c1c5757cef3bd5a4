package component;

import android.content.Context;

/**
 * The app's optional components, set up once consent is given. None is optional in this build.
 */
public class ComponentManager {
    private static final ComponentManager instance = new ComponentManager();

    public static ComponentManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
