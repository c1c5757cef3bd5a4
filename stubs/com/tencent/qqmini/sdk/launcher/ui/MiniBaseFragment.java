/* Stand-in for the QQ mini-game SDK's fragment base (MiniBaseFragment), on the platform Fragment. */
package com.tencent.qqmini.sdk.launcher.ui;

import android.app.Fragment;

public class MiniBaseFragment extends Fragment {
}
