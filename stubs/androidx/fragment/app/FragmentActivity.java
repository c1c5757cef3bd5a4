/* Stand-in for androidx.fragment's FragmentActivity: the app uses it only as a base class, so it is the platform Activity. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
