/* Stand-in for the QQ mini-game SDK's pendant ad record (PendantAdInfo); the callers only pass it on. */
package com.tencent.qqmini.sdk.launcher.core.model;

public class PendantAdInfo {
}
