package cn.dradaria.neostore.deeplink;

import android.content.Context;
import android.os.Bundle;

/**
 * What a deep link route does with the link's parameters.
 */
public interface DeeplinkHandler {
    void perform(Context context, Bundle parameters);
}
