/* Stand-in for the QQ mini-game SDK's registry of running games (RuntimeManager): it keeps the loaders it is given. */
package appruntime;

import com.tencent.qqmini.sdk.runtime.BaseRuntimeLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RuntimeManager {
    private static final RuntimeManager INSTANCE = new RuntimeManager();
    public final List<BaseRuntimeLoader> loaders = new CopyOnWriteArrayList<>();

    public static RuntimeManager getInstance() {
        return INSTANCE;
    }

    public void addRuntime(BaseRuntimeLoader loader) {
        if (!loaders.contains(loader)) {
            loaders.add(loader);
        }
    }
}
