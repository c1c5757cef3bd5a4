/* Stand-in for the Bonree APM agent's URLConnection hook: returns the connection unchanged. */
package com.bonree.sdk.agent.engine.external;

import java.net.URLConnection;

public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
