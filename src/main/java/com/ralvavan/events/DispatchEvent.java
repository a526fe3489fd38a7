package com.ralvavan.events;

/**
 * An event with no parameter, handed by {@link DispatchListenersManager#perform(DispatchEvent)} to
 * each listener registered under its generic class. Subclasses name their listener type directly,
 * e.g. an anonymous {@code new DispatchEvent<Foo>() { ... }}.
 */
public abstract class DispatchEvent<T> {

    @SuppressWarnings("unchecked")
    public Class<T> getGenericClass() {
        return (Class<T>) DispatchListenersManager.getInstance().getGenericClass(this);
    }

    public abstract void dispatch(T listener);
}
