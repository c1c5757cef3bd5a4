/* Stand-in for the QQ mini-game SDK's authorizing JS plugin engine: it keeps the requests it is asked to check; no scope dialog is rebuilt. */
package engine;

import com.tencent.qqmini.sdk.launcher.core.model.RequestEvent;
import com.tencent.qqmini.sdk.launcher.core.plugins.engine.IJsPluginEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthorizationPluginEngine implements IJsPluginEngine {
    public final List<RequestEvent> checked = new CopyOnWriteArrayList<>();

    public void checkAuthorization(RequestEvent event) {
        checked.add(event);
    }
}
