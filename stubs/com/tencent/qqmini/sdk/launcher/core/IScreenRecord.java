/* Stand-in for the QQ mini-game SDK's screen-recording handle (IScreenRecord); the callers only pass it on. */
package com.tencent.qqmini.sdk.launcher.core;

public interface IScreenRecord {
}
