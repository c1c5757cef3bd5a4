/* Stand-in for the QQ mini-game SDK's floating ad record (FloatDragAdInfo); the callers only pass it on. */
package com.tencent.qqmini.sdk.launcher.core.model;

public class FloatDragAdInfo {
}
