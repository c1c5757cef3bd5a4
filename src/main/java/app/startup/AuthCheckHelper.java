/*
 * Holds its state in public mutable fields and adds no methods; whoever runs the check sets and
 * reads them. Until then the booleans are false and the references null, as Java's defaults give.
 */
package app.startup;

import com.tencent.qqmini.sdk.launcher.core.model.RequestEvent;
import com.tencent.qqmini.sdk.launcher.core.plugins.engine.IJsPluginEngine;

import auth.AuthCheckListener;
import capsule.CapsuleButtonBase;

/**
 * A game's pending authorization check: the request waiting for it, the engine that checks it and
 * the capsule button that starts it.
 */
public class AuthCheckHelper implements AuthCheckListener {
    public CapsuleButtonBase capsuleButtonHandler;
    public boolean needAuthCheck;
    public IJsPluginEngine jsPluginEngine;
    public RequestEvent pendingRequest;
    public boolean isChecking;
}
