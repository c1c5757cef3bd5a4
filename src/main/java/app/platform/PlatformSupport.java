/*
 * A shared instance that records exception as suppressed by cause; addSuppressed throws when
 * exception is null or is cause itself.
 */
package app.platform;

public class PlatformSupport {
    public static final PlatformSupport instance = new PlatformSupport();

    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
