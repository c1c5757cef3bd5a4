/* Stand-in for the QQ mini-game SDK's keep marker (MiniKeep): classes the SDK finds by name. */
package com.tencent.qqmini.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MiniKeep {
}
