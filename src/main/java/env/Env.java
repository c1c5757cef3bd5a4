/*
 * A single mutable static field picks the environment and stays FORMAL unless code assigns another
 * value.
 */
package env;

/**
 * The server environment the app talks to.
 */
public class Env {
    public enum EnvType {
        DEV,
        TEST,
        FORMAL
    }

    public static EnvType current = EnvType.FORMAL;
}
