/* Stand-in for the QQ mini-game SDK's runtime action (Action): what performAction hands to a running game, giving a T back. */
package com.tencent.qqmini.sdk.launcher.core.action;

public interface Action<T> {
}
