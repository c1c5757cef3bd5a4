/*
 * Holds one eagerly created instance whose init takes the application and does nothing, so calling
 * it at every start has no effect.
 */
package app.core;

import android.app.Application;

/**
 * Set-up of the outside SDKs that runs at every start, consent or not. None of the SDKs in this
 * build needs it yet; the consent-gated ones start in AppContext.initAfterCta.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
    }
}
