/*
 * Replacement of the EventBus library (org.simple.eventbus) as this app uses it, not the real
 * library. An event is a tag and the values posted with it (none when the value is a NULL). It
 * is delivered to each @Subscriber method of a registered object whose tag is that tag and whose
 * parameters take those values, on the thread its mode names. A sticky event is also kept until
 * removeStickyEvent removes it, and is delivered to objects registered later with
 * registerSticky.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {

    static final String DEFAULT_TAG = "default_tag";

    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Class<?>, List<Method>> methodCache = new HashMap<>();
    private final List<Object> subscribers = new ArrayList<>();
    private final List<Event> stickyEvents = new ArrayList<>();
    private Handler mainHandler;
    private ExecutorService asyncExecutor;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        synchronized (this) {
            for (Object registered : subscribers) {
                if (registered == subscriber) {
                    return;
                }
            }
            subscribers.add(subscriber);
        }
    }

    /**
     * Registers the object and delivers to it the sticky events it subscribes to.
     */
    public void registerSticky(Object subscriber) {
        register(subscriber);
        List<Event> events;
        synchronized (this) {
            events = new ArrayList<>(stickyEvents);
        }
        for (Event event : events) {
            deliver(subscriber, event);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (this) {
            for (int i = subscribers.size() - 1; i >= 0; i--) {
                if (subscribers.get(i) == subscriber) {
                    subscribers.remove(i);
                }
            }
        }
    }

    /**
     * Unlike the library's post, which takes a single event object followed by its tag, this post
     * takes the tag first and then any number of values, and those values must match the whole
     * parameter list of a subscriber method.
     */
    public void post(String tag, Object... values) {
        Event event = new Event(tag, values);
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            deliver(subscriber, event);
        }
    }

    public void postSticky(String tag, Object... values) {
        synchronized (this) {
            stickyEvents.add(new Event(tag, values));
        }
        post(tag, values);
    }

    /**
     * Removes the sticky events of the tag whose values are of the given types.
     */
    public void removeStickyEvent(String tag, Class<?>... types) {
        synchronized (this) {
            for (int i = stickyEvents.size() - 1; i >= 0; i--) {
                if (stickyEvents.get(i).isOf(tag, types)) {
                    stickyEvents.remove(i);
                }
            }
        }
    }

    private void deliver(final Object subscriber, Event event) {
        for (final Method method : subscriberMethods(subscriber.getClass())) {
            Subscriber annotation = method.getAnnotation(Subscriber.class);
            if (!annotation.tag().equals(event.tag) || !event.fits(method.getParameterTypes())) {
                continue;
            }
            final Object[] arguments = event.arguments();
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    invoke(subscriber, method, arguments);
                }
            };
            switch (annotation.mode()) {
                case POST:
                    call.run();
                    break;
                case ASYNC:
                    asyncExecutor().execute(call);
                    break;
                default:
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        call.run();
                    } else {
                        mainHandler().post(call);
                    }
                    break;
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object[] arguments) {
        synchronized (this) {
            // An object unregistered after the event was posted no longer receives it.
            boolean registered = false;
            for (Object current : subscribers) {
                registered |= current == subscriber;
            }
            if (!registered) {
                return;
            }
        }
        try {
            method.invoke(subscriber, arguments);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "subscriber " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "subscriber " + method + " not callable", e);
        }
    }

    private synchronized List<Method> subscriberMethods(Class<?> type) {
        List<Method> methods = methodCache.get(type);
        if (methods == null) {
            methods = new ArrayList<>();
            for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscriber.class)) {
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            methodCache.put(type, methods);
        }
        return methods;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private synchronized ExecutorService asyncExecutor() {
        if (asyncExecutor == null) {
            asyncExecutor = Executors.newCachedThreadPool();
        }
        return asyncExecutor;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }

    /** A tag and the values posted with it. */
    private static final class Event {

        final String tag;
        final Object[] values;

        Event(String tag, Object[] values) {
            this.tag = tag;
            this.values = values == null ? new Object[]{null} : values;
        }

        /** The values a subscriber method receives: none for a single NULL. */
        Object[] arguments() {
            if (values.length == 1 && values[0] instanceof NULL) {
                return new Object[0];
            }
            return values;
        }

        boolean fits(Class<?>[] parameterTypes) {
            Object[] arguments = arguments();
            if (parameterTypes.length != arguments.length) {
                return false;
            }
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i] == null ? parameterTypes[i].isPrimitive()
                        : !boxed(parameterTypes[i]).isInstance(arguments[i])) {
                    return false;
                }
            }
            return true;
        }

        boolean isOf(String tag, Class<?>[] types) {
            if (!this.tag.equals(tag) || types.length != values.length) {
                return false;
            }
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null && !boxed(types[i]).isInstance(values[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
