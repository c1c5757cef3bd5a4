package cn.dradaria.neostore.view;

import android.app.Activity;

/**
 * A full-screen consent page. The app asks for consent with PrivacyCtaDialog; this page is only
 * kept out of gray mode, like the other consent and launch screens.
 */
public class CtaActivity extends Activity {
}
