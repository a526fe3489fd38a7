package com.ralvavan.events;

import java.lang.reflect.ParameterizedType;

/**
 * An event with 4 parameters, handed by {@link DispatchListenersManager} to each listener
 * registered under its generic class, the first type argument of its direct superclass.
 */
public abstract class DispatchEvent4<T, P1, P2, P3, P4> {

    @SuppressWarnings("unchecked")
    public Class<T> getGenericClass() {
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void dispatch(T listener, P1 param1, P2 param2, P3 param3, P4 param4);
}
