/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.integration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Registers pages and presenters on the default EventBus. EventBus throws for a subscriber with
 * no @Subscribe method and for a second register, so both are checked first; the app's own
 * guarded register/unregister calls still work alongside.
 */
public final class EventBusManager {

    private EventBusManager() {
    }

    public static void register(Object subscriber) {
        if (subscriber != null && hasSubscriberMethod(subscriber.getClass())
                && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Looks for @Subscribe up the class chain, stopping at the platform classes as EventBus does. */
    static boolean hasSubscriberMethod(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.")) {
                break;
            }
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (Throwable t) {
                methods = c.getMethods();
            }
            for (Method m : methods) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
