package com.ralvavan.events;

import java.lang.reflect.ParameterizedType;

/**
 * An event with one parameter, handed by {@link DispatchListenersManager} to each listener
 * registered under its generic class, the first type argument of its direct superclass.
 */
public abstract class DispatchEvent1<T, P1> {

    @SuppressWarnings("unchecked")
    public Class<T> getGenericClass() {
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void dispatch(T listener, P1 param1);
}
