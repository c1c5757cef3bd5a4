/*
 * Holds the relative path and query string that one backend call is sent to.
 */
package opensdk;

/** A request to the sign-in backend: its path and query under OpenSdkHelper.baseUrl. */
public class OpenSdkRequest {
    public final String path;

    protected OpenSdkRequest(String path) {
        this.path = path;
    }
}
