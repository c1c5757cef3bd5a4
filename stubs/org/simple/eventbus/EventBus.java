/*
 * Stand-in for AndroidEventBus's EventBus: a registry of the @Subscriber methods of registered
 * objects. post(event, tag) calls every method whose tag matches and whose parameter type accepts
 * the event, on the main thread (at once when posted there, else through the main Looper).
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus defaultBus = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Subscription {
        final Object target;
        final Method method;
        final String tag;

        Subscription(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }
    }

    public static EventBus getDefault() {
        return defaultBus;
    }

    public synchronized void register(Object subscriber) {
        unregister(subscriber);
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).target == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(Object event, String tag) {
        final List<Subscription> matching = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && (event == null || s.method.getParameterTypes()[0].isInstance(event))) {
                    matching.add(s);
                }
            }
        }
        for (final Subscription s : matching) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(s, event);
            } else {
                final Object posted = event;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(s, posted);
                    }
                });
            }
        }
    }

    /**
     * Every matching subscriber runs on the main thread, either at once or queued on the main
     * Looper, whereas AndroidEventBus lets a subscriber's mode choose the posting thread or a
     * background thread instead.
     */
    private void deliver(Subscription s, Object event) {
        synchronized (this) {
            if (!subscriptions.contains(s)) {
                return;
            }
        }
        try {
            s.method.invoke(s.target, event);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deliver event to " + s.method, e);
        }
    }
}
