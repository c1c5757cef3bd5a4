/* Stand-in for the Bonree APM agent's click tracing hooks: each hook records nothing. */
package com.bonree.sdk.agent.engine.external;

public class MethodInfo {
    public static void onClickEventEnter(Object view, Class<?> listener) {
    }

    public static void onClickEventEnter(Object view, Object listener) {
    }

    public static void onClickEventEnd() {
    }
}
