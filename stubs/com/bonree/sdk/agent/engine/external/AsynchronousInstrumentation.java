/* Stand-in for the Bonree APM agent's Handler hooks: sends hand on to the Handler itself. */
package com.bonree.sdk.agent.engine.external;

import android.os.Handler;
import android.os.Message;

public class AsynchronousInstrumentation {
    public static boolean sendEmptyMessage(Handler handler, int what) {
        return handler.sendEmptyMessage(what);
    }

    public static boolean sendMessage(Handler handler, Message message) {
        return handler.sendMessage(message);
    }

    public static void handlerMessageBegin(Object handler, Message message) {
    }

    public static void handlerMessageEnd() {
    }
}
