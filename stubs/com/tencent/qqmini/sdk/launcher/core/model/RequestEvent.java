/* Stand-in for the QQ mini-game SDK's JS API request (RequestEvent); the callers only pass it on. */
package com.tencent.qqmini.sdk.launcher.core.model;

public class RequestEvent {
}
