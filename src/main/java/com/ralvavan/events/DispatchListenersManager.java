/*
 * Keeps one shared registry of listeners grouped by listener class and calls every listener
 * registered under an event's class. Callers register with addListener; a perform overload then
 * looks up the list by the class the event reports and calls its dispatch once per non-null
 * listener, passing zero to four extra arguments. Each list is a CopyOnWriteArrayList, so perform
 * loops over a snapshot and listeners added or removed during a dispatch don't change that loop.
 * releaseInstance empties the current registry and swaps in a fresh one.
 */
package com.ralvavan.events;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchListenersManager {

    /**
     * Each list holds only listeners of its key class; the unchecked casts in perform and
     * removeListener depend on this, since only addListener inserts lists.
     */
    private HashMap<Class<?>, CopyOnWriteArrayList<?>> _map = new HashMap<>();

    /**
     * Private, so instances come only from the holder class, created when getInstance first
     * touches it.
     */
    private DispatchListenersManager() {
    }

    public static DispatchListenersManager getInstance() {
        return DispatchListenersManagerHolder.sInstance;
    }

    public <T> void perform(DispatchEvent<T> disp) {
        Class<T> c = disp.getGenericClass();
        if (_map.containsKey(c)) {
            CopyOnWriteArrayList<T> listeners = (CopyOnWriteArrayList<T>) _map.get(c);
            if (listeners != null && listeners.size() > 0) {
                // Iterates a snapshot taken when the loop starts, so a listener may unregister
                // itself inside dispatch without a ConcurrentModificationException.
                for (T listener : listeners) {
                    if (listener != null) {
                        disp.dispatch(listener);
                    }
                }
            }
        }
    }

    public <T, Param1> void perform(DispatchEvent1<T, Param1> disp, Param1 param1) {
        Class<T> c = disp.getGenericClass();
        if (_map.containsKey(c)) {
            CopyOnWriteArrayList<T> listeners = (CopyOnWriteArrayList<T>) _map.get(c);
            if (listeners != null && listeners.size() > 0) {
                for (T listener : listeners) {
                    if (listener != null) {
                        disp.dispatch(listener, param1);
                    }
                }
            }
        }
    }

    public <T, Param1, Param2> void perform(DispatchEvent2<T, Param1, Param2> disp, Param1 param1, Param2 param2) {
        Class<T> c = disp.getGenericClass();
        if (_map.containsKey(c)) {
            CopyOnWriteArrayList<T> listeners = (CopyOnWriteArrayList<T>) _map.get(c);
            if (listeners != null && listeners.size() > 0) {
                for (T listener : listeners) {
                    if (listener != null) {
                        disp.dispatch(listener, param1, param2);
                    }
                }
            }
        }
    }

    public <T, Param1, Param2, Param3> void perform(DispatchEvent3<T, Param1, Param2, Param3> disp, Param1 param1, Param2 param2, Param3 param3) {
        Class<T> c = disp.getGenericClass();
        if (_map.containsKey(c)) {
            CopyOnWriteArrayList<T> listeners = (CopyOnWriteArrayList<T>) _map.get(c);
            if (listeners != null && listeners.size() > 0) {
                for (T listener : listeners) {
                    if (listener != null) {
                        disp.dispatch(listener, param1, param2, param3);
                    }
                }
            }
        }
    }

    public <T, Param1, Param2, Param3, Param4> void perform(DispatchEvent4<T, Param1, Param2, Param3, Param4> disp, Param1 param1, Param2 param2, Param3 param3, Param4 param4) {
        Class<T> c = disp.getGenericClass();
        if (_map.containsKey(c)) {
            CopyOnWriteArrayList<T> listeners = (CopyOnWriteArrayList<T>) _map.get(c);
            if (listeners != null && listeners.size() > 0) {
                for (T listener : listeners) {
                    if (listener != null) {
                        disp.dispatch(listener, param1, param2, param3, param4);
                    }
                }
            }
        }
    }

    public <T> Class<?> getGenericClass(DispatchEvent<T> disp) {
        Class<?> result = null;

        // Reads the type argument the event's concrete class passed to its superclass, for example
        // Foo for a class extending DispatchEvent<Foo>.
        Type type = disp.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            // Only the first type argument counts; a non-parameterized superclass leaves result
            // null.
            result = (Class<?>) pt.getActualTypeArguments()[0];
        }

        return result;
    }

    public <T> void addListener(Class<T> c, T listener) {
        if (listener != null) {
            if (!_map.containsKey(c)) {
                _map.put(c, new CopyOnWriteArrayList<T>());
            }

            CopyOnWriteArrayList<T> listeners = (CopyOnWriteArrayList<T>) _map.get(c);

            // Duplicates, by equals, are skipped, so a listener added twice still gets one call
            // per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public <T> void removeListener(Class<?> c, T listener) {
        if (listener != null) {
            if (_map.containsKey(c)) {
                CopyOnWriteArrayList<T> listeners = (CopyOnWriteArrayList<T>) _map.get(c);
                // An unknown listener is a no-op; an emptied list stays in the map and perform
                // skips it through the size check.
                listeners.remove(listener);
            }
        }
    }

    public static void releaseInstance() {
        if (DispatchListenersManagerHolder.sInstance != null) {
            // Clearing first leaves any caller still holding the old instance with no listeners to
            // dispatch to.
            DispatchListenersManagerHolder.sInstance._map.clear();
        }
        DispatchListenersManagerHolder.sInstance = new DispatchListenersManager();
    }

    private static class DispatchListenersManagerHolder {

        /**
         * Not final so releaseInstance can replace it.
         */
        private static DispatchListenersManager sInstance = new DispatchListenersManager();
    }
}
