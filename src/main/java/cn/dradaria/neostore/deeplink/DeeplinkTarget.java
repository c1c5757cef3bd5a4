/*
 * Starts the target activity with ACTION_VIEW, copying every key of the parameters bundle into the
 * intent's extras.
 */
package cn.dradaria.neostore.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A route that opens a screen of the app, handing the link's parameters over as a VIEW intent.
 */
public class DeeplinkTarget implements DeeplinkHandler {
    public enum TargetType {
        CLASS
    }

    private final TargetType type;
    private final Class<?> target;

    public DeeplinkTarget(TargetType type, Class<?> target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void perform(Context context, Bundle parameters) {
        Intent intent = new Intent(context, target).setAction(Intent.ACTION_VIEW).putExtras(parameters);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String toString() {
        // Example: CLASS with a target class a.B prints CLASS:a.B.
        return type + ":" + target.getName();
    }
}
