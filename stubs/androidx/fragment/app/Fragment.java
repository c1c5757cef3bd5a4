/* Stand-in for androidx.fragment's Fragment: the platform android.app.Fragment, which has every member the app calls. */
package androidx.fragment.app;

/**
 * androidx's Fragment does not extend android.app.Fragment; this one does.
 */
public class Fragment extends android.app.Fragment {
}
