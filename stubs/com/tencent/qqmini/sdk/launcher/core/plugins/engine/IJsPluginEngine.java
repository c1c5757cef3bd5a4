/* Stand-in for the QQ mini-game SDK's JS plugin engine (IJsPluginEngine); the callers only type-check it. */
package com.tencent.qqmini.sdk.launcher.core.plugins.engine;

public interface IJsPluginEngine {
}
